/*
 * A placeholder widget that points to a widget definition registered by name in WidgetManager.
 * Each call to getXType, isEditor, createJSONConfig or createListeners builds a new widget from a
 * clone of that definition, then copies this placeholder's widget name and its enabled and visible
 * states onto it, then delegates to it. Only the name is saved, as a "Name" text tag after the
 * parent's tags.
 */
package com.fr.form.ui;

import com.fr.form.event.Listener;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 通过控件名字获取控件。
 */
public class NameWidget extends Widget implements XMLable {

    private String name;
    
    /**
     * Holds the widget built last; each createWidget call replaces it, and it is not serialized.
     */
    private transient Widget _widget;

    public NameWidget() {
    	
    }
    
    public NameWidget(String name) {
    	this.name = name;
    }

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * An unknown name or any other failure is rethrown as a RuntimeException, so getXType,
	 * isEditor and the config methods then fail unchecked.
	 */
	public Widget createWidget() {
        WidgetManager widgetManager = WidgetManager.getInstance();
        try {
            _widget = getClonedWidgetConfig(widgetManager, name).toWidget();
            copyProperty(_widget);
        } catch (Exception exp) {
            throw new RuntimeException(exp.getMessage(), exp);
        }
        return _widget;
    }
    

    /**
	 * 获取克隆的组件对象
	 * 
	 * @param widgetManager
	 *            控件管理器
	 * @param name
	 *            通过控件名进行查找
	 * @return 返回查到的控件
	 * @throws Exception 找不到该名字的控件时
	 */
	public static WidgetConfig getClonedWidgetConfig(WidgetManager widgetManager, String name) throws Exception {
		// Returns a clone rather than the registered instance; a null lookup result throws an
		// exception naming the widget.
		WidgetConfig widgetConfig = widgetManager.getWidgetConfig(name);
		
		if (widgetConfig == null) {
			throw new Exception("No such widget with name \"" + name + "\".");
		}
		
		return (WidgetConfig) widgetConfig.clone();
	}
	
	private void copyProperty(Widget widget) {

		widget.setWidgetName(this.widgetName);
		// The parent keeps disabled and invisible flags, so both are inverted to become the built
		// widget's enabled and visible states.
		widget.setEnabled(!this.disabled);
		widget.setVisible(!this.invisible);

	}

    @Override
    public boolean equals(Object obj) {

        return super.equals(obj) && obj instanceof NameWidget && ComparatorUtils.equals(this.name, ((NameWidget) obj).name);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

	@Override
    public String getXType() {
		return createWidget().getXType();
	}
	
    @Override
    public boolean isEditor(){
        return createWidget().isEditor();
    }
	
	/**
     * 支持的事件
     * @return  事件数组
     */
    @Override
    public String[] supportedEvents() {
        // Returns no events of its own, even though createListeners returns the built widget's
        // listeners.
        return new String[0];
    }
    
    /**
     * 生成控件配置
     * @param repo   运行环境
     * @param c      计算环境
     * @return      jo对象
     * @throws JSONException  异常
     */
    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
    	return createWidget().createJSONConfig(repo, c);
    }
    
	@Override
    public Listener[] createListeners(Repository repo) {
		return createWidget().createListeners(repo);
	}
	
	@Override
    public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
        if (reader.isChildNode()) {
            String tmpVal;
            // The name is replaced only when the element has text; otherwise the earlier name
            // stays.
            if ("Name".equals(reader.getTagName()) && (tmpVal = reader.getElementValue()) != null) {
                name = tmpVal;
            }
        }
    }
    
	@Override
    public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		// Written on every save, even when name is null.
		writer.startTAG("Name").textNode(name).end();
	}
	
	@Override
	public String toString() {
		return "Widget[" + name + "]";
	}
}
