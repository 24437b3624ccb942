/*
 * Reads a series from an Entry element that carries the name as an attribute and the value as an O
 * child, passing both through ChartUtils.string2FormulaStr. Only readXML is overridden, so writing
 * uses the inherited SeriesName and SeriesValue form instead.
 */
package com.fr.chart.chartdata;

import com.fr.chart.base.ChartUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 这个类将XML中的<Entry name="区域名" class="com.fr.base.Formula"><O>=C1</O></Entry>的Entry定义
 */

public class SeriesEntry extends SeriesDefinition implements XMLable {

	private static final long serialVersionUID = -8781155879480887249L;

	public SeriesEntry() {
		
	}

	@Override
	public void readXML(XMLableReader reader) {
		
		String tmpVal = null;
		
		// The same method serves the attribute pass and the child pass; a missing name attribute
		// leaves seriesName unchanged.
		if (reader.isAttr()) {
		    if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
		        seriesName = ChartUtils.string2FormulaStr(tmpVal);
		    }
		}		
		if (reader.isChildNode()) {
			if ("O".equals(reader.getTagName())) {
				value = GeneralXMLTools.readObject(reader);
				// Only String values are converted; any other object read from the O element is
				// kept as read.
				if(value instanceof String) {
					value = ChartUtils.string2FormulaStr((String)value);
				}
		    }
		}
	}
	
}
