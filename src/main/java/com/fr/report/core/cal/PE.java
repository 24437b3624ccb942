/*
 * An expression element that exposes its left and upper neighbours, its source ColumnRow and its
 * resulting BoxCE array.
 */
package com.fr.report.core.cal;

import com.fr.stable.ColumnRow;

/**
 * PE 表达式元素(expression element)
 */

public interface PE {

    public PE getLeftPE();

    public PE getUpPE();

    public ColumnRow getColumnRowFrom();

    public BoxCE[] getResultBoxCE();

}
