/*
 * Builds classpath-style page paths from the package name, so getPageFullPath("page") gives
 * "/com/fr/performance/service/page.html".
 */
package com.fr.performance.service;

public class HtmlPageManager {
    static String getPageFullPath(String page) {
        return getPackagePath() + "/" + page + ".html";
    }

    static String getPackagePath() {
        return "/" + PerformanceDisplayAction.class.getPackage().getName().replaceAll("\\.", "/");
    }
}
