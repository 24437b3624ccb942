/*
 * Base for web page settings that carries event listeners from Observer plus an array of
 * ToolBarManager objects. Reading XML clears both on the attribute pass, then collects Listener
 * children and a ToolBars element of ToolBarManager children. Writing emits the superclass output
 * followed by a ToolBars element. createListeners hands out clones whose JavaScript formulas are
 * evaluated against the session's execution parameters.
 */
package com.fr.report.web;

import com.fr.base.FRContext;
import com.fr.base.ParameterMapNameSpace;
import com.fr.form.event.Listener;
import com.fr.form.event.Observer;
import com.fr.js.JavaScript;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.script.Calculator;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.RepositoryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于web内容的创建
 */
public abstract class WebContent extends Observer implements XMLable{
	public static final String	EVENT_BEFORE_TO_PDF	    = "beforetopdf";
	public static final String	EVENT_AFTER_TO_PDF	    = "aftertopdf";
	public static final String	EVENT_BEFORE_TO_EXCEL	= "beforetoexcel";
	public static final String	EVENT_AFTER_TO_EXCEL	= "aftertoexcel";
	public static final String EVENT_BEFORE_IM_EXCEL    = "beforeimportexcel";
	public static final String EVENT_AFTER_IM_EXCEL	    = "afterimportexcel";
	public static final String	EVETN_BEFORE_TO_WORD	= "beforetoword";
	public static final String	EVENT_AFTER_TO_WORD	    = "aftertoword";
	public static final String	EVETN_BEFORE_TO_IMAGE	= "beforetoimage";
	public static final String	EVENT_AFTER_TO_IMAGE	= "aftertoimage";
	public static final String	EVENT_BEFORE_PDF_PRINT	= "beforepdfprint";
	public static final String	EVENT_AFTER_PDF_PRINT	= "afterpdfprint";
	public static final String	EVENT_BEFORE_FLASH_PRINT = "beforeflashprint";
	public static final String	EVENT_AFTER_FLASH_PRINT  = "afterflashprint";
	public static final String	EVENT_BEFORE_APPLET_PRINT = "beforeappletprint";
	public static final String	EVENT_AFTER_APPLET_PRINT  = "afterappletprint";
	public static final String	EVENT_BEFORE_EMAIL	    = "beforeemail";
	public static final String	EVENT_AFTER_EMAIL	    = "afteremail";
    /**
     * Shared by all instances and keyed by event name; getDefaultArg returns null for a name
     * without an entry.
     */
    public final static Map DEFAULT_ARGS    = new HashMap();
    /**
     * Null or empty means no toolbar, as isUseToolBar reports.
     */
    protected ToolBarManager[] managers;

    /**
     * 支持的事件列表
     * @return 支持事件类型
     */
    public String[] supportedEvents(){
        // Lists the two load events and before/after pairs for PDF, Excel, Word, image and the
        // three print kinds; the import-Excel and email constants are not in this list.
        return new String[]{
            "startload",
            "afterload",
            EVENT_BEFORE_TO_PDF,
            EVENT_AFTER_TO_PDF,
            EVENT_BEFORE_TO_EXCEL,
            EVENT_AFTER_TO_EXCEL,
            EVETN_BEFORE_TO_WORD,
            EVENT_AFTER_TO_WORD,
            EVETN_BEFORE_TO_IMAGE,
            EVENT_AFTER_TO_IMAGE,
            EVENT_BEFORE_PDF_PRINT,
            EVENT_AFTER_PDF_PRINT,	
            EVENT_BEFORE_FLASH_PRINT,
            EVENT_AFTER_FLASH_PRINT,
            EVENT_BEFORE_APPLET_PRINT,
            EVENT_AFTER_APPLET_PRINT        	
        };
    }
    
    /**
     * 获取默认参数
     * @param eventName 事件名称
     * @return 事件的默认参数
     */
    public static String[] getDefaultArg(String eventName){
    	// The cast throws ClassCastException if a value other than a String[] was stored under
    	// that name.
    	return (String[])DEFAULT_ARGS.get(eventName);
    }

