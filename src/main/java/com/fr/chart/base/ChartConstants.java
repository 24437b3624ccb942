/*
 * Shared constants for chart code: column names a condition can refer to, each with its display
 * names in several languages, and the labels of axis value units. All members are static and the
 * private constructor prevents instances.
 */
package com.fr.chart.base;

import java.awt.Color;

/**
 * 图表共用的常量.
 */
public class ChartConstants {

    /** 没有配色时使用的空颜色数组 */
    public static final Color[] NULL_COLORS = new Color[0];

    /** 条件中"系列序号"的列名 */
    public static final String SERIES_INDEX = "SERIES_INDEX";
    /** 系列序号在各语言下的名称 */
    public static final String[] SERIES_INDEX_KEYS = {"系列序号", "Series Index", "SeriesIndex"};

    /** 条件中"系列名"的列名 */
    public static final String SERIES_NAME = "SERIES_NAME";
    /**
     * Display names of SERIES_NAME, in the same language order as SERIES_INDEX_KEYS.
     */
    public static final String[] SERIES_NAME_KEYS = {"系列名", "Series Name", "SeriesName"};

    /** 甘特图条件中"项目名称"的列名 */
    public static final String PROJECT_ID = "PROJECT_ID";
    public static final String[] PROJECT_ID_KEYS = {"项目名称", "Project Name", "ProjectID"};

    /** 条件中"分类序号/分类名/值"的列名 */
    public static final String CATEGORY_INDEX = "CATEGORY_INDEX";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String VALUE = "VALUE";

    /**
     * 坐标轴数值单位, 依次为: 无, 百, 千, 万, 十万, 百万, 千万, 亿 (第i个(i>0)表示除以100*10^(i-1)).
     */
    public static final String[] UNIT_I18N_KEYS = {"无", "百", "千", "万", "十万", "百万", "千万", "亿"};

    private ChartConstants() {
    }
}
