/*
 * Declares the "form" view of a report: it names the panel type, records executions as form
 * executions and says its pages carry widgets. Every request executes the template afresh with the
 * request's parameters.
 */
package com.fr.form.web;

import com.fr.general.DeclareRecordType;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageActor;
import com.fr.web.cache.ReportCache;

import java.util.Map;

/**
 * A report shown as a form (?reportlet=path&amp;op=form): its sheets are computed into form sheets,
 * whose cells keep their widgets, and written by the content writer the engine registers
 * (op=fr_form&amp;cmd=form_content). Results are not shared with the page view's cache.
 */
public class FormActor extends PageActor {

    public static final String TYPE = "form";

    public String panelType() {
        return TYPE;
    }

    public String description() {
        return "Form";
    }

    public DeclareRecordType getRecordType() {
        return DeclareRecordType.EXECUTE_TYPE_FORM;
    }

    public boolean hasWidget() {
        return true;
    }

    public ResultWorkBook getResultBookFromCacheIfNeed(TemplateWorkBook workBook, String bookPath, ReportCache reportCache, Map parameterMap) {
        // The cache and book path are ignored, so no result is ever shared. The book is computed
        // on each call, with this actor passed in as the way to execute it.
        return workBook.execute(parameterMap, this);
    }
}
