/*
 * A namespace that answers only "$$son_range_indexlist". For the cell currently being calculated,
 * it lists the rows (or columns) covered by the cell's family members, without the cell's own
 * span, after a leading sentinel. Other variables give null. A missing current cell or an
 * unsupported cell gives an empty ArrayList instead.
 */
package com.fr.report.core.cal;

import com.fr.cache.list.IntList;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.ArrayList;

public class Tool4ExecutedNameSpace extends AbstractNameSpace {

    private SE se;

    public Tool4ExecutedNameSpace(SE se) {
        this.se = se;
    }


    // <=====Some tool for ColumnRowRange===>
    @Override
    public Object getVariable(Object var, CalculatorProvider calculator) {

        if ("$$son_range_indexlist".equals(var)) {
            ColumnRow cur_cr = (ColumnRow) calculator.getAttribute(ColumnRow.class);
            Object result = null;
            if (cur_cr != null) {
                result = getColumnRowRangeRowList(cur_cr);
            }
            return result == null ? new ArrayList() : result;
        }

        return null;
    }



    private IntList getColumnRowRangeRowList(ColumnRow cur_cr) {
        IntList list = new IntList(se.getBoxCase().getRowCount());
        BoxCE cur_box = se.getBoxCase().getBox(cur_cr.getRow(), cur_cr.getColumn());
        if (cur_box == null)  {
            return null;
        }

        CellExpandAttr attr = cur_box.getBeFrom().get_ce_from().getCellExpandAttr();
        // A missing expand attribute or direction 2 yields no list.
        if (attr == null || attr.getDirection() == 2) {
            return null;
        }


        IntList returnList = new IntList();
        // Direction 0 with extendable 0 or 1 marks rows, using the sentinel -1. Direction 1 with
        // extendable 0 or 2 marks columns, using the row count as the sentinel. Any other
        // combination yields null.
        if (attr.getDirection() == 0 && (attr.getExtendable() == 0 || attr.getExtendable() == 1)) {

            resolveColumnRowRangeIndexList(cur_box, list, true);
            //先把自己的这个部分的行号设成0,相当于自己被扩展的单元格移除
            for (int i = 0; i < cur_box.getRowSpan(); i++) {
                // Clearing the cell's own span also clears any family member that shares those
                // indexes. For example, a box at row 3 spanning 2, with a member at row 5, returns
                // [-1, 5].
                list.set(cur_box.getRow() + i, 0);
            }
            returnList.add(-1);

        } else if (attr.getDirection() == 1 && (attr.getExtendable() == 0 || attr.getExtendable() == 2)) {

            resolveColumnRowRangeIndexList(cur_box, list, false);
            //先把自己的这个部分的列号设成0,相当于自己被扩展的单元格移除
            for (int i = 0; i < cur_box.getColumnSpan(); i++) {
                list.set(cur_box.getColumn() + i, 0);
            }
            returnList.add(se.getBoxCase().getRowCount());
        } else {
            return null;
        }


        // Marked indexes follow the sentinel in ascending order.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == 1) {

                returnList.add(i);
            }
        }


        return returnList;
    }

    /**
     * for getColumnRowRangeRowList
     * 将单元格及其家族成员所占的行或列在IntList中标记为1
     * @param parent_box_ce 单元格
     * @param rowIndexList 返回
     * @param vertical 是否按行标记
     */
    private void resolveColumnRowRangeIndexList(BoxCE parent_box_ce, IntList rowIndexList, boolean vertical) {
        if (vertical) {
            for (int i = 0; i < parent_box_ce.getRowSpan(); i++) {
                // The list is padded with zeros until the index exists, so marking never goes out
                // of range.
                while (rowIndexList.size() <= parent_box_ce.getRow() + i) {
                    rowIndexList.add(0);
                }
                rowIndexList.set(parent_box_ce.getRow() + i, 1);
            }
        } else {
            for (int i = 0; i < parent_box_ce.getColumnSpan(); i++) {
                while (rowIndexList.size() <= parent_box_ce.getColumn() + i) {
                    rowIndexList.add(0);
                }
                rowIndexList.set(parent_box_ce.getColumn() + i, 1);
            }
        }

        // These are copied into final locals because the anonymous action captures them. Each
        // family member is then marked recursively in the same list.
        final IntList fRowIndexList = rowIndexList;
        final boolean fVertical = vertical;
        se.iterateFamilyMembers(parent_box_ce, new FamilyMemberEachAction() {
            public void run(BoxCE ce) {
                resolveColumnRowRangeIndexList(ce, fRowIndexList, fVertical);
            }
        });
    }
}
