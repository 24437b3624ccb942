/*
 * Describes scatter data as a list of series entries, each holding a name, an X and a Y
 * definition, and turns them into scatter chart data for a report. createChartData evaluates all
 * three parts of each entry with the Calculator. It puts the name results into one shared list and
 * the X and Y results into a new row per entry, then fills a ScatterData obtained from
 * StableFactory. The XML form nests the entries in a ScatterReportDefinition201109 element after
 * the parent's content. clone copies each entry, and equals compares the lists and the parent
 * state.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.chartdata.BaseScatterReportDefinition;
import com.fr.base.chartdata.BaseScatterSereisValue;
import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.ScatterData;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

public class ScatterReportDefinition extends ReportDataDefinition implements BaseScatterReportDefinition {
	private static final long serialVersionUID = 2122497517274436512L;

	public static final String XML_TAG = "ScatterReportDefinition";
	
	/**
	 * Series entries in order; createChartData casts them to BaseScatterSereisValue, while
	 * writeXML and clone cast them to ScatterSeriesValue.
	 */
	private ArrayList scatterList = new ArrayList();
	
	public ScatterReportDefinition() {
		super();
	}

	public Object get(int index) {
		return scatterList.get(index);
	}
	
	public void add(Object o) {
		scatterList.add(o);
	}

	public int size() {
		return scatterList.size();
	}
	

	@Override
	public ChartData createChartData(Calculator cal) {
		ArrayList itemList = new ArrayList();
		ArrayList xValue2DList = new ArrayList();
		ArrayList yValue2DList = new ArrayList();
		int size = size();
		for (int index = 0; index < size; index++) {
			ArrayList tmpXList = new ArrayList();
			ArrayList tmpYList = new ArrayList();
			BaseScatterSereisValue scatterValue = (BaseScatterSereisValue)get(index);
			Object seriesName = scatterValue.getScatterSeriesName();
			FArray res = calculateChartDataDefinition(seriesName, cal);
			// Name results go into the shared itemList, while X and Y results below go into fresh
			// rows for this entry, so row index follows the entry's position.
			dealFArrayInList(itemList, res);
			
			res = calculateChartDataDefinition(scatterValue.getScatterSeriesX(), cal);
			dealFArrayInList(tmpXList, res);
			res = calculateChartDataDefinition(scatterValue.getScatterSeriesY(), cal);
			dealFArrayInList(tmpYList, res);
			
			xValue2DList.add(tmpXList);
			yValue2DList.add(tmpYList);
		}
		// The concrete ScatterData is created by the name "ScatterData" through StableFactory and
		// then filled with initsData.
		ScatterData scatterData = (ScatterData)StableFactory.createNewObject("ScatterData");
		scatterData.initsData(itemList.toArray(), BaseUtils.list2Array2D(xValue2DList), BaseUtils.list2Array2D(yValue2DList));
		return scatterData;
	}
	
	@Override
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Entries are read only from a ScatterReportDefinition201109 child; each
		// ScatterSeriesValue child inside it is appended in document order.
		if (reader.isChildNode() && "ScatterReportDefinition201109".equals(reader.getTagName())) {
			
			reader.readXMLObject(new XMLReadable() {
	
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && ScatterSeriesValue.XML_TAG.equals(reader.getTagName()))  {
						ScatterReportDefinition.this.add(reader.readXMLObject(new ScatterSeriesValue()));
					}
				}
			});
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		// The wrapper element is written only when there is at least one entry, so an empty
		// definition writes just the parent content.
		if(scatterList != null && this.size() > 0){
			writer.startTAG("ScatterReportDefinition201109");
			for (int i = 0; i < this.size(); i++) {
				((ScatterSeriesValue)get(i)).writeXML(writer);
			}
			writer.end();
		}
		writer.end();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		ScatterReportDefinition cloned = (ScatterReportDefinition) super.clone();
		// Each series object is cloned too, so the clone and the original share none.
		cloned.scatterList = (ArrayList)this.scatterList.clone();
		for (int i = 0; i < size(); i++) {
			cloned.scatterList.set(i, ((ScatterSeriesValue)get(i)).clone());
		}
		return cloned;
	}
	
	@Override
	public boolean equals(Object ob){
		// Two definitions are equal only when their entry lists match through ComparatorUtils and
		// the parent state matches too.
		return ob instanceof ScatterReportDefinition
			&& ComparatorUtils.equals(((ScatterReportDefinition)ob).scatterList, scatterList) 
			&& super.equals(ob) ;
	}

}
