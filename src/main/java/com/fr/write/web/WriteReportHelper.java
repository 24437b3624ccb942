/*
 * Works on a write result next to the template it came from, pairing sheets by index. writeSheet
 * and writeAttr return null for any index that is not a write sheet or a template WorkSheet, and
 * every loop skips such indexes. editCell and fillFromBook change values through editValue, so
 * originals are kept for the modified state. verify runs each sheet's verifiers in a calculator
 * that sees the sheet, the book as table data source and the parameters. submit runs each sheet's
 * submitters over one shared map of connections, then commits or rolls them all back together.
 */
package com.fr.write.web;

import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.SimpleVerifier;
import com.fr.data.TableDataSource;
import com.fr.data.Verifier;
import com.fr.general.ComparatorUtils;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.report.worksheet.WorkSheet;
import com.fr.report.worksheet.WriteRWorkSheet;
import com.fr.report.write.ReportWriteAttr;
import com.fr.report.write.ValueVerifier;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.write.DBWritable;
import com.fr.write.DMLReport;
import com.fr.write.WriteSubmitException;
import com.fr.write.core.cal.BCE_WRITE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The work on a write result: the user's edits, the verifiers of the template evaluated on the edited
 * report, the submit of all sheets and the values of an imported Excel file.
 */
public class WriteReportHelper {

    private WriteReportHelper() {
    }

    /**
     * @return the write sheet at index of the result, or null when the sheet is not one
     */
    public static WriteRWorkSheet writeSheet(ResultWorkBook book, int index) {
        // An out-of-range index gives null instead of throwing, so callers can pass an index from
        // a request as it is.
        Report report = index >= 0 && index < book.getReportCount() ? book.getReport(index) : null;
        return report instanceof WriteRWorkSheet ? (WriteRWorkSheet) report : null;
    }

    /**
     * @return the write settings of the template sheet at index, or null
     */
    public static ReportWriteAttr writeAttr(TemplateWorkBook template, int index) {
        Report sheet = index >= 0 && index < template.getReportCount() ? template.getReport(index) : null;
        return sheet instanceof WorkSheet ? ((WorkSheet) sheet).getReportWriteAttr() : null;
    }

    /**
     * Sets the value of the write cell at location of a sheet.
     *
     * @return false when there is no write cell there
     */
    public static boolean editCell(ResultWorkBook book, int reportIndex, String location, Object value) {
        WriteRWorkSheet sheet = writeSheet(book, reportIndex);
        // A location that fails ColumnRow.validate gives false, like a missing cell.
        ColumnRow cr = ColumnRow.valueOf(location);
        BCE_WRITE cell = sheet == null || !ColumnRow.validate(cr) ? null : sheet.getWriteCell(cr.getColumn(), cr.getRow());
        if (cell == null) {
            return false;
        }
        cell.editValue(value);
        return true;
    }

    /**
     * Evaluates the verifiers of every sheet on the edited result: a value verifier's formula for each row
     * of the cells it names (a row where it is not true gives its message), a class verifier's job.
     *
     * @return the failed checks (type not 0), each with its message and the cells it is about
     */
    public static List verify(TemplateWorkBook template, ResultWorkBook book, Map parameters) throws Exception {
        List failures = new ArrayList();
        for (int i = 0; i < book.getReportCount(); i++) {
            ReportWriteAttr attr = writeAttr(template, i);
            WriteRWorkSheet sheet = writeSheet(book, i);
            if (attr == null || sheet == null) {
                continue;
            }
            for (int j = 0; j < attr.getVerifierCount(); j++) {
                Verifier verifier = attr.getVerifier(j);
                // Each verifier gets its own result list and a new calculator, so no results or
                // evaluation state carry over between verifiers; the list is also the calculator's
                // Verifier.class attribute, from which the results of a non-value verifier's
                // execute are read.
                final List results = new ArrayList();
                final Calculator ca = calculator(sheet, (TableDataSource) book, parameters);
                ca.setAttribute(Verifier.class, results);
                if (verifier instanceof ValueVerifier) {
                    verifyValue((ValueVerifier) verifier, sheet, ca, results);
                } else {
                    verifier.execute(ca);
                }
                for (int k = 0; k < results.size(); k++) {
                    // Only entries whose type is not SUCCESS are kept, so a passing check adds
                    // nothing.
                    if (((Verifier) results.get(k)).getType() != ValueVerifier.SUCCESS) {
                        failures.add(results.get(k));
                    }
                }
            }
        }
        return failures;
    }

