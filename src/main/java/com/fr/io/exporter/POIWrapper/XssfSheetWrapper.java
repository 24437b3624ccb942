/*
 * Exposes page-layout settings of one POI sheet behind POISheetAction: centering on the printed
 * page, per-side margins and manual page breaks, each forwarded unchanged to the wrapped Sheet.
 */
package com.fr.io.exporter.POIWrapper;

import org.apache.poi.ss.usermodel.Sheet;

public class XssfSheetWrapper implements POISheetAction{

        private Sheet xssfSheet;

        public XssfSheetWrapper(Sheet xssfSheet){
                this.xssfSheet = xssfSheet;
        }

        @Override
        public void setHorizontallyCenter(boolean isHorizontalCenterOnPage) {
                xssfSheet.setHorizontallyCenter(isHorizontalCenterOnPage);

        }

        @Override
        public void setVerticallyCenter(boolean isVerticalCenterOnPage) {
                xssfSheet.setVerticallyCenter(isVerticalCenterOnPage);
        }
        
        @Override
        public void setMargin(short margin, double size) {
                xssfSheet.setMargin(margin, size);
        }

        @Override
        public void setColumnBreak(short column) {
                xssfSheet.setColumnBreak(column);
        }

        @Override
        public void setRowBreak(int row) {
                xssfSheet.setRowBreak(row);
        }

}
