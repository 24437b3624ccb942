/*
 * Holds the glyphs built by ChartCollection in the order of its charts, and picks the one at the
 * selected index, or the first. For a Graphics target it draws that glyph as an image. For the
 * browser it builds JSON with every glyph, the id and the selected index, and stores itself per
 * session under that id. The glyph list and selected index come from AbstractChartPainter.
 */
package com.fr.chart.chartattr;

import com.fr.base.Style;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.ChartWebSource;
import com.fr.chart.chartglyph.AbstractChartPainter;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.Image;
import java.util.Map;

/**
 * Paints the computed charts of a chart collection; the selected one is shown. In the browser the
 * charts are drawn from their JSON form and the user may switch between them.
 */
public class ChartPainter extends AbstractChartPainter implements BaseChartPainter {

    private static final long serialVersionUID = -1780473418273458562L;
    public static final String XML_TAG = "CP";

    private String id = StringUtils.EMPTY;

    public ChartPainter() {
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public void addChartGlyph(ChartGlyph chartGlyph) {
        // Glyph positions follow the order of addition, which must match the chart order of the
        // collection for the selected index to pick the right one.
        nameObjectList.add(chartGlyph);
    }

    public int getChartGlyphCount() {
        return nameObjectList.size();
    }

    public ChartGlyph getChartGlyph(int index) {
        if (index < 0 || index >= nameObjectList.size()) {
            return null;
        }
        return (ChartGlyph) nameObjectList.get(index);
    }

    /**
     * @return the glyph of the selected chart; the first one when the index is out of range
     */
    public ChartGlyph getSelectedChartGlyph() {
        ChartGlyph glyph = getChartGlyph(getSelectedIndex());
        return glyph != null ? glyph : getChartGlyph(0);
    }

    public void paint(Graphics g, int width, int height, int resolution, Style style) {
        ChartGlyph glyph = getSelectedChartGlyph();
        // An empty painter or a zero or negative size paints nothing.
        if (glyph == null || width <= 0 || height <= 0) {
            return;
        }
        // The glyph is rendered to an image of the full size at the given resolution and drawn at
        // the top-left corner of g.
        Image image = glyph.toImage(width, height, resolution);
        g.drawImage(image, 0, 0, null);
    }

    public JSONObject toJSONObject(Repository repo, int width, int height) throws JSONException {
        return createJSONConfig(repo, width, height);
    }

    /**
     * The browser configuration: the id (by which the browser reports a change of the selected
     * chart), the selected index and each chart's attributes. The painter is kept for the session
     * so the change can be applied.
     */
    public JSONObject createJSONConfig(Repository repo, int width, int height) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("chartpainter_id", id);
        jo.put("selectedIndex", getSelectedIndex());
        JSONArray charts = new JSONArray();
        for (int i = 0; i < nameObjectList.size(); i++) {
            ChartGlyph glyph = getChartGlyph(i);
            // Every glyph gets the painter id, so each chart in the browser refers to the same
            // painter.
            Map chartAttrMap = glyph.toJSONMap(new String[0], width, height, repo, 0, id);
            charts.put(new JSONObject(chartAttrMap));
        }
        jo.put("charts", charts);
        // Stored only with a repository, a session id and a non-empty id; otherwise the JSON is
        // still returned but nothing is stored.
        if (repo != null && repo.getSessionID() != null && StringUtils.isNotEmpty(id)) {
            ChartWebSource.putChartSource(repo.getSessionID(), id, this);
        }
        return jo;
    }

    public boolean equals(Object ob) {
        // Two painters are equal only with the same id and, through the parent, the same glyphs.
        return ob instanceof ChartPainter
                && ComparatorUtils.equals(((ChartPainter) ob).id, id)
                && super.equals(ob);
    }
}
