/*
 * Holds the web settings for filling in and submitting a report: the highlight colour of the
 * selected cell, where the sheet tabs sit, whether the report shows at the left, and whether
 * leaving the page is checked. It adds write, verify, append, delete and Excel import events to
 * those of WebContent. Before its listeners are turned into JSON, it gives each JavaScript action
 * the default argument name of its event. Each readXML call handles one child tag, and writeXML
 * emits the SelectedColor, WebWrite, RptLocation and UnloadCheck tags that readXML reads back. A
 * FrozenColumnRow tag is read but handed to SynchronizedFrozenColumnRow instead of being stored
 * here.
 */
package com.fr.report.web;

import com.fr.form.event.Listener;
import com.fr.general.ComparatorUtils;
import com.fr.js.JavaScriptImpl;
import org.json.JSONArray;
import org.json.JSONException;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedFrozenColumnRow;

import java.awt.Color;

/**
 * Web的写Cpt的设置.
 *
 */
public class WebWrite extends WebContent {
    public static final String EVENT_BEFORE_VERIFY_WRITE = "beforeverifywrite";
    public static final String EVENT_AFTER_VERIFY_WRITE = "afterverifywrite";
    public static final String EVENT_AFTER_VERIFY = "afterverify";
    public static final String EVENT_BEFORE_WRITE = "beforewrite";
    public static final String EVENT_AFTER_WRITE = "afterwrite";
    public static final String EVENT_WRITE_SUCCESS = "writesuccess";
    public static final String EVENT_WRITE_FAILURE = "writefailure";
    public static final String EVENT_BEFORE_APPEND = "beforeappend";
    public static final String EVENT_AFTER_APPEND = "afterappend";
    public static final String EVENT_BEFORE_DELETE = "beforedelete";
    public static final String EVENT_AFTER_DELETE = "afterdelete";
    public static final String EVENT_UNLOAD_CHECK = "unloadcheck";

    /**
     * Default highlight colour; setEmptyColor can set it to null, and writeXML then writes the tag
     * without a colour attribute.
     */
    private Color selectedColor = new Color(102, 231, 255);
    private int sheetPosition = 3; //单元格数据中被选中单元格设置的位置， 默认为3
    private boolean reportPosition = true; //写模板时， 是否在左边显示报表
    /**
     * When false, writeXML adds check="false"; the default true is written as a bare tag, which
     * readXML reads back as true.
     */
    private boolean unloadCheck = true;

    /**
     * Registers default argument names for the afterverify and afterwrite events in the inherited
     * DEFAULT_ARGS, which createJSONListener reads through getDefaultArg.
     */
    public WebWrite() {
        DEFAULT_ARGS.put(EVENT_AFTER_VERIFY, new String[]{"fr_verifyinfo"});
        DEFAULT_ARGS.put(EVENT_AFTER_WRITE, new String[]{"fr_submitinfo"});
    }

    /**
     * 获取选择单元格后的颜色
     *
     * @return 颜色
     */
    public Color getSelectedColor() {
        return this.selectedColor;
    }

    /**
     * 铲除对象的选定的颜色.
     */
    public void setEmptyColor() {
        this.selectedColor = null;
    }

    /**
     * 设置选择单元格后的颜色
     *
     * @param color 颜色
     */
    public void setSelectedColor(Color color) {
        this.selectedColor = color;
    }

    /**
     * 该颜色用于FS，所以使用 rgb(x,y,z)
     *
     * @return 返回颜色
     */
    public String getColor() {
        // Builds a CSS rgb string from the three colour channels and drops alpha; the default
        // colour gives "rgb(102,231,255)".
        return "rgb(" + this.selectedColor.getRed() + "," + this.selectedColor.getGreen() + "," + this.selectedColor.getBlue() + ")";
    }

    public boolean isUnloadCheck() {
        return unloadCheck;
    }

    public void setUnloadCheck(boolean check) {
        unloadCheck = check;
    }


    public String[] supportedEvents() {
        // Appends this class's write events and the two Excel import event names to the inherited
        // list, so the result is always longer than the parent's.
        return (String[]) ArrayUtils.addAll(super.supportedEvents(), new String[]{
                EVENT_AFTER_VERIFY, EVENT_BEFORE_VERIFY_WRITE, EVENT_AFTER_VERIFY_WRITE,
                EVENT_BEFORE_WRITE, EVENT_AFTER_WRITE, EVENT_WRITE_SUCCESS, EVENT_WRITE_FAILURE,
                EVENT_BEFORE_APPEND, EVENT_AFTER_APPEND,
                EVENT_BEFORE_DELETE, EVENT_AFTER_DELETE,
                "beforeimportexcel", "afterimportexcel"});
    }

