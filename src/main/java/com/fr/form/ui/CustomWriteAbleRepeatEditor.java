/*
 * Adds a customData flag, true by default, to an abstract repeat editor. The flag is put into the
 * client JSON config under "customData" and saved as a CustomData element. Only false is written,
 * so a missing element on read keeps the default of true.
 */
package com.fr.form.ui;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 自定义数据源的可回写编辑控件
 * 
 */
public abstract class CustomWriteAbleRepeatEditor extends WriteAbleRepeatEditor {

    private boolean customData = true;

    public boolean isCustomData() {
        return customData;
    }

    public void setCustomData(boolean c) {
        this.customData = c;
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

        jo.put("customData", customData);

        return jo;
    }

    public void readXML(XMLableReader reader) {

        super.readXML(reader);
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if (nodeName.equals("CustomData")) {
                // Boolean.valueOf yields true only for "true" in any letter case; any other text,
                // or null, sets false.
                customData = Boolean.valueOf(reader.getElementValue());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (!customData) {
            writer.startTAG("CustomData").textNode(String.valueOf(customData)).end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof CustomWriteAbleRepeatEditor && super.equals(obj)
                && customData == ((CustomWriteAbleRepeatEditor) obj).customData;
    }
}
