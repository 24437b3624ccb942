/*
 * Prints report pages on the client by fetching a page as XML from a servlet and printing it
 * through the page's own print method. A shared BaseSingleReportCache keeps the last fetched page
 * and its index, so repeated print calls for the same index reuse it without downloading again.
 * When readreportsettings is false and a page with settings is already cached, requests ask the
 * server to omit report settings and copy them from that cached page.
 */
package com.fr.page;

import com.fr.base.FRContext;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * 此类负责applet客户端的打印
 */

public class SinglePagePrintable implements Printable, PaperSettingGetter,BaseSinglePagePrintable {

    public static final String XML_TAG = "REPORTPAGE";

    /**
     * Must contain op=fr_applet&cmd=print, which print rewrites into the page request.
     */
    private URL servletURL;
    private PaperSettingProvider paperSetting;
    /**
     * When zero or more, replaces the pageIndex passed to print, so the same page is printed on
     * every call; a negative value lets the printer job's index through.
     */
    private int realIndex;
    private BaseSingleReportCache cache;
    private boolean readreportsettings = true;

    /**
     * 构造函数
     * @param paperSettings 纸张
     */
    public SinglePagePrintable(PaperSettingProvider paperSettings) {
        // Sets only the paper setting; servletURL and cache stay null.
        this.paperSetting = paperSettings;
    }

    /**
     * 构造函数, 请求地址, 纸张, 缓存
     * @param servletURL 请求的URL
     * @param paperSetting 纸张
     * @param spc 缓存
     */
    public SinglePagePrintable(URL servletURL, PaperSettingProvider paperSetting, BaseSingleReportCache spc) {
        // Starts at index 0, so every print call requests page 0.
        this(servletURL, paperSetting, 0, spc);
    }

    public SinglePagePrintable(URL servletURL, PaperSettingProvider paperSetting, int startIndex, BaseSingleReportCache spc) {
        this.servletURL = servletURL;
        this.paperSetting = paperSetting;
        this.cache = spc;
        this.realIndex = startIndex;
    }

    /**
     * 设置是否读取报表设置等冗杂数据。
     * @param readreportsettings true，表示读取冗杂数据
     */
    public void setReadreportsettings(boolean readreportsettings) {
        this.readreportsettings = readreportsettings;
    }

    public PaperSettingProvider getPaperSetting() {
        return this.paperSetting;
    }

    public int print(Graphics g, PageFormat pf, int pageIndex)
            throws PrinterException {
        ReportPageProvider page = null;
        if (realIndex >= 0) {
            pageIndex = realIndex;
        }
        // The server is contacted only when the cache holds a different index.
        if (cache.getOldIndex() != pageIndex) {
            try {
                String opAndIndex = "op=fr_applet&cmd=printIndexPage&pageIndex=" + pageIndex;
                // Rewrites the command in the URL. For example, ...?op=fr_applet&cmd=print&id=1
                // becomes ...?op=fr_applet&cmd=printIndexPage&pageIndex=3&id=1.
                String url = servletURL.toString().replaceAll("op=fr_applet&cmd=print", opAndIndex);
                // Settings are skipped only when a page carrying them is already cached to copy
                // from.
                boolean b = !this.readreportsettings && this.cache.getFirstRSSPage() != null;
                if (b) {
                    url += "&noreadreportsettings=true";
                }
                URL serverURL = new URL(url);
                InputStream input = serverURL.openStream();
                //逐行读取完整的响应内容
                StringBuffer sb = new StringBuffer();
                String line = null;
                BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));
				// The response is decoded as UTF-8 and its lines are joined with '\n', with no
				// trailing newline.
				while ((line = br.readLine()) != null) {
					if (sb.length() > 0) {
						sb.append('\n');
					}
					sb.append(line);
				}
				page = new PageXmlOperator().deXmlizable(sb.toString());
                // The same object is cached, so filling in rsettings below also updates the cached
                // copy.
                this.cache.setOldReportPage(page, pageIndex);

                // Both pages are cast to XMLReportPage so that the settings field can be copied
                // across. When settings are being read, this page becomes the source for later
                // requests.
                if (!this.readreportsettings && this.cache.getFirstRSSPage() != null) {
                    (( ReportPage.XMLReportPage) page).rsettings = (( ReportPage.XMLReportPage) this.cache.getFirstRSSPage()).rsettings;
                } else if (this.readreportsettings) {
                    this.cache.setFirstRSSPage(page);
                }

                input.close();
            } catch (IOException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                // Network or read failures are logged and then rethrown as PrinterException, which
                // the print API allows.
                throw new PrinterException(e.getMessage());
            }
        } else {
            page = this.cache.getOldReportPage();
        }
        // Printing is delegated to the fetched or cached page, using the resolved index.
        return page.print(g, pf, pageIndex);
    }
}
