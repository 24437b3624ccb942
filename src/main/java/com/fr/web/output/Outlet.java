package com.fr.web.output;

import com.fr.base.chart.BaseChartPainter;
import com.fr.page.ClippedPageProvider;

import java.awt.Dimension;

/**
 * Writes a report page for the web client in some form T (HTML tags, JSON).
 * @param <T> the form written
 */
public interface Outlet<T> {

    /**
     * @return the whole page
     * @throws Exception when the page cannot be written
     */
    T out() throws Exception;

    /**
     * Writes a chart part of the page into parent.
     * @param page the part of the page that holds the chart
     * @param parent where the chart goes
     * @param painter the chart
     * @param dim its size in pixels
     * @return parent
     * @throws Exception when the chart cannot be written
     */
    T chartOutput(ClippedPageProvider page, T parent, BaseChartPainter painter, Dimension dim) throws Exception;
}
