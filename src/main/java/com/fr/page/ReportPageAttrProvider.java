/*
 * Describes repeated header and footer rows and columns for paging as inclusive from/to index
 * pairs, with -1 for an unset bound, plus an optional freeze position. Each bound has its own
 * getter and setter, so changing a range takes two calls.
 */
package com.fr.page;

import com.fr.stable.ColumnRow;

/**
 * 报表页面属性: 重复标题行/列, 重复结尾行/列(起止都含, -1表示未设置), 冻结位置
 */
public interface ReportPageAttrProvider {

    /**
     * Both bounds are inclusive; PaginateReportPageGenerator.map treats a pair as unset when
     * either side is negative and may hand back the bounds in ascending order.
     */
    public int getRepeatHeaderRowFrom();

    public void setRepeatHeaderRowFrom(int repeatHeaderRowFrom);

    public int getRepeatHeaderRowTo();

    public void setRepeatHeaderRowTo(int repeatHeaderRowTo);

    public int getRepeatFooterRowFrom();

    public void setRepeatFooterRowFrom(int repeatFooterRowFrom);

    public int getRepeatFooterRowTo();

    public void setRepeatFooterRowTo(int repeatFooterRowTo);

    public int getRepeatHeaderColumnFrom();

    public void setRepeatHeaderColumnFrom(int repeatHeaderColumnFrom);

    public int getRepeatHeaderColumnTo();

    public void setRepeatHeaderColumnTo(int repeatHeaderColumnTo);

    public int getRepeatFooterColumnFrom();

    public void setRepeatFooterColumnFrom(int repeatFooterColumnFrom);

    public int getRepeatFooterColumnTo();

    public void setRepeatFooterColumnTo(int repeatFooterColumnTo);

    /**
     * 冻结的行列位置
     *
     * @return 冻结位置, 没有时为null
     */
    public ColumnRow getFreezeColumnRow();
}