    /**
     * 判断两个是否相等.
     *
     * @param obj 另外一个对象.
     * @return 相等则返回true.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof WebWrite)) {
            return false;
        }
        // Equality looks only at the selected colour; sheet position, report position and the
        // unload check take no part.
        return ComparatorUtils.equals(((WebWrite) obj).selectedColor, this.selectedColor);
    }

    /**
     * Walks every listener first and only then lets WebContent build the JSON, so the defaults are
     * already set when the actions are serialized. For example, an afterverify listener with a
     * JavaScriptImpl action gets "fr_verifyinfo" as its default parameter. Other action types, and
     * events without an entry in DEFAULT_ARGS, are left untouched.
     */
    public JSONArray createJSONListener(Repository repo) throws JSONException {
        for (int i = 0; i < this.getListenerSize(); i++) {
        	Listener listener = this.getListener(i);
            String[] def = getDefaultArg(listener.getEventName());
            if (def != null && listener.getAction() instanceof JavaScriptImpl) {
                JavaScriptImpl js = (JavaScriptImpl) listener.getAction();
                // Only the first name in the array is used, and the action object itself is
                // changed, so the setting stays on the listener after this call returns.
                js.setDefaultPara(def[0]);
            }
        }
        return super.createJSONListener(repo);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("FrozenColumnRow")) {
                String tmpVal = null;
                // A missing columnrow attribute leaves the frozen setting alone, and a parsed
                // column-row that fails validation is dropped.
                if ((tmpVal = reader.getAttrAsString("columnrow", null)) != null) {
                    ColumnRow columnRow = ColumnRow.valueOf(tmpVal);
                    if (ColumnRow.validate(columnRow)) {
                        SynchronizedFrozenColumnRow.putSynchronizedFrozenColumnRow(columnRow);
                    }
                }
            } else if (tagName.equals("SelectedColor")) {
                String tmpVal = null;
                if ((tmpVal = reader.getAttrAsString("color", null)) != null) {
                    // getRGB in writeXML stores a signed ARGB int; passing true keeps its alpha
                    // byte, so the colour round-trips exactly.
                    this.setSelectedColor(new Color(Integer.parseInt(tmpVal), true));
                } else {
                    // A SelectedColor tag without a colour attribute clears the colour, matching
                    // what writeXML writes for a null colour.
                    this.setEmptyColor();
                }
            } else if (tagName.equals("WebWrite")) {
                // SheetPosition 1 or isSheet="true" selects 1. Otherwise, SheetPosition 3 or
                // isSheet="false" selects 3. Because isSheet defaults to "false", a tag with
                // SheetPosition="2" and no isSheet still ends up as 3.
                if(reader.getAttrAsInt("SheetPosition", 3) == 1 || reader.getAttrAsString("isSheet", "false").equalsIgnoreCase("true")) {
                    this.setSheetPosition(1);
                }else if(reader.getAttrAsInt("SheetPosition", 3) == 3 || reader.getAttrAsString("isSheet", "false").equalsIgnoreCase("false")) {
                    this.setSheetPosition(3);
                }

            } else if (tagName.equals("RptLocation")) {
                // Only an explicit "false" changes the flag; any other value keeps the current
                // setting.
                if(reader.getAttrAsString("isShowAtLeft", "true").equalsIgnoreCase("false")) {
                    this.setViewAtLeft(false);
                }
            } else if(tagName.equals("UnloadCheck")) {
                // As with RptLocation, only "false" turns the check off, matching writeXML, which
                // writes the attribute only in that case.
                if(reader.getAttrAsString("check", "true").equalsIgnoreCase("false")) {
                    this.setUnloadCheck(false);
                }
            }

        }
    }

    /**
     * 输出XML.
     *
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        // Tags are written after the parent's, and each one written here has a matching branch in
        // readXML.
        super.writeXML(writer);
        // The SelectedColor tag is written even when the colour is null, so reading it back clears
        // the colour instead of keeping the default.
        writer.startTAG("SelectedColor");
        if (this.selectedColor != null) {
            writer.attr("color", this.selectedColor.getRGB());
        }
        writer.end();

        writer.startTAG("WebWrite");
        writer.attr("SheetPosition", this.sheetPosition);
        writer.end();

        writer.startTAG("RptLocation");
        // Written as true or false every time, although readXML acts only on "false".
        writer.attr("isShowAtLeft", reportPosition);
        writer.end();
        writer.startTAG("UnloadCheck");
        if(!unloadCheck) {
            writer.attr("check", false);
        }
        writer.end();

    }

    public int getSheetPosition() {
        return sheetPosition;
    }

    public void setSheetPosition(int sheetPosition) {
        this.sheetPosition = sheetPosition;
    }

    public boolean isViewAtLeft() {
        return reportPosition;
    }

    public void setViewAtLeft(boolean reportPosition) {
        this.reportPosition = reportPosition;
    }
}
