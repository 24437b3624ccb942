/*
 * Holds one report's page settings plus its headers and footers, with each header or footer keyed
 * by a report page type from ReportConstants. Getters return the entry for a page type. Only the
 * default type gets an entry created on demand; other types return null when absent. readXML fills
 * the settings and the two tables from the Header, Footer and ReportSettings children, and
 * writeXML writes them back with each entry's page type. clone copies the settings and every
 * header and footer into new tables so that clone and original do not share entries.
 */
package com.fr.report.stable;

import com.fr.general.ComparatorUtils;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.core.ReportHF;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 单张报表在页设参数设置中对页面和页眉页脚的独有管理
 */
public class ReportAttrSet implements XMLable {
    
    public static final String XML_TAG = "ReportAttrSet";
    
    //页面设置
    private ReportSettingsProvider reportSettings = null;
    
    //单张报表的不同页的页设元素表格不同
    //页眉hash表
    private Hashtable headerHash = new Hashtable();
    //页脚hash表
    private Hashtable footerHash = new Hashtable();
    
    
    public ReportAttrSet() {
        
        // Starts with a settings object, so getReportSettings is non-null unless null is set
        // explicitly.
        reportSettings = new ReportSettings();
        
    }
    
    
    public ReportSettingsProvider getReportSettings() {
        return reportSettings;
    }

    public void setReportSettings(ReportSettingsProvider reportSettings) {
        this.reportSettings = reportSettings;
    }
    
    
    /**
     * 获取整个报表的页眉参数设置。
     *
     * @param reportPageType 报表页类型
     * @return 获取整个报表的页眉参数设置
     *
     */
    public ReportHFProvider getHeader(int reportPageType) {
        ReportHF header = (ReportHF) headerHash.get(new Integer(reportPageType));
        // Only REPORTPAGE_DEFAULT is created lazily. For example, on an empty table
        // getHeader(REPORTPAGE_FIRST) returns null and stores nothing, while
        // getHeader(REPORTPAGE_DEFAULT) stores a new ReportHF that later calls return, writeXML
        // outputs and equals compares.
        if (header == null && reportPageType == ReportConstants.REPORTPAGE_DEFAULT){
            header = new ReportHF();
            headerHash.put(new Integer(reportPageType), header);
        }

        return header;
    }
    
    /**
     * 设置整个报表的页眉参数设置。
     *
     * @param reportPageType 报表页类型
     * @param reportHF 页眉
     *
     */
    public void setHeader(int reportPageType, ReportHF reportHF) {
        // Hashtable rejects null values with NullPointerException, so a null argument is turned
        // into removing that page type.
        if (reportHF == null) {
            headerHash.remove(new Integer(reportPageType));
        } else {
            headerHash.put(new Integer(reportPageType), reportHF);
        }
    }
    
    /**
     * 获取整个报表的页脚参数设置。
     * 
     * @param reportPageType 报表页类型
     * @return 页脚
     */
    public ReportHFProvider getFooter(int reportPageType) {
        ReportHF footer = (ReportHF) footerHash.get(new Integer(reportPageType));
        // Works like getHeader: only the default page type gets a footer created and stored on
        // first request.
        if (footer == null && reportPageType == ReportConstants.REPORTPAGE_DEFAULT){
            footer = new ReportHF();
            footerHash.put(new Integer(reportPageType), footer);
        }

        return footer;
    }
    
    /**
     * 设置整个报表的页脚参数设置。
     *
     * @param reportPageType 报表页类型
     * @param reportHF 页脚
     */
    public void setFooter(int reportPageType, ReportHF reportHF) {
        if (reportHF == null) {
            footerHash.remove(new Integer(reportPageType));
        } else {
            footerHash.put(new Integer(reportPageType), reportHF);
        }
    }
    
