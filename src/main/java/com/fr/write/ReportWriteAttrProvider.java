package com.fr.write;

/**
 * Marks the implementation of the write module's ReportWriteAttr.
 */
public interface ReportWriteAttrProvider {
}
