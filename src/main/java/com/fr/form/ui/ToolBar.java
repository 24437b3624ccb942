/*
 * A toolbar widget that holds an ordered list of child widgets and an optional background. On
 * render, createJSONConfig serialises the children through createJSONComponents, which works on
 * clones so that role-based visibility changes for one request never alter the stored children,
 * and leaves out children that end up hidden. The background reaches the JSON or XML only when
 * isDefault is false. readXML clears the children on the attribute event and then appends one
 * widget per Widget child tag, so reading into a reused instance does not accumulate widgets.
 */
package com.fr.form.ui;

import com.fr.base.BaseXMLUtils;
import com.fr.base.FRContext;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.js.JavaScript;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.finegrain.WidgetPrivilegeControl;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.BaseHTMLWriterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主体控件里面的操作工具栏.
 */
public class ToolBar extends Widget {
    /**
     * Raw list of Widget; the accessors tolerate it being null, and clone gives each copy its own
     * list.
     */
    protected List widgets = new ArrayList();

    /**
     * While true, createJSONConfig sends no toolbarbg key and writeXML omits both the IsDefault
     * tag and the background.
     */
    private boolean isDefault = true;//是否使用默认的背景样式
    //  工具栏背景.
    private Background background = null;

    public ToolBar() {
    }

    public ToolBar(Widget[] widgets) {
        // A null array yields an empty toolbar rather than an exception.
        if (widgets != null) {
            this.widgets.addAll(Arrays.asList(widgets));
        }
    }

    @Override
    public String getXType() {
        return "toolbar";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    @Override
    public String[] supportedEvents() {
        return new String[0];
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * 返回背景.
     * @return 背景
     */
    public Background getBackground() {
        return this.background;
    }

    /**
     * 设置背景.
     * @param b 背景
     */
    public void setBackground(Background b) {
        this.background = b;
    }

    public int getWidgetSize() {
        return widgets == null ? 0 : widgets.size();
    }

    public Widget getWidget(int index) {
        return (Widget) widgets.get(index);
    }

    public void addWidget(Widget widget) {
        if (widgets == null) {
            widgets = new ArrayList();
        }
        widgets.add(widget);
    }
    
    public void addWidgetAhead(Widget widget) {
        if (widgets == null) {
            widgets = new ArrayList();
        }
        
        // contains uses equals, so an equal widget already anywhere in the list blocks the insert
        // instead of being moved to the front.
        if(this.widgets.contains(widget)){
        	return;
        }
        
        widgets.add(0, widget);
    }

    public Widget removeWidget(int index) {
        // An index at or past the end returns null instead of throwing.
        if (widgets != null && widgets.size() > index) {
            return (Widget) widgets.remove(index);
        }
        return null;
    }

	public void clearWidgets(){
    	if(widgets != null) {
    		widgets.clear();
    	}
    }

    @Override
    public JSONObject createJSONConfig(Repository repo, com.fr.script.Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        // Sent as the string 'true' or 'false', not as a JSON boolean.
        jo.put("disabled", isEnabled() ? "false" : "true");
        jo.put("items", createJSONComponents(repo, c));
        //  背景样式
        if (!this.isDefault) {
            // With isDefault false and no background the client gets 'none'; with isDefault true
            // the key is left out entirely.
            if (this.background != null) {
                jo.put("toolbarbg", BaseHTMLWriterUtils.jsonBackground(this.background, repo));
            } else {
                jo.put("toolbarbg", "none");//纯透明背景色
            }
        }
        return jo;
    }

    /**
     *
     * @param repo 代理对象
     * @param c 报表计算者
     * @return 返回工具栏JSON对象
     * @throws JSONException 抛出JSON异常
     */
		private JSONArray createJSONComponents(Repository repo, com.fr.script.Calculator c) throws JSONException {
        JSONArray ja = new JSONArray();
        int len = widgets.size();
        for (int i = 0; i < len; i++) {
            Widget _widget;
            try {
                // Cloning first lets the setVisible call below act on a per-call copy, so the
                // stored widget keeps its own visibility for the next request.
                _widget = (Widget) ((Widget) widgets.get(i)).clone();
                com.fr.script.Calculator.createCalculator();
                String[] roleList = PrivilegeManager.getRoleFromCalculator(c);
                // The privilege check runs only when the calculator yields at least one role; with
                // none, every child is emitted as is, whether visible or not.
                if(roleList.length > 0) {
                    WidgetPrivilegeControl wpc = _widget.getWidgetPrivilegeControl();
                    // A widget that is already hidden stays hidden; a visible one is hidden when
                    // checkInvisible reports that these roles may not see it, and hidden widgets
                    // are then skipped.
                    if(_widget.isVisible()) {
                        _widget.setVisible(!wpc.checkInvisible(roleList));    
                        
                    }
                    if(!_widget.isVisible()) {
                        continue;
                    }
                }
               //自定义按钮的脚本需要重算
                if(_widget instanceof CustomToolBarButton) {
                    JavaScript js = ((CustomToolBarButton)_widget).getJSImpl();
                    if(js != null) {
                        js.setShouldRecalculate(true);
                    }
                }

                ja.put(_widget.createJSONConfig(repo, c));
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage());
            }
        }

        return ja;
    }
    

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ToolBar");
        int len = getWidgetSize();
        for (int i = 0; i < len; i++) {
            WidgetXmlUtils.writeXMLWidget(writer, getWidget(i));
        }
        // The IsDefault tag is written only when false; a reader that finds no tag keeps the
        // initial true.
        if (!isDefault()) {
            writer.startTAG("IsDefault").textNode(String.valueOf(this.isDefault)).end();
            if (this.background != null) {
                BaseXMLUtils.writeBackground(writer, this.background);
            }
        }
        writer.end();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The attribute event comes before the child tags, so clearing here drops widgets from an
        // earlier read before the new ones are appended.
        if(reader.isAttr()) {
            this.clearWidgets();
        }
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if (nodeName.equals("Widget")) {
                addWidget(WidgetXmlUtils.readWidget(reader));
            } else if ("Background".equals(nodeName)) {
                this.setBackground(BaseXMLUtils.readBackground(reader));
            } else if ("IsDefault".equals(nodeName)) {
                String tmpVal = null;

                // Boolean.valueOf gives true only for 'true' in any letter case; any other text
                // turns the default off.
                if ((tmpVal = reader.getElementValue()) != null) {
                    this.setDefault(Boolean.valueOf(tmpVal));
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ToolBar) {
            ToolBar anoObj = (ToolBar) obj;

            return super.equals(obj)
                    && ComparatorUtils.equals(widgets, anoObj.widgets)
                    && isDefault == anoObj.isDefault
                    && ComparatorUtils.equals(background, anoObj.background);
        } else {
            return false;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The children and the background are cloned one by one so edits to the copy never reach
        // this toolbar; when either is null, the copy keeps the value from super.clone.
        ToolBar cloned = (ToolBar) super.clone();
        if (widgets != null) {
            cloned.widgets = new ArrayList(widgets.size());
            int len = widgets.size();
            for (int i = 0; i < len; i++) {
                cloned.widgets.add(((Widget) widgets.get(i)).clone());
            }
        }
        if (background != null) {
            cloned.background = (Background) background.clone();
        }
        return cloned;
    }
}
