/*
 * Holds the settings for one map: an optional background image, a table from shape name to
 * MapShapeValue that decides each shape's colour, and a table from layer name to a string value.
 * The shape table is filled by addMapShapeValue, by readXML, and by putNameValue, which creates
 * entries when needed. readXML runs once per child element and merges into the existing tables.
 * writeXML writes the version, image, shapes and layers back. toJSONObject turns the same state
 * into JSON and encodes the image as PNG in Base64.
 */
package com.fr.chart.chartglyph;

import com.fr.base.Base64;
import com.fr.base.Utils;
import com.fr.chart.base.ColorSelect4Shape;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Image;
import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

/**地图的配置
 * 是否叠加另议
 */
public class MapAttr implements XMLable {

	private static final long serialVersionUID = -1326391314659071038L;
	
	public static final String XML_TAG = "MapAttr";
	private Image mapImage;//地图的背景图片
	/**
	 * Raw map from name to MapShapeValue. The key is kept apart from the value's own nameTo text.
	 */
	private HashMap shapeValues = new HashMap();//key-value一一对应，value值决定了该shape的颜色
	/**
	 * Values read from XML are always strings. toJSONObject casts both keys and values to String,
	 * so entries added through putLayerTo must be strings as well.
	 */
	private HashMap layersTo = new HashMap();//描述是否显示此layer
	/**
	 * Starts at 1 and is written under the verison tag. When that tag has no value attribute, the
	 * current value is kept.
	 */
	private int versionID = 1;//版本
	
	public MapAttr() {
		super();
	}
	
	/**
	 * Returns the empty string, not null, for a name with no entry.
	 */
	public String getLayerTo(String name){
		if(layersTo.containsKey(name)){
			return Utils.objectToString(layersTo.get(name));
		}
		return StringUtils.EMPTY;
	}
	
	public boolean containsLayerName(String name){
		return layersTo.containsKey(name);
	}
	
	public void putLayerTo(Object name, Object value){
		layersTo.put(name, value);
	}
	
	public void setMapImage(Image mapImage) {
		this.mapImage = mapImage;
	}
	
	public Image getMapImage() {
		return this.mapImage;
	}
	
	public void clearShapeValues() {
		shapeValues.clear();
	}
	
	public int shapeValueSize() {
		return shapeValues.size();
	}
	
	/**
	 * 增加一个形状和值的对应
	 * @param name 名字
	 * @param mapShapeValue 值
	 */
	public void addMapShapeValue(String name, MapShapeValue mapShapeValue) {
		shapeValues.put(name, mapShapeValue);
	}
	
	public MapShapeValue getShapeValue(String name){
		if(shapeValues.containsKey(name)) {
			return (MapShapeValue)shapeValues.get(name);
		}
		return null;
	}
	
	public int getVersionID() {
		return versionID;
	}
	
	public void setVersionID(int versionID) {
		this.versionID = versionID;
	}
	
	public void addVersionID() {
		 versionID++;
	}
	
	/**
	 * values().remove drops only the first entry whose value equals mapShapeValue. Any other
	 * entries holding an equal value stay.
	 */
	public void removeMapShapeValue(MapShapeValue mapShapeValue){
		// 映射以名字为键，按值删除
		shapeValues.values().remove(mapShapeValue);
	}
	
	/**
	 * Iterates the same keys as nameToKeyIterator. Calling remove on the iterator removes the
	 * entry from the table.
	 */
	public Iterator shapeValuesIterator() {
		return shapeValues.keySet().iterator();
	}

	/**
	 * Sets the nameTo of the entry for name, first creating an empty MapShapeValue when there is
	 * none. This way legacy NameToValue data always ends up in the shape table.
	 */
	private void putNameValue(String name, String value){
		if(shapeValues.containsKey(name)) {
			MapShapeValue shapeValue = (MapShapeValue) shapeValues.get(name);
			shapeValue.setNameTo(value);
		}else{
			MapShapeValue mapShape = new MapShapeValue();
			shapeValues.put(name, mapShape);
			mapShape.setNameTo(value);
		}
	}

