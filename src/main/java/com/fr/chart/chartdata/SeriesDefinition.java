/*
 * Pairs a series name with a value, both untyped, and stores them in XML as SeriesName and
 * SeriesValue elements. Each of those elements wraps an object written by GeneralXMLTools. readXML
 * handles one child element per call and fills the field whose tag matches. clone copies each
 * non-null field with BaseUtils.cloneObject. The fields are protected, so SeriesEntry fills them
 * from a different XML shape.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.chartdata.BaseSeriesDefinition;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * SeriesDefinition
 */
public class SeriesDefinition implements XMLable, BaseSeriesDefinition {

	private static final long serialVersionUID = -7194015019052733956L;
	
	public static final String XML_TAG="SeriesDefinition";
	
	/**
	 * seriesName
	 */
	protected Object seriesName;
	/**
	 * value
	 */
	protected Object value;
   
	public SeriesDefinition() {
		//just do nothing
	}
	
	/**
	 * construction
	 * @param name
	 *            name
	 * @param value
	 *            value
	 */
	public SeriesDefinition(Object name, Object value) {
		// The empty constructor runs first; the name and value are assigned after it.
		this();
		this.seriesName = name;
		this.value = value;
	}

	/**
	 * set SeriesName
	 * @param seriesName
	 *            seriesName
	 */
	public void setSeriesName(Object seriesName) {
		this.seriesName = seriesName;
	}

	/**
	 * get SeriesName
	 * @return  SeriesName
	 */
	public Object getSeriesName() {
		return seriesName;
	}

	/**
	 * set value
	 * @param value value
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * get value
	 * @return  value
	 */
	public Object getValue() {
		return value;
	}

    /**
     * 读取XML
     * @param reader XMLableReader
     */
	public void readXML(XMLableReader reader) {
		// Two separate tag checks are used, but a tag can equal only one of the two names, so at
		// most one branch runs per call.
		if (reader.isChildNode()) {
            if ("SeriesName".equals(reader.getTagName())) {
            	reader.readXMLObject(new XMLReadable() {
        			public void readXML(XMLableReader reader) {
        				// Only an O child sets the name; without one the field keeps its previous
        				// value.
        				if (reader.isChildNode() && "O".equals(reader.getTagName())) { 
        					seriesName = GeneralXMLTools.readObject(reader);
        				}
        			}
		        });
            }
           
            if ("SeriesValue".equals(reader.getTagName())) {
            	reader.readXMLObject(new XMLReadable() {
        			public void readXML(XMLableReader reader) {
        				// Likewise, only an O child inside SeriesValue sets the value.
        				if (reader.isChildNode() && "O".equals(reader.getTagName())) { 
        					value = GeneralXMLTools.readObject(reader);
        				}
        			}
		        });
            }
        }

	}

    /**
     * 输出XML
     * @param writer XMLPrinWriter
     */
	public void writeXML(XMLPrintWriter writer) {
		// Both elements are written even when a field is null; what appears inside then depends on
		// GeneralXMLTools.writeObject.
		writer.startTAG(SeriesDefinition.XML_TAG);
		
		writer.startTAG("SeriesName");
		GeneralXMLTools.writeObject(writer, seriesName);
		writer.end();
		
		writer.startTAG("SeriesValue");
		GeneralXMLTools.writeObject(writer, value);
		writer.end();
        
        /**
         * 
         * <SeriesDefinition>
         *   <SeriesName>
         *   		<O>
         *     		</O>
         *   </SeriesName>
         *   <SeriesValue>
         *   		<O>
         *     		</O>
         *   </SeriesValue>
         * </SeriesDefinition> 
         */
        
		writer.end();
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the field references; each non-null field is then replaced by
		// BaseUtils.cloneObject, and null fields stay null.
		SeriesDefinition cloned = (SeriesDefinition)super.clone();
	
        if (this.seriesName != null) {
        	cloned.seriesName = BaseUtils.cloneObject(this.seriesName);
        }
		
		if(this.value != null){
			cloned.value = BaseUtils.cloneObject(this.value);
		}
		return cloned;
	}
	
}
