/*
 * Reads a chart hyperlink from XML and turns it into a Hyperlink. Each child node either builds
 * the link object by reflection from a chart class name, or records parameters, target frame,
 * width or height in fields. getResultChartHyper then copies those fields onto the link. readXML
 * must first meet a JavaScript, PopChart or RelatedChart node that creates the link; otherwise js
 * stays null, and getResultChartHyper and the reflective field writes have no object to work on.
 */
package com.fr.js;

import com.fr.base.BaseXMLUtils;
import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class ChartHyperXMLCom implements XMLReadable {

    /**
     * Remains null until a node creates the link; a later creating node replaces the earlier
     * object.
     */
    private Hyperlink js = null;
    private int width = 0;
    private int height = 0;
    private String target = "";
    private Parameter[] pp = new Parameter[0];
    
    /**
     * The collected values are applied on every call, overwriting whatever the link object held;
     * with no link read, js.setWidth fails on null.
     */
    public JavaScript getResultChartHyper(){
        js.setWidth(width);
        js.setHeight(height);
        js.setTargetFrame(target);
        js.setParameters(pp);
        
        return js;
    }

    /**
     * 读取图表超链接对象.
     *
     * @param reader XML读取流
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            // Used only by the TargetFrame branch to hold the element text.
            String tmpVal = "";
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals("JavaScript", tagName))  {
                String hyperClass = reader.getAttrAsString("class", null);
                if (hyperClass != null) {
                    // The class attribute is matched by suffix, so any package prefix is accepted;
                    // other class names leave js unchanged.
                    if (hyperClass.endsWith("ChartHyperRelateFloatLink")) {
                    js = ChartHyperXMLCom.newXMLableInClassName("com.fr.chart.web.ChartHyperRelateFloatLink", reader);  
                    } else if (hyperClass.endsWith("ChartHyperRelateCellLink")) {
                    js = ChartHyperXMLCom.newXMLableInClassName("com.fr.chart.web.ChartHyperRelateCellLink", reader); 
                    }
                }
                
           } else if (ComparatorUtils.equals("Parameters", tagName)) {
                pp = BaseXMLUtils.readParameters(reader);  
           } else if (ComparatorUtils.equals("TargetFrame", tagName)) {
                // A blank element keeps the earlier target, which starts as the empty string.
                if(StringUtils.isNotBlank(tmpVal = reader.getElementValue())) {
                    target = tmpVal;
                }
           } else if (ComparatorUtils.equals("Features", tagName)) {
                // A missing width or height attribute becomes 0.
                width = reader.getAttrAsInt("width", 0);
                height = reader.getAttrAsInt("height", 0);
           } else if(ComparatorUtils.equals("PopChart", tagName)) {
               // The popup link is created first, and the nested chart collection is read by the
               // reader; both are then written by reflection into the private fields cc and
               // chartDigTitle, and a failure is logged rather than rethrown.
               js = ChartHyperXMLCom.newXMLableInClassName("com.fr.chart.web.ChartHyperPoplink", reader);
               String title = reader.getAttrAsString("title", "");
               Object o = ChartHyperXMLCom.readXMLable("com.fr.chart.chartattr.ChartCollection", reader);
             
               try {
                   StableUtils.setPrivateFieldValue(js, "cc", o);
                   StableUtils.setPrivateFieldValue(js, "chartDigTitle", title);
               } catch (Exception e) {
                   FRLogger.getLogger().error("Error in read ChartHyperlink");
               }
           } else if(ComparatorUtils.equals("RelatedChart", tagName)){
               String ccName = "";
              	// FloatName wins over ColRow; ccName keeps whichever attribute was read, and if
              	// neither exists js keeps its previous value while relateCCName is set to null.
              	if ((ccName = reader.getAttrAsString("FloatName", null)) != null) {
                  js = ChartHyperXMLCom.newXMLableInClassName("com.fr.chart.web.ChartHyperRelateFloatLink", reader);   
             	   }else if ((ccName = reader.getAttrAsString("ColRow", null)) != null) {
                  js = ChartHyperXMLCom.newXMLableInClassName("com.fr.chart.web.ChartHyperRelateCellLink", reader);	  	
             	   }
              	try {
             		StableUtils.setPrivateFieldValue(js, "relateCCName", ccName);
              	 } catch (Exception e) {
                  FRLogger.getLogger().error("Error in read ChartHyperlink");
              }
           } else if(ComparatorUtils.equals("realateName", tagName)){
              // Sets relateCCName on whatever link an earlier node created, so this node has to
              // follow one of those nodes.
              String relateCCName = reader.getAttrAsString("realateValue", null);
              try {
             		StableUtils.setPrivateFieldValue(js, "relateCCName", relateCCName);
             	 } catch (Exception e) {
                  FRLogger.getLogger().error("Error in read ChartHyperlink");
             }
           }
        }
    }
    
    /**
     * Instantiates through the no-argument constructor; the reader is not used, and on any failure
     * the error is logged and null is returned.
     */
    private static Hyperlink newXMLableInClassName(String className, XMLableReader reader){
        Hyperlink ob = null;

        try {
            ob = (Hyperlink) GeneralUtils.classForName(className).newInstance();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);

        }

        return ob;
    }


    /**
     * Creates the object and lets the reader fill it from the current node; if reading fails after
     * creation, the partly filled object is still returned.
     */
    private static Object readXMLable(String className, XMLableReader reader) {
        XMLable ob = null;

        try {
            ob = (XMLable) GeneralUtils.classForName(className).newInstance();
            reader.readXMLObject(ob);
        } catch (Exception e) {
           FRContext.getLogger().error(e.getMessage(), e);
        }

        return ob;
    }
}
