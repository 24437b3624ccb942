/*
 * Writes a report page, with its settings, header, footer, clipped pages and the shared style
 * list, as a PAGES/REPORTPAGE XML document, and reads such a document back into a ReportPage. A
 * second pair writes and reads an init file that holds only each page's paper settings as
 * ReportSettings, one REPORTPAGE per page. On reading, that file yields SinglePagePrintable
 * objects. The style list is a process-wide singleton: writing serialises it after the page, and
 * reading a StyleList element loads it back into that same singleton.
 */
package com.fr.page;

import com.fr.base.FRContext;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import javax.xml.stream.XMLStreamException;
import com.fr.xml.SynchronizedStyleList;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PageXmlOperator implements PageXmlProvider {

    /**
     * @param reportPage 生成给定分页结果的xml对象
     * @param out 输出流
     */
    public void xmlizable(ReportPageProvider reportPage, OutputStream out, boolean readRSS) {

        // The writer is closed at the end, so the passed stream cannot be used for further output
        // after this call.
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("PAGES");
        writer.startTAG("REPORTPAGE");
        // The page counters and the x and y coordinates are written as attributes of PageAttr,
        // ahead of any child content.
        writer.startTAG("PageAttr")
                .attr("currentpagenumber", reportPage.getCurrentPageNumber())
                .attr("totalpagenumber", reportPage.getTotalPages())
                .attr("x", reportPage.getXY()[0])
                .attr("y", reportPage.getXY()[1])
                .attr("bsCurrentPageNumber", reportPage.getBsCurrentPageNumber())
                .attr("bsTotalPageNumber", reportPage.getBsTotalPageNumber()).end();

        // Report settings are written only on request and only if the page has them.
        if(readRSS) {
            ReportSettingsProvider rsettings = reportPage.getReportSettings();
            if (rsettings != null) {
                rsettings.writeXML(writer);
            }
        }
        ReportHFProvider header = reportPage.getHeader();
        if (header != null) {
            // The boolean tells writeXML whether it is writing the header (true) or the footer
            // (false).
            header.writeXML(writer, true, 0);
        }

        ReportHFProvider footer = reportPage.getFooter();
        if (footer != null) {
            footer.writeXML(writer, false, 0);
        }

        ClippedPageProvider[] clippedPages = reportPage.getPages();
        for (int c = 0; c < clippedPages.length; c++) {
            ClippedPageProvider clipped = clippedPages[c];
            clipped.deriveResolution(96);
            // Each clipped page gets its own ClippedPage wrapper element, so its content stays
            // separate from the others.
            writer.startTAG("ClippedPage");
            clipped.writeXML(writer);
            writer.end();
        }
        // Closes REPORTPAGE, so the style list below becomes a sibling of the page inside PAGES.
        writer.end();

        SynchronizedStyleList.getSynchronizedStyleList().xmlizeStyleList(writer);

        writer.end();
        writer.flush();
        writer.close();
    }


    /**
     * @param in xml字符串
     * @return 生成分页结果
     */
    public ReportPageProvider deXmlizable(String in) {

        final List pageList = new ArrayList();
        try {
            XMLableReader xmlReader = XMLableReader.createXMLableReader(in);
            // If the root is not PAGES, nothing is read and the list stays empty.
            if ("PAGES".equals(xmlReader.getTagName())) {
                xmlReader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        // Attributes on the root clear any pages collected so far.
                        if (reader.isAttr()) {
                            pageList.clear();
                        }
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("REPORTPAGE".equals(tagName)) {
                                // Each REPORTPAGE child becomes an XMLReportPage, but only the
                                // first one is returned.
                                ReportPage.XMLReportPage page = new ReportPage.XMLReportPage();
                                pageList.add(page);
                                reader.readXMLObject(page);
                            } else if ("StyleList".equals(tagName)) {
                                SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
                            }
                        }
                    }
                });
            }
        } catch (XMLStreamException e) {
            // Stream errors are logged and not rethrown, so the method goes on to read from
            // whatever was collected.
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return (ReportPage) pageList.get(0);
    }


    /**
     * 写入 init 文件（每一个页面的配置信息）
     *
     * @param spp -页面列表
     * @param out -输出流
     */
    public void xmlizable4SinglePage(BaseSinglePagePrintable[] spp, OutputStream out) {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("PAGES");

        //每一个报表页面的页面信息
        for (int pi = 0; pi < spp.length; pi++) {

            // Each printable gets a REPORTPAGE element. It stays empty when the printable has no
            // paper setting.
            writer.startTAG("REPORTPAGE");
            //获取打印纸设置
            PaperSettingProvider paperSettings = spp[pi].getPaperSetting();
            if (paperSettings != null) {
                // The paper setting is placed in a new ReportSettings so that class's writeXML
                // produces the ReportSettings element the reader expects.
                ReportSettings rs = new ReportSettings();
                rs.setPaperSetting(paperSettings);
                rs.writeXML(writer);
            }
            writer.end();
        }
        writer.end();
        writer.flush();
        writer.close();

    }


    /**
     * 读取init文件的xml，将其中每个页面的设置创建
     * 为SinglePagePrintable对象
     *
     * @return 页面列表
     */
    public BaseSinglePagePrintable[] deXmlizable4SinglePage(InputStream in) {
        final List pageList = new ArrayList();
        try {
            // The stream is decoded as UTF-8.
            InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
            final XMLableReader xmlReader = XMLableReader.createXMLableReader(inputStreamReader);
            if ("PAGES".equals(xmlReader.getTagName())) {
                xmlReader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("REPORTPAGE".equals(tagName)) {
                                xmlReader.readXMLObject(new XMLReadable() {
                                    public void readXML(XMLableReader reader) {
                                        if (reader.isChildNode()) {
                                            String tagName = reader.getTagName();
                                            if ("ReportSettings".equals(tagName)) {
                                                ReportSettings rsettings = new ReportSettings();
                                                reader.readXMLObject(rsettings);
                                                // Only the paper setting is kept from each
                                                // ReportSettings. A REPORTPAGE without one adds no
                                                // page, so the result can be shorter than the number
                                                // of pages written.
                                                SinglePagePrintable spp = new SinglePagePrintable(rsettings.getPaperSetting());
                                                pageList.add(spp);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, including an encoding or parse error, is logged, and the pages read so
            // far are still returned.
            FRContext.getLogger().error(e.getMessage(), e);
        }
        // An empty list gives a zero-length array, never null.
        return (SinglePagePrintable[]) pageList.toArray(new SinglePagePrintable[0]);
    }
}