    /**
     * 读入报表页设的xml
     * 
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();           
            if (tagName.equals("Header")) { 
                readReportHF(reader, true);     
            } else if (tagName.equals("Footer")) {
                readReportHF(reader, false);
            } else if ("ReportSettings".equals(tagName)) {
                // Reads into the existing settings object, creating one only if it was set to
                // null.
                ReportSettingsProvider reportSettings = this.getReportSettings();
                if (reportSettings == null) {
                    reportSettings = new ReportSettings();
                    this.setReportSettings(reportSettings);
                }
                reader.readXMLObject(reportSettings);
            }

        }
    }
    
    protected void readReportHF(XMLableReader reader, boolean isHeader) {
       
        ReportHF reportHF = new ReportHF();
        if (isHeader) {
            // A missing reportPageType attribute reads as 0, which is REPORTPAGE_DEFAULT. A second
            // element with the same type replaces the first.
            setHeader(reader.getAttrAsInt("reportPageType", 0), reportHF);
        } else {
            setFooter(reader.getAttrAsInt("reportPageType", 0), reportHF);
        }
            // The new ReportHF is registered before its content is read, and it then parses itself
            // from the same reader.
            reportHF.readXML(reader);
        
    }
    
    /**
     * 写出报表页设参数的XML
     * 
     * @param writer XML流输出器
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ReportAttrSet");
        if (reportSettings != null) {
            reportSettings.writeXML(writer);
        }
        Enumeration headerEnumeration = headerHash.keys();
        Object tmpObj;
        ReportHF hf;
       
        // Hashtable enumeration order is not defined, so headers may come out in any order. Each
        // one carries its key as the page type, so readReportHF can file it under the same type.
        while(headerEnumeration.hasMoreElements()) {
            tmpObj = headerEnumeration.nextElement();
            hf = (ReportHF) headerHash.get(tmpObj);
            hf.writeXML(writer, true, (Integer)tmpObj);
        }       

        Enumeration footerEnumeration = footerHash.keys();
        while(footerEnumeration.hasMoreElements()) {
            tmpObj = footerEnumeration.nextElement();
            hf = (ReportHF) footerHash.get(tmpObj);
            hf.writeXML(writer, false, (Integer)tmpObj);
        }
        writer.end();
  }  
    

    /**
     * 克隆
     * 
     * @return 克隆的对象
     * @throws CloneNotSupportedException 异常
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone alone would share both tables and the settings with the original, so each is
        // replaced below.
        ReportAttrSet cloned = (ReportAttrSet) super.clone();
        if (reportSettings != null) {
            cloned.reportSettings = (ReportSettings) reportSettings.clone();
        }
        
        Hashtable headerHash = new Hashtable();
        Enumeration headerEnumeration = this.headerHash.keys();
        Object tmpObj;
        while(headerEnumeration.hasMoreElements()) {
            tmpObj = headerEnumeration.nextElement();
            // Each ReportHF is cloned as well, so editing a header on the clone leaves the
            // original unchanged.
            headerHash.put(tmpObj, ((ReportHF) this.headerHash.get(tmpObj)).clone());
        }
        
        cloned.headerHash = headerHash;
        
        Hashtable footerHash = new Hashtable();
        Enumeration footerEnumeration = this.footerHash.keys();
        while(footerEnumeration.hasMoreElements()) {
            tmpObj = footerEnumeration.nextElement();
            footerHash.put(tmpObj, ((ReportHF) this.footerHash.get(tmpObj)).clone());
        }
        
        cloned.footerHash = footerHash;
        
        return cloned;

    }
    
    /**
     * 是否相等
     * 
     * @return 相等返回True
     */
    public boolean equals(Object o) {
        
        // Hashtable equality compares entries regardless of order and relies on ReportHF.equals. A
        // lazily created default header or footer on one side alone makes the two sets unequal.
        return o instanceof ReportAttrSet 
        	&& ComparatorUtils.equals(reportSettings, ((ReportAttrSet)o).reportSettings)
            && ComparatorUtils.equals(headerHash, ((ReportAttrSet)o).headerHash)
            && ComparatorUtils.equals(footerHash, ((ReportAttrSet)o).footerHash);
    }
}
