/*
 * Holds the tree widget options (multiple selection, asynchronous loading, leaf-only selection,
 * full-path return) and maps them to and from a TreeAttr XML element. writeXML emits most
 * attributes only when they differ from the field defaults. readXML infers the missing ones from
 * the XML version and from whether mutiSelect is present, so files lacking the newer attributes
 * still get definite values.
 */
package com.fr.data.impl;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * Tree 的属性类,用于设置Tree 控件的一些属性。
 *
 */
public class TreeAttr implements XMLable, Serializable {
	public static final String XML_TAG = "TreeAttr";
	
	// 单选、多选列表
	private boolean multipleSelection = false;
    
    // 是否异步加载
    private boolean useAjax = true;
    
    // 是否只能选择叶子
    private boolean selectLeafOnly = true;
    
    // 是否返回全路径
    private boolean returnFullPath = false;
    
    public TreeAttr() {
    }
    
    public TreeAttr(boolean multi) {
    	this.multipleSelection = multi;
    }
    
    /**
     * 是否能够多选
     * @return 如果可以多选返回true
     */
    public boolean isMultipleSelection() {
        return multipleSelection;
    }
    
    /**
     * 设置是否能够多选
     * @param ms
     */
    public void setMultipleSelection(boolean ms) {
        multipleSelection = ms;
    }
    
    public boolean isSelectLeafOnly() {
        return selectLeafOnly;
    }
    
    public void setSelectLeafOnly(boolean selectLeafOnly) {
        this.selectLeafOnly = selectLeafOnly;
    }
    
    public boolean isReturnFullPath() {
        return returnFullPath;
    }
    
    public void setReturnFullPath(boolean returnFullPath) {
        this.returnFullPath = returnFullPath;
    }
    
    /**
     * 是否支持异步加载树节点
     * @return
     */
    public boolean isAjax() {
        return useAjax;
    }
    
    /**
     * 设置是否支持异步加载树节点
     * @param use
     */
    public void setAjax(boolean use) {
        useAjax = use;
    }
    
    public boolean equals(Object obj){
    	
        // All four flags take part, so the comparison covers the whole state.
        return obj instanceof TreeAttr &&
               multipleSelection == ((TreeAttr)obj).multipleSelection &&
               useAjax == ((TreeAttr)obj).useAjax &&
               returnFullPath == ((TreeAttr)obj).returnFullPath &&
               selectLeafOnly == ((TreeAttr)obj).selectLeafOnly ;
        
    }
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            String tmpVal;
            if (nodeName.equals(XML_TAG)) {
                // Presence alone matters: any async value, even "true", turns asynchronous loading
                // off, which matches writeXML writing the attribute only when it is false.
                if ((tmpVal = reader.getAttrAsString("async", null)) != null) {
                    setAjax(false);
                }
                
                // Likewise any mutiSelect value turns multiple selection on; an absent attribute
                // leaves the current setting.
                if ((tmpVal = reader.getAttrAsString("mutiSelect", null)) != null) {
                    setMultipleSelection(true);
                } 
                // When the file's XML version fails isAfterPRIVILGE_FOR7_1_0_XML_VERSION,
                // full-path return is always enabled.
                if(!reader.getXMLVersion().isAfterPRIVILGE_FOR7_1_0_XML_VERSION()){
                 //为了和以前保存兼容，先设置一个returnFullPath为true,以前是树控件，返回全路径的时候，mutiSelect为true.
                    setReturnFullPath(true);
                }else{
                    // Otherwise it is enabled when returnFullPath is present with any value or
                    // when the second version check fails; in all other cases the field keeps its
                    // prior value.
                    if ((tmpVal = reader.getAttrAsString("returnFullPath", null)) != null || !reader.getXMLVersion().isAfterREPORT_REFECT_FOR7_0_6_XML_VERSION()) {
                        // returnFullPath为true,或者mutiSelect为true（或者之前都没有）
                        setReturnFullPath(true);
                    }
                }
                // Without a selectLeafOnly attribute, leaf-only selection follows mutiSelect:
                // present gives true, absent gives false. With the attribute, its boolean value is
                // used, defaulting to true.
                if((tmpVal = reader.getAttrAsString("selectLeafOnly", null)) == null){
                    //如果selectLeafOnly为空
                    if ((tmpVal = reader.getAttrAsString("mutiSelect", null)) == null) {
                        //到这里是为了兼容。
                        //如果不是树控件有selectLeafOnly。这时要设置成false
                        setSelectLeafOnly(false);
                    }else{
                        // mutiSelect不为空，设置成true ,跟以前一样
                        setSelectLeafOnly(true);
                    }
                }else{
                    setSelectLeafOnly(reader.getAttrAsBoolean("selectLeafOnly", true));
                    
                }
            }
        }
    }
    
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies all four boolean flags, so no extra copying is done.
        return super.clone();
    }
    
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if(!useAjax){
            writer.attr("async", useAjax);
        }
        if (multipleSelection) {
            writer.attr("mutiSelect", isMultipleSelection());
        }
        if (returnFullPath){
            writer.attr("returnFullPath", returnFullPath);
        }
        // selectLeafOnly is always written, so readXML's fallback to mutiSelect applies only to
        // XML that lacks it.
        writer.attr("selectLeafOnly", selectLeafOnly);
        writer.end();
    }
}
