/*
 * Gives a style a name. A static registry maps names to plain styles, and getInstance builds a
 * NameStyle that copies every field of the registered style, or of the default style, so it paints
 * the same while keeping the name. Any deriveXxx call goes through Style.copy, which makes a plain
 * Style, so the name is lost on the first change.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 样式列表中的命名样式: 模板里只记样式名(style_name), 显示时用名字对应的样式.
 * 派生出的样式(deriveXxx)是普通的样式, 不再带名字.
 */
public class NameStyle extends Style {

    private static final long serialVersionUID = 4619234418519352862L;

    /**
     * Guarded by its own monitor in both getInstance and registerStyle; the stored values are
     * always plain styles, never a NameStyle.
     */
    private static final Map STYLE_MAP = new HashMap();

    private String name;
    private Style realStyle;

    private NameStyle(String name, Style realStyle) {
        this.name = name;
        this.realStyle = realStyle == null ? Style.DEFAULT_STYLE : realStyle;
        copyFrom(this.realStyle);
    }

    /**
     * 名字对应的命名样式; 名字记入当前模板用到的样式名(TempNameStyle). 样式列表里没有这个名字时为默认样式.
     *
     * @param name 样式名
     * @return 命名样式
     */
    public static NameStyle getInstance(String name) {
        // The name is recorded before the lookup, whether or not the registry holds it.
        TempNameStyle.getInstance().addStyle(name);
        Style style;
        synchronized (STYLE_MAP) {
            style = (Style) STYLE_MAP.get(name);
        }
        return new NameStyle(name, style);
    }

    /**
     * 样式列表中登记名字对应的样式, 样式为空时去掉.
     *
     * @param name 样式名
     * @param style 样式
     */
    public static void registerStyle(String name, Style style) {
        synchronized (STYLE_MAP) {
            if (style == null) {
                STYLE_MAP.remove(name);
            } else {
                // Unwrapping keeps the registered values plain, so a NameStyle's real style is
                // never itself a NameStyle.
                STYLE_MAP.put(name, style instanceof NameStyle ? ((NameStyle) style).getRealStyle() : style);
            }
        }
    }

    public String getName() {
        return name;
    }

    public Style getRealStyle() {
        return realStyle;
    }

    public boolean equals(Object obj) {
        return obj instanceof NameStyle
                && ComparatorUtils.equals(name, ((NameStyle) obj).name)
                && ComparatorUtils.equals(realStyle, ((NameStyle) obj).realStyle);
    }

    public int hashCode() {
        // Hashes on the name alone; objects equal by name and real style therefore always share a
        // hash.
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        return "NameStyle[" + name + "]";
    }
}
