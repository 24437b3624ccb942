/*
 * Widget base that carries a four-sided padding margin. Subclasses decide through
 * canCurrentMarginAvailable which margins setMargin accepts. The margin goes into the JSON config
 * only when PaddingMargin.need approves it, and it is stored in XML as a "Margin" element with
 * four integer attributes.
 */
package com.fr.form.ui;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 有边距的控件
 *
 */
public abstract class AbstractMarginWidget extends Widget {
    /**
     * Every instance starts with a default margin; ChartEditor replaces it with an explicit zero
     * margin in its constructor.
     */
    protected PaddingMargin margin = new PaddingMargin();

    public PaddingMargin getMargin() {
        return margin;
    }

    public void setMargin(PaddingMargin margin) {
        // A rejected margin throws UnsupportedOperationException and leaves the current margin in
        // place.
        if(!this.canCurrentMarginAvailable(margin)){
            throw new UnsupportedOperationException();
        }
        this.margin = margin;
    }

    public abstract boolean canCurrentMarginAvailable(PaddingMargin margin);

    /**
     * 生成JSONObject做为配置
     * 
     * @param repo 报表执行环境
     * @param c 计算器
     * @return Widget的JSONConfig
     * @throws JSONException 因为无效的值造成的异常
     */
    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        if (PaddingMargin.need(margin)) {
            margin.createJSONConfig(jo);
        }
        return jo;
    }

    /**
     * 写成XML的格式的模板要素标签。
     * 
     * @param writer 打印流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (margin != null) {
            // Attributes are written in the order top, left, bottom, right, which is the same
            // order readXML passes them to the PaddingMargin constructor.
            writer.startTAG("Margin").attr("top", margin.getTop()).attr("left", margin.getLeft())
                    .attr("bottom", margin.getBottom()).attr("right", margin.getRight()).end();
        }
    }

    /**
     * 读取XML Reader
     * 
     * @param reader xml reader
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Margin".equals(tagName)) {
                // Missing attributes default to 0. Assigning the field directly skips the
                // canCurrentMarginAvailable check that setMargin applies.
                this.margin = new PaddingMargin(reader.getAttrAsInt("top", 0), reader.getAttrAsInt("left", 0),
                        reader.getAttrAsInt("bottom", 0), reader.getAttrAsInt("right", 0));
            }
        }
    }

}
