package com.fr.performance;

import com.fr.io.exporter.AppExporter;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.performance.memory.BaseMemoryEstimation;

/**
 * Memory estimation that also knows the report engine's exporters.
 */
public interface EngineMemoryEstimation extends BaseMemoryEstimation {

    /**
     * Estimates the memory an export of the work book takes.
     *
     * @param exporter the exporter
     * @param workBook the result work book
     * @return the estimated bytes
     */
    long estimateMemory(AppExporter exporter, ResultWorkBook workBook);
}
