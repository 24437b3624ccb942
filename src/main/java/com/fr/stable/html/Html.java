package com.fr.stable.html;

import java.io.PrintWriter;

/**
 * 可以输出成html文本的内容: 标签或文字
 */
public interface Html {

    /**
     * 输出html
     * @param writer 输出流
     */
    void writeHtml(PrintWriter writer);
}
