/*
 * Multi-layer map definition that hands out the single-layer definition of a given layer index.
 */
package com.fr.base.chartdata;

/**
 * Several layers of map data from cell formulas.
 */
public interface BaseMapMoreReportDefinition extends BaseReportDefinition {

    public BaseMapSingleReportDefinition getValueWithLayerIndex4Eng(int layerIndex);
}
