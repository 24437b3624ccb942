/*
 * Same adapter as the footer wrapper, but each call writes one of the three page header sections
 * of the wrapped POI Header directly.
 */
package com.fr.io.exporter.POIWrapper;

import org.apache.poi.ss.usermodel.Header;

public class XssfHeaderWrapper implements POIHeaderFooterAction{

      private Header header;
      
      public XssfHeaderWrapper(Header header){
          this.header = header;
      }
    
  
     @Override
    public void setLeft(String left) {
        header.setLeft(left);
    }

    @Override
    public void setCenter(String center) {
        header.setCenter(center);
    }

  

    @Override
    public void setRight(String right) {
        header.setRight(right);
    }

}
