/*
 * Wraps a DataModel and appends generated columns that describe each row's place in a tree. The
 * tree is built from an id column and either a parent-id column or, when parentMarkField is
 * negative, parent ids from AutoParentBuilder. Building is lazy: initColumn calls init, which
 * calls build, and build fills per-row arrays from a Forest of parent/child node pairs. Column
 * names are the original ones followed by FR_GEN_0..n-1, where n is the width of a valuePath row.
 * Row count and original cells are read straight through.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 递归数据模型
 */
public class RecursionDataModel extends AbstractDataModel {

	private DataModel originalTableDataModel;

	/**
	 * Transient; an empty list means the columns and tree have not been built yet.
	 */
	private transient List columnNameList = new ArrayList();

	/**
	 * Column holding each row's node id.
	 */
	private int markField;
	/**
	 * A negative value means parents are derived automatically instead of read from a column.
	 */
	private int parentMarkField;

	private AutoParentBuilder autoParentBuilder;
	/**
	 * Prefix for generated column names. For example, a valuePath width of 3 yields FR_GEN_0,
	 * FR_GEN_1 and FR_GEN_2.
	 */
	private static final String GENFIELD = "FR_GEN_";

	/**
	 * Generated column values, indexed by row, then by generated column.
	 */
	private Object[][] valuePath;
	private String[] nodeIdArray;    //根据行数返回的CNode id
	private Node[] nodeArray; //根据行数返回的CNode

	/**
	 * 构造函数
	 * @param originalTableDataModel 原来的数据模型
	 * @param markField 标识字段的列号
	 * @param parentMarkField 父标识字段的列号
	 */
	public RecursionDataModel(DataModel originalTableDataModel, int markField,
			int parentMarkField) {
		this.originalTableDataModel = originalTableDataModel;
		this.setMarkField(markField);
		this.parentMarkField = parentMarkField;
	}

	/**
	 * 返回父标识字段的列号
	 * @return 父标识字段的列号
	 */
	public int getParentMarkField() {
		return this.parentMarkField;
	}

	/**
	 * 返回列的数量
	 * @return 列数
	 */
	public int getColumnCount() throws TableDataException {
		initColumn();
		return this.columnNameList.size();
	}

	/**
	 * 构建关系
	 */
	private void build() throws TableDataException {
		Forest forest = this.buildForest();
		final int rowCount = originalTableDataModel.getRowCount();
		// All three arrays are sized by the original row count and indexed by row.
		this.valuePath = forest.toTableArray(rowCount);
		this.nodeIdArray = forest.createQNodeIdArray(rowCount);
		this.nodeArray = forest.getNodeArrayOrderByRow(rowCount);
	}

	/**
	 * 构建森林
	 * @return 森林
	 */
	private Forest buildForest() throws TableDataException {
		Forest forest = new Forest();
		// Each row adds a pair: a child node carrying its row number and a parent node with row
		// -1, so hasIdentifyRow is false for the parent. mergeTrees runs once after all pairs are
		// added.
		for (int row = 0; row < originalTableDataModel.getRowCount(); row++) {
			Object idFieldValue = originalTableDataModel.getValueAt(row,
					this.getMarkField());
			String parentFieldValue = this.getParentValue(idFieldValue, row);
			Node child = this.createNode(row, idFieldValue);
			Node parent = this.createNode(-1, parentFieldValue);
			forest.addNodePair(parent, child);
		}
		forest.mergeTrees();
		return forest;
	}

	/**
	 * 获取父级标志
	 * @param idFieldValue 标识字段的值
	 * @param row 行号
	 * @return 父级标志
	 */
	private String getParentValue(Object idFieldValue, int row)
			throws TableDataException {
		if (this.parentMarkField >= 0) {
			Object parentFieldValue = originalTableDataModel.getValueAt(row,
					this.parentMarkField);
			// A null parent value becomes null, which createNode turns into Node.NULL.
			return parentFieldValue == null ? null : parentFieldValue
					.toString();
		}
		return this.getAutoParentValue(idFieldValue, row);
	}

	/**
	 * 获取自动的父级标志
	 * @param idFieldValue 标识字段的值
	 * @param row 行号
	 * @return 自动的父级标志
	 */
	private String getAutoParentValue(Object idFieldValue, int row)
			throws TableDataException {
		initAutoParentBuilder();
		return autoParentBuilder.getParentId(row);
	}

	/**
	 * 初始化自动去父级标志类
	 */
	private void initAutoParentBuilder() {
		// Created on first need and reused for every later row.
		if (this.autoParentBuilder == null) {
			this.autoParentBuilder = new AutoParentBuilder();
			this.autoParentBuilder.setDataModel(originalTableDataModel);
			this.autoParentBuilder.setMarkField(this.markField);
		}
	}

	/**
	 * 创建结点
	 * @param row 行号
	 * @param idFieldValue 标识字段的值
	 * @return 结点
	 */
	private Node createNode(int row, Object idFieldValue) {
		// Null or whitespace-only ids map to the shared NULL node. Its addChild, setParent and
		// setRow do nothing, so blank ids never join a tree.
		if (isBlank(idFieldValue)) {
			return Node.NULL;
		}
		Node child = new Node(idFieldValue.toString());
		child.setRow(row);
		return child;
	}

	/**
	 * 是否为空
	 * @param o 对象
	 * @return 是否为空
	 */
	private boolean isBlank(Object o) {
		if (o == null) {
			return true;
		}
		String s = o.toString();
		return StringUtils.isBlank(s);
	}

