/*
 * Groups all BEs expanded from one template cell and holds the state they share: the source cell,
 * the BE array in expansion order, and the data source name and result set used in evaluation. BE
 * reads its coordinates, cell and result set through this class. add_more_be keeps each appended
 * BE's beb pointer in step with the array, and add_be_array merges new BEs so that those with the
 * same left parent stay next to each other. Whether BEs may share one result set is decided once
 * and cached, by walking the left and up parent cells in the template for data columns that have
 * parameters.
 */
package com.fr.report.core.cal;

import com.fr.general.data.DataModel;
import com.fr.report.cell.ADHOCCalCellElement;
import com.fr.report.cell.ADHOCCellElement;
import com.fr.report.cell.ADHOCFilterAndGroupCellElement;
import com.fr.report.cell.ADHOCFilterAndGroupResultCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.core.box.BoxElement;
import com.fr.report.core.box.BoxElementBox;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.stable.ColumnRow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同一CellElement的多个BE的集合, 所有左Boxs和上Boxs一致, Boxs的个数可能不一致, 但一定是1至多个.
 * BEB二维展开得到SheetCC # CrossCC # BoxCC. 其中BoxCC一定出自BE. <BR>
 * 
 * 关于SeqBE: 即按照序列展开左右两端拼成的结果. <BR>
 * 如果有一端truly是empty的, 那么是不应该产生SeqBE的, 否则因为:
 * 
 * new XBox[0][i], HollowXBox[0][i]的存在, 会导致XBox中根本没有东西输出. <BR>
 * 而本来展开之后只有crossbox和hollowcrossbox.
 */

public class BEB extends BoxElementBox {

	/**
	 * Name of the data source the group's BEs were evaluated from.
	 */
	private String sourceDSName;

    /**
     * Group-wide result set, used by every BE when sharing is allowed.
     */
    private transient DataModel sourceResultSet;
	/**
	 * 仍然使用Array比较省内存
	 */
	BE[] be_array;

	/**
	 * 一条BEB来自哪个ce
	 */
	TemplateCellElement ce_from;

	/**
	 * be所对应的数据源结果集
	 */
	Map beSourceResultSet = new HashMap();

	/**
	 * add to keep dynamic parameters
	 */
	private transient TemplateElementCase templateElementCase;

	/**
	 * 只有父亲beb没有运行参数或初始化参数时beb才需要共享ResultSet
	 */
	private boolean shareResultSetFlag;

	/**
	 * <p>
	 * add the hasInit field for speeding up
	 * </p>
	 * 目前在父子格关系等都没变的情况下，叶子格的列头并行度应该是不会变的
	 */
	private boolean hasInitShareResultSetFlag;

	/**
	 * Judge that whether it should share resultset
	 * 
	 * @return true if it should share resultset
	 */
	boolean shouldShareResultSet() {
		// Computed on the first call and cached; changes to the template or parent cells made
		// afterwards are not seen. Sharing is allowed only when no cell in the parent family has a
		// parameterized data column.
		if (!this.hasInitShareResultSetFlag) {
			this.shareResultSetFlag = !hasDynamicParameterInParentFamily(this.ce_from);
			this.hasInitShareResultSetFlag = true;
		}
		return this.shareResultSetFlag;
	}

