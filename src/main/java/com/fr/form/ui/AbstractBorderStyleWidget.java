/*
 * Adds a border style and a background to widgets that already have margins. setBorderStyle also
 * copies the border's background into the background field, so the two stay linked when set that
 * way. createJSONConfig builds on the parent config and adds a device-dependent background entry
 * plus the border's own entries. readXML and writeXML first let the parent handle its part, then
 * read or write the "Border" and "Background" children.
 */
package com.fr.form.ui;

import com.fr.base.BaseXMLUtils;
import com.fr.general.Background;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.BaseHTMLWriterUtils;

import java.awt.Dimension;

/**
 * 带有边框或背景的控件
 *
 */
public abstract class AbstractBorderStyleWidget extends AbstractMarginWidget {
    /**
     * Starts as a fresh style rather than null, so writeXML emits border output even for a widget
     * that never had setBorderStyle called.
     */
    protected LayoutBorderStyle borderStyle = new LayoutBorderStyle(); // 边框样式
    protected Background background;//控件背景

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * 返回编辑样式
     *
     * @return 样式
     */
    public LayoutBorderStyle getBorderStyle() {
        return this.borderStyle;
    }

    /**
     * 设置页面边框
     *
     * @param border 页面边框
     */
    public void setBorderStyle(LayoutBorderStyle border) {
        this.borderStyle = border;
        // Any background set earlier is replaced by the border's background; setBackground called
        // later changes only this widget's field.
        setBackground(border.getBackground());
    }

    /**
     * newFront后台生成json语句给前台
     *
     * @param repo 报表编译环境
     * @param c    计算器
     * @return JSONObject
     */
    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        if (background != null) {
            // Mobile clients get the background serialized for a fixed 160 by 160 area; other
            // devices get the HTML writer's JSON form.
            if(repo.getDevice().isMobile()) {
                jo.put("widgetBackground", background.toJSONObject(repo ,new Dimension(160 ,160)));
            }else{
                jo.put("widgetBackground", BaseHTMLWriterUtils.jsonBackground(background ,repo));
            }
        }
        if (borderStyle != null) {
            borderStyle.createJSONConfig(repo, jo);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            if("Border".equals(tagName)){
                final LayoutBorderStyle border = new LayoutBorderStyle();
                // The Border element's content goes to the new style through an extra XMLReadable
                // layer that calls readXMLObject(border) on the same reader.
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        reader.readXMLObject(border);
                    }
                });
                // Going through setBorderStyle makes the border's background the widget
                // background. writeXML puts Background after the border, so a saved Background
                // element is read later and takes precedence.
                this.setBorderStyle(border);
            }else if("Background".equals(tagName)){
                // Assigned directly, so the border style's own background is left untouched.
                this.background = BaseXMLUtils.readBackground(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (borderStyle != null) {
            borderStyle.writeXML(writer);
        }
        if(background != null){
            BaseXMLUtils.writeBackground(writer, background);
        }
    }

}
