/*
 * Looks up localized text for the browser's locale through Inter, passing simplified Chinese as
 * the extra locale argument.
 */
package com.fr.base;

import com.fr.general.Inter;

import java.util.Locale;

public class BrowserI18N {
    /**
     * 获取国际化文本
     *
     * @param text   文本
     * @param locale 本地化值
     * @return 国际化值
     */
    public static String getLocText(String text, Locale locale) {
        return Inter.getLocText(text, locale, Locale.SIMPLIFIED_CHINESE);
    }
}
