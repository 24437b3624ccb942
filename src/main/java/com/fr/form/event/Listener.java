/*
 * Holds one widget event binding: a target widget name, an event name, a run-once flag and a
 * JavaScript action. It converts to XML through readXML and writeXML, to a client JSON config
 * through createJSONConfig, and to deep copies through clone. Every shorter constructor ends in
 * the four-argument one, which sets fields through the setters.
 */
package com.fr.form.event;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.AbstractJavaScript;
import com.fr.js.JavaScript;
import com.fr.js.JavaScriptImpl;
import com.fr.js.JavaScriptXMLUtils;
import org.json.JSONException;
import com.fr.json.JSONFunction;
import org.json.JSONObject;
import com.fr.json.JSONVariable;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 控件事件监听器, 包含目标控件、事件名以及对应的JavaScript行为.
 */
public class Listener implements XMLReadable, Serializable, Cloneable {

    public static final String XML_TAG = "Listener";
    private String targetWidget;
    private String eventName;
    private boolean invokeOnce = false;
    private JavaScript action;

    public Listener() {
    }

    public boolean isDefault() {
        return false;
    }

    public Listener(String eventName) {
        this(eventName, null);
    }

    public Listener(String eventName, JavaScript action) {
        this(eventName, action, false);
    }

    public Listener(String eventName, JavaScript action, boolean invokeOnce) {
        this(null, eventName, action, invokeOnce);
    }

    public Listener(String targetWidget, String eventName, JavaScript action) {
        this(targetWidget, eventName, action, false);
    }

    public Listener(String targetWidget, String eventName, JavaScript action, boolean invokeOnce) {
        this.setTargetWidget(targetWidget);
        this.setEventName(eventName);
        this.setAction(action);
        this.setInvokeOnce(invokeOnce);
    }


    /**
     * 获取事件的目标控件
     *
     * @return 字符串
     */
    public String getTargetWidget() {
        return targetWidget;
    }

    /**
     * 设定事件的目标控件
     *
     * @param targetWidget 目标控件
     */
    public void setTargetWidget(String targetWidget) {
        this.targetWidget = targetWidget;
    }

    /**
     * 获取事件名
     *
     * @return 字符串
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * 设定事件名
     *
     * @param eventName 事件名
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * 获取是否只执行一次
     *
     * @return 是否只执行一次
     */
    public boolean isInvokeOnce() {
        return invokeOnce;
    }

    /**
     * 设定只执行一次
     *
     * @param invokeOnce 是否只执行一次
     */
    public void setInvokeOnce(boolean invokeOnce) {
        this.invokeOnce = invokeOnce;
    }

    /**
     * 获取监听器对应的行为
     *
     * @return 返回JavaScript
     */
    public JavaScript getAction() {
        return action;
    }

    /**
     * 设置监听器对应的行为
     *
     * @param action 监听器对应的行为
     */
    public void setAction(JavaScript action) {
        this.action = action;
    }

    /**
     * Builds {target, eventName, once, action}, where target appears only when not blank. A
     * missing action becomes an empty JavaScriptImpl. When the calculator's recalculate attribute
     * is Boolean true, the action is flagged to recalculate, which changes this listener's own
     * action object when one is set. The action becomes a function with the single parameter e.
     */
    public JSONObject createJSONConfig(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();

        String target = this.getTargetWidget();
        if (StringUtils.isNotBlank(target)) {
            jo.put("target", new JSONVariable(target));
        }

        jo.put("eventName", this.getEventName());
        jo.put("once", this.isInvokeOnce());

        JavaScript js = this.getAction() == null ? new JavaScriptImpl() : this.getAction();

        Object recalculate = repo.getCalculator().getAttribute(AbstractJavaScript.RECALCULATE_TAG);
        if(recalculate != null && (Boolean)recalculate) {
            js.setShouldRecalculate(true);
        }

        jo.put("action", new JSONFunction(
                new String[]{"e"},
                js.createJS(repo), repo.getDevice()));

        return jo;
    }

    /**
     * 读取XML结构
     *
     * @param reader 读取器
     */
    public void readXML(XMLableReader reader) {
        // Called for the element's attributes and again for each child node. target and event are
        // overwritten only when present, but once is reset to false when absent. A JavaScript
        // child replaces the action.
        if (reader.isAttr()) {
            String tmpVal;
            if ((tmpVal = reader.getAttrAsString("target", null)) != null) {
                this.setTargetWidget(tmpVal);
            }
            if ((tmpVal = reader.getAttrAsString("event", null)) != null) {
                this.setEventName(tmpVal);
            }
            this.setInvokeOnce(reader.getAttrAsBoolean("once", false));
        }
        if (reader.isChildNode()) {
            String tmpNodeName = reader.getTagName();
            if (tmpNodeName.equals("JavaScript")) {
                this.setAction(JavaScriptXMLUtils.readJavaScript(reader));
            }
        }
    }

    /**
     * A blank target or event and a false once are omitted. readXML then leaves those fields unset
     * and reads once as false.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        if (StringUtils.isNotBlank(this.getTargetWidget())) {
            writer.attr("target", this.getTargetWidget());
        }
        if (StringUtils.isNotBlank(this.getEventName())) {
            writer.attr("event", this.getEventName());
        }
        if (this.isInvokeOnce()) {
            writer.attr("once", this.isInvokeOnce());
        }
        if (this.getAction() != null) {
            GeneralXMLTools.writeXMLable(writer, this.getAction(), "JavaScript");
        }

        writer.end();
    }

    public String toString() {
        // Returns an empty string when there is no action; otherwise eventName, a colon and the
        // action's class name.
        return this.action == null? "": this.eventName + ":" + this.action.getClass().getName();
    }

    /**
     * 重写equal
     * @param obj 比较的对象
     * @return boolean类型
     */
    public boolean equals(Object obj) {
        // Two listeners are equal when target, event name, action and run-once flag all match,
        // which is what Observer.equals relies on for its lists.
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof Listener)) {
            return false;
        }

        return ComparatorUtils.equals(this.getTargetWidget(), ((Listener)obj).getTargetWidget()) &&
                ComparatorUtils.equals(this.getEventName(), ((Listener)obj).getEventName()) &&
                ComparatorUtils.equals(this.getAction(), ((Listener)obj).getAction()) &&
                this.isInvokeOnce() == ((Listener)obj).isInvokeOnce();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields shallowly, so the action is cloned separately and the
        // copy's script can be changed without touching this one.
        Listener cloned = (Listener) super.clone();
        if(this.action != null) {
            cloned.action = (JavaScript) this.action.clone();
        }
        return cloned;
    }
}
