package com.fr.write;

/**
 * A report whose data is written to a database. Calculators hold it under DMLReport.class
 * while a submit runs.
 */
public interface DMLReport extends DBWritable {
}
