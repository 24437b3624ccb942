/*
 * Places pictures on a sheet's POI drawing layer through the POIPatriarchAction interface.
 */
package com.fr.io.exporter.POIWrapper;

import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;

public class XssfPatriarchWrapper implements POIPatriarchAction{

    private Drawing xssfPatriarch;
    
    public XssfPatriarchWrapper(Drawing xssfPatriarch){
        this.xssfPatriarch = xssfPatriarch;
    }
  

   
    @Override
    public void createPicture(POIClientAnchorAction client, int picIndex) {
        // The cast throws ClassCastException unless the anchor wrapper holds an XSSFClientAnchor;
        // picIndex is the index returned by a workbook's addPicture.
        xssfPatriarch.createPicture((XSSFClientAnchor)client.getClientAnchor(), picIndex);
    }

   
}
