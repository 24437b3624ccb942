/*
 * Runs one MDX statement through olap4j and fills the value list inherited from XMLADataModel with
 * the result, behind the license flag for VT4FR.SSAS. initData opens a connection from the stored
 * connection name, runs the statement and passes the cell set to the custom or generated-MDX
 * parser. A filled value list makes repeat calls return at once, and release or a failed query
 * empties it. Row column names come from member unique names, cut to at most three dot segments.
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

public class SSASQueryXMLADataModel extends XMLADataModel {

    private int axisRows = 1;
    /**
     * Computed once at class load; initData checks it before any connection is opened.
     */
    private static boolean supportSsas = true;

    static {
        // 判断是否存在激活码，存在的话继续执行判断是否存在该模块
        supportSsas = VT4FR.isLicAvailable(StableUtils.getBytes()) && VT4FR.SSAS.support();
    }

    public SSASQueryXMLADataModel(String connectionName, String mdxStatement, boolean isCustomMdxState) {
        super(connectionName, mdxStatement, isCustomMdxState);
    }

    /**
     * 释放 ValueList
     *
     * @throws Exception
     */
    @Override
    public void release() throws Exception {
        // Only empties the value list; statement and connection are closed inside initData.
        if (getValueList() != null) {
            clearValueList();
        }
    }

    /**
     * 初始化 ValueList
     */
    @Override
    protected void initData() throws TableDataException {
        if (!supportSsas) {
            throw new RegistEditionException(VT4FR.SSAS);
        }
        // 如果 ValueList 不为空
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
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
            // Emptying partial rows lets a later call run the query again instead of keeping half
            // a result.
            clearValueList();
            throw new TableDataException(e.getMessage(), e);
        } finally {
            // Each close has its own try block, so an error closing the statement still lets the
            // connection close, and close errors never replace the thrown TableDataException.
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

    @Override
    protected String[] getRowAxeNames(CellSet argCellSet, int demensionNum) {
        // Names are read from the first position of axis 1, the row axis, using each member's
        // unique name; demensionNum must not exceed that position's member count.
        Position pos = argCellSet.getAxes().get(axisRows).getPositions().get(0);
        String[] dimensionData = new String[demensionNum];

        for (int i = 0; i < demensionNum; i++) {
            StringBuilder colName = new StringBuilder();
            String dmName = pos.getMembers().get(i).getUniqueName();

            String[] dmNames = dmName.split("\\.");
            // 例如：[Time].[ALL Periods].[2010]
            // [Time].[ALL Periods].[2010].[1]
            // [Time].[ALL Periods].[name]

            if (dmNames.length < 3) {
                dimensionData[i] = colName.append(dmName).toString();
            } else if (dmNames.length == 3) {
                dimensionData[i] = colName.append(dmNames[0]).append(".").append(dmNames[1]).toString();
            } else {
                dimensionData[i] = colName.append(dmNames[0]).append(".").append(dmNames[1]).append(".").append(dmNames[2]).toString();
            }
        }
        return dimensionData;
    }

    @Override
    protected String getDimensionName(String name) {
        // Same cut as getRowAxeNames on a plain string: under three segments the name is
        // unchanged, three keep two, and more keep three.
        StringBuilder colName = new StringBuilder();
        String[] names = name.split("\\.");
        if (names.length < 3) {
            return name;
        } else if (names.length == 3) {
            return colName.append(names[0]).append(".").append(names[1]).toString();
        } else {
            return colName.append(names[0]).append(".").append(names[1]).append(".").append(names[2]).toString();
        }

    }
}
