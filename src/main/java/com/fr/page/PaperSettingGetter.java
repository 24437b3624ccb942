package com.fr.page;

/**
 * 能给出纸张设置的对象(打印时据此设置页面格式)
 */
public interface PaperSettingGetter {

    /**
     * 纸张设置
     *
     * @return 纸张设置
     */
    public PaperSettingProvider getPaperSetting();
}