	/**
	 * 初始化列
	 */
	private void initColumn() throws TableDataException {
		// Synchronized so that concurrent first calls build once. The non-empty column list
		// doubles as the done flag.
		synchronized (this) {
			if (!this.columnNameList.isEmpty()) {
				return;
			}
			init();
			for (int i = 0; i < originalTableDataModel.getColumnCount(); i++) {
				this.columnNameList.add(originalTableDataModel
						.getColumnName(i));
			}
			// With no rows, no generated columns are added. Otherwise the count comes from the
			// first row; for example, valuePath[0].length of 4 adds four names.
			if (valuePath.length == 0) {
				return;
			}
			for (int i = 0; i < valuePath[0].length; i++) {
				this.columnNameList.add(GENFIELD + i);
			}
		}
	}

	/**
	 * 返回列名
	 * @param columnIndex 列的坐标(位置)
	 * @return 列名
	 */
	public String getColumnName(int columnIndex) throws TableDataException {
		initColumn();
		return (String) this.columnNameList.get(columnIndex);
	}

	/**
	 * 返回行数
	 * @return 行数
	 */
	public int getRowCount() throws TableDataException {
		return originalTableDataModel.getRowCount();
	}

	/**
	 * 返回对应的值
	 * @param rowIndex 行号
	 * @param columnIndex 列号
	 * @return 对应的值
	 */
	public Object getValueAt(final int rowIndex, final int columnIndex)
			throws TableDataException {

		if (rowIndex < 0 || columnIndex < 0) {
			return null;
		}
		// Original columns pass through without building the tree. Higher indexes map into
		// valuePath; for example, with 3 original columns, index 5 reads valuePath[row][2].
		if (columnIndex < originalTableDataModel.getColumnCount()) {
			return originalTableDataModel.getValueAt(rowIndex, columnIndex);
		} else {
			return this.getValueFromLayerList(rowIndex, columnIndex
					- originalTableDataModel.getColumnCount());
		}
	}

	/**
	 * 从层数列表中返回对应的数据
	 * @param rowIndex 行号
	 * @param columnIndex 列号
	 * @return 对应的值
	 */
	private Object getValueFromLayerList(int rowIndex, int columnIndex)
			throws TableDataException {
		// Direct cell access may arrive before initColumn, so the tree is built here when missing.
		if (valuePath == null) {
			init();
		}
		return valuePath[rowIndex][columnIndex];
	}

	public void release() throws Exception {
	}

	/**
	 * 返回各行的层级路径
	 * @return 层级路径
	 */
	public Object[][] getValuePath() throws TableDataException {
		initColumn();
		if (valuePath == null) {
			init();
		}
		return valuePath;
	}

	private void init() throws TableDataException {
		if (valuePath == null) {
			build();
		}
	}

	/**
	 * 是否有子结点
	 * @param rowIndex 行号
	 * @return 有子结点则返回true,否则返回false
	 */
	public boolean hasChildren(int rowIndex) throws TableDataException {
		initColumn();
		// A blank-id row may hold NULL or null here, and both count as having no children.
		Node node = nodeArray[rowIndex];
		if (Node.isNULL(node)) {
			return false;
		}
		return node.getChildSize() != 0;
	}

	/**
	 * 查找父级结点所在的行
	 * @param i 行号
	 * @return 有父级结点则返回结点索引,否则返回-1
	 */
	private int getParentIndex(int i) throws TableDataException {
		initColumn();
		// Linear scan for the first row whose id text equals the parent value, giving -1 when none
		// matches. Each call costs one pass over all rows.
		String parentId = this._getParentValue(i);
		final int len = getRowCount();
		for (int m = 0; m < len; m++) {
			if (ComparatorUtils.equals(getValueAt(m, this.markField).toString(), parentId)) {
				return m;
			}
		}
		return -1;
	}

	/**
	 * 返回父级标志
	 * @param i 行号
	 * @return 返回父级标志
	 */
	private String _getParentValue(int i) throws TableDataException {
		Object parentValueObj = null;
		if (this.parentMarkField >= 0) {
			parentValueObj = originalTableDataModel.getValueAt(i,
					this.parentMarkField);
		} else {
			Object idValueObj = originalTableDataModel.getValueAt(i,
					this.markField);
			parentValueObj = this.getAutoParentValue(idValueObj, i);
		}
		// A missing parent becomes "" here, while the build path turns it into null.
		return parentValueObj == null ? "" : parentValueObj.toString();
	}

	/**
	 * 返回父级标志
	 * @param i 行号
	 * @return 返回父级标志
	 */
	public String getParentValue(int i) throws TableDataException {
		initColumn();
		return this._getParentValue(i);
	}
	
	/**
	 * 返回父结点的id
	 * @param i 行号
	 * @return 父结点的id,没有则返回"0"
	 */
	public String getParentId(int i) throws TableDataException {
		initColumn();
		Node node = nodeArray[i];
		Node parent = node.getParent();
		// "0" marks no parent. That covers a NULL or missing parent, a parent with no row in the
		// data, and a parent row without an id.
		if (Node.isNULL(parent)) {
			return "0";
		}
		if (parent.hasIdentifyRow()) {
			String ret = nodeIdArray[parent.getRow()];
			return ret == null ? "0" : ret;
		} else {
			return "0";
		}
	}

	/**
	 * 返回节点id
	 * @param i 行号
	 * @return 返回结点的id
	 */
	public String getId(int i) throws TableDataException {
		initColumn();
		if (nodeIdArray == null) {
			init();
		}
		return nodeIdArray[i];
	}
	
	
	
	/**
	 * Returns the index of the first null, or the length when there is none. For example, {a, b,
	 * null, c} gives 2.
	 */
	public static int getNotNullLength(Object[] obj){
    	for (int i = 0; i < obj.length; i++) {
			if (obj[i] == null) {
				return i;
			}
		}
		return obj.length;
    }
	
	public int getMarkField() {
		return markField;
	}

	public void setMarkField(int markField) {
		this.markField = markField;
	}
}
