/*
 * A meter plot whose constructor replaces the inherited meter style with type 1 and a 360-degree
 * angle.
 */
package com.fr.chart.chartattr;

import com.fr.chart.chartglyph.MeterStyle;

public class MeterBluePlot extends MeterPlot {

	private static final long serialVersionUID = -4406369308528397530L;
	public static final String XML_TAG = "MeterCustomPlot";
	
	public MeterBluePlot() {
		super();
		meterStyle = new MeterStyle();
		meterStyle.setMeterType(1);
		meterStyle.setMeterAngle(360);
	}
}
