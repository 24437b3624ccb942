/*
 * Forwards print page-setup choices (paper size, orientation, page order and header and footer
 * margins) to a wrapped POI PrintSetup, each setter delegating one-to-one.
 */
package com.fr.io.exporter.POIWrapper;

import org.apache.poi.ss.usermodel.PrintSetup;

public class XssfPrintSetupWrapper1 implements POIPrintSetupAction{

    private PrintSetup printSetup;
    
    public XssfPrintSetupWrapper1(PrintSetup printSetup){
        this.printSetup = printSetup;
    }

    @Override
    public void setPaperSize(short size) {
        printSetup.setPaperSize(size);
    }

    @Override
    public void setLandscape(boolean ls) {
        printSetup.setLandscape(ls);
    }

   

    @Override
    public void setLeftToRight(boolean ltor) {
        printSetup.setLeftToRight(ltor);
    }

   

    @Override
    public void setHeaderMargin(double headermargin) {
        printSetup.setHeaderMargin(headermargin);
    }

   

    @Override
    public void setFooterMargin(double footermargin) {
        printSetup.setFooterMargin(footermargin);
    }

}
