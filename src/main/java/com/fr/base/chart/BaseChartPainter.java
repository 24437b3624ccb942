/*
 * Contract for the painter built from a computed chart collection. It carries an id and a selected
 * chart index, and either paints as a Painter or produces the JSON configuration for the browser.
 */
package com.fr.base.chart;

import com.fr.base.Painter;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paints a computed chart collection as an image or configures the browser renderer.
 */
public interface BaseChartPainter extends Painter {

    public void setID(String id);

    public String getID();

    public void setSelectedIndex(int selectedIndex);

    public int getSelectedIndex();

    /**
     * @return how many charts the painter holds (one of them is shown)
     */
    public int getChartGlyphCount();

    /**
     * @return the configuration the browser chart widget draws from
     */
    public JSONObject createJSONConfig(Repository repo, int width, int height) throws JSONException;
}
