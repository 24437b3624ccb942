/*
 * Lays a map over the plot area: the map's image and named shapes are looked up by mapName through
 * MapXMLHelper, scaled into the plot bounds, and used as the fill shapes and label positions of
 * data points. layoutDataSeriesGlyph has to run before draw, because draw only paints the image
 * and then asks each series to paint the shapes and labels prepared there. toJSONObject describes
 * the same map for web clients: colors, map name, version id and, off mobile, the shape paths in
 * image pixels plus the encoded image, with pathMap rebuilt on each such call.
 */
package com.fr.chart.chartglyph;

import com.fr.base.Base64;
import com.fr.base.BaseUtils;
import com.fr.base.MapXMLHelper;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.chart.Glyph;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.ColorSelect4Shape;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.general.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Device;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

public class MapPlotGlyph extends PlotGlyph {

	private static final long serialVersionUID = 1111932837975659038L;
	/**
	 * Radius in image pixels of the circle drawn around each point of a POINT shape, so each
	 * marker spans 10 pixels before scaling.
	 */
	private static final double RADIUSSIZE = 5;

	private String mapName = "";
	/**
	 * Shape name to GeneralPath in image coordinates; cleared and refilled by toJSONObject for
	 * non-mobile devices.
	 */
	private HashMap pathMap = new HashMap();
	/**
	 * Value-to-color scale that fills a region when no background condition applies to its data
	 * point.
	 */
	private MapHotAreaColor areaColors = new MapHotAreaColor();

	public MapPlotGlyph() {
		super();
	}

	@Override
	public void layoutAxisGlyph(int resolution) {
        //MapPlot里面没有坐标轴
	}

