/*
 * Composes a chart from a required plot glyph and an optional legend, title and data sheet, and
 * renders it either as a picture or as JSON for the web page. Drawing goes through draw, which
 * paints this glyph's own background and border, runs ChartGlyphLayout to place every child inside
 * the current bounds, and then paints the children. The bounds must therefore be set before draw
 * is called; toImage does this itself through makeSureBounds. toJSONMap wraps toJSONObject with
 * size, dependence, action-model and canvas data, and both read the same child glyphs and flags.
 */
package com.fr.chart.chartglyph;

import com.fr.base.FRContext;
import com.fr.base.GraphHelper;
import com.fr.base.chart.BaseChartGlyph;
import com.fr.base.chart.Glyph;
import com.fr.chart.base.AttrFillStyle;
import com.fr.chart.base.ChartUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.web.Repository;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChartGlyph extends RectangleGlyph implements BaseChartGlyph {
	
	private static final long serialVersionUID = -4023596592305921803L;
	
	/**
	 * The main chart area; the legend, title and data sheet fields below are optional, and
	 * drawing, serialization and cloning skip any of them that is null.
	 */
	private PlotGlyph plotGlyph;
	private LegendGlyph legendGlyph;
	private TitleGlyph titleGlyph;
	private DataSheetGlyph dataSheetGlyph;
	/**
	 * Decides the "actionModel" value written by toJSONMap, and is one of the fields compared in
	 * equals.
	 */
	private boolean isJSDraw=false;
	/**
	 * Written to JSON, and read by ChartGlyphLayout, which reserves a strip at the top of the
	 * chart for switching the chart type when this is true.
	 */
	private boolean isUseChangeChart = false;
	/**
	 * Only written to JSON; equals does not compare it.
	 */
	private boolean isUseDragRefresh = false;

	

	public void setPlotGlyph(PlotGlyph plotGlyph) {
		this.plotGlyph = plotGlyph;
	}
	
	/**
	 * 取得plotGlyph
	 * @return plotGlyph
	 */
	public PlotGlyph getPlotGlyph() {
		return this.plotGlyph;
	}
	
	/**
	 * 设置legendGlyph
	 * @param legendGlyph
	 */
	public void setLegendGlyph(LegendGlyph legendGlyph) {
		this.legendGlyph = legendGlyph;
	}
	
	/**
	 * 取得legendGlyph
	 * @return legendGlyph
	 */
	public LegendGlyph getLegendGlyph() {
		return this.legendGlyph;
	}
	
	/**
	 * 设置titleGlyph
	 * @param titleGlyph
	 */
	public void setTitleGlyph(TitleGlyph titleGlyph) {
		this.titleGlyph = titleGlyph;
	}
	
	/**
	 * 取得titleGlyph
	 * @return title
	 */
	public TitleGlyph getTitleGlyph() {
		return this.titleGlyph;
	}
	
	/**
	 * 设置js绘制 
	 * @param isJSDraw
	 */
	public void setJSDraw(boolean isJSDraw) {
		this.isJSDraw = isJSDraw;
	}
	
	/**
	 * 是否js绘制
	 * @return isJSDraw
	 */
	public boolean isJSDraw() {
		return this.isJSDraw;
	}
	
	public void setUseChangeChart(boolean isUseChangeChart) {
		this.isUseChangeChart = isUseChangeChart;
	}
	
	public boolean isUseChangeChart() {
		return isUseChangeChart;
	}
	
	public void setUseDragRefresh(boolean isRefresh) {
		this.isUseDragRefresh = isRefresh;
	}
	
	public boolean isUseDragRefresh() {
		return this.isUseDragRefresh;
	}
	
	public void setDataSheetGlyph(DataSheetGlyph dataSheetGlyph) {
		this.dataSheetGlyph = dataSheetGlyph;
	}
	
	public DataSheetGlyph getDataSheetGlyph() {
		return this.dataSheetGlyph;
	}
	
	/**
	 * 可供选择的元素.
	 */
	public Iterator selectableChildren() {
	    // The plot is always added first, then legend, title and data sheet, each only when
	    // present.
	    List list = new ArrayList(); 
	    list.add(plotGlyph);
	    if(this.legendGlyph != null){
	        list.add(legendGlyph);
	    }
	    
	    if(this.titleGlyph != null) {
	        list.add(titleGlyph);
	    }
	    if(this.dataSheetGlyph != null){
	        list.add(dataSheetGlyph);
	    }
	    return list.iterator();
	}
	
	/**
	 * The border width is looked up once and used twice: the bounds shrink by the adjusted width,
	 * and drawing shifts by half the gap. For a 1-pixel border on a 400-wide image, the adjusted
	 * width is 2, so the bounds are 398 wide; the gap is 1, so the shift is 0.5. For a 2-pixel
	 * border the gap is 0, so there is no shift. For a 3-pixel border the bounds are 397 wide and
	 * the shift is 1.5.
	 */
	public Image toImage(int width, int height, int resolution){
		BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2d = bufferedImage.createGraphics();
		double borderSize = do4IEBorderSize(GraphHelper.getLineStyleSize(getBorderStyle()));
		double boundGap = do4IEGap(GraphHelper.getLineStyleSize(getBorderStyle()));
		// Replaces any earlier bounds, so the layout run by draw always starts from this image's
		// size.
		makeSureBounds(borderSize, width, height);
		g2d.translate(boundGap/2, boundGap/2);
		draw(g2d, resolution);
		bufferedImage.flush();
		g2d.translate(-boundGap/2, -boundGap/2);
		g2d.dispose();

		return bufferedImage;
	}
	
	public Map toJSONMap(String[] dependence, double width, double height, Repository repo, int sheetIndex, String ecName){
	    PlotGlyph plotGlyph = getPlotGlyph();
	    // Hot hyperlink attributes are handled on the plot before it is serialized, so whatever
	    // this changes is already in place when toJSONObject reads the plot.
	    if(plotGlyph != null && plotGlyph.isNeedDealHotHyperlink()){
	    	plotGlyph.dealPlotHotAttr(repo);
	    }
		JSONObject js = null;
		String dependenceStr= "";
		// If serialization fails, "chartAttr" becomes an empty object, and "dependence" stays
		// empty when the failure comes before it is converted.
		try {
			js = this.toJSONObject(repo);
			dependenceStr = JSONObject.valueToString(dependence);
		} catch (JSONException e) {
			FRContext.getLogger().error("ChartGlyph error in toJS");
			js = new JSONObject();
		}
		Map<String,Object> chartAttrMap = new HashMap<String,Object>();
		chartAttrMap.put("chartAttr",js);
		// Sizes are stored as text, so a width of 400 becomes "400.0".
		chartAttrMap.put("width", String.valueOf(width));
		chartAttrMap.put("height", String.valueOf(height));
		chartAttrMap.put("dependence", dependenceStr);
        
		if (plotGlyph != null) {
			chartAttrMap.put("autoRefreshTime", plotGlyph.getAutoRefreshPerSecond());
		}
		
		// A map plot in Internet Explorer always gets action model "1"; otherwise JS drawing gets
		// "0" and everything else gets "1". repo is only dereferenced when the plot is a map plot.
		if(getPlotGlyph() instanceof MapPlotGlyph && repo.getBrowser().isIE()) {
            chartAttrMap.put("actionModel", "1");
        } else if(isJSDraw() ){
        	chartAttrMap.put("actionModel", "0");
        }else{
            chartAttrMap.put("actionModel", "1");
        }
		chartAttrMap.put("sheetIndex",sheetIndex);
		chartAttrMap.put("ecName",ecName);
		
		// The canvas info is passed along with its count, so the page can allocate the extra
		// layers the info asks for.
		String canvasInfo = getCanvasInfo();
		chartAttrMap.put("canvasInfo",canvasInfo);
		chartAttrMap.put("canvasCount",getCanvasCount(canvasInfo));
		return chartAttrMap;
	}	
	
	public Image toImageWithoutDefaultTitle(int width, int height, int resolution) {
		// The title is dropped only when its text equals the localized default title. Because the
		// field itself is set to null, later draws and serializations of this object also lack the
		// title.
		if (titleGlyph !=null && ComparatorUtils.equals(titleGlyph.getText(), Inter.getLocText("Chart_Title"))) {
			titleGlyph = null;
		}
		
		return toImage(width, height, resolution);
	}
	
    /**
     * 如果图表中宽度为1个像素，返回2，否则原样返回
     * 目前仅供IE需要做的特殊处理使用
     *
     * @param borderSize 标准线宽
     * @return 返回处理过后的标准线宽
     */
	private double do4IEBorderSize(double borderSize) {
	    return borderSize == 1 ? 2 : borderSize;
	}
	
	/**
	 * 线宽为2像素时不偏移，否则按线宽偏移
	 */
	private double do4IEGap(double borderSize) {
	    return borderSize == 2 ? 0 : borderSize;
	}
	
	/**
	 * A round border uses a rounded rectangle with 10 by 10 corner arcs; either shape starts at
	 * the origin.
	 */
	private void makeSureBounds(double borderSize, int width, int height) {
	    if (this.isRoundBorder()) {
	        this.setBounds(new RoundRectangle2D.Double(0, 0, width - borderSize, height - borderSize, 10, 10));
	    } else {
	        this.setBounds(new Rectangle2D.Double(0, 0, width - borderSize, height - borderSize));
	    }
	}

	/**
     * 画图表.
	 * @param g      画笔
	 * @param resoution  分辨率
     */
    public void draw(Graphics g, int resoution) {
        // g must be a Graphics2D. The current paint and antialias hint are saved and the origin is
        // moved to the bounds corner; renewGraphics undoes all three at the end. The layout runs
        // on every draw, after this glyph's own background and border are painted, so the children
        // are placed against the current bounds before any of them is drawn.
        Graphics2D g2d = (Graphics2D)g;
        Paint oldPaint = g2d.getPaint();
        Object lastHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        g2d.translate(getBounds().getX(), getBounds().getY());
        super.draw(g2d, resoution);
    	ChartGlyphLayout.doLayout(this, resoution);
    	
    	drawGlyph(this.plotGlyph, g2d, resoution);
    	drawGlyph(this.legendGlyph, g2d, resoution);
    	drawGlyph(this.dataSheetGlyph, g2d, resoution);
    	//标题最后画
    	drawGlyph(this.titleGlyph, g2d, resoution);
    	
    	renewGraphics(g2d, oldPaint, lastHint);
    }
    
    private void drawGlyph(Glyph glyph, Graphics2D g2d, int resoution) {
    	if (glyph == null) {
    		return;
    	}
    	
    	// Each child draws on its own copy of the graphics, so transforms or paint it sets do not
    	// carry over to the next child.
    	glyph.draw(g2d.create(), resoution);
    }
    
    /**
     * 重新设置.
     */
    private void renewGraphics(Graphics2D g2d, Paint oldPaint, Object lastHint){
    	g2d.translate(-getBounds().getX(), -getBounds().getY());
        // When no antialias hint was set before draw, it is restored as explicitly off.
        if(lastHint == null){
            lastHint = RenderingHints.VALUE_ANTIALIAS_OFF;
        }
    	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, lastHint);
        g2d.setPaint(oldPaint);
    }
	
	/**
	 * ChartGlyph是否相等
	 * @param ob the ChartGlyph
	 */
	public boolean equals(Object ob) {
		// Compares the four child glyphs and isJSDraw, but not the change-chart or drag-refresh
		// flags.
		return (ob instanceof ChartGlyph
				&& super.equals(ob)
				&& ComparatorUtils.equals(((ChartGlyph)ob).getPlotGlyph(), this.getPlotGlyph())
				&& ComparatorUtils.equals(((ChartGlyph)ob).getTitleGlyph(), this.getTitleGlyph())
				&& ComparatorUtils.equals(((ChartGlyph)ob).getLegendGlyph(), this.getLegendGlyph())
				&& ComparatorUtils.equals(((ChartGlyph)ob).getDataSheetGlyph(), this.getDataSheetGlyph())
				&& (((ChartGlyph)ob).isJSDraw() == isJSDraw));
	}
	
	/**
	 * 克隆chartGlyph.
	 * @throw CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// Each child is cloned so the copy shares no glyphs with this one. The plot must be cloned
		// before the data sheet, because the cloned sheet is then re-linked to the cloned plot
		// rather than to this object's plot.
		ChartGlyph chartGlyph = (ChartGlyph)super.clone();
		
		if (this.legendGlyph != null) {
		    chartGlyph.legendGlyph = (LegendGlyph)this.legendGlyph.clone();
		}
		if (this.titleGlyph != null) {
		    chartGlyph.titleGlyph = (TitleGlyph)this.titleGlyph.clone();
		}
		if (this.plotGlyph != null) {
		    chartGlyph.plotGlyph = (PlotGlyph)this.plotGlyph.clone();
		}
		if(this.dataSheetGlyph != null) {
		    chartGlyph.dataSheetGlyph = (DataSheetGlyph)this.dataSheetGlyph.clone();
		    chartGlyph.dataSheetGlyph.setDataWithoutLegendItems(chartGlyph.plotGlyph);
		}
		
		return chartGlyph;
	}
	
	/**
	 * Chart对象转化为json对象
	 */
	public JSONObject toJSONObject(Repository repo) throws JSONException {
		// Adds the plot type and each present child, both flags, the color fill style currently
		// active in ChartUtils (when there is one), canvas info and count, and a fixed
		// "isFromReport" true.
		JSONObject js = super.toJSONObject(repo);
		
		if (this.plotGlyph != null) {
			js.put("plotType", this.plotGlyph.getPlotGlyphType());
			js.put("plotGlyph", this.plotGlyph.toJSONObject(repo));
		}
		
		if (this.legendGlyph != null) {
			js.put("legendGlyph", this.legendGlyph.toJSONObject(repo));
		}
		
		if (this.titleGlyph != null) {
		    js.put("titleGlyph", this.titleGlyph.toJSONObject(repo));
		}
		
		if (this.dataSheetGlyph != null) {
		    js.put("dataSheetGlyph", this.dataSheetGlyph.toJSONObject(repo));
		}
        
		js.put("isUseChangeChart", this.isUseChangeChart);
		js.put("isUseDragRefresh", this.isUseDragRefresh);
		
		AttrFillStyle currentStyle = ChartUtils.getColorFillStyleInPre();
		
		if(currentStyle != null){
		    js.put("currentStyle", currentStyle.toJSONObject(repo));
		}
		
		String canvasInfo = getCanvasInfo();
		js.put("canvasInfo", canvasInfo);
		js.put("canvasCount", getCanvasCount(canvasInfo));
        
		js.put("isFromReport", true);
		return js;
	}
	
	/**
	 * The result is "", "chart", "plot" or "chartplot". "chart" is added when the chart background
	 * is an image or pattern type. "plot" is added when the plot background is one of those types,
	 * or when the plot is a map plot.
	 */
	private String getCanvasInfo(){
		String info = "";
		String chart = getBackground() == null ? "" : getBackground().getBackgroundType();
		if(ComparatorUtils.equals(chart, "ImageBackground") || ComparatorUtils.equals(chart, "PatterBackground")){
			info += "chart";
		}
		
		String pb = plotGlyph != null && plotGlyph.getBackground() != null ? plotGlyph.getBackground().getBackgroundType() : "";
		if(ComparatorUtils.equals(pb, "ImageBackground") || ComparatorUtils.equals(pb, "PatterBackground")
				|| plotGlyph instanceof MapPlotGlyph){
			info += "plot";
		}
		
		return info;
	}
	
	/**
	 * Starts from three canvases and adds one for each marker found in the info, so "chartplot"
	 * gives 5 and "" gives 3.
	 */
	private int getCanvasCount(String info){
		int count = 3;
		if(info.indexOf("chart") != -1){
			count++;
		}
		if(info.indexOf("plot") != -1){
			count++;
		}
		
		return count;
	}
}
