/*
 * Holds web page display settings on top of WebContent's toolbars and listeners: centering, image
 * rendering, iframe auto-scale and a TD heavy flag. They are written as attributes of one WebPage
 * element after the superclass output and read back from that element.
 */
package com.fr.report.web;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Web页面设置
 */
public class WebPage extends WebContent{   
    /**
     * Exposed as isViewAtCenter and stored under the XML attribute isPage.
     */
    private boolean pageView = false;
    private boolean isShowAsImage = false;
    private boolean isAutoScale = false;
    private boolean isTDHeavy = false;
    
    public WebPage() {
        
    }
    
    /**
     * 是否居中,false左对齐
     * @return 是否居中
     */
    public boolean isViewAtCenter() {
        return pageView;
    }

    /**
     * 是否居中,false左对齐
     * @param page 是否居中
     */
    public void setViewAtCenter(boolean page) {
        this.pageView = page;
    }
    
    /**
     * 是否报表分页显示为图片
     * @return 是否显示为图片
     */
    public boolean isShowAsImage() {
    	return isShowAsImage;
    }
    
    /**
     * 设置是否报表分页显示为图片
     * @param isShowAsImage boolean
     */
    public void setShowAsImage(boolean isShowAsImage) {
    	this.isShowAsImage = isShowAsImage;
    }
    
    /**
     * 嵌入到iframe, 是否自动缩放 
     * @param isAutoScale true代表自动缩放
     */
    public void setAutoScaleWhenEmbeddedInIframe(boolean isAutoScale) {
    	this.isAutoScale = isAutoScale;
    }
    
    /**
     * 嵌入到iframe, 是否自动缩放 
     * @return true代表自动缩放
     */
    public boolean isAutoScaleWhenEmbeddedInIframe() {
    	return this.isAutoScale;
    }
    
    public boolean isTDHeavy() {
    	return isTDHeavy;
    }
    
    public void setTDHeavy(boolean isTDHeavy) {
    	this.isTDHeavy = isTDHeavy;
    }

    /**
     * 读取xml
     * @param reader 读取流
     */
    public void readXML(XMLableReader reader) {
        // The superclass handles listeners and toolbars first; this class only acts on a WebPage
        // child.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tmpVal;
            if (reader.getTagName().equals("WebPage")) {
                // A missing attribute keeps the current value, except isAutoScale, which falls
                // back to false; new Boolean ignores case, so "TRUE" reads as true.
                if ((tmpVal = reader.getAttrAsString("isPage", null)) != null)
                    setViewAtCenter(new Boolean(tmpVal).booleanValue());
                if ((tmpVal = reader.getAttrAsString("isShowAsImage", null)) != null)
                	setShowAsImage(new Boolean(tmpVal).booleanValue());
                if ((tmpVal = reader.getAttrAsString("isTDHeavy", null)) != null)
                	setTDHeavy(new Boolean(tmpVal).booleanValue());
                setAutoScaleWhenEmbeddedInIframe(reader.getAttrAsBoolean("isAutoScale", false));
            }
        }
    }

    /**
     * 写出xml
     * @param writer 输入流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Attribute names must match readXML; pageView is written as isPage.
        writer.startTAG("WebPage").attr("isPage", pageView).attr("isShowAsImage", isShowAsImage)
        .attr("isAutoScale", this.isAutoScaleWhenEmbeddedInIframe()).attr("isTDHeavy", isTDHeavy()).end();
    }  
}
