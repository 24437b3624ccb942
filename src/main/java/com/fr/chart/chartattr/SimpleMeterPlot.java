package com.fr.chart.chartattr;

import com.fr.chart.chartglyph.MeterStyle;

/**
 * Meter plot whose constructor replaces the inherited style with a new one set to type 2.
 */
public class SimpleMeterPlot extends MeterPlot {

    /**
     * 仪表板绘图区
     */
	public SimpleMeterPlot(){
		super();
		this.meterStyle = new MeterStyle();
		meterStyle.setMeterType(2);
	}
}
