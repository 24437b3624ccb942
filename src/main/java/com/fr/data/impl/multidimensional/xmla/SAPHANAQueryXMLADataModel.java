/*
 * Runs one MDX statement through olap4j and fills the value list inherited from XMLADataModel with
 * the result, behind the license flag for VT4FR.HANA. initData opens a connection from the stored
 * connection name, runs the statement and hands the cell set to the inherited custom or
 * generated-MDX parser. The value list is the only state it keeps: a filled list makes later
 * initData calls return at once, and release or a failed query empties it. The two name overrides
 * cut dotted level names down to their first two segments.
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

public class SAPHANAQueryXMLADataModel extends XMLADataModel {
    private int axisRows = 1;
    /**
     * Computed once when the class loads; initData checks it before opening any connection, so a
     * missing license fails before any query runs.
     */
    private static boolean supportHana = true;

    static {
        // 判断是否存在激活码，存在的话继续执行判断是否存在该模块
        supportHana = VT4FR.isLicAvailable(StableUtils.getBytes()) && VT4FR.HANA.support();
    }

    public SAPHANAQueryXMLADataModel(String connectionName, String mdxStatement, boolean isCustomMdx) {
        super(connectionName, mdxStatement, isCustomMdx);
    }

    /**
     * 释放 ValueList
     *
     * @throws Exception
     */
    @Override
    public void release() throws Exception {
        // Only empties the value list; initData has already closed its statement and connection.
        if (getValueList() != null) {
            clearValueList();
        }
    }

    /**
     * 初始化 ValueList
     */
    @Override
    protected void initData() throws TableDataException {
        if (!supportHana) {
            throw new RegistEditionException(VT4FR.HANA);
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
            // The isCustomMdx flag given to the constructor picks which inherited parser reads the
            // cell set.
            if (isCustomMdx()) {
                dealValueListWithCustom(cellSet);
            } else {
                dealValueList(cellSet);
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
            // Emptying a partly filled list makes the next initData call run the query again
            // instead of returning early with half the rows.
            clearValueList();
            throw new TableDataException(e.getMessage(), e);
        } finally {
            // Close errors are only logged, so they never replace the TableDataException thrown
            // from the catch block.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    FRLogger.getLogger().error(e.getMessage());
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    FRLogger.getLogger().error(e.getMessage());
                }
            }
        }
    }


    @Override
    protected String[] getRowAxeNames(CellSet argCellSet, int demensionNum) {
        // Column names come from the first position on axis 1, the row axis; demensionNum must not
        // exceed that position's member count.
        Position pos = argCellSet.getAxes().get(axisRows).getPositions().get(0);
        String[] dimensionData = new String[demensionNum];

        for (int i = 0; i < demensionNum; i++) {
            StringBuilder colName = new StringBuilder();
            String dmName = pos.getMembers().get(i).getLevel().getName();
            String[] dmNames = dmName.split("\\.");
            // Level names with fewer than three dot segments stay whole; longer ones keep two, so
            // "A.B.C" and "A.B.C.D" both become "A.B".
            if (dmNames.length < 3) {
                dimensionData[i] = colName.append(dmName).toString();
            } else {
                dimensionData[i] = colName.append(dmNames[0]).append(".").append(dmNames[1]).toString();
            }
        }
        return dimensionData;
    }

    @Override
    protected String getDimensionName(String name) {
        // Applies the same rule as getRowAxeNames to a plain name: "A.B" is returned unchanged and
        // "A.B.C" becomes "A.B".
        StringBuilder colName = new StringBuilder();
        String[] names = name.split("\\.");
        if (names.length < 3) {
            return name;
        } else {
            return colName.append(names[0]).append(".").append(names[1]).toString();
        }
    }
}