	public Iterator nameToKeyIterator() {
		return shapeValues.keySet().iterator();
	}
	
	/**
	 * Gives one of three results: with no entry the name itself comes back, so "A" maps to "A"; an
	 * entry stored as null gives the empty string; otherwise the entry's nameTo is returned.
	 */
	public Object getNameToValue(String name) {
		if(shapeValues.containsKey(name)) {
			MapShapeValue mapShapeValue = (MapShapeValue)shapeValues.get(name);
			return mapShapeValue != null ? mapShapeValue.getNameTo() : StringUtils.EMPTY;
		}
		return name;
	}
	
	
	/**
	 * 获取形状与给定点集相同的mapShape
	 * @param points 点集
	 * @return 
	 */
	public MapShapeValue getOneShapeValueInPoint(Point[] points) {
		// Scans every entry in turn and returns the first shape whose point array ComparatorUtils
		// counts as equal. Returns null when none matches.
		Iterator iterator = shapeValues.keySet().iterator();
		while(iterator.hasNext()){
			Object name = iterator.next();
			MapShapeValue shapeValue = (MapShapeValue)shapeValues.get(name);
			Point[] en = shapeValue.getShape();
			if(ComparatorUtils.equals(en, points)){
				return shapeValue;
			}
		}
		return null;
	}
	
