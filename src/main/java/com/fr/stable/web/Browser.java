/*
 * Detects Internet Explorer and its major version once, in the constructor, from the User-Agent
 * text; the query methods only read those two fields. A null or non-IE agent leaves ie false and
 * the version at 0.
 */
package com.fr.stable.web;

/**
 * 按User-Agent识别的浏览器, 决定html输出的兼容写法
 */
public class Browser {

    private boolean ie;
    private int ieVersion;

    /**
     * @param userAgent 请求头User-Agent, 可以为null
     */
    public Browser(String userAgent) {
        if (userAgent == null) {
            return;
        }
        int index = userAgent.indexOf("MSIE ");
        if (index != -1) {
            ie = true;
            // The version is the run of digits right after "MSIE ": "MSIE 7.0" gives 7.
            ieVersion = parseMajor(userAgent, index + "MSIE ".length());
        } else if (userAgent.indexOf("Trident/") != -1) {
            // IE11及以后不再写MSIE
            ie = true;
            int rv = userAgent.indexOf("rv:");
            // Without "rv:" the version defaults to 11; "Trident/7.0; rv:11.0" gives 11.
            ieVersion = rv == -1 ? 11 : parseMajor(userAgent, rv + "rv:".length());
        }
    }

    private static int parseMajor(String text, int start) {
        int end = start;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        // If no digit starts at the position the result is 0, which isQuirksModel then counts as
        // an old version.
        return end == start ? 0 : Integer.parseInt(text.substring(start, end));
    }

    /**
     * @return 是否IE
     */
    public boolean isIE() {
        return ie;
    }

    /**
     * IE7及以前(包括兼容视图)按怪异模式排版
     * @return 是否怪异模式
     */
    public boolean isQuirksModel() {
        return ie && ieVersion <= 7;
    }

    /**
     * IE用zoom样式缩放, 容器要相对定位子元素才跟着缩放
     * @return 是否需要相对定位
     */
    public boolean shouldRelativePosition4ZoomCSS() {
        return ie;
    }

    /**
     * 怪异模式下margin:auto不能居中, 要用center标签包裹
     * @return 是否用center标签包裹
     */
    public boolean shouldWrapCenter() {
        return isQuirksModel();
    }
}
