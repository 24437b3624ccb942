/*
 * Runs an MDX statement over an olap4j connection and fills the inherited value list from the
 * returned cell set. initData refuses to run without the support flag computed once when the class
 * loads. It skips the query when the list already holds rows, and it closes statement and
 * connection whatever the outcome. release empties the list so the next initData queries again.
 * Custom statements go to dealValueListWithCustom, generated ones to dealValueList, and level
 * names of three or more dot-separated parts are cut to their first two parts for column names.
 */
package com.fr.data.impl.multidimensional.xmla;

import com.fr.general.FRLogger;
import com.fr.general.RegistEditionException;
import com.fr.general.VT4FR;
import com.fr.general.data.TableDataException;
import com.fr.stable.StableUtils;

import org.olap4j.CellSet;
import org.olap4j.OlapConnection;
import org.olap4j.OlapStatement;
import org.olap4j.Position;

/**
 * DataModel of EssBase.
 */
public class EssBaseQueryXMLADataModel extends XMLADataModel {
    /**
     * Shared by all instances; set by the static block below when the class loads.
     */
    private static boolean supportEssbase = true;
    /**
     * Axis index read for row headers: in olap4j, axis 0 is COLUMNS and 1 is ROWS.
     */
    private int axisRows = 1;

    public EssBaseQueryXMLADataModel(String connectionName,
                                     String mdxStatement, boolean isCustomMdxState) {
        super(connectionName, mdxStatement, isCustomMdxState);
    }

    static {
        supportEssbase = VT4FR.isLicAvailable(StableUtils.getBytes()) && VT4FR.ESSBASE.support();
    }


    /**
     * 释放缓存的数据
     *
     * @throws Exception Exception
     */
    @Override
    public void release() throws Exception {
        // A model whose value list is null is left as is.
        if (getValueList() != null) {
            clearValueList();
        }
    }


    //对数据进行初始化
    protected void initData() throws TableDataException {
        if (!supportEssbase) {
            throw new RegistEditionException(VT4FR.ESSBASE);
        }
        // A non-empty list counts as loaded, so a query that returned no rows runs again on the
        // next call.
        if (!getValueList().isEmpty()) {
            return;
        }

        OlapConnection conn = null;
        OlapStatement stmt = null;
        try {
            conn = getConnection(getConnectionName());
            stmt = conn.createStatement();
            CellSet cellSet = stmt.executeOlapQuery(getMdxStatement());
            if (isCustomMdx()) {
                dealValueListWithCustom(cellSet);
            } else {
                dealValueList(cellSet);
            }
        } catch (Exception exc) {
            // The error is logged and rethrown. The value list is emptied, so the next call queries
            // again instead of returning a part of the rows.
            FRLogger.getLogger().error(exc.getMessage());
            clearValueList();
            throw new TableDataException(exc.getMessage(), exc);
        } finally {
            // The statement is closed before its connection; close failures are only logged, so
            // they neither hide the query's exception nor replace a normal return.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage());
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage());
            }
        }
    }


    protected String[] getRowAxeNames(CellSet argCellSet, int dimensionNum) {
        // Names come from the first position on the row axis only, so that axis needs at least one
        // position holding at least dimensionNum members; e.g. level name Year.Year.Quarter gives
        // Year.Year, while Market.Region stays whole.
        Position pos = argCellSet.getAxes().get(axisRows).getPositions().get(0);
        String[] dimensionData = new String[dimensionNum];
        for (int i = 0; i < dimensionNum; i++) {
            StringBuilder colName = new StringBuilder();
            String dmName = pos.getMembers().get(i).getLevel().getName();
            //三段及以上的层级名只保留前两段
            String[] dmNames = dmName.split("\\.");
            if (dmNames.length < 3) {
                dimensionData[i] = colName.append(dmName).toString();
            } else {
                dimensionData[i] = colName.append(dmNames[0]).append(".").append(dmNames[1]).toString();
            }
        }
        return dimensionData;
    }

    /**
     * 把Entity.Entity.A改成Entity.Entity
     *
     * @param name 要转换的字符串
     * @return 转换后的字符串
     */
    protected String getDimensionName(String name) {
        // Same shortening as getRowAxeNames for a single name: A.B stays A.B, A.B.C.D becomes A.B.
        StringBuilder colName = new StringBuilder();
        String[] names = name.split("\\.");
        if (names.length < 3) {
            return name;
        } else {
            return colName.append(names[0]).append(".").append(names[1]).toString();
        }
    }
}
