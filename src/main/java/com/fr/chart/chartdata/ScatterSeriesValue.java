/*
 * Stores one scatter series as three untyped values: a name, an X definition and a Y definition.
 * writeXML puts each value in its own named element through GeneralXMLTools.writeObject. readXML
 * recognises those same element names and reads the nested O element back into the matching field.
 * ScatterReportDefinition keeps a list of these and evaluates their three values to build chart
 * data. clone deep-copies each non-null field.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.chartdata.BaseScatterSereisValue;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 此类用来生成散点图所需要的数据：X，Y值和Name。
 */
public class ScatterSeriesValue implements XMLable, BaseScatterSereisValue {
	
	private static final long serialVersionUID = -2012407419696665180L;
	
	/**
	 * String tag 
	 */
	public static final String XML_TAG = "ScatterSeriesValue";
	
	/**
	 * 散点图的x轴的值，此处为：scatterSery_x 散点的二位数组的数据集x
	 */
	private Object scatterSeriesX;
	
	/**
	 * 散点图的y轴的值，此处为：scatterSery_y 散点的二位数组的数据集y
	 */
	private Object scatterSeriesY;
	
	/**
	 * 散点的序列名称 散点图的一列
	 */
	private Object scatterSeriesName;	
	
	
	/**
	 * All fields start as null and are filled later by the setters or by readXML.
	 */
	public ScatterSeriesValue() {
		
	}	
	
	/**
	 * 设置散点图的x轴的值
	 * @param scatterSery_x 散点图的x轴的值
	 */
	public void setScatterSeriesX(Object scatterSery_x){
		this.scatterSeriesX = scatterSery_x;
	}
	
	/**
	 * 获取散点图的x轴的值
	 * @return 返回散点图的x轴的值
	 */
    public Object getScatterSeriesX(){
        return scatterSeriesX;
    }
	
	/**
	 * 设置散点图的y轴的值
	 * @param scatterSery_y 散点图的y轴的值
	 */
	public void setScatterSeriesY(Object scatterSery_y){
		this.scatterSeriesY = scatterSery_y;
	}
	
	/**
	 * 获取散点图的y轴的值
	 * @return 返回散点图的y轴的值
	 */
    public Object getScatterSeriesY(){
        return scatterSeriesY;
    }
    
	/**
	 * 设置散点图序列的Name
	 * @param scatterSeryName 散点图序列的Name
	 */
	public void setScatterSeriesName(Object scatterSeryName){
		this.scatterSeriesName = scatterSeryName;
	}
	
	/**
	 * 获取散点图序列的Name
	 * @return 返回散点图序列的Name
	 */
    public Object getScatterSeriesName(){
        return scatterSeriesName;
    }
    
    /**
	 * 读取XML
	 * @param reader {@link XMLableReader} XMLableReader.
	 */
	public void readXML(XMLableReader reader) {
		// readXML is invoked per child element; each call handles one of the three tags, and any
		// other tag name is ignored without error.
		if (reader.isChildNode()) {
		    if ("scatterSeriesName".equals(reader.getTagName())) {
        		// If the scatterSeriesName element holds no O child, the name keeps whatever value
        		// it had before.
        		reader.readXMLObject(new XMLReadable() {
        			public void readXML(XMLableReader reader) {
        				if (reader.isChildNode() && "O".equals(reader.getTagName())) { //此处的"O"对应于GeneralXMLTools.writeObject(writer, override);里面的"O"
        					scatterSeriesName = GeneralXMLTools.readObject(reader);
        				}
        			}
		        });
		    } else if ("scatterSeriesX".equals(reader.getTagName())) {
        		// Same pattern as the name: only an O child sets the X value, and without one the
        		// field is unchanged.
        		reader.readXMLObject(new XMLReadable() {
        			public void readXML(XMLableReader reader) {
        				if (reader.isChildNode() && "O".equals(reader.getTagName())) {
        					scatterSeriesX = GeneralXMLTools.readObject(reader);
        				}
        			}
		        });
		    } else if ("scatterSeriesY".equals(reader.getTagName())) {
        		// Only an O child sets the Y value; without one the field keeps its previous
        		// value.
        		reader.readXMLObject(new XMLReadable() {
        			public void readXML(XMLableReader reader) {
        				if (reader.isChildNode() && "O".equals(reader.getTagName())) {
        					scatterSeriesY = GeneralXMLTools.readObject(reader);
        				}
        			}
		        });
		    }
		}
	}

	/**
	 * All three elements are always written, even for null fields, in the order name, X, Y;
	 * readXML matches them by tag name, so it does not depend on this order.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(ScatterSeriesValue.XML_TAG);

		writer.startTAG("scatterSeriesName");
		GeneralXMLTools.writeObject(writer, scatterSeriesName);
		writer.end();
		
		writer.startTAG("scatterSeriesX");
		GeneralXMLTools.writeObject(writer, scatterSeriesX);
		writer.end();
		
		writer.startTAG("scatterSeriesY");
		GeneralXMLTools.writeObject(writer, scatterSeriesY);
		writer.end();
		
		 /**
         * 
         * 
         * <ScatterSeriesValue>
         *   <scatterSeriesName>
         *   </scatterSeriesName>
         *   <scatterSeriesX>
         *   </scatterSeriesX>
         *   <scatterSeriesY>
         *   </scatterSeriesY>
         * </ScatterSeriesValue>
         */
        
		writer.end();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone gives a shallow copy; each non-null field is then replaced by the result of
		// BaseUtils.cloneObject, and null fields stay null.
		ScatterSeriesValue cloned = (ScatterSeriesValue) super.clone();
		if(this.scatterSeriesName != null){
			cloned.scatterSeriesName = BaseUtils.cloneObject(this.scatterSeriesName);
		}
		if(this.scatterSeriesX != null){
			cloned.scatterSeriesX = BaseUtils.cloneObject(this.scatterSeriesX);
		}
		if(this.scatterSeriesY != null){
			cloned.scatterSeriesY = BaseUtils.cloneObject(this.scatterSeriesY);
		}
		return cloned;
	}

}
