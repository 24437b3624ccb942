/*
 * Adapts a POI footer to POIHeaderFooterAction, so export code can set the left, center and right
 * footer text without depending on the spreadsheet format's own footer type.
 */
package com.fr.io.exporter.POIWrapper;

import org.apache.poi.ss.usermodel.Footer;

public class XssfFooterWrapper implements POIHeaderFooterAction{

      private Footer footer;
      
      public XssfFooterWrapper(Footer footer){
          this.footer = footer;
      }
    
      
      
   
      @Override
    public void setLeft(String left) {
        footer.setLeft(left);
    }
   

    @Override
    public void setCenter(String center) {
        footer.setCenter(center);
    }

 

    @Override
    public void setRight(String right) {
        footer.setRight(right);
    }

   
    
    
}
