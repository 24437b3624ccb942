/*
 * Abstract widget that wraps a horizontal row of child widgets. A subclass supplies the row
 * through getCompositeWidget, and createJSONConfig nests that row's JSON under "innerWidget". The
 * inner CompositeLayout keeps its children in insertion order, with a width for each child. It
 * writes the gaps, an optional margin and background, and an items array that pairs each child's
 * width with that child's own config.
 */
package com.fr.report.web.button;

import com.fr.base.DynamicNumberList;
import com.fr.form.ui.PaddingMargin;
import com.fr.form.ui.Widget;
import com.fr.general.Background;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.web.BaseHTMLWriterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合控件, 内部为水平布局
 *
 */
public abstract class Composite extends Widget {
    public static final String EVENT_AFTERINIT = "afterinit";
    public static final String EVENT_AFTERLOAD = "afterload";

    @Override
    public String[] supportedEvents() {
        return new String[]{EVENT_AFTERINIT, EVENT_AFTERLOAD};
    }

    @Override
    public String getXType() {
        return "composite";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    /**
     * Called on every createJSONConfig, so the layout is rebuilt from the repository for each
     * render.
     */
    public abstract CompositeLayout getCompositeWidget(Repository repo);

    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        CompositeLayout layout = getCompositeWidget(repo);
        jo.put("innerWidget", layout.createJSONConfig(repo, c));
        return jo;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another Composite can be equal; the remaining comparison is left to Widget.equals.
        if (obj == null || !(obj instanceof Composite)) {
            return false;
        }
        return super.equals(obj);
    }

    /**
     * An inner class, so every layout is tied to the Composite instance that created it.
     */
    protected class CompositeLayout extends Widget {
        protected List widgetList = new ArrayList();
        protected PaddingMargin margin;
        protected Background background;
        protected int vgap;
        protected int hgap;
        /**
         * Passed to the width list when it is constructed.
         */
        private int DEFAULT_WIDTH = 80;
        /**
         * Widths indexed in step with widgetList: index i holds the width of the i-th child.
         */
        private DynamicNumberList widgetsWidthList_DEC;

        public CompositeLayout(int hgap, int vgap) {
            this.hgap = hgap;
            this.vgap = vgap;
            widgetsWidthList_DEC = new DynamicNumberList(DEFAULT_WIDTH);
        }

        /**
         * Adds the child and records its width at the child's index; for example, the third widget
         * added gets its width stored at index 2.
         */
        public void addWidthWidget(Widget widget, int width) {
            widgetList.add(widget);
            widgetsWidthList_DEC.set(widgetList.size() - 1, width);
        }

        @Override
        public String[] supportedEvents() {
            return new String[0];
        }

        @Override
        public String getXType() {
            return "horizontal";
        }

        @Override
        public boolean isEditor() {
            return false;
        }

        @Override
        public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
            JSONObject jo = super.createJSONConfig(repo, c);
            // The margin is written only when PaddingMargin.need accepts it. Margin and background
            // are never assigned in this class, so they stay null unless a subclass sets them.
            if (PaddingMargin.need(margin)) {
                margin.createJSONConfig(jo);
            }
            if (background != null) {
                jo.put("widgetBackground", BaseHTMLWriterUtils.jsonBackground(background, repo));
            }

            jo.put("vgap", vgap);
            jo.put("hgap", hgap);
            jo.put("items", createJSONItems(repo, c));
            // Alignment is fixed to left for every composite row.
            jo.put("alignment", "left");
            return jo;
        }

        /**
         * 创建子显示控件JSON数组.
         *
         * @return 返回子显示控件的JSON数组.
         */
        protected JSONArray createJSONItems(Repository repo, Calculator c) throws JSONException {
            JSONArray ja = new JSONArray();
            JSONObject jo;
            Widget wgt;
            // Each item is an object holding the child's width and its config under "el", in
            // insertion order; an empty list gives an empty array.
            for (int i = 0, len = widgetList.size(); i < len; i++) {
                wgt = (Widget) widgetList.get(i);
                jo = new JSONObject();
                jo.put("width", widgetsWidthList_DEC.get(i));
                jo.put("el", wgt.createJSONConfig(repo, c));
                ja.put(jo);
            }
            return ja;
        }
    }
}
