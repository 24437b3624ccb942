/*
 * Holds five stock formulas (volume, open, high, low, close) beside the inherited category,
 * evaluates them into stock chart data, and keeps them through XML and cloning. createChartData
 * runs each formula through the inherited calculateChartDataDefinition and dealFArrayInList, then
 * hands the six lists to a StockData obtained from StableFactory. writeXML and readXML share the
 * five child tag names. Each of those tags wraps one object that GeneralXMLTools writes or reads
 * under an element named O. clone gives the copy its own instance of every formula value that is
 * FCloneable.
 */
package com.fr.chart.chartdata;

import com.fr.base.chartdata.BaseStockReportDefinition;
import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.StockData;
import com.fr.general.FArray;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.FCloneable;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

/**
 * 股价图的单元格数据定义
 */
public class StockReportDefinition extends ReportDataDefinition implements BaseStockReportDefinition{
    private static final long serialVersionUID = 2088049607066557648L;
    /**
     * Outer element that writeXML puts around the inherited content and the five stock children;
     * readXML here does not check for it.
     */
    public static final String XML_TAG = "StockReportDefinition";

    /**
     * Each formula field is an untyped object, either stored by a setter or read back by
     * GeneralXMLTools, and createChartData evaluates it through calculateChartDataDefinition.
     */
    private Object stockVolumn;//交易量公式
    private Object stockOpen;//开盘价公式
    private Object stockHigh;//最高价公式
    private Object stockLow;//最低价公式
    private Object stockClose;//收盘价公式

    public void setStockVolumn(Object stockVolumn) {
        this.stockVolumn = stockVolumn;
    }

    public Object getStockVolumn() {
        return stockVolumn;
    }

    public void setStockOpen(Object stockOpen) {
        this.stockOpen = stockOpen;
    }

    public Object getStockOpen() {
        return stockOpen;
    }

    public void setStockHigh(Object stockHigh) {
        this.stockHigh = stockHigh;
    }

    public Object getStockHigh() {
        return stockHigh;
    }

    public void setStockLow(Object stockLow) {
        this.stockLow = stockLow;
    }

    public Object getStockLow() {
        return stockLow;
    }

    public void setStockClose(Object stockClose) {
        this.stockClose = stockClose;
    }

    public Object getStockClose() {
        return stockClose;
    }

    @Override
    public ChartData createChartData(Calculator cal) {
        // One list per series, each filled only by dealFArrayInList from a single evaluated
        // result, so their lengths come from what each formula yields.
        ArrayList cateList = new ArrayList();
        ArrayList volumnList = new ArrayList();
        ArrayList openList = new ArrayList();
        ArrayList highList = new ArrayList();
        ArrayList lowList = new ArrayList();
        ArrayList closeList = new ArrayList();
        
		
		// The category formula is evaluated first with the same calculator; the five stock
		// formulas follow in the order volume, open, high, low, close, each reusing res.
		FArray res = calculateChartDataDefinition(getCategoryName(), cal);
		dealFArrayInList(cateList, res);
		
		res = calculateChartDataDefinition(getStockVolumn(), cal);
		dealFArrayInList(volumnList, res);
		res = calculateChartDataDefinition(getStockOpen(), cal);
		dealFArrayInList(openList, res);
		res = calculateChartDataDefinition(getStockHigh(), cal);
		dealFArrayInList(highList, res);
		res = calculateChartDataDefinition(getStockLow(), cal);
		dealFArrayInList(lowList, res);
		res = calculateChartDataDefinition(getStockClose(), cal);
		dealFArrayInList(closeList, res);
		
		// The result object is looked up by the name StockData in StableFactory rather than
		// constructed here.
		StockData stockData = (StockData)StableFactory.createNewObject("StockData");
        // initsData takes the arrays in the order category, open, high, low, close, volume, which
        // differs from the evaluation order above; swapping arguments here would attach values to
        // the wrong series.
        stockData.initsData(cateList.toArray(), openList.toArray(),
                                 highList.toArray(), lowList.toArray(),
                                 closeList.toArray(), volumnList.toArray());

		return stockData;
	}

    public void readXML(XMLableReader reader) {
        // The parent handles its own nodes first; this method then looks only at child nodes and
        // dispatches on their tag name, ignoring tags it does not know.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("stockVolumn".equals(tagName)) {
                // Inside each stock tag only an element named O is read as the stored object; any
                // other nested element leaves the field unchanged.
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("O".equals(reader.getTagName())) {
                            setStockVolumn(GeneralXMLTools.readObject(reader));
                        }
                    }
                });
            } else if ("stockOpen".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("O".equals(reader.getTagName())) {
                            setStockOpen(GeneralXMLTools.readObject(reader));
                        }
                    }
                });
            } else if ("stockHigh".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("O".equals(reader.getTagName())) {
                            setStockHigh(GeneralXMLTools.readObject(reader));
                        }
                    }
                });
            } else if ("stockLow".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("O".equals(reader.getTagName())) {
                            setStockLow(GeneralXMLTools.readObject(reader));
                        }
                    }
                });
            } else if ("stockClose".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("O".equals(reader.getTagName())) {
                            setStockClose(GeneralXMLTools.readObject(reader));
                        }
                    }
                });
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Everything goes inside XML_TAG: inherited content first, then one child per stock
        // formula in the order volume, open, high, low, close, using the same tag names readXML
        // matches.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);

		writer.startTAG("stockVolumn");
		GeneralXMLTools.writeObject(writer, getStockVolumn());
		writer.end();
		writer.startTAG("stockOpen");
		GeneralXMLTools.writeObject(writer, getStockOpen());
		writer.end();
		writer.startTAG("stockHigh");
		GeneralXMLTools.writeObject(writer, getStockHigh());
		writer.end();
		writer.startTAG("stockLow");
		GeneralXMLTools.writeObject(writer, getStockLow());
		writer.end();
		writer.startTAG("stockClose");
		GeneralXMLTools.writeObject(writer, getStockClose());
		writer.end();

        writer.end();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Fields whose values are not FCloneable keep the references super.clone produced, so the
        // copy and the source share them; FCloneable values are cloned into the copy.
        StockReportDefinition cloned = (StockReportDefinition) super.clone();

		if(getStockVolumn() instanceof FCloneable) {
			cloned.setStockVolumn(((FCloneable)getStockVolumn()).clone());
		}
		if(getStockOpen() instanceof FCloneable) {
			cloned.setStockOpen(((FCloneable)getStockOpen()).clone());
		}
		if(getStockHigh() instanceof FCloneable) {
			cloned.setStockHigh(((FCloneable)getStockHigh()).clone());
		}
		if(getStockLow() instanceof FCloneable) {
			cloned.setStockLow(((FCloneable)getStockLow()).clone());
		}
		if(getStockClose() instanceof FCloneable) {
			cloned.setStockClose(((FCloneable)getStockClose()).clone());
		}

        return cloned;
    }
}
