/*
 * Holds a widget's title: a text object (a plain value or a Formula), a font, an integer position
 * and an optional background. dealFormula and modFormulaString pass the text to formula handling,
 * createJSONConfig fills a caller-supplied JSON object for the client, and readXML and writeXML
 * persist the same four parts. Equality compares all four fields.
 */
package com.fr.form.ui;

import com.fr.base.BaseXMLUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Utils;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.general.Inter;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.BaseHTMLWriterUtils;

import java.awt.Dimension;

public class WidgetTitle implements XMLable {

    public static final String XML_TAG = "WidgetTitle";

    public static final String TITLE_NAME_INDEX = "Title_";

    private Object text;
    private FRFont frFont;
    /**
     * Defaults to 0 and is written to XML even when it is 0.
     */
    private int position = 0;   //默认是0

    private Background background;

    /**
     * The no-arg constructor takes the default font and localized default text. The one-arg
     * constructor leaves the font null, so the JSON and XML output then omit it.
     */
    public WidgetTitle() {
        this.frFont = FRContext.getDefaultValues().getFRFont();
        this.text = Inter.getLocText("New-Title");
    }

    public WidgetTitle(Object textObject) {
        this.text = textObject;
    }

    public Object getTextObject() {
        return this.text;
    }

    public void setTextObject(Object text) {
        this.text = text;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public FRFont getFrFont() {
        return frFont;
    }

    public void setFrFont(FRFont frFont) {
        this.frFont = frFont;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public void dealFormula(Calculator calculator) {
        Utils.dealFormulaValue(this.text, calculator);
    }

    public void modFormulaString(MOD_COLUMN_ROW mod) {
        mod.mod_object(this.text);
    }

    /**
     * 将对象序列化到json
     * @param repo 解析中的仓库
     * @param jo 继承的json对象
     */
    public void createJSONConfig(Repository repo, JSONObject jo) throws JSONException{
        // Writes into the caller's object rather than a new one, so these keys may overwrite
        // existing keys of the same name.
        jo.put("text", this.text);
        jo.put("position", this.position);

        if (this.frFont != null) {
            jo.put("frFont", this.frFont.toJSONObject());
        }

        if (background != null) {
            // On mobile the background is serialized through its own toJSONObject with a fixed
            // 160×160 size. Other devices use the HTML writer's background JSON.
            if (repo.getDevice().isMobile()) {
                jo.put("widgetBackground", background.toJSONObject(repo, new Dimension(160, 160)));
            } else {
                jo.put("widgetBackground", BaseHTMLWriterUtils.jsonBackground(background, repo));
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone gets its own font and, when the text is a Formula, its own formula. Other text
        // objects and the background are shared with the original.
        WidgetTitle newTitle = (WidgetTitle) super.clone();
        if (frFont != null) {
            newTitle.frFont = (FRFont) this.frFont.clone();
        }
        if (text instanceof Formula) {
            newTitle.text = ((Formula) text).clone();
        }
        return newTitle;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // An "O" node holds the text as a generic object, mirroring
            // GeneralXMLTools.writeObject in writeXML.
            if ("O".equals(tagName)) {
                this.text = GeneralXMLTools.readObject(reader);
            } else if ("FRFont".equals(reader.getTagName())) {
                this.frFont = BaseXMLUtils.readFRFont(reader);
            } else if ("Position".equals(tagName)) {
                // writeXML writes "pos"; "position" is still accepted
                this.position = reader.getAttrAsInt("pos", reader.getAttrAsInt("position", 0));
            } else if ("Background".equals(tagName)) {
                background = BaseXMLUtils.readBackground(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("WidgetTitle");
        if (text != null) {
            GeneralXMLTools.writeObject(writer, text);
        }
        if (getFrFont() != null) {
            BaseXMLUtils.writeFRFont(writer, getFrFont());
        }
        writer.startTAG("Position").attr("pos", this.position).end();
        if(background != null){
            BaseXMLUtils.writeBackground(writer, background);
        }

        writer.end();
    }

    @Override
    public boolean equals(Object ob) {
        return (ob instanceof WidgetTitle && ComparatorUtils.equals(((WidgetTitle) ob).getTextObject(), this.text)
                && ComparatorUtils.equals(((WidgetTitle) ob).getFrFont(), this.frFont)
                && ((WidgetTitle) ob).getPosition() == this.position
                && ComparatorUtils.equals(((WidgetTitle) ob).getBackground(), this.background));
    }
}
