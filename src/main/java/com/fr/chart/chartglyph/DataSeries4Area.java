/*
 * Area-chart series that also holds the fold line along the area's upper edge. Its draw override
 * paints in this order: the series glyph, then its chart style, then the top fold line, then each
 * data point. That order places the line and points above the styled fill.
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics;

/**
 * 面积图DataSeries,用于保存面积图的上顶线
	
 *
 */

 public class DataSeries4Area extends DataSeries{
	
	private static final long serialVersionUID = -6777899071944608526L;

	private FoldLine topFoldLine = null;
	/**
	 * 构造函数,创建一个DataSeries
	 */
	public DataSeries4Area(int seriesIndex) {
		super(seriesIndex);
	}

	
	/**
	 * 设定面积图的 TopFoldLine
	 * 一般在AreaPlot构造时为DataSeries4Area 设定其TopFoldLine
	 * @param topFoldLine  设置为DataSeries4Area 的 TopFoldLine
	 */
	public void setTopFoldLine(FoldLine topFoldLine){
		this.topFoldLine = topFoldLine;
	}
	
	/**
	 * 获得面积图的 TopFoldLineGlyph
	 * 一般由AreaPlot在draw函数调用绘制时getTopFoldLine
	 * @return DataSeries4Area 的 TopFoldLine
	 */
	public FoldLine getTopFoldLine(){
		return this.topFoldLine;
	}
	
	protected String getType() {
		return "DataSeries4Area";
	}
	
	public void draw(Graphics g, int resolution){
		// The base glyph is skipped when the style asks to avoid the original drawing; the style
		// is then painted alone.
		if (drawImpl != null && (dataSeriesStyle == null || !dataSeriesStyle.isAvoidOriginDraw())) {
            drawImpl.draw(g, resolution);
        }
        if (dataSeriesStyle != null) {//肤色于DrawImpl上层边缘之上
        	dataSeriesStyle.paintStyle(g);
        }
		 //topFoldLine 绘制
	    if (topFoldLine != null) {
	    	topFoldLine.draw(g, resolution);
	    }
	    for (int i = 0, len = getDataPointCount(); i < len; i++) {
	    	getDataPoint(i).draw(g, resolution); //画DataPoint
	    }
	}
	
}
