/*
 * Result book produced by write (data entry) execution, built with or without its parameter map.
 */
package com.fr.main.workbook;

import java.util.Map;

/**
 * The result book of write (data entry) execution.
 */
public class WriteWorkBook extends AbstractResultWorkBook {

    public WriteWorkBook() {
        super();
    }

    public WriteWorkBook(Map parameterMap) {
        super(parameterMap);
    }
}
