package com.fr.base.chart;

import com.fr.base.chartdata.TopDefinition;
import com.fr.stable.xml.XMLable;

/**
 * One chart of a chart collection.
 */
public interface BaseChart extends XMLable {

    /**
     * @return the definition of the chart's data (data set or cell formulas), or null
     */
    public TopDefinition getFilterDefinition();
}
