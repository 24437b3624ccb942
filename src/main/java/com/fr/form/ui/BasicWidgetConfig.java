/*
 * Widget configuration that records a widget class and builds a fresh instance of it on demand
 * through reflection; equality also compares that class.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;

/**
 * 基础控件配置
 */
public class BasicWidgetConfig extends AbstractWidgetConfig {
    //类
    private Class clz;

    public BasicWidgetConfig() {
    }

    /**
     * 获取控件类型
     *
     * @return 控件类型
     */
    public Class getWidgetClass() {
        return clz;
    }

    /**
     * 设置控件类型
     *
     * @param clz 控件类型
     */
    public void setWidgetClass(Class clz) {
        this.clz = clz;
    }

    /**
     * 解析 Widget.
     *
     * @return 控件
     */
    public Widget toWidget() {
        try {
            // Needs an accessible no-argument constructor; any failure, including an unset class,
            // is logged and yields null, which callers must handle.
            Widget widget = (Widget) clz.newInstance();
            return widget;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof BasicWidgetConfig
                && super.equals(obj)
                && ComparatorUtils.equals(((BasicWidgetConfig) obj).clz, clz);
    }
}
