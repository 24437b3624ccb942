package com.fr.main.workbook;

/**
 * A result book for paged viewing and export.
 */
public interface PageWorkBook extends ResultWorkBook {
}
