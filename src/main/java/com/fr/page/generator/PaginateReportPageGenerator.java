/*
 * Before paging, getReportPageAttr4Paging copies the report's page attribute and rewrites each
 * repeat range from template indexes to result indexes. It uses the report's row and column
 * mapping arrays, where entry i is the template index that result row or column i came from. If
 * the attribute is not a ReportPageAttr, or cloning fails, the original is returned unmapped.
 */
package com.fr.page.generator;

import com.fr.general.FRLogger;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.report.ResultECReport;
import com.fr.report.stable.ReportPageAttr;

/**
 * Pages a calculated report that keeps where each of its rows and columns came from in the template:
 * the repeated header and footer rows and columns, set on template rows and columns, repeat the result
 * rows and columns that the template's ones expanded to.
 */
public class PaginateReportPageGenerator extends SheetPageGenerator {

    public PaginateReportPageGenerator(ResultECReport report, PaperSettingProvider setting) {
        super(report, setting);
    }

    protected ReportPageAttrProvider getReportPageAttr4Paging() {
        ReportPageAttrProvider attr = showReport.getReportPageAttr();
        if (!(attr instanceof ReportPageAttr)) {
            return attr;
        }
        ReportPageAttr mapped;
        try {
            // Mapping a clone keeps the freeze position and other settings and leaves the report's
            // own attribute unchanged.
            mapped = (ReportPageAttr) ((ReportPageAttr) attr).clone();
        } catch (CloneNotSupportedException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return attr;
        }
        int[] rows = showReport.getRowMappingArray();
        int[] columns = showReport.getColumnMappingArray();
        // Each range maps on its own; if no result row came from the template range, it becomes
        // -1, -1, so it counts as unset.
        int[] range = map(rows, attr.getRepeatHeaderRowFrom(), attr.getRepeatHeaderRowTo());
        mapped.setRepeatHeaderRowFrom(range[0]);
        mapped.setRepeatHeaderRowTo(range[1]);
        range = map(rows, attr.getRepeatFooterRowFrom(), attr.getRepeatFooterRowTo());
        mapped.setRepeatFooterRowFrom(range[0]);
        mapped.setRepeatFooterRowTo(range[1]);
        range = map(columns, attr.getRepeatHeaderColumnFrom(), attr.getRepeatHeaderColumnTo());
        mapped.setRepeatHeaderColumnFrom(range[0]);
        mapped.setRepeatHeaderColumnTo(range[1]);
        range = map(columns, attr.getRepeatFooterColumnFrom(), attr.getRepeatFooterColumnTo());
        mapped.setRepeatFooterColumnFrom(range[0]);
        mapped.setRepeatFooterColumnTo(range[1]);
        return mapped;
    }

    /**
     * @return the first and last result index whose template index lies in from..to; -1, -1 when none does
     */
    private static int[] map(int[] mapping, int from, int to) {
        int[] range = new int[]{-1, -1};
        if (from < 0 || to < 0) {
            return range;
        }
        // Reversed bounds are accepted. With mapping {0,1,1,1,2}, template range 1..1 maps to
        // result rows 1 to 3.
        int low = Math.min(from, to);
        int high = Math.max(from, to);
        for (int i = 0; i < mapping.length; i++) {
            if (mapping[i] >= low && mapping[i] <= high) {
                if (range[0] < 0) {
                    range[0] = i;
                }
                range[1] = i;
            }
        }
        return range;
    }
}
