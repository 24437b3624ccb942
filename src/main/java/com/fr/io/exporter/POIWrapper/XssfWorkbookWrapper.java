/*
 * Gives export code format-neutral access to a POI Workbook: naming and looking up sheets,
 * creating fonts and registering picture bytes. POI objects come back as Object, except fonts
 * fetched by index, which come back wrapped as POIFontAction.
 */
package com.fr.io.exporter.POIWrapper;

import org.apache.poi.ss.usermodel.Workbook;

public class XssfWorkbookWrapper implements POIWorkbookAction{
    
    private Workbook xssfWorkbook;

    public XssfWorkbookWrapper(Workbook xssfWorkbook) {
        this.xssfWorkbook = xssfWorkbook;
    }
    
    @Override
    public void setSheetName(int sheetIndex, String sheetname) {
        xssfWorkbook.setSheetName(sheetIndex, sheetname);
    }
    

    @Override
    public Object getSheet(String sheetName) {
        return xssfWorkbook.getSheet(sheetName);
    }

    @Override
    public int getNumberOfSheets() {
        return xssfWorkbook.getNumberOfSheets();
    }

    @Override
    public Object createFont() {
       return xssfWorkbook.createFont();
    }

    @Override
    public int addPicture(byte[] imageBytes, int type) {
        return xssfWorkbook.addPicture(imageBytes, type);
    }

    @Override
    public POIFontAction getFontAt(short fontIndex) {
       return new XssfFontWrapper(xssfWorkbook.getFontAt(fontIndex));
    }

    @Override
    public Object getWorkbook() {
        return xssfWorkbook;
    }
    


}
