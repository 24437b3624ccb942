/*
 * Executes a WorkSheet while reading only a window of each database data set. createDBDataModel
 * opens a layer data model, or a page-query model when the layer attribute asks for page query. It
 * copies rows startRow up to startRow + rowCount into an in-memory ArrayTableData and then
 * releases the database model. The largest row total seen across data sets is kept in
 * dataRowCount, which LayerPageReport reads after execution to count pages. LayerFamilyMember adds
 * an ordered child list and a depth-first walk over it.
 */
package com.fr.report.core.cal.layer;

import com.fr.base.Parameter;
import com.fr.data.impl.AbstractLayerDBDataModel;
import com.fr.data.impl.ArrayTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.LayerDBDataModel;
import com.fr.data.impl.LayerPageQueryDBDataModel;
import com.fr.general.data.DataModel;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.core.block.BlockSequenceExecuter;
import com.fr.report.core.cal.FamilyMember;
import com.fr.report.core.cal.FamilyMemberIteratorAction;
import com.fr.report.core.cal.SE;
import com.fr.report.poly.PolyECBlock;
import com.fr.report.stable.LayerReportAttr;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 层式报表(大数据量一行一行地算)的执行者: 数据库数据集按层式的数据模型一行一行地取数
 * (LayerDBDataModel, 分页查询时每页一个查询的LayerPageQueryDBDataModel), 只取从startRow起rowCount行来计算.
 */
public class LayerSheetExecuter extends SE {

    private LayerReportAttr attr;
    private int startRow;
    private int rowCount;
    /**
     * 数据库数据集的总行数(取最多的), 还没有取过数据库数据集时为-1
     */
    private int dataRowCount = -1;

    /**
     * @param rowCount 取的行数, 负数时取到最后一行
     */
    public LayerSheetExecuter(WorkSheet sheet, Map parameterMap, int startRow, int rowCount) {
        // No poly block and no sequence executer are passed; only the sheet and the parameters
        // drive this execution.
        super(sheet, (PolyECBlock) null, parameterMap, (BlockSequenceExecuter) null);
        this.attr = sheet.getLayerReportAttr();
        this.startRow = startRow;
        this.rowCount = rowCount;
    }

    public int getDataRowCount() {
        return this.dataRowCount;
    }

    /**
     * 按行取出要算的行, 格子可以按列反复读它们.
     */
    public DataModel createDBDataModel(DBTableData tableData, String sql) {
        Calculator calculator = getCurrentCalculator();
        // The page-query model gets the data set's page-query SQL, its parameters worked out with
        // the current calculator, and countPerPage.
        AbstractLayerDBDataModel model = attr != null && attr.isPageQuery()
                ? new LayerPageQueryDBDataModel(tableData.getDatabase(), sql, tableData.getPageQuerySql(),
                Parameter.providers2Parameter(Calculator.processParameters(calculator, tableData.getParameters(calculator))), attr.getCountPerPage())
                : new LayerDBDataModel(tableData.getDatabase(), sql);
        try {
            int total = model.getRowCount();
            // Kept as a maximum, so with several data sets the longest one decides the page count:
            // for totals 30 and 85, dataRowCount ends at 85.
            this.dataRowCount = Math.max(this.dataRowCount, total);
            // Example: startRow 40, rowCount 20 and total 45 give end 45, so rows 40 to 44 are
            // copied; a negative rowCount reads up to total.
            int end = rowCount < 0 ? total : Math.min(total, startRow + rowCount);
            List rows = new ArrayList();
            // The loop also stops at the first row for which hasRow is false.
            for (int row = startRow; row < end && model.hasRow(row); row++) {
                Object[] values = new Object[model.getColumnCount()];
                for (int column = 0; column < values.length; column++) {
                    values[column] = model.getValueAt(row, column);
                }
                rows.add(values);
            }
            // Column names are read even when no row is copied, so an empty window still yields a
            // data model with the same columns.
            String[] names = new String[model.getColumnCount()];
            for (int column = 0; column < names.length; column++) {
                names[column] = model.getColumnName(column);
            }
            return new ArrayTableData(names, (Object[][]) rows.toArray(new Object[rows.size()][])).createDataModel(calculator);
        } catch (Exception e) {
            // Failures are rethrown unchecked with the cause kept, and release still runs in the
            // finally block.
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            try {
                model.release();
            } catch (Exception e) {
                // the rows are already read
            }
        }
    }

    /**
     * 层式计算中的家族成员: 在普通家族成员上多了按顺序排的孩子.
     */
    public static class LayerFamilyMember extends FamilyMember {

        private List layerSons = new ArrayList();

        public LayerFamilyMember(TemplateCellElement ce, LayerFamilyMember left, LayerFamilyMember up) {
            super(ce, left, up);
        }

        public void addLayerSon(LayerFamilyMember son) {
            this.layerSons.add(son);
        }

        public List getLayerSons() {
            return this.layerSons;
        }

        /**
         * 先对自己, 再依次对孩子(深度优先)做action; action返回false时不再往下走.
         *
         * @return 是否走完了
         */
        public boolean iterate(FamilyMemberIteratorAction action, List callList, int direction) {
            // Pre-order walk: this node runs first, and a false from any node stops the whole walk
            // and returns false up the chain.
            if (!action.run(this, callList, direction)) {
                return false;
            }
            for (int i = 0; i < this.layerSons.size(); i++) {
                if (!((LayerFamilyMember) this.layerSons.get(i)).iterate(action, callList, direction)) {
                    return false;
                }
            }
            return true;
        }
    }
}