	/**
	 * Nothing is laid out when the map is unknown or has no image. Points with a null value lose
	 * both their glyph and their label. Points whose category has no stored shape are left as they
	 * were. One transform is computed up front and reused for every point.
	 */
	@Override
	public void layoutDataSeriesGlyph(int resolution) {
		MapAttr mapAttr = (MapAttr) MapXMLHelper.getInstance().getMapAttr(
				mapName);
		if (mapAttr == null) {
			return;
		}
		if (mapAttr.getMapImage() == null) {
			return;
		}
		AffineTransform affineTransform = getTransorm();
		for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
			DataSeries dataSeries = getSeries(seriesIndex);
			int pointCount = dataSeries.getDataPointCount();
			for (int cate = 0; cate < pointCount; cate++) {
				DataPoint dataPoint = dataSeries.getDataPoint(cate);
				// Points from series named after another map are skipped and keep whatever glyph
				// they had.
				if (!ComparatorUtils.equals(dataPoint.getSeriesName(), mapName))
					continue;
				if (dataPoint.isValueIsNull()) {
					ShapeGlyph tmp = null;
					dataPoint.setDrawImpl(tmp);
					TextGlyph tmpGlyph = null;
					dataPoint.setDataLabel(tmpGlyph);
					continue;
				}
				MapShapeValue mapShapeValue = mapAttr
						.getShapeValue(dataPoint.getCategoryOriginalName());
				if (mapShapeValue != null) {
					Shape shape = createDataPointShape(mapShapeValue, mapAttr,
							affineTransform);
					dataPoint.setDrawImpl(createDrawGlyph(dataPoint, shape));
					recalculateTextGlyphBounds(dataPoint, shape, resolution);
				}
			}
		}
	}

	/**
	 * Builds the outline in image coordinates, then maps it into plot coordinates. A POINT shape
	 * gives a circle around each stored point. Otherwise each stored point acts as a click inside
	 * the image, and ColorSelect4Shape returns the region around it, so one shape can join several
	 * separate regions.
	 */
	private Shape createDataPointShape(MapShapeValue mapShapeValue,
			MapAttr mapAttr, AffineTransform affineTransform) {
		Image editImage = mapAttr.getMapImage();
		Point[] point = mapShapeValue.getShape();
		int markeType = mapShapeValue.getMarkType();
		GeneralPath shapecom = new GeneralPath();
		ColorSelect4Shape cs4 = new ColorSelect4Shape();
		// The selector must hold the image before makesureClickPoint can find regions in it.
		cs4.makesureImage(editImage);
		for (int i = 0; i < point.length; i++) {
			Point tmpPoint = point[i];
			if (markeType == MapShapeValue.POINT) {
				shapecom.moveTo((float) tmpPoint.getX(), (float) tmpPoint
						.getY());
				double radius = MapPlotGlyph.RADIUSSIZE;
				double x = tmpPoint.getX() - radius;
				double y = tmpPoint.getY() - radius;
				shapecom.append(new Arc2D.Double(x, y, radius * 2, radius * 2,
						0, 360, Arc2D.OPEN), false);
			} else {
				cs4.makesureClickPoint(tmpPoint.getX(), tmpPoint.getY());
				GeneralPath shape = cs4.getSelectedPath();
				shapecom.append(shape, false);
			}
		}
		return shapecom.createTransformedShape(affineTransform);
	}

	/**
	 * Fits the image into the plot size with one scale and centers it on the axis that has room to
	 * spare. Example: a 400x200 image in a 300x300 plot gives scale min(0.75, 1.5) = 0.75 and
	 * scaled size 300x150, so d3 = 0 and d4 = (300 - 150) / 2 = 75.
	 */
	private AffineTransform getTransorm() {
		MapAttr mapAttr = (MapAttr) MapXMLHelper.getInstance().getMapAttr(
				mapName);
		Rectangle2D mapBounds = new Rectangle2D.Double();
		if (mapAttr != null) {
			Image image = mapAttr.getMapImage();
			mapBounds.setFrame(0, 0, image.getWidth(new JPanel()),
					image.getHeight(new JPanel()));
		}
		// The origin is 0,0 because draw translates the graphics to the plot's top-left corner
		// before painting.
		Rectangle2D realBounds = new Rectangle2D.Double(0, 0, this.getBounds()
				.getWidth(), this.getBounds().getHeight());

		double d1 = realBounds.getWidth() / mapBounds.getWidth();
		double d2 = realBounds.getHeight() / mapBounds.getHeight();
        // Using the smaller ratio on both axes keeps the map's aspect ratio.
        d1 = d2 = Math.min(d1, d2);
		double d3 = realBounds.getX() - d1 * mapBounds.getX();
		double d4 = realBounds.getY() - d2 * mapBounds.getY();
		if (d1 * mapBounds.getWidth() < realBounds.getWidth())
        {
            d3 += (realBounds.getWidth() - d1 * mapBounds.getWidth()) / 2;
        }
        if (d2 * mapBounds.getHeight() < realBounds.getHeight())
        {
            d4 += (realBounds.getHeight() - d2 * mapBounds.getHeight()) / 2;
        }
		return new AffineTransform(d1, 0, 0, d2, d3, d4);
	}

	public void setAreaColors(MapHotAreaColor areaColors) {
		this.areaColors = areaColors;
	}

	public MapHotAreaColor getAreaColors() {
		return this.areaColors;
	}

	/**
	 * A matching background condition decides the fill; otherwise areaColors picks a color from
	 * the value. A shape with zero width or height becomes a 4-pixel circle centered on its
	 * bounds' top-left corner, so the point still has an area to paint.
	 */
	private Glyph createDrawGlyph(DataPoint dataPoint, Shape shape) {
		ShapeGlyph shapeGlyph = new ShapeGlyph();
		Rectangle2D te = shape.getBounds2D();
		if (te.getWidth() == 0 || te.getHeight() == 0) {
			shape = new Arc2D.Double(te.getX() - 2, te.getY() - 2, 4, 4, 0,
					360, Arc2D.OPEN);
		}
		shapeGlyph.setShape(shape);
		DataSeriesCondition dsc = this.getConditionCollection()
				.getAttrByResult(dataPoint).getExisted(AttrBackground.class);
		if (dsc != null)
			shapeGlyph.dealCondition(getConditionCollection(), dataPoint,
					createColors4Series());
		else {
			if (areaColors != null) {
				Color color = areaColors.getColorWithValue(dataPoint.getValue());
				if (!dataPoint.isValueIsNull())
					shapeGlyph.setBackground(ColorBackground.getInstance(color));
			}
		}
		return shapeGlyph;
	}

	/**
	 * Centers the label on the shape's bounding box at its preferred size, then moves it 2 right
	 * and 2 down and trims 2 from the width and 3 from the height. Example: a 40x20 label on a
	 * shape centered at (100, 50) ends at x = 82, y = 42, 38 wide and 17 high.
	 */
	private void recalculateTextGlyphBounds(DataPoint dataPoint, Shape shape,
			int resolution) {
		TextGlyph textGlyph = dataPoint.getDataLabel();
		if (textGlyph != null) {
			Dimension2D dim = textGlyph.preferredDimension(resolution);
			Rectangle2D shapeBounds = shape.getBounds2D();
			double width = dim.getWidth();
			double height = dim.getHeight();

			double x = shapeBounds.getCenterX() - width / 2;
			double y = shapeBounds.getCenterY() - height / 2;
			Rectangle2D testIntersets = new Rectangle2D.Double(x + 2, y + 2,
					width - 2, height - 3);
			textGlyph.setBounds(testIntersets);
		}
	}

	public String getPlotGlyphType() {
		return "MapPlotGlyph";
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMapName() {
		return this.mapName;
	}

	public void setPathMap(HashMap pathMap) {
		this.pathMap = pathMap;
	}

	/**
	 * Paints in plot-local coordinates: the map image first, then every series' shapes, then every
	 * series' labels, so labels sit above all regions. The translation is undone at the end.
	 */
	public void draw(Graphics g, int resolution) {
		Graphics2D g2d = (Graphics2D) g;
		drawInfo(g);
		g2d.translate(getBounds().getX(), getBounds().getY());
		drawBackgroundWithShapes(g2d);

		int len = getSeriesSize();
		for (int i = 0; i < len; i++) {
			DataSeries ds = getSeries(i);
			ds.draw(g, resolution);
		}

		len = getSeriesSize();
		for (int i = 0; i < len; i++) {
			DataSeries ds = getSeries(i);
			ds.drawLabel(g, resolution);
		}
		g2d.translate(-getBounds().getX(), -getBounds().getY());
	}

	/**
	 * Draws the image fitted to the plot with its aspect ratio kept, centered on the axis that has
	 * spare room. For a positive plot width and height, each loop body runs once, because each
	 * step equals the full width or height. Example: a 400x200 image in a 300x300 plot gives
	 * scaleWidth 0.75 and scaleHeight 1.5, so paintWidth stays 300, paintHeight is 150 and y is
	 * 75.
	 */
	private void drawBackgroundWithShapes(Graphics2D g2d) {
		MapAttr mapAttr = (MapAttr) MapXMLHelper.getInstance().getMapAttr(
				mapName);
		if (mapAttr != null) {
			Image image = mapAttr.getMapImage();
			if (image == null) {
				return;
			}
			Rectangle2D plotBounds = this.getBounds();
			int width = (int) plotBounds.getWidth();
			int height = (int) plotBounds.getHeight();
			int imageWidth = image.getWidth(null);
			int imageHeight = image.getHeight(null);
			int x = 0, y = 0;
			for (; x < width; x += width) {
				for (y = y % height; y < height; y += height) {
					// 凡是按比例缩放的，都居中显示
					double scaleWidth = (double) width / imageWidth;
					double scaleHeight = (double) height / imageHeight;
					int paintWidth = width;
					int paintHeight = height;
					if (scaleWidth > scaleHeight) {
						paintWidth = (int) (width * scaleHeight / scaleWidth);
						// 居中显示
						x = (width - paintWidth) / 2;
					} else {
						paintHeight = (int) (height * scaleWidth / scaleHeight);
						// 居中显示
						y = (height - paintHeight) / 2 + y;
					}
					g2d.drawImage(image, x, y, paintWidth, paintHeight, null);
				}
			}
		}
	}

	/**
	 * For non-mobile devices it also adds the return-button image, rebuilds pathMap from every
	 * shape of the map, and writes the paths and the image bounds. Unlike the shapes from
	 * layoutDataSeriesGlyph, these paths are not transformed.
	 */
	public JSONObject toJSONObject(Repository repo) throws JSONException {
		JSONObject jo = super.toJSONObject(repo);
		jo.put("mapAreaColor", this.getAreaColors().toJSONObject());
		jo.put("mapName", this.mapName);
		MapAttr mapAttr = (MapAttr) MapXMLHelper.getInstance().getMapAttr(
				mapName);
		if (mapAttr != null) {
			jo.put("versionid", mapAttr.getVersionID());
		}

		if (!repo.getDevice().isMobile()) {
			putMapReturnButtonToJS(jo, repo);
			// Cleared first so that entries from an earlier call or another map are not sent.
			pathMap.clear();
			HashMap boundsMap = new HashMap();
			HashMap imageSrc = new HashMap();
			ColorSelect4Shape cs4 = new ColorSelect4Shape();
			if (mapAttr != null && mapAttr.getMapImage() != null) {
				Image editImage = mapAttr.getMapImage();
				int imageWidth = editImage.getWidth(new JPanel());
				int imageHeight = editImage.getHeight(new JPanel());
				if (!cs4.hasLoadedImage(editImage)) {
					cs4.makesureImage(editImage);
				}
				imageSrc.put(mapName, editImage);
				boundsMap.put(mapName, new Dimension(imageWidth, imageHeight));

				Iterator shapes = mapAttr.shapeValuesIterator();
				while (shapes.hasNext()) {
					String shapeValueName = (String) shapes.next();
					MapShapeValue mapShapeValue = mapAttr
							.getShapeValue(shapeValueName);
					GeneralPath path = createPathWithPoints(mapShapeValue, cs4);
					pathMap.put(shapeValueName, path);
				}
			}

			// Without a map image, pathMap stays empty and no pathMap key is written, but
			// imageBounds is still written, as an empty array.
			if (!pathMap.isEmpty()) {
				jo.put("pathMap", pathMap2JSONArray(mapAttr, pathMap));
			}
			putImageBounds4JS(boundsMap, imageSrc, jo, repo);
		}
		return jo;
	}

	/**
	 * Writes one entry per map with its image size and the image, encoded for the client: raw
	 * base64 PNG for mobile, an embedded form for IE, or a PNG data URI otherwise.
	 */
	private void putImageBounds4JS(HashMap boundsMap, HashMap imageSrc,
			JSONObject jo, Repository repo) throws JSONException {
		JSONArray imageBounds = new JSONArray();
		Iterator boundsIterator = boundsMap.keySet().iterator();
		while (boundsIterator.hasNext()) {
			Object key = boundsIterator.next();
			Dimension dim = (Dimension) boundsMap.get(key);
			JSONObject js = new JSONObject();
			js.put("mapName", key);
			js.put("mapWidth", dim.getWidth());
			js.put("mapHeight", dim.getHeight());
			Image image = (Image) imageSrc.get(key);
			if (repo.getDevice().isMobile()) {
				js.put("img", Base64.encode(image, "png"));
			} else if (repo.getBrowser().isIE()) {
				js.put("onie", ChartBaseUtils.addImageAsEmb(image));
			} else {
				js.put("onsrc",
						"data:image/png;base64," + Base64.encode(image, "png"));
			}
			imageBounds.put(js);
		}
		jo.put("imageBounds", imageBounds);
	}

	/**
	 * The return-button image is sent only when the plot has more than one series, using the same
	 * three encodings as the map image.
	 */
	private void putMapReturnButtonToJS(JSONObject jo, Repository repo)
			throws JSONException {
		if (getSeriesSize() > 1) {
			Image normal = BaseUtils
					.readImage("com/fr/chart/base/mapNormal.png");
			if (repo.getDevice().isMobile()) {
				jo.put("bimg", Base64.encode(normal, "png"));
			} else if (repo.getBrowser().isIE()) {
				jo.put("normalIEsrc", ChartBaseUtils.addImageAsEmb(normal));
			} else {
				jo.put(
						"normalsrc",
						"data:image/png;base64,"
								+ Base64.encode(normal, "png"));
			}
		}
	}

	/**
	 * Builds the same regions as createDataPointShape but without a transform; cs4 must already
	 * hold the map image.
	 */
	private GeneralPath createPathWithPoints(MapShapeValue mapShapeValue,
			ColorSelect4Shape cs4) {
		Point[] point = mapShapeValue.getShape();
		GeneralPath path = new GeneralPath();
		if (mapShapeValue.getMarkType() == MapShapeValue.POINT) {
			for (int i = 0; i < point.length; i++) {
				path.moveTo((float) point[i].getX(), (float) point[i].getY());
				double radius = MapPlotGlyph.RADIUSSIZE;
				double x = point[i].getX() - radius;
				double y = point[i].getY() - radius;
				path.append(new Arc2D.Double(x, y, radius * 2, radius * 2, 0,
						360, Arc2D.OPEN), false);
			}
		} else {
			for (int i = 0; i < point.length; i++) {
				cs4.makesureClickPoint(point[i].getX(), point[i].getY());
				Shape shape = cs4.getSelectedPath();
				path.append(shape, false);
			}
		}
		return path;
	}

	/**
	 * Anything other than a MapPlotGlyph is unequal. Otherwise PlotGlyph decides, so mapName,
	 * pathMap and areaColors are not compared here.
	 */
	public boolean equals(Object ob) {
		if (ob instanceof MapPlotGlyph)
			return super.equals(ob);
		return false;
	}

	public static void putPathMap2Json(Device device, MapAttr mapAttr,
			HashMap pathMap, JSONObject jo) throws JSONException {
		if (device.isAndroid()) {
			jo.put("pathMap", pathMap2JSONArray(mapAttr, pathMap));
		} else {
			jo.put("pathMap", pathMap2JSONArray(mapAttr, pathMap));
		}
	}

	private static String pathMap2String4Android(MapAttr mapAttr, HashMap pathMap)
			throws JSONException {
		String result = "";
		String key;
		MapShapeValue shapeValue;
		GeneralPath path;
		for (Iterator it = pathMap.keySet().iterator(); it.hasNext();) {
			key = Utils.objectToString(it.next());
			shapeValue = mapAttr.getShapeValue(key);
			path = (GeneralPath) pathMap.get(key);
			result += key;
			result += "_ms_";
			result += ChartBaseUtils.generalPath2Android(path);
			result += "_ms_";
			result += shapeValue.getMarkType();
			result += "_op_";
		}
		return result;
	}

	/**
	 * Turns each entry into an object with key, path and markType, looking up the mark type in
	 * mapAttr by the same key. Every key therefore needs a shape in mapAttr, which holds when
	 * pathMap was filled from that map.
	 */
	private static JSONArray pathMap2JSONArray(MapAttr mapAttr, HashMap pathMap)
			throws JSONException {
		JSONObject dataJs;
		String key;
		MapShapeValue shapeValue;
		GeneralPath path;
		JSONArray pathArray = new JSONArray();
		for (Iterator it = pathMap.keySet().iterator(); it.hasNext();) {
			key = Utils.objectToString(it.next());
			shapeValue = mapAttr.getShapeValue(key);
			path = (GeneralPath) pathMap.get(key);
			dataJs = new JSONObject();
			dataJs.put("key", key);
			dataJs.put("path", ChartBaseUtils.generalPath2JS(path));
			dataJs.put("markType", shapeValue.getMarkType());
			pathArray.put(dataJs);
		}
		return pathArray;
	}
}