    /**
     * 克隆监听器, 并用当前会话参数计算其脚本公式
     * @param repo the repository
     * @return 处理后的监听器
     */
    public Listener[] createListeners(Repository repo){
        Listener[] listeners = super.createListeners(repo);
        for(int i = 0; i < listeners.length; i++){
            try{
                // Cloning keeps the stored listener unchanged while its formulas are evaluated; if
                // cloning fails, the error is logged and the original listener is processed in
                // place.
                listeners[i] = (Listener)listeners[i].clone();
            }catch(CloneNotSupportedException e){
            	FRContext.getLogger().error(e.getMessage(), e);
            }
            // Each listener gets a fresh calculator with the session's execution parameters pushed
            // as a namespace, so its formulas see request parameters; the action is marked for
            // recalculation before evaluation, and the namespace is removed afterwards.
            Calculator c = Calculator.createCalculator();
            NameSpace ns = ParameterMapNameSpace.create(RepositoryHelper.getSessionIDInfor(repo).getParameterMap4Execute());
            c.pushNameSpace(ns);
            JavaScript action = listeners[i].getAction();
            action.setShouldRecalculate(true);
            ScriptUtils.dealJavaScriptFormula(action, c, null);
            c.removeNameSpace(ns);
        }
        
        return listeners;
    }
    
    /**
     * 取得ToolBar管理
     * @return  返回ToolBar管理
     */
    public ToolBarManager[] getToolBarManagers(){
        return managers;
    }
    
    public boolean isUseToolBar() {
    	return managers != null && managers.length != 0; 
    }
    
    /**
     * 设置ToolBar管理
     * @param managers  ToolBar管理数组
     */
    public void setToolBarManagers(ToolBarManager[] managers){
        this.managers = managers;
    }
    
    /**
     * 读取xml
     * @param reader 读取流
     */
    public void readXML(XMLableReader reader) {   	
        super.readXML(reader);
        // The attribute pass resets managers and listeners, so reading into an existing object
        // does not keep old entries; the child passes then add entries back.
        if (reader.isAttr()) {
        	managers = null;
        	clearListeners();
        }
    	if (reader.isChildNode()) {
    		String nodeName = reader.getTagName();
    		if (nodeName.equals("Listener")) {
    			Listener listener = new Listener();
    			reader.readXMLObject(listener);
    			addListener(listener);
    		} else if (nodeName.equals("ToolBars")) {
    			final List managerList = new ArrayList();
    			// The inner reader only takes ToolBarManager children; any other element inside
    			// ToolBars is skipped.
    			reader.readXMLObject(new XMLReadable() {
    				public void readXML(XMLableReader reader) {
    					if (reader.isChildNode() && reader.getTagName().equals(ToolBarManager.XML_TAG)) {
		    				ToolBarManager mgr = new ToolBarManager();
							reader.readXMLObject(mgr);
							managerList.add(mgr);
    					}
    				}
    			});
    			// Each ToolBars element replaces managers; an empty one yields a zero-length
    			// array, which isUseToolBar treats as no toolbar.
    			managers = (ToolBarManager[]) managerList.toArray(new ToolBarManager[managerList.size()]);
    		}
    	}
    }

    /**
     * 写出xml
     * @param writer 输入流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // A null array writes no ToolBars element, so a later read leaves managers null; an empty
        // array writes an empty element and reads back as length zero.
        if (managers != null) {
        	writer.startTAG("ToolBars");
        	int len = managers == null ? 0 : managers.length;
        	for (int i = 0; i < len; i ++){
        		managers[i].writeXML(writer);
        	}
        	writer.end();
        }
    }
    
    /**
     * clone
     * @return 克隆对象
     * @throws CloneNotSupportedException 克隆不支持
     */
    public Object clone() throws CloneNotSupportedException {
    	// Each manager is cloned so that toolbar changes on the clone do not reach the original.
    	WebContent cloned = (WebContent)super.clone();
    	
    	if (this.managers != null) {
    		cloned.managers = new ToolBarManager[this.managers.length];
    		for (int i = 0; i < managers.length; i ++) {
    			cloned.managers[i] = (ToolBarManager)managers[i].clone();
    		}
    	}
    	return cloned;
    }
    
}
