package com.fr.data.impl.multidimensional.xmla;

import com.fr.data.impl.Connection;
import com.fr.file.DatasourceManager;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import org.olap4j.Cell;
import org.olap4j.CellSet;
import org.olap4j.CellSetAxis;
import org.olap4j.OlapConnection;
import org.olap4j.Position;
import org.olap4j.metadata.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an MDX query as a table: one row per position of the rows axis, with the members
 * of its dimensions first and then the cell of each position of the columns axis (the measures).
 * The query runs on first access (initData).
 */
public abstract class XMLADataModel implements DataModel {

    protected static final int AXIS_COLUMNS = 0;
    protected static final int AXIS_ROWS = 1;

    private String connectionName;
    private String mdxStatement;
    private boolean customMdx;

    private List columnNameList = new ArrayList();
    /**
     * Each row an Object[].
     */
    private List valueList = new ArrayList();

    public XMLADataModel(String connectionName, String mdxStatement, boolean isCustomMdx) {
        this.connectionName = connectionName;
        this.mdxStatement = mdxStatement;
        this.customMdx = isCustomMdx;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getMdxStatement() {
        return mdxStatement;
    }

    public boolean isCustomMdx() {
        return customMdx;
    }

    /**
     * The rows read (each an Object[]).
     */
    public List getValueList() {
        return valueList;
    }

    public void clearValueList() {
        valueList.clear();
        columnNameList.clear();
    }

    /**
     * The OLAP connection of the server connection name.
     */
    protected OlapConnection getConnection(String name) throws Exception {
        Connection connection = DatasourceManager.getInstance().getConnection(name);
        if (connection == null) {
            throw new TableDataException("No connection named " + name);
        }
        java.sql.Connection conn = connection.createConnection();
        if (conn == null) {
            throw new TableDataException("Can not connect to " + name);
        }
        return conn.unwrap(OlapConnection.class);
    }

    /**
     * Runs the query when not done yet and fills the rows.
     */
    protected abstract void initData() throws TableDataException;

    /**
     * The names of the row dimensions, read from the first row position.
     */
    protected abstract String[] getRowAxeNames(CellSet cellSet, int dimensionNum);

    /**
     * The dimension part of a member's unique name.
     */
    protected abstract String getDimensionName(String name);

    /**
     * Fills the rows from a result of a built query: row dimensions named by getRowAxeNames.
     */
    protected void dealValueList(CellSet cellSet) {
        List rowPositions = rowPositions(cellSet);
        int dimensionNum = rowPositions.isEmpty() ? 0 : ((Position) rowPositions.get(0)).getMembers().size();
        String[] names = dimensionNum == 0 ? new String[0] : getRowAxeNames(cellSet, dimensionNum);
        fill(cellSet, rowPositions, names);
    }

    /**
     * Fills the rows from a result of the user's query: row dimensions named by the dimension of
     * their members.
     */
    protected void dealValueListWithCustom(CellSet cellSet) {
        List rowPositions = rowPositions(cellSet);
        int dimensionNum = rowPositions.isEmpty() ? 0 : ((Position) rowPositions.get(0)).getMembers().size();
        String[] names = new String[dimensionNum];
        for (int i = 0; i < dimensionNum; i++) {
            Member member = ((Position) rowPositions.get(0)).getMembers().get(i);
            names[i] = getDimensionName(member.getUniqueName());
        }
        fill(cellSet, rowPositions, names);
    }

    private static List rowPositions(CellSet cellSet) {
        List axes = cellSet.getAxes();
        if (axes.size() <= AXIS_ROWS) {
            return new ArrayList();
        }
        return ((CellSetAxis) axes.get(AXIS_ROWS)).getPositions();
    }

    private void fill(CellSet cellSet, List rowPositions, String[] dimensionNames) {
        valueList.clear();
        columnNameList.clear();
        List columnPositions = cellSet.getAxes().isEmpty() ? new ArrayList()
                : cellSet.getAxes().get(AXIS_COLUMNS).getPositions();
        for (int i = 0; i < dimensionNames.length; i++) {
            columnNameList.add(dimensionNames[i]);
        }
        for (int c = 0; c < columnPositions.size(); c++) {
            columnNameList.add(positionName((Position) columnPositions.get(c)));
        }
        for (int r = 0; r < rowPositions.size(); r++) {
            Position rowPosition = (Position) rowPositions.get(r);
            Object[] row = new Object[columnNameList.size()];
            List members = rowPosition.getMembers();
            for (int i = 0; i < dimensionNames.length && i < members.size(); i++) {
                row[i] = ((Member) members.get(i)).getCaption();
            }
            for (int c = 0; c < columnPositions.size(); c++) {
                Cell cell = cellSet.getCell((Position) columnPositions.get(c), rowPosition);
                row[dimensionNames.length + c] = cell == null || cell.isNull() ? null : cell.getValue();
            }
            valueList.add(row);
        }
    }

    private static String positionName(Position position) {
        StringBuffer sb = new StringBuffer();
        List members = position.getMembers();
        for (int i = 0; i < members.size(); i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(((Member) members.get(i)).getCaption());
        }
        return sb.toString();
    }

    public int getColumnCount() throws TableDataException {
        initData();
        return columnNameList.size();
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        initData();
        return columnIndex >= 0 && columnIndex < columnNameList.size() ? (String) columnNameList.get(columnIndex) : null;
    }

    public int getRowCount() throws TableDataException {
        initData();
        return valueList.size();
    }

    public boolean hasRow(int rowIndex) throws TableDataException {
        return rowIndex >= 0 && rowIndex < getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        initData();
        if (rowIndex < 0 || rowIndex >= valueList.size()) {
            return null;
        }
        Object[] row = (Object[]) valueList.get(rowIndex);
        return columnIndex >= 0 && columnIndex < row.length ? row[columnIndex] : null;
    }

    public void release() throws Exception {
        clearValueList();
    }
}
