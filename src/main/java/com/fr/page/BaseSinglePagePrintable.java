package com.fr.page;

import java.awt.print.Printable;

/**
 * applet打印时, 逐页从服务器取回内容的可打印页
 */
public interface BaseSinglePagePrintable extends Printable, PaperSettingGetter {

    /**
     * 设置是否读取报表设置等冗杂数据
     *
     * @param readreportsettings true表示读取
     */
    public void setReadreportsettings(boolean readreportsettings);
}
