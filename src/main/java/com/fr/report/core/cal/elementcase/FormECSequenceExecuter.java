/*
 * Runs every element case of a form and returns a page workbook with one sheet per case, named
 * after that case. execute first registers one SE executer per TemplateElementCase and records its
 * name in the same loop. It then calls expand on every index before any case runs. Last, it
 * executes each case in index order with the page actor and its start time, and copies the result
 * into a new sheet. Sheet names are read from names by executer index.
 */
package com.fr.report.core.cal.elementcase;

import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.FormProvider;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.block.ResultBlock;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.core.cal.SE;
import com.fr.report.core.sheet.SequenceExecuter;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.stable.Actor;
import com.fr.stable.ActorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 执行表单中所有的报表块, 每个报表块得到一个结果sheet(名字是报表块的名字).
 * 报表块之间可以按名字引用, 被引用的先执行.
 */
public class FormECSequenceExecuter extends SequenceExecuter {

    private FormProvider form;
    private Map parameterMap;

    public FormECSequenceExecuter(FormProvider form, Map parameterMap) {
        this.form = form;
        this.parameterMap = parameterMap;
    }

    protected Actor getActor() {
        return ActorFactory.getActor("page");
    }

    public ResultWorkBook execute() {
        PageRWorkBook book = new PageRWorkBook(this.parameterMap);
        // A null form yields an empty workbook built only from the parameter map.
        if (this.form == null) {
            return book;
        }
        ElementCaseEditor[] editors = this.form.getElementCases();
        List names = new ArrayList();
        // A null editor array, a null editor, or a case that is not a TemplateElementCase is
        // skipped, so such cases get no executer and no sheet.
        for (int i = 0; editors != null && i < editors.length; i++) {
            FormElementCaseProvider provider = editors[i] == null ? null : editors[i].getElementCase();
            if (!(provider instanceof TemplateElementCase)) {
                continue;
            }
            // The form is passed as the data source only when it is itself a TableDataSource;
            // otherwise SE gets null.
            TableDataSource source = this.form instanceof TableDataSource ? (TableDataSource) this.form : null;
            addExecuter(provider.getName(), new SE((TemplateElementCase) provider, source, this.parameterMap, this));
            names.add(provider.getName());
        }
        // Every expand call finishes before the first execute4Poly call in the next loop.
        for (int i = 0; i < getExecuterCount(); i++) {
            expand(i);
        }
        Actor actor = getActor();
        for (int i = 0; i < getExecuterCount(); i++) {
            ResultBlock block = getExecuter(i).execute4Poly(actor, getStartTime(i));
            PageRWorkSheet sheet = new PageRWorkSheet();
            // A block that is not a ResultElementCase still adds an empty sheet under its name.
            if (block instanceof ResultElementCase) {
                fill((ResultElementCase) block, sheet);
            }
            book.addReport((String) names.get(i), sheet);
        }
        return book;
    }

    /**
     * Copies the result block into the sheet: the cells (each added with false), the floats, the
     * row heights, the column widths, and the row and column mapping arrays.
     */
    private static void fill(ResultElementCase block, PageRWorkSheet sheet) {
        Iterator it = block.cellIterator();
        while (it.hasNext()) {
            sheet.addCellElement((CellElement) it.next(), false);
        }
        Iterator fit = block.floatIterator();
        while (fit.hasNext()) {
            sheet.addFloatElement((FloatElement) fit.next());
        }
        sheet.getBlock().setRowHeightList_DEC(block.getRowHeightList_DEC());
        sheet.getBlock().setColumnWidthList_DEC(block.getColumnWidthList_DEC());
        sheet.setRowMappingArray(block.getRowMappingArray());
        sheet.setColumnMappingArray(block.getColumnMappingArray());
    }
}
