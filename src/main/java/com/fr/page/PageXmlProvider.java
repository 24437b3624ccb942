package com.fr.page;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 报表页与xml之间的转换(applet打印)
 */
public interface PageXmlProvider {

    /**
     * 把报表页写成xml
     *
     * @param reportPage 报表页
     * @param out        输出流
     * @param readRSS    是否写出报表设置
     */
    public void xmlizable(ReportPageProvider reportPage, OutputStream out, boolean readRSS);

    /**
     * 从xml读出报表页
     *
     * @param in xml字符串
     * @return 报表页
     */
    public ReportPageProvider deXmlizable(String in);

    /**
     * 写出每页的纸张设置
     *
     * @param spp 页
     * @param out 输出流
     */
    public void xmlizable4SinglePage(BaseSinglePagePrintable[] spp, OutputStream out);

    /**
     * 读出每页的纸张设置, 每页一个可打印对象
     *
     * @param in 输入流
     * @return 页
     */
    public BaseSinglePagePrintable[] deXmlizable4SinglePage(InputStream in);
}
