/*
 * Static helpers that rewrite the default series condition of a plot while old chart XML is read.
 * One call swaps either the line style or the marker for its "none" value.
 */
package com.fr.chart.chartattr;

import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.Marker;

/**
 * Conversions of old chart XML into the present attributes.
 */
public class ChartXMLCompatibleUtils {

    // line style 0: no line
    private static final int LINE_NONE = 0;

    private ChartXMLCompatibleUtils() {
    }

    /**
     * Old templates switched lines or markers off with a flag; now the default series condition
     * carries a "none" line style or a null marker.
     * @param cc the plot's conditions
     * @param isLine true: no line; false: no marker
     */
    public static void changeAttrNone(ConditionCollection cc, boolean isLine) {
        if (cc == null) {
            return;
        }
        // Without a default condition there is nothing to change, so the call is a no-op.
        ConditionAttr defaultAttr = cc.getDefaultAttr();
        if (defaultAttr == null) {
            return;
        }
        if (isLine) {
            // The old attribute is removed before the new one is added, so the condition ends up
            // with one line style (or marker) instead of two conflicting ones.
            defaultAttr.remove(AttrLineStyle.class);
            defaultAttr.addDataSeriesCondition(new AttrLineStyle(LINE_NONE));
        } else {
            defaultAttr.remove(AttrMarkerType.class);
            defaultAttr.addDataSeriesCondition(new AttrMarkerType(Marker.NULL_M));
        }
    }
}
