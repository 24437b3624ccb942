/*
 * A Button with a configurable prefix string, which defaults to "x-btn", reports the xtype
 * "custombutton", and is added to the client JSON config. The prefix is saved as a Prefix element
 * only when it is non-blank and not the default, and readXML restores it from that element, so an
 * absent element leaves the default in place.
 */
package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 可自定义文本和布局样式的按钮控件
 *
 */
public class CustomButton extends Button {

    /**
     * Must match the "x-btn" literal in writeXML, which is what lets the default go unwritten.
     */
    private String prefix = "x-btn";

    public CustomButton() {

    }

    @Override
    public String getXType() {
        return "custombutton";
    }


    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String[] supportedEvents() {
        // The only event names this button declares.
        return new String[]{ "afteredit", "click" };
    }


    /**
     * 创建JSON配置
     *
     * @param repo
     * @param c
     * @return
     * @throws JSONException
     */
    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);

        // A null, empty or whitespace prefix is left out of the config.
        if (StringUtils.isNotBlank(prefix)) {
            jo.put("prefix", getPrefix());
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // readXML runs for each node; the parent handles its own tags first, and a Prefix element
        // with no text keeps the current prefix.
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            String tmpVal;
            if (nodeName.equals("Prefix")) {
                if ((tmpVal = reader.getElementValue()) != null) {
                    setPrefix(tmpVal);
                }
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if(StringUtils.isNotBlank(prefix) && !"x-btn".equals(prefix)) {
            writer.startTAG("Prefix").textNode(prefix).end();
        }
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CustomButton)) {
            return false;
        }
        CustomButton cb = (CustomButton)obj;
        return super.equals(obj) && ComparatorUtils.equals(getPrefix(), cb.getPrefix());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CustomButton cloned = (CustomButton) super.clone();
        return cloned;
    }

}
