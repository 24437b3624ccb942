/*
 * Layered row model that reads one page of a query at a time. When a requested row falls outside
 * the loaded page, or before the first page has been read, it releases the current connection and
 * rebuilds sql for a page starting at that row. Where no page query is set, the page comes from
 * the dialect's limit/offset form of the original query. Otherwise the page query template is
 * filled with the caller's parameters plus the four fr_ paging values.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.data.TableDataException;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LayerPageQueryDBDataModel extends AbstractLayerDBDataModel {

	private static final long serialVersionUID = 1L;
	
	public static final String STARTROW_IDENTIFIER    = "fr_startrow";
	public static final String PAGESIZE_IDENTIFIER    = "fr_pagesize";
	public static final String PAGE_NUMBER_IDENTIFIER = "fr_pagenumber";
	public static final String ROW_COUNT_IDENTIFIER   = "fr_rowcount";
	
	private transient int startRow;
	private int pageSize;
	protected String pageQuery;
	private boolean bePaged = false;

    /**
     * Kept apart from sql because sql is overwritten with each page's query.
     */
    private String originalQuery; //记录原始查询sql
    private Parameter[] parameters;
	/**
	 * 查询连接
	 * @param database  连接
	 * @param sql       sql语句
	 * @param pageQuery 分页查询语句
	 * @param parameters 参数
	 * @param pageSize        分页的页大小
	 */
	public LayerPageQueryDBDataModel(Connection database, String sql, String pageQuery, Parameter[] parameters, int pageSize) {
        super(database, sql);
        this.originalQuery = sql;
		this.pageSize = pageSize;
		this.pageQuery = pageQuery;
		this.parameters = parameters;
	}
	
	protected int hasRow_rowIndex2Get(int rowIndex) {
		// Maps an absolute row to its place in the loaded page; row 45 with startRow 40 gives 5.
		return rowIndex - startRow;
	}
	
	protected boolean hasRow_3rd_condition(int rowIndex) {
		// Re-querying is forced on first access (bePaged still false) and once rowIndex reaches
		// pageSize.
		return  super.hasRow_3rd_condition(rowIndex) 
				|| !bePaged 
				|| rowIndex >= pageSize;
	}
	
    protected void hasRow_3rd_condition_action(int rowIndex) throws TableDataException{
		try {
			this.releaseConnection();
		} catch (SQLException e) {
			connection = null;
			statement = null;
			resultSet = null;
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		// The new sql must be in place before the check state is reset and the model is marked as
		// paged.
		this.createPageQuery(rowIndex);
		setCheckRowOverState(false);
		bePaged = true;
	}

	protected boolean hasRow_isLastRow(int rowIndex) {
		// A row is last either at the end of a page or at the end of the data; with pageSize 20,
		// startRow 40 and 50 rows, local row 9 is last because 9 + 40 = 49.
		return rowIndex == pageSize - 1 
					|| rowIndex + startRow == shortcutRowCount - 1;
	}

	protected void hasRow_after_iterate_resultset(int rowIndex) {
	}
	
    protected boolean createPageQuery(int rowIndex) {
    	if(StringUtils.isBlank(pageQuery)) {
    		// Without a page query or dialect limit support, sql falls back to the full original
    		// query and false is returned.
    		if(!dialect.supportsLimitOffset()) {
                this.sql = this.originalQuery;
    			FRLogger.getLogger().error(Inter.getLocText("LayerPageReport_PageQuery_Unsupport_Msg1") + "!");
                return false;
    		} else {
    			this.sql = dialect.getLimitString(originalQuery, rowIndex, pageSize);
                this.startRow = rowIndex;
    		}
    	} else {
    		this.startRow = rowIndex;
            List paramlist = new ArrayList();
            if(ArrayUtils.isEmpty(this.parameters) == false) {
                paramlist.addAll(Arrays.asList(this.parameters));
            }
    		paramlist.add(new Parameter(LayerPageQueryDBDataModel.STARTROW_IDENTIFIER, new Integer(startRow)));
    		paramlist.add(new Parameter(LayerPageQueryDBDataModel.PAGESIZE_IDENTIFIER, new Integer(pageSize)));
    		// pageSize must be nonzero here since it divides startRow; startRow 40 with pageSize
    		// 20 gives page 3.
    		paramlist.add(new Parameter(LayerPageQueryDBDataModel.PAGE_NUMBER_IDENTIFIER, new Integer(startRow / pageSize + 1)));
    		paramlist.add(new Parameter(LayerPageQueryDBDataModel.ROW_COUNT_IDENTIFIER, new Integer(this.shortcutRowCount)));
            
            sql = ParameterHelper.analyze4Templatee(this.pageQuery, (Parameter[])paramlist.toArray(new Parameter[0]));
    	}
    	
    	return true;
    }

}
