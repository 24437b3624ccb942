/*
 * Formula-based stock definition exposing volume, open, high, low and close as untyped Objects.
 */
package com.fr.base.chartdata;

/**
 * Stock data from cell formulas.
 */
public interface BaseStockReportDefinition extends BaseReportDefinition {

    public Object getStockVolumn();

    public Object getStockOpen();

    public Object getStockHigh();

    public Object getStockLow();

    public Object getStockClose();
}
