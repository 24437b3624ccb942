/*
 * Base class for toolbar buttons whose click behaviour comes from subclasses through clickAction.
 * Each instance starts enabled on the server. The listeners it sends disable it on init and
 * whenever the content panel starts loading, and they run onContentPanelAfterLoad, which
 * re-enables it by default, once loading ends. An optional Condition is read from and written to
 * XML alongside the Button state.
 */
package com.fr.form.ui;

import com.fr.data.core.DataCoreXmlUtils;
import com.fr.form.event.Listener;
import com.fr.form.event.WidgetActionUtils;
import com.fr.general.data.Condition;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 主体控件里面的按钮
 *
 */
public abstract class ToolBarButton extends Button {
	/**
	 * Null unless set or read from a Condition tag; writeXML skips it when null, and equals does
	 * not compare it.
	 */
	protected Condition condition;
	
    
    public ToolBarButton(String text) {
        super(text);
        // Sets the enabled flag after the Button constructor has run, whatever state that
        // constructor left.
        this.setEnabled(true);
    }
    
    public ToolBarButton(String text,String iconName) {
        super(text,iconName);
        this.setEnabled(true);
    }
    
    public Condition getCondition() {
    	return condition;
    }
    
    public void setCondition(Condition condition) {
    	this.condition = condition;
    }

    

    /**
     * Subclasses change the init or after-load script by overriding initAction or
     * onContentPanelAfterLoad, which this list calls, rather than by replacing the list.
     */
    @Override
    public Listener[] createListeners(Repository repo) {
        return new Listener[]{
                new Listener("afterinit", initAction(repo)),
                new Listener("click", clickAction(repo)),
                new Listener(WebContentUtils.getContentPanel(repo), WebContentUtils.EVENT_STARTLOAD,
                        new JavaScriptImpl(WidgetActionUtils.getDisableAction())),
                new Listener(WebContentUtils.getContentPanel(repo), WebContentUtils.EVENT_AFTERLOAD,
                        new JavaScriptImpl(onContentPanelAfterLoad(repo))),
        };
    }

    /**
     * 具体的按钮操作
     *
     * @param repo 代理对象
     * @return java脚本程序对象
     */
    protected abstract JavaScriptImpl clickAction(Repository repo);

    /**
     * 对象初始化操作
     *
     * @param repo 代理对象
     * @return java脚本程序对象
     */
    protected JavaScriptImpl initAction(Repository repo) {
        // The default init script keeps the button disabled until the content panel's afterload
        // listener enables it.
        return new JavaScriptImpl("this.disable();");
    }

    
    /**
     * content panel的afterload事件具体的动作
     * @param repo 代理对象
     * @return 脚本内容
     */
    protected String onContentPanelAfterLoad(Repository repo){
    	return WidgetActionUtils.getEnableAction();
    }

    @Override
	public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
        	if("Condition".equals(reader.getTagName())){
        		condition = DataCoreXmlUtils.readCondition(reader);
        	}
        }
    }
	
    @Override
	public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if(condition != null){
        	DataCoreXmlUtils.writeXMLCondition(writer, condition);
        }
    }
    
    @Override
	public boolean equals(Object obj) {
        if(obj != null && obj instanceof ToolBarButton){
            return super.equals(obj);
        }
        return false;
    }
}
