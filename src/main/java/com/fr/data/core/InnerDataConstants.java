/*
 * Holds shared constants: pairs of bracket-style delimiter strings (SQL_PARAM_TAG_1/2 and
 * ORACLE_PRO_TAG_1/2/3), the marker string CROSS_TOTAL_S, and five column icons read from the
 * classpath.
 */
package com.fr.data.core;

import com.fr.general.GeneralUtils;

import javax.swing.Icon;

/**
 * 预置数据集
 */
public class InnerDataConstants
{
    /**
     * Private constructor, so the class is used only through its static fields.
     */
    private InnerDataConstants() {}

    public static final String SQL_PARAM_TAG_1 = "[?";
    public static final String SQL_PARAM_TAG_2 = "?]";
    public static final String CROSS_TOTAL_S = "_..T_";

    /**
     * GeneralUtils.readIcon loads these icons when the class is initialized, so all five are read
     * at once.
     */
    public static final Icon NORMAL_COLUMN_ICON = GeneralUtils.readIcon("com/fr/design/images/data/bind/normalColumn.png");
    public static final Icon SORT_COLUMN_ICON = GeneralUtils.readIcon("com/fr/design/images/data/bind/sortColumn.png");
    public static final Icon SORT_ASC_COLUMN_ICON = GeneralUtils.readIcon("com/fr/design/images/data/bind/sortAscColumn.png");
    public static final Icon SORT_DESC_COLUMN_ICON = GeneralUtils.readIcon("com/fr/design/images/data/bind/sortDescColumn.png");
    public static final Icon SELECT_COLUMN_ICON = GeneralUtils.readIcon("com/fr/design/images/data/bind/selectColumn.png");

    public static final String ORACLE_PRO_TAG_1 = "$[";
    public static final String ORACLE_PRO_TAG_2 = "]$";
    public static final String ORACLE_PRO_TAG_3 = "@$[";
}
