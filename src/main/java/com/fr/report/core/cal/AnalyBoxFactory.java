/*
 * Factory that overrides only the three object builders, so every new BE and box cell is of the
 * analysis kind. Everything else comes from BoxFactory.
 */
package com.fr.report.core.cal;

/**
 * Analysis (view) variants of BE and box cells: the results are analysis cells
 * (DefaultViewCellElement) linked to the BE they came from; monitor counting stays in
 * BoxFactory's create methods.
 */
public class AnalyBoxFactory extends BoxFactory {
    public AnalyBoxFactory() {
    }

    protected BE newBE(PE left, PE up) {
        return new BE_Analy(left, up);
    }

    protected BoxCE newBoxCE(Object ce, BE be) {
        return new BCE_Analy(ce, be);
    }

    protected BoxCE_Extend newBoxCEExtend(int[] locations, Object ce, BE be) {
        return new BCE_Extend_Analy(locations, ce, be);
    }
}
