/*
 * Builds a default DataSeriesCondition for a requested attribute class, chosen by the suffix of
 * the class name. Colour and background defaults take the series' entry from a colour table;
 * marker defaults come from the series index; the other types use fixed defaults.
 */
package com.fr.chart.chartglyph;

import com.fr.base.background.ColorBackground;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrAxisPosition;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrContents;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.base.AttrStyle;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.DataSeriesCondition;

import java.awt.Color;

/**
 * 创建ConditionAttr的Factory class
 */
public class ConditionAttrFactory {
    /**
     * 按指定的class类型，创建动态属性.
     *
     * @param attrClass   属性的Class类型
     * @param seriesIndex 系列的索引
     * @param colors      颜色表
     * @return DataSeriesCondition对象
     */
    public static DataSeriesCondition createConditionAttr(Class attrClass, int seriesIndex, Color[] colors) {
        // Matching uses the end of the fully qualified name, so any class whose name ends with one
        // of these suffixes is accepted; branches are tried in order, and an unmatched class
        // yields null.
        String className = attrClass.getName();

        if (className.endsWith("AttrColor")) {
            return createConditionAttrSeriesAttrColor(seriesIndex, colors);
        } else if (className.endsWith("AttrBackground")) {
            return createConditionAttrSeriesAttrBackground(seriesIndex, colors);
        } else if (className.endsWith("AttrLineStyle")) {
            return new AttrLineStyle(1);
        } else if (className.endsWith("AttrMarkerType")) {
            return createConditionAttrSeriesAttrSeriesAttrMarkerType(seriesIndex);
        } else if (className.endsWith("AttrAlpha")) {
            return new AttrAlpha();
        } else if (className.endsWith("AttrBorder")) {
            return new AttrBorder();
        } else if (className.endsWith("AttrContents")) {
            return new AttrContents();
        } else if (className.endsWith("AttrStyle")) {
            return new AttrStyle();
        } else if (className.endsWith(AttrAxisPosition.XML_TAG)) {
            return new AttrAxisPosition("LEFT");
        } else {
            return null;
        }

    }

    private static DataSeriesCondition createConditionAttrSeriesAttrColor(int seriesIndex, Color[] colors) {
        // The colour is whichever entry ChartBaseUtils.getObject picks from colors for this series
        // index.
        return new AttrColor((Color) ChartBaseUtils.getObject(seriesIndex, colors));
    }

    private static DataSeriesCondition createConditionAttrSeriesAttrBackground(int seriesIndex, Color[] colors) {
        ColorBackground background = ColorBackground.getInstance((Color) ChartBaseUtils.getObject(seriesIndex, colors));
        return new AttrBackground(background);
    }

    private static DataSeriesCondition createConditionAttrSeriesAttrSeriesAttrMarkerType(int seriesIndex) {
        // The marker type name is derived from the series index by MarkerFactory, so different
        // series can get different default markers.
        return new AttrMarkerType(MarkerFactory.markerIndex2String(seriesIndex));
    }

}