    /**
     * Runs the formula for each row the sheet steps through for the formula's cells via
     * setCurrentColumnRow. Each row where it does not give Boolean.TRUE adds a SimpleVerifier,
     * typed WARNING when the verifier is a warning and ERROR otherwise, with the cell names the
     * calculator holds as columnRowNames.
     */
    private static void verifyValue(final ValueVerifier verifier, DMLReport sheet, Calculator ca, final List results) throws Exception {
        final Formula formula = verifier.getFormula();
        if (formula == null) {
            return;
        }
        DBWritable.Action action = new DBWritable.Action() {
            public void run(int index, Calculator c, int groupIdx) throws Exception {
                Object value = c.eval(formula);
                // Anything but Boolean.TRUE fails, null and false included.
                if (!ComparatorUtils.equals(Boolean.TRUE, value)) {
                    int type = verifier.getType() == ValueVerifier.WARNING ? ValueVerifier.WARNING : ValueVerifier.ERROR;
                    results.add(new SimpleVerifier(type, verifier.getMessage(), (String[]) c.getAttribute("columnRowNames")));
                }
            }

            public boolean isDynamic() {
                return true;
            }
        };
        ColumnRow[] related = formula.getRelatedColumnRows();
        // With no related cells, or when no row was run (a result of 0 or less), the formula is
        // evaluated once on the sheet-level calculator, so a check without cell references still
        // reports.
        if (related == null || related.length == 0 || sheet.setCurrentColumnRow(related, null, ca, action, 0) <= 0) {
            action.run(0, ca, 0);
        }
    }

    /**
     * Submits every write sheet with its template sheet's submitters; all sheets share the connections
     * and one transaction: an error rolls every sheet back.
     */
    public static void submit(TemplateWorkBook template, ResultWorkBook book, Map parameters) throws WriteSubmitException {
        // Submitters put their connections into this map, keyed by database; endTransaction later
        // ends every one of them.
        Map connections = new HashMap();
        boolean done = false;
        try {
            for (int i = 0; i < book.getReportCount(); i++) {
                ReportWriteAttr attr = writeAttr(template, i);
                WriteRWorkSheet sheet = writeSheet(book, i);
                if (attr != null && sheet != null) {
                    attr.submit(sheet, (TableDataSource) book, parameters, true, connections);
                }
            }
            // done is only set once every sheet has submitted without throwing; any exception
            // leaves it false and rolls all connections back.
            done = true;
        } finally {
            endTransaction(connections, done);
        }
    }

    /**
     * Every connection is ended and closed even when another one fails, and the last failure is
     * kept. A rollback failure is not thrown, so the exception that caused the rollback is the one
     * callers see.
     */
    private static void endTransaction(Map connections, boolean commit) throws WriteSubmitException {
        WriteSubmitException error = null;
        for (Iterator it = connections.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            java.sql.Connection conn = (java.sql.Connection) entry.getValue();
            try {
                if (commit) {
                    conn.commit();
                } else {
                    conn.rollback();
                }
            } catch (Exception e) {
                error = new WriteSubmitException("Could not end the submit on database: " + entry.getKey() + "\n" + e.getMessage(), e);
            } finally {
                com.fr.data.core.db.DBUtils.closeConnection(conn);
            }
        }
        if (error != null && commit) {
            throw error;
        }
    }

    /**
     * Fills the write cells of each sheet with the values at the same places of the imported book's sheet.
     *
     * @return the number of cells filled
     */
    public static int fillFromBook(ResultWorkBook book, TemplateWorkBook imported) {
        int count = 0;
        // Only indexes present in both books are visited; extra sheets on either side are ignored.
        for (int i = 0; i < book.getReportCount() && i < imported.getReportCount(); i++) {
            WriteRWorkSheet sheet = writeSheet(book, i);
            Report source = imported.getReport(i);
            if (sheet == null || !(source instanceof ElementCase)) {
                continue;
            }
            Iterator it = sheet.cellIterator();
            while (it.hasNext()) {
                Object ce = it.next();
                // Deleted cells are skipped, and a missing source cell or a null value leaves the
                // write cell unchanged, so empty cells in the file never clear a value.
                if (ce instanceof BCE_WRITE && !((BCE_WRITE) ce).isDel()) {
                    BCE_WRITE cell = (BCE_WRITE) ce;
                    CellElement from = ((ElementCase) source).getCellElement(cell.getColumn(), cell.getRow());
                    if (from != null && from.getValue() != null) {
                        cell.editValue(from.getValue());
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private static Calculator calculator(WriteRWorkSheet sheet, TableDataSource source, Map parameters) {
        // The sheet is registered both as DMLReport and as Report, and the parameters are pushed
        // as a name space so formulas can resolve parameter names.
        Calculator ca = Calculator.createCalculator();
        ca.setAttribute(DMLReport.class, sheet);
        ca.setAttribute(Report.class, sheet);
        ca.setAttribute(TableDataSource.class, source);
        ca.pushNameSpace(ParameterMapNameSpace.create(parameters));
        return ca;
    }
}
