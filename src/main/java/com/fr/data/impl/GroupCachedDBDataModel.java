package com.fr.data.impl;

import com.fr.cache.list.FRCacheList;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.TableDataException;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;

import java.sql.SQLException;

/**
 * A model of a group cached table model.
 */
public final class GroupCachedDBDataModel extends AbstractCacheDBDataModel {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;
    
    /*
     * The cached data is the [current group], not all!
     * 
     * When getting values, the result is from the [current group].
     */
    // current visited group start index
    private transient int current_group_start_index = 0;
    // next possible visited group start index
    private transient int next_group_start_index = 0;
    /**
     * Starts at -2 and is resolved once in hasRow_g, either to the matching column or to -1. It is
     * never looked up again after that.
     */
    private int key_column_index = -2;
    private String key_column_name;
    /*
     * The last key value of the group.
     * 
     * It initializes to a Exception, to prevent it is null if grouping by null value.
     */
    private transient Object last_key_value;
    private static final int UNINITIALED_KEY_COLUMN_INDEX = -2;
    private static final int FINDLESS_KEY_COLUMN_INDEX = -1;


    /**
     * Construct.
     *
     * @param database INput connection
     * @param sql      sql
     */
    public GroupCachedDBDataModel(Connection database, String sql, String key_column_name) {
        super(database, sql);

        this.key_column_name = key_column_name;
    }
    

    /**
     * Get row count.
     *
     * @return Return the row count of the cached group rows.
     * @throws TableDataException Raised when meeting intermediate exceptions
     */
    public int getRowCount() throws TableDataException {

        int count = this.shortcutGetRowCount();
        // not find short_cut, so we need to get count manually.
        if (count < 0) {
            // Fetches to the end. Only the last group is still cached, so its start plus its size
            // is the total. Example: groups start at 0, 3 and 7, and the last one holds 2 rows,
            // giving 9.
            this.hasRow(Integer.MAX_VALUE);

            /*
             * will retrieve only the cached group rows
             */
            return current_group_start_index + row_list.size();
        }

        return count;
    }


    /**
     * Get the value of the current cached group row
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        // rowIndex is absolute and is shifted into the cached group. Example: row 8 with the group
        // starting at 7 reads list entry 1. Primitive.NULL is returned as "".
        Object returnValue =
                hasRow(rowIndex)
                        ? ((Object[]) row_list.get(rowIndex - current_group_start_index))[columnIndex]
                        : null;
        return (returnValue == Primitive.NULL) ? "" : returnValue;
    }


    // per overview
    protected boolean hasRow_validateRowIndex(int rowIndex) {
        // No upper bound is checked here, because the end is only found by fetching.
        return rowIndex >= 0;
    }

    /**
     * Validate whether the visiting row is within the group row data
     * <p/>
     * 以下1,2,3是在改变原数据
     */
    protected boolean hasRow_alreadyCachedData(int rowIndex) throws TableDataException {

        /*
         * 1 - rewind the cached resultSet group contains the requested row when
         * current cached group start is after the requested row (due to group by situation)
         */
        if (rowIndex < current_group_start_index) {

            // close the cached resultSet
            try {
                // Rows before the current group are no longer cached, so the query is restarted
                // and read again from row 0.
                releaseConnection();
            } catch (Exception exp) {
                throw new TableDataException(exp.getMessage(), exp);
            }

            // initialize it with new resultSet
            row_list.clear();
            // An exception object equals no real key, so the first row always opens a group, even
            // when its key is null.
            last_key_value = new TableDataException("我是个异常，你敢和我一样？");
            // TableDataException has no type, not corresponding to any real value
            current_group_start_index = 0;
            next_group_start_index = 0;

            return this.hasRow(rowIndex);

        }

        /*
         * 2 - check if we need to launch pre-fetching cache row due to: (1) when
         * initially started (2) no cached result set (3) group by case (4) current cached group row is below
         * the "rowIndex"
         */

        return rowIndex >= current_group_start_index
                && row_list != null
                && row_list.size() + current_group_start_index > rowIndex;
    }

    /**
     * 捕捉group记录的分发变化
     */
    protected void hasRow_g(int columnIndex, Object v) throws TableDataException {
        /*
         * 3 - monitor the group column being prefetching
         */
        /*
         * if column index is invalid then try to find it at first time of checking.
         */
        // -2 表示尚未查找组列, -1 表示组列不存在
        if (key_column_index == UNINITIALED_KEY_COLUMN_INDEX) {
       		// Set to -1 before searching, so a missing column is not searched for again. The match
       		// ignores case, and the last matching column wins.
       		key_column_index = FINDLESS_KEY_COLUMN_INDEX;
            if (StringUtils.isNotBlank(key_column_name)) {
                for (int ci = 0; ci < this.getColumnCount(); ci++) {
                    if(null == getColumnName(ci)) {
                    	continue;
                    }
                    if (key_column_name.equalsIgnoreCase(getColumnName(ci))) {
                        key_column_index = ci;
                    }
                }
            }
        }
        if (columnIndex == key_column_index) {
            // the group key is in the group range.
            if (current_group_start_index < next_group_start_index) {
                // move the row which belongs current group.

            	Object last_obj = row_list.get(row_list.size()-1);
                row_list.clear();
                row_list.add(last_obj);

                current_group_start_index = next_group_start_index;
            }
            if (!ComparatorUtils.equals(v, last_key_value)) {
                // the group key is different with the last one.
                next_group_start_index += row_list.size();
                last_key_value = v;
            }
        }
    }

    /**
     * Initialize the global value of model
     */
    protected void initRowValueStatus() {
        row_list = new FRCacheList(5000, "GCA");

        // Same sentinel as in the rewind path, so the first key read always differs from it.
        last_key_value = new TableDataException("Error, notice please!");
        current_group_start_index = 0;
        next_group_start_index = 0;
    }

    /**
     * Free the resource of this group cached table model.
     *
     * @throws SQLException Raised when meeting a error in the data pool.
     */
    public void release() throws SQLException {
        if (row_list != null) {
            row_list.clear();
        }
        super.release();
    }

}
