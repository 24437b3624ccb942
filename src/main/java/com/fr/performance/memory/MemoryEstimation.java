/*
 * Gives rough byte estimates for exporting a workbook or holding an image. An Excel export is
 * estimated as the workbook's total cell count times a fixed per-cell cost. An image is estimated
 * as width times height times bytes per pixel, read from the raster's sample model. The per-pixel
 * cost of export images is measured once on a 1×1 image and cached in a static field.
 */
package com.fr.performance.memory;

import com.fr.base.ExcelUtils;
import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.Excel2007Exporter;
import com.fr.io.exporter.ExcelExporter;
import com.fr.io.exporter.LargeDataPageExcelExporter;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.performance.EngineMemoryEstimation;
import com.fr.report.report.ResultECReport;
import com.fr.report.report.ResultReport;
import com.fr.stable.CoreGraphHelper;

import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;

/**
 * Memory estimation of Exporter.
 *
 */
public class MemoryEstimation implements EngineMemoryEstimation {
    private static final MemoryEstimation INSTANCE = new MemoryEstimation();

    /**
     * -1 marks the value as not yet computed, and the first getExportImageMemoryPerPixel call
     * fills it in.
     */
    private static long memoryPerPixel = -1;

    public long getExportImageMemoryPerPixel() {
        if(memoryPerPixel == -1) {
            BufferedImage image = CoreGraphHelper.createBufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            memoryPerPixel = MemoryEstimation.getInstance().estimateImageMemory(image);
        }
        
        return memoryPerPixel;
    }

    private MemoryEstimation(){

    }

    public static MemoryEstimation getInstance(){
        return INSTANCE;
    }

    /**
     * estimate memory when export result.
     * @param exporter exporter
     * */
    public long estimateMemory(AppExporter exporter, ResultWorkBook workBook) {

        // Only Excel exporters get a nonzero estimate, and the large-data paging exporter returns
        // 0 as well. Example: one cell report of 100 rows by 10 columns is 1,000 cells, giving
        // 800,000 for the 2007 exporter and 180,000 for other Excel exporters.
        if (exporter instanceof ExcelExporter) {
            if(exporter instanceof LargeDataPageExcelExporter){
                return 0;
            }

            if(exporter instanceof Excel2007Exporter) {
                return calculateCellCount(workBook) * 800;
            } else {
                return calculateCellCount(workBook) * 180;
            }
        }
        return 0;
    }

    private boolean isExcel2007Export(){
        return ExcelUtils.checkPOIJarExist();
    }

    private long calculateCellCount(ResultWorkBook workBook){

        int reportCount = workBook.getReportCount();
        long cellCount = 0;
        for(int i=0;i<reportCount;i++){
            ResultReport report = workBook.getResultReport(i);
            // Reports that are not ResultECReport add no cells.
            if(report instanceof ResultECReport) {
                cellCount += calculateCellCount((ResultECReport)report);
            }

        }
        return cellCount;
    }

    private long calculateCellCount(ResultECReport report) {
        int rowCount = report.getRowCount();
        int colCount = report.getColumnCount();
        return rowCount * colCount;
    }


    /**
     * estimate memory the image will take.
     * @param image image
     * */
    public long estimateImageMemory(BufferedImage image){
        SampleModel sm = image.getRaster().getSampleModel();
        // Bits per pixel are divided by 8 with integer division, so packed formats under 8 bits
        // per pixel give 0 bytes. Example: a 100×50 image with a 32-bit single-pixel-packed model
        // is 100*50*4 = 20,000.
        int elementSize = getElementSize(sm) / Byte.SIZE;
        return image.getWidth()*image.getHeight()*elementSize;
    }

    private int getElementSize(SampleModel sm){

        int elementSize = DataBuffer.getDataTypeSize(sm.getDataType());
        // Each branch returns bits per pixel. Multi-pixel packing uses band 0's sample size times
        // the band count. Component models store one data element per band, so 3 byte bands give
        // 24. Single-pixel packing holds the whole pixel in one element.
        if (sm instanceof MultiPixelPackedSampleModel) {
            MultiPixelPackedSampleModel mppsm =
                    (MultiPixelPackedSampleModel) sm;
            return mppsm.getSampleSize(0)*mppsm.getNumBands();
        } else if (sm instanceof ComponentSampleModel) {
            return sm.getNumBands()*elementSize;
        } else if (sm instanceof SinglePixelPackedSampleModel) {
            return elementSize;
        } else {
            return elementSize*sm.getNumBands();
        }
    }
}