	/**
	 * 父子格中是否有动态参数,如果有,则改格不能去共同BEB的resultset,否则会导致不分组等出错
	 * 
	 * @param templateCellElement
	 * @return
	 */
	private boolean hasDynamicParameterInParentFamily(
			TemplateCellElement templateCellElement) {
		// Follows left parents and then up parents through the template, so a parameter anywhere
		// up the chain disables sharing. The recursion stops at a cell with no expand attributes
		// or no parent coordinate, or when no template is set.
		if (templateCellElement == null) {
			return false;
		}
		if (hasDynamicParameterInParentFamily(getLeftParent(templateCellElement))) {
			return true;
		}
		if (hasDynamicParameterInParentFamily(getUpParent(templateCellElement))) {
			return true;
		}
		if (hasDynamicParameter(templateCellElement)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取左父格
	 * @param templateCellElement
	 *            当前格元素
	 * @return 左父格
	 */
	private TemplateCellElement getLeftParent(
			TemplateCellElement templateCellElement) {
		CellExpandAttr cellExpandAttr = templateCellElement
				.getCellExpandAttr();
		if (cellExpandAttr == null) {
			return null;
		}
		ColumnRow ParentColumnRow = cellExpandAttr.getLeftParentColumnRow();
		return getTemplateCellElement(ParentColumnRow);
	}

	/**
	 * 获取上父格
	 * @param templateCellElement
	 *            当前格元素
	 * @return 上父格
	 */
	private TemplateCellElement getUpParent(
			TemplateCellElement templateCellElement) {
		CellExpandAttr cellExpandAttr = templateCellElement
				.getCellExpandAttr();
		if (cellExpandAttr == null) {
			return null;
		}
		ColumnRow ParentColumnRow = cellExpandAttr.getUpParentColumnRow();
		return getTemplateCellElement(ParentColumnRow);
	}

	/**
	 * 按坐标取模板中的格元素
	 * @param columnRow
	 * @return
	 */
	private TemplateCellElement getTemplateCellElement(ColumnRow columnRow) {
		// Without a template case, parents cannot be looked up, so only the cell itself is
		// checked.
		if (columnRow == null || this.templateElementCase == null) {
			return null;
		}
		return templateElementCase.getTemplateCellElement(columnRow.column,
				columnRow.row);
	}

	/**
	 * 判断当前格是否含有动态参数, 例如$$$等
	 * 
	 * @param templateCellElement
	 *            当前格元素
	 * @return true含有;false不含有
	 */
	private boolean hasDynamicParameter(
			TemplateCellElement templateCellElement) {
		if (templateCellElement == null) {
			return false;
		}
		Object value = templateCellElement.getValue();
		// Only data-column values count; a data column with one or more parameters is dynamic.
		if (!(value instanceof DSColumn)) {
			return false;
		}
		DSColumn dsColumn = (DSColumn) value;
		if (dsColumn.getParameters().length != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 构造函数.
	 */
	BEB(BE[] be_array, TemplateCellElement ce_from) {
		// Each BE is pointed at this group, then the given array itself is stored as the group's
		// array.
		int len = be_array.length;
		for (int i = 0; i < len; i++) {
			be_array[i].beb = this;
		}

		this.set_be_array(be_array);
		this.ce_from = ce_from;
	}

	/**
	 * 在末尾插入一个BE
	 * 
	 * @param be
	 *            单个BoxElement
	 */
	public void add_more_be(BE be) {
		// Appends at the end and points the BE's beb at this group; null is ignored.
		if (be == null) {
			return;
		}
		if (this.be_array == null) {
			this.be_array = new BE[1];
		} else {
			BE[] old_be_array = this.be_array;
			this.be_array = new BE[old_be_array.length + 1];
			System.arraycopy(old_be_array, 0, this.be_array, 0,
					old_be_array.length);
		}
		this.be_array[this.be_array.length - 1] = be;
		be.beb = this;
	}

	/**
	 * 在某个指定的BE插入更多的一组BE.
	 * 
	 * @param bes
	 *            多个BE.
	 */
	void add_be_array(BE[] bes) {
		// When the group is empty, the given array is stored as is; otherwise it is merged so that
		// runs with the same left parent stay together.
		if (this.be_array == null) {
			this.be_array = bes;
		} else {
			BE[] old_be_array = this.be_array;
			this.be_array = mergerBeArrayInSort(bes, old_be_array);
		}
	}

	/**
	 * 直接批量插入
	 * 
	 * @param beList
	 */
	public void add_more_be(List<BE> beList) {
		// Appends the list in order after the existing BEs and points each one at this group; an
		// empty list changes nothing.
		if (beList.isEmpty()) {
			return;
		}
		BE be;
		int oldLength;
		if (this.be_array == null) {
			oldLength = 0;
			this.be_array = new BE[beList.size()];
		} else {
			BE[] old_ce_array = this.be_array;
			oldLength = old_ce_array.length;
			this.be_array = new BE[this.be_array.length + beList.size()];
			System.arraycopy(old_ce_array, 0, this.be_array, 0,
					old_ce_array.length);
		}
		for (int i = 0; i < beList.size(); i++) {
			be = beList.get(i);
            this.be_array[oldLength + i] = be;
			be.beb = this;
		}
	}

	/**
	 * 把合并的两个the_be_array按左边父亲是first，右边父亲是next，进行排序。
	 * 
	 * @param the_be_array
	 *            合并的数组
	 * @param old_be_array
	 *            原先的数组
	 * @return BE的数组
	 */
	private BE[] mergerBeArrayInSort(BE[] the_be_array, BE[] old_be_array) {
		// Walks old_be_array in runs that share a left-parent BE, compared by identity. After each
		// run it takes the leading new BEs with that same parent, then appends whatever new BEs
		// remain. For example, old [a1,a2,b1] and new [a3,b2,c1], grouped by parent letter, give
		// [a1,a2,a3,b1,b2,c1]. New BEs are taken only from the front, so they must already be
		// ordered by the same parents.
		BE[] ret_be_array = new BE[old_be_array.length + the_be_array.length];

		PE pe = null;
		int old_index = 0;
		int bes_index = 0;
		int i = 0;
		boolean flag = true;
		while (old_index != old_be_array.length) {
			pe = this.getLeftBE(old_be_array[old_index]);

			// 此处优先填充old_be_array里面的be
			while (old_index < old_be_array.length
					&& this.getLeftBE(old_be_array[old_index]) == pe) {
				ret_be_array[i++] = old_be_array[old_index++];
			}

			// old_be_array填满后,按照上面的原则，进行the_be_array里面的be的填充
			while (bes_index < the_be_array.length
					&& this.getLeftBE(the_be_array[bes_index]) == pe) {
				ret_be_array[i++] = the_be_array[bes_index++];
			}

		}

		// 至此，old_be_array已经填满，所以此时将the_be_array其余数据接到返回数组的尾部。
		System.arraycopy(the_be_array, bes_index, ret_be_array, i,
				the_be_array.length - bes_index);
		return ret_be_array;
	}

	/**
	 * 返回be的左边父亲的BE.
	 * 
	 * @param be
	 *            当前的BE.
	 * @return PE 左边父亲的BE，如果是BE则返回；是CE，那么返回此CE的起源BE.
	 */
	private BE getLeftBE(BE be) {
		// A BoxCE left parent is resolved to the BE it came from, so BEs under different results
		// of one parent BE compare equal. Otherwise the left PE is cast to BE.
		if (be.getLeftPE() instanceof BoxCE) {
			return ((BoxCE) be.getLeftPE()).getBeFrom();
		}
		return (BE) be.getLeftPE();

	}

	/**
	 * 返回初始的坐标.
	 * 
	 * @return 初始的坐标
	 */
	ColumnRow columnrow_from() {
		// Builds a new ColumnRow from the source cell's column and row on each call.
		return ColumnRow.valueOf(this.ce_from.getColumn(), this.ce_from
				.getRow());
	}

	/**
	 * 返回BE数组.
	 * 
	 * @return Box元素数组.
	 */
	public BE[] get_be_array() {
		return this.be_array;
	}

	/**
	 * 设置BE数组.
	 * 
	 * @param be_array
	 *            box元素数组.
	 */
	void set_be_array(BE[] be_array) {
		this.be_array = be_array;
	}

	/**
	 * 加入新的BEArray之后, in_be_array大了几个pe.
	 * 
	 * @param be_array
	 * @return 返回
	 */
	private int getAddCount(BE[] be_array) {
		return this.getCount(be_array) - this.getCount(this.be_array);
	}

	/**
	 * 取出be_array的size.
	 * 
	 * @param be_array
	 *            BE
	 * @return 个数
	 */
	private int getCount(BE[] be_array) {
		// A null array counts as zero.
		if (be_array == null) {
			return 0;
		} else {
			return be_array.length;
		}
	}

	/**
	 * toString
	 * 
	 * @return java.lang.String
	 */
	public String toString() {
		return "BEB[" + this.columnrow_from() + ":"
				+ (this.be_array == null ? 0 : this.be_array.length) + "]";
	}

	/**
	 * 将BEB转换为BoxElement[]形式. 因为BEB里面只可能有BE.
	 */
	public BoxElement[] getSonBoxElement() {
		// Returns the group's own array, not a copy.
		return this.be_array;
	}

	/**
	 * 得到列位置.
	 * 
	 * @return int
	 */
	public int getColumnIndex() {
		return this.ce_from.getColumn();
	}

	/**
	 * 得到行位置.
	 * 
	 * @return int
	 */
	public int getRowIndex() {
		return this.ce_from.getRow();
	}

	/**
	 * 得到扩展方向. cell_from的扩展属性为null时返回默认方向, 避免空指针
	 * 
	 * @return int
	 */
	protected int getExpandDirection() {
		CellExpandAttr attr = this.ce_from.getCellExpandAttr();
		if (attr == null) {
			// A cell without expand attributes reports direction 2.
			return 2;
		}
		return attr.getDirection();
	}

	/**
	 * 得到Cell的值.
	 */
	public Object getCellValue() {
		if (this.ce_from != null) {
			return this.ce_from.getValue();
		}
		return null;
	}

	/**
	 * 得到ADHOC的列名.
	 */
	public String getColName4ADHOC() {
		// Each ADHOC accessor returns null unless the source cell is of the matching type.
		if (this.ce_from instanceof ADHOCCalCellElement) {
			return ((ADHOCCalCellElement) this.ce_from).getColName();
		}
		return null;
	}

	/**
	 * 得到ADHOC的索引名.
	 */
	public String getColIndex4ADHOC() {
		if (this.ce_from instanceof ADHOCCellElement) {
			return ((ADHOCCellElement) this.ce_from).getCellIndex();
		}
		return null;
	}

	/**
	 * 得到ADHOC分组的索引名.
	 */
	public String getColName4ADHOCGroup() {
		if (this.ce_from instanceof ADHOCFilterAndGroupCellElement) {
			return ((ADHOCFilterAndGroupCellElement) this.ce_from)
					.getCellIndex();
		}
		return null;
	}

	/**
	 * 得到ADHOC分组结果的索引名.
	 */
	public String getColName4ADHOCGroupResult() {
		if (this.ce_from instanceof ADHOCFilterAndGroupResultCellElement) {
			return ((ADHOCFilterAndGroupResultCellElement) this.ce_from)
					.getCellIndex();
		}
		return null;
	}

	/**
	 * 得到扩展属性.
	 */
	public CellExpandAttr getCellExpandAttr() {
		// Unlike getExpandDirection, this requires a non-null source cell and passes null
		// attributes through.
		return this.ce_from.getCellExpandAttr();
	}

	String getSourceDSName() {
		return this.sourceDSName;
	}

	void setSourceDSName(String sourceDSName) {
		this.sourceDSName = sourceDSName;
	}

	DataModel getSourceResultSet() {
		return this.sourceResultSet;
	}

	void setSourceResultSet(DataModel sourceResultSet) {
		this.sourceResultSet = sourceResultSet;
	}

	/**
	 * 设置模板属性
	 * 
	 * @param templateElementCase
	 *            模板
	 */
	public void setTemplateElementCase(TemplateElementCase templateElementCase) {
		// Must be set before the first shouldShareResultSet call for parent cells to be checked,
		// since that result is cached.
		this.templateElementCase = templateElementCase;
	}
}
