/*
 * Keeps an ordered list of series definitions whose name, x, y and size are evaluated against a
 * Calculator to produce chart data. createChartData walks the list in order, appending evaluated
 * names to one flat item list and each series' x, y and size results as one row per matrix, then
 * fills a BubbleData obtained from the factory. readXML, writeXML, clone and
 * modDefinitionFormulaString each combine the superclass behaviour with the same step applied to
 * every series entry.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.chartdata.BaseBubbleReportDefinition;
import com.fr.base.chartdata.BaseBubbleSeriesValue;
import com.fr.base.chartdata.BubbleData;
import com.fr.base.chartdata.ChartData;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

/**
 *描述模板编辑状态图表编辑的数据
 *
 */
public class BubbleReportDefinition extends ReportDataDefinition implements BaseBubbleReportDefinition {

	private static final long serialVersionUID = -165673030413886995L;
	public static final String XML_TAG = "BubbleReportDefinition";

	/**
	 * Holds BubbleSeriesValue entries in display order; add appends to it, including while reading
	 * XML.
	 */
	private ArrayList seriesList = new ArrayList();

	public BubbleReportDefinition() {
		super();
	}

	/**
	 * 返回size
	 * @return add个数
	 */
    public int size() {
        return seriesList.size();
    }

	/**
	 * get
	 * @param index 索引
	 * @return add的对象
	 */
    public Object get(int index) {
        return seriesList.get(index);
    }

	/**
	 * add
	 * @param o 对象
	 */
    public void add(BubbleSeriesValue o){
        seriesList.add(o);
    }

	/**
	 * 从公式计算得到图表的数据
	 * @param calculator tplCalculator
	 * @return 图表数据
	 */
	public ChartData createChartData(Calculator calculator) {
		ArrayList itemList = new ArrayList();
		ArrayList xValue2DList = new ArrayList();
		ArrayList yValue2DList = new ArrayList();
		ArrayList sizeValue2DList = new ArrayList();

		int size = size();

		for (int index = 0; index < size; index++) {
			BaseBubbleSeriesValue bubbleSeriesValue = (BaseBubbleSeriesValue) get(index);
			
			Object seriesName = bubbleSeriesValue.getBubbleSereisName();
			ArrayList tmpXList = new ArrayList();
			ArrayList tmpYList = new ArrayList();
			ArrayList tmpSizeList = new ArrayList();
			
			// Name values are appended to the shared item list, whereas x, y and size each
			// contribute exactly one row per series; a name that yields one value keeps items and
			// rows aligned.
			FArray res = calculateChartDataDefinition(seriesName, calculator); //计算系列名
			dealFArrayInList(itemList, res);

			res = calculateChartDataDefinition(bubbleSeriesValue.getBubbleSeriesX(), calculator); //计算x的值
			dealFArrayInList(tmpXList, res);

			res = calculateChartDataDefinition(bubbleSeriesValue.getBubbleSeriesY(), calculator);//计算y值
			dealFArrayInList(tmpYList, res);

			res = calculateChartDataDefinition(bubbleSeriesValue.getBubbleSeriesSize(), calculator); //计算size值
			dealFArrayInList(tmpSizeList, res);
			
			xValue2DList.add(tmpXList);
			yValue2DList.add(tmpYList);
			sizeValue2DList.add(tmpSizeList);

		}
        // The concrete class is whatever is registered under "BubbleData"; initsData then receives
        // the lists as arrays, one matrix row per series.
        BubbleData bubbleChartData =(BubbleData) StableFactory.createNewObject("BubbleData");
        bubbleChartData.initsData(itemList.toArray(), BaseUtils.list2Array2D(xValue2DList), BaseUtils.list2Array2D(yValue2DList),
        		BaseUtils.list2Array2D(sizeValue2DList)); 

		return bubbleChartData;
	}

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Series entries sit inside a BubbleDefinition201109 wrapper; each BubbleSeriesValue
            // child is parsed into a new object and appended via add, so file order becomes list
            // order.
            if ("BubbleDefinition201109".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("BubbleSeriesValue".equals(tagName)) {
                                BubbleReportDefinition.this.add((BubbleSeriesValue) reader.readXMLObject(new BubbleSeriesValue()));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
	 * 输出xml
	 * @param writer xml打印
	 */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);

        // The wrapper is written only when there is at least one series, and readXML accepts a
        // file without it.
        if (seriesList != null && size() > 0) {
            writer.startTAG("BubbleDefinition201109");
            for (int i = 0; i < this.size(); i++) {
                ((BubbleSeriesValue) get(i)).writeXML(writer);
            }
            writer.end();
        }

        writer.end();//BubbleReportDefinition
    }

    public Object clone() throws CloneNotSupportedException {
        BubbleReportDefinition newReportDataDefinition = (BubbleReportDefinition) super.clone();
        // Each BubbleSeriesValue entry is cloned too, so the clone shares none with the original.
        newReportDataDefinition.seriesList = (ArrayList) seriesList.clone();
        for (int i = 0; i < size(); i++) {
            newReportDataDefinition.seriesList.set(i, ((BubbleSeriesValue) get(i)).clone());
        }

        return newReportDataDefinition;
    }

    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod){
		super.modDefinitionFormulaString(mod);
		// After the superclass handles its part, each series adjusts its own four stored values.
		if(seriesList != null && seriesList.size() > 0){
			for(int i = 0; i < seriesList.size(); i++){
				BubbleSeriesValue definition = (BubbleSeriesValue)seriesList.get(i);
				definition.modDefinitionFormulaString(mod);
			}
		}
	}

    /**
	 * 比较
	 * @param ob 比较对象
	 * @return　如果相等重回true
	 */
	public boolean equals(Object ob){
		return ob instanceof BubbleReportDefinition && ComparatorUtils.equals(((BubbleReportDefinition)ob).seriesList, seriesList)
			&& super.equals(ob);
	}
}