	/**
	 * 读取XML
	 * @param reader xml读取流
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if(ComparatorUtils.equals("MapImage", tagName)){
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader) {
						if(ComparatorUtils.equals("IM", reader.getTagName())){
							MapAttr.this.setMapImage(GeneralXMLTools.readImage(reader));
						}
					}
				});
			}else if(ComparatorUtils.equals("ShapeNameValueMapOne", tagName)){
				// The name attribute is read before going into the element. Holding it in a final
				// local lets the inner reader use it as the key.
				final String name = reader.getAttrAsString("name", StringUtils.EMPTY);
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader) {
						if(ComparatorUtils.equals("MapShapeValue", reader.getTagName())){
							// An entry made earlier for this name, for example by a NameToValue
							// element, is reused so its data is kept.
							MapShapeValue mapShapeValue = MapAttr.this.getShapeValue(name);
							if(mapShapeValue == null){
								mapShapeValue = new MapShapeValue();
								mapShapeValue.setNameTo(name);//ExcelToChart
							}
							// The nameTo held before reading is saved. If the element supplies no
							// nameTo, it falls back to this value, which for a new entry is the
							// shape name.
							String tmpNameTo = mapShapeValue.getNameTo();
							reader.readXMLObject(mapShapeValue);
							if(StringUtils.isEmpty(mapShapeValue.getNameTo())){
								mapShapeValue.setNameTo(tmpNameTo);//兼容之前版本
							}
							MapAttr.this.addMapShapeValue(name, mapShapeValue);
						}
					}
				});
			}else if(ComparatorUtils.equals("NameToValue", tagName)){
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader) {
						if(ComparatorUtils.equals("NewNameToValue", reader.getTagName())){
							String name = reader.getAttrAsString("name", StringUtils.EMPTY);
							String value = reader.getAttrAsString("value", StringUtils.EMPTY);
							MapAttr.this.putNameValue(name, value);
						}
					}
				});
			}else if(ComparatorUtils.equals("LayerToValue", tagName)){
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader) {
						if(ComparatorUtils.equals("NewLayerToValue", reader.getTagName())){
							String name = reader.getAttrAsString("name", StringUtils.EMPTY);
							String value = reader.getAttrAsString("value", StringUtils.EMPTY);
							MapAttr.this.putLayerTo(name, value);
						}
					}
				});
			} else if(ComparatorUtils.equals("verison", tagName)){
				this.versionID = reader.getAttrAsInt("value", versionID);
			}
		}
	}
	
	/**
	 * 
	 * @param writer xml输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG); 
		// The version is always written first. The NameToValue form is only read and never
		// written.
		writer.startTAG("verison").attr("value", versionID).end();
		if(this.getMapImage() != null) {
			writer.startTAG("MapImage");
			GeneralXMLTools.writeImage(writer, this.getMapImage());
			writer.end();
		}
		if(shapeValues != null && !shapeValues.isEmpty()) {
			Iterator values = shapeValues.keySet().iterator();
			while(values.hasNext()){
				// Writes one ShapeNameValueMapOne element per shape, with the name as an attribute
				// around the value's own XML, in the layout readXML expects.
				writer.startTAG("ShapeNameValueMapOne");
				Object name = values.next();
				writer.attr("name", Utils.objectToString(name));
				MapShapeValue shapeValue = (MapShapeValue)shapeValues.get(name);
				shapeValue.writeXML(writer);
				writer.end();
			}
		}
		if(layersTo != null && !layersTo.isEmpty()){
			writer.startTAG("LayerToValue");
			Iterator names = layersTo.keySet().iterator();
			while(names.hasNext()){
				writer.startTAG("NewLayerToValue");
				Object key = names.next();
				Object value = layersTo.get(key);
				writer.attr("name", Utils.objectToString(key));
				writer.attr("value", Utils.objectToString(value));
				writer.end();
			}
			writer.end();
		}
		
		writer.end();
	}
	
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		MapAttr cloned= (MapAttr)super.clone();
		if (shapeValues != null) {
			// HashMap.clone copies the tables but not their entries, so the clone shares each
			// MapShapeValue with this object.
			cloned.shapeValues = (HashMap)shapeValues.clone();
		}
		if (layersTo != null) {
			cloned.layersTo = (HashMap)layersTo.clone();
		}
		return cloned;
	}

	/**
	 * 转为JSON
	 * @return json
	 * @throws JSONException 
	 */
	 public JSONObject toJSONObject(String mapName) throws JSONException {
        JSONObject jo = new JSONObject();
        Image editImage = getMapImage();
        // A new JPanel serves only as the ImageObserver for reading the size. With no image both
        // sizes stay 0, and the image keys are not written.
        int imageWidth = editImage == null ? 0 : editImage.getWidth(new JPanel());
        int imageHeight = editImage == null ? 0 : editImage.getHeight(new JPanel());

        // The colour selector is prepared once and shared by every shape's conversion.
        ColorSelect4Shape cs4 = getCacheColorSelect(mapName, editImage);
        Iterator shapes = this.shapeValuesIterator();
        JSONObject shapeObject = new JSONObject();
        while (shapes.hasNext()) {
            String shapeValueName = (String) shapes.next();
            MapShapeValue mapShapeValue = this.getShapeValue(shapeValueName);
            shapeObject.put(shapeValueName, mapShapeValue.toJSONObject(cs4, mapName));
        }
        Iterator layerIterator = this.layersTo.keySet().iterator();
        JSONObject layerObject = new JSONObject();
        while(layerIterator.hasNext()){
        	String key = (String)layerIterator.next();
        	String value = (String)this.layersTo.get(key);
        	layerObject.put(key, value);
        }
        jo.put("layersTo", layerObject);
        jo.put("shapeValues", shapeObject);
        if (editImage != null) {
            jo.put("mapImage", Base64.encode(editImage, "png"));
            jo.put("mapWidth", imageWidth);
            jo.put("mapHeight", imageHeight);
        }
        return jo;
    }
	 
	 
	 /**
	  * Makes a new selector on each call. The image is loaded into it when the selector reports
	  * that it has not loaded it yet.
	  */
	 private ColorSelect4Shape getCacheColorSelect(String csName , Image editImage) {
		 ColorSelect4Shape cs4 = new ColorSelect4Shape();
		 if(editImage != null && !cs4.hasLoadedImage(editImage)) {
			 cs4.makesureImage(editImage);// 图片未加载时先加载
		 }
		 return cs4;
	 }
	 
}//end class MapAttr
