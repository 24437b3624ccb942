/*
 * Workbook operations whose sheets, fonts and workbook come back typed as Object or wrapped. The
 * index that addPicture returns matches the picIndex parameter of
 * POIPatriarchAction.createPicture, and getFontAt returns a font wrapped as a POIFontAction.
 */
package com.fr.io.exporter.POIWrapper;

/**
 * The workbook operations the Excel exporters use, over a POI workbook of either format.
 */
public interface POIWorkbookAction {

    public void setSheetName(int sheetIndex, String sheetname);

    public Object getSheet(String sheetName);

    public int getNumberOfSheets();

    public Object createFont();

    /**
     * @return the index of the added picture
     */
    public int addPicture(byte[] imageBytes, int type);

    public POIFontAction getFontAt(short fontIndex);

    /**
     * @return the POI workbook itself
     */
    public Object getWorkbook();
}
