/*
 * Sets the paper size, orientation, left-to-right order and header and footer margins that a sheet
 * prints with.
 */
package com.fr.io.exporter.POIWrapper;

/**
 * The paper of a sheet.
 */
public interface POIPrintSetupAction {

    public void setPaperSize(short size);

    public void setLandscape(boolean ls);

    public void setLeftToRight(boolean ltor);

    public void setHeaderMargin(double headermargin);

    public void setFooterMargin(double footermargin);
}
