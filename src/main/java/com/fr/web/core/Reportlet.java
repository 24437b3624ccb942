/*
 * Wraps a template path taken from a request and turns it into a template book on demand:
 * createReport looks up the cache entry for the path and wraps it in a delegate. The parameter map
 * createReport receives is not read.
 */
package com.fr.web.core;

import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBookTemplateDelegate;
import com.fr.web.cache.ReportEntry;

import java.util.Map;

/**
 * A template named by a request (?reportlet=path). The template is read from the environment
 * when it is first used and kept while its file is unchanged.
 */
public class Reportlet {

    private String templatePath;

    public Reportlet(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    /**
     * @param parameterMap the request parameters
     * @return the template to show for them
     * @throws Exception when the template cannot be read
     */
    public TemplateWorkBook createReport(Map parameterMap) throws Exception {
        return new WorkBookTemplateDelegate(ReportEntry.getReportEntry(templatePath), false);
    }

    public String toString() {
        return "Reportlet[" + templatePath + "]";
    }
}
