/*
 * BE for the analysis run; it changes only the extended-cell type, building BCE_Extend_Analy
 * instead.
 */
package com.fr.report.core.cal;

/**
 * BE of the analysis (view) run: the padding cells made in cc_ce_array are analysis cells too.
 */
public class BE_Analy extends BE {

    BE_Analy(PE left, PE up) {
        super(left, up);
    }

    protected BoxCE_Extend createBoxCE_Extends(int[] rows, Object obj, BE be) {
        return new BCE_Extend_Analy(rows, obj, be);
    }
}
