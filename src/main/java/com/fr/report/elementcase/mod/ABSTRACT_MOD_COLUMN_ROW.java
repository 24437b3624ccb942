/*
 * Shared base for the row and column insert and remove edits. It keeps the edit position through
 * the superclass, along with the size list that those edits change.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.DynamicUnitList;
import com.fr.general.data.MOD_COLUMN_ROW;

/**
 * MOD_COLUMN_ROW比较特别，无论插入删除一行或列, ElementCase中的其它部分都要据此作相应的修改
 */
public abstract class ABSTRACT_MOD_COLUMN_ROW extends MOD_COLUMN_ROW implements InsertDeleteRowOrColumnAction {
    protected DynamicUnitList dynamicUnitLis;


    public ABSTRACT_MOD_COLUMN_ROW(int index, DynamicUnitList dynamicUnitLis) {
        super(index);
        this.dynamicUnitLis = dynamicUnitLis;
    }

}
