/*
 * Result book produced by paged execution, built with or without its parameter map.
 */
package com.fr.main.workbook;

import java.util.Map;

/**
 * The result book of paged execution.
 */
public class PageRWorkBook extends AbstractResultWorkBook implements PageWorkBook {

    public PageRWorkBook() {
        super();
    }

    public PageRWorkBook(Map parameterMap) {
        super(parameterMap);
    }
}
