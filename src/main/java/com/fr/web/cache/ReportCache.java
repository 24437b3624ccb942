/*
 * Caches result workbooks of one template, keyed by the parameter values they were computed with.
 * All access is synchronized on the cache. With useCache false, puts store nothing and gets always
 * return null.
 */
package com.fr.web.cache;

import com.fr.main.workbook.ResultWorkBook;

import java.util.HashMap;
import java.util.Map;

/**
 * The results of one template kept by the parameters they ran with, so that the same
 * parameters do not run the template again. Without useCache nothing is kept.
 */
public class ReportCache {

    private final ReportEntry reportEntry;
    private final boolean useCache;
    /**
     * Keys are copies of parameter maps, so lookups match on equal contents, not on the same map
     * object.
     */
    private final Map<Map, ResultWorkBook> results = new HashMap<Map, ResultWorkBook>();

    public ReportCache(ReportEntry reportEntry, boolean useCache) {
        this.reportEntry = reportEntry;
        this.useCache = useCache;
    }

    public ReportEntry getReportEntry() {
        return reportEntry;
    }

    public boolean isUseCache() {
        return useCache;
    }

    /**
     * @param parameterMap the parameters
     * @return the kept result of these parameters, or null
     */
    public synchronized ResultWorkBook getResultWorkBook(Map parameterMap) {
        return useCache ? results.get(key(parameterMap)) : null;
    }

    /**
     * Keeps a result for its parameters (nothing without useCache).
     */
    public synchronized void putResultWorkBook(Map parameterMap, ResultWorkBook book) {
        // A null book is never stored, so a null from getResultWorkBook always means nothing is
        // cached.
        if (useCache && book != null) {
            results.put(key(parameterMap), book);
        }
    }

    public synchronized void clear() {
        results.clear();
    }

    private static Map key(Map parameterMap) {
        // Copying keeps a later change to the caller's map from changing a stored key. A null map
        // and an empty map give the same key, so they share one entry.
        return parameterMap == null ? new HashMap() : new HashMap(parameterMap);
    }
}
