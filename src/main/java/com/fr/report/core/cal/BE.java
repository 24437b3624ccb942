/*
 * Represents one expansion of a template cell during box calculation. Each BE keeps its left and
 * up parents, the BEB group it belongs to, its child BEs and the BoxCE results it produces.
 * cc_ce_array computes results lazily: it chooses a handler on the SE by cell value, guards
 * against cyclic evaluation, pads the results to the configured multiple and numbers them from 1.
 * posterity and replace_son_be clone and splice child BEs when a parent expands into several
 * copies. Cell origin, coordinates and data-source state are read through the owning BEB, so beb
 * must be set before those calls.
 */
package com.fr.report.core.cal;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.chart.BaseChartCollection;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.performance.PerformanceManager;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.SubReport;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.core.box.BoxElement;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.DeathCycleException;
import com.fr.stable.Primitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 格式报表的位置元素. 在一个BEB中, 所有左结点一致(左结点可以是NullLeafPE, 此时up_left_be_box指向null),
 * 所有上结点一致. BE中存在的动态属性, 仅指列宽, 而列宽是不分正交方向的. <br>
 */

public class BE extends BoxElement implements PE {
	/**
	 * Left parent, set through setLeftPE so that a BoxCE parent also records this BE as one of its
	 * left sons.
	 */
	PE left;
	PE up;

	/**
	 * Owning group, shared by all BEs of the same template cell; the source cell and coordinates
	 * come from here.
	 */
	BEB beb;

	/**
	 * Results computed lazily; null means not yet computed, and each entry's result index is its
	 * 1-based position.
	 */
	BoxCE[] ce_array;

	/**
	 * Child BEs; null means no children, which ends the recursion in posterity.
	 */
	BE[] sons;

	/**
	 * 构造函数.
	 */
	public BE(PE left, PE up) {
		// Goes through the setters so that a BoxCE left parent registers this BE as a left son.
		this.setLeftPE(left);
		this.setUpPE(up);
	}

	/**
	 * 返回该PE的左位置元素.
	 * 
	 * @return 左节点
	 */
	public PE getLeftPE() {
		return this.left;
	}

	/**
	 * 返回该PE的上位置元素.
	 * 
	 * @return 上节点
	 */
	public PE getUpPE() {
		return this.up;
	}

	/**
	 * 返回初始索引.
	 * 
	 * @return 初始索引
	 */
	public ColumnRow getColumnRowFrom() {
		return beb.columnrow_from();
	}

	/**
	 * 返回self box计算结果框元素.
	 * 
	 * @return box元素数组
	 */
	public BoxCE[] getResultBoxCE() {
		return this.ce_array;
	}

	/**
	 * 设置该be的cc结果.
	 * 
	 * @param ce_array
	 */
	public void setResultBoxCE(BoxCE[] ce_array) {
		this.ce_array = ce_array;
	}

	/**
	 * 将父亲BE替换成大家, 即包括本身.
	 * 
	 * @param ancient
	 *            父亲
	 * @param currents
	 *            当前进来的同胞.
	 */
	void replace_son_be(BE ancient, BE[] currents) {
		// Splices currents into the first slot that holds ancient, compared by identity. For
		// example, sons [a,X,b] with currents [X,X1,X2] become [a,X,X1,X2,b]. Nothing changes if
		// ancient is absent.
		for (int i = 0; i < this.sons.length; i++) {
			if (this.sons[i] == ancient) {
				if (currents.length == 1) {
					this.sons[i] = currents[0];
					return;
				} else {
					BE[] old_sons = this.sons;
					this.sons = new BE[old_sons.length + currents.length - 1];
					System.arraycopy(old_sons, 0, this.sons, 0, i);
					System.arraycopy(currents, 0, this.sons, i, currents.length);
					System.arraycopy(old_sons, i + 1, this.sons, i
							+ currents.length, old_sons.length - i - 1);
					return;
				}
			}
		}
	}

	/**
	 * 
	 * 伸展孙辈.
	 * 
	 * @param ancient_currents_map
	 *            父亲BE和孩子们的hash<br>
	 *            主要用以判断, 先前的父亲是否先前已经展开过.<br>
	 *            此时, 用已经展开的孩子们直接和下面的孙辈BE做关联.
	 * 
	 */
	void posterity(Map ancient_currents_map, int times, Map ce_belist_map) {
		if (this.sons == null) {
			return;
		}

		// Each child not yet in the map gets times copies: the child itself in slot 0 and clones
		// after it. The map entry stops the same child from being expanded twice when it is
		// reached through another path.
		for (int i = 0; i < this.sons.length; i++) {
			if (ancient_currents_map.containsKey(this.sons[i])) {
				continue;
			}
			// With times 0 the array stays empty, so the child is recorded with no copies.
			BE[] currents = new BE[times];
			if (times > 0) {
				currents[0] = this.sons[i];
			}
			for (int k = 1; k < times; k++) {
				try {
					currents[k] = (BE) this.sons[i].clone();
				} catch (CloneNotSupportedException e) {
					FRContext.getLogger().error(e.getMessage(), e);
					// If cloning fails, the same child object is reused in that slot.
					currents[k] = this.sons[i];
				}
			}
			ancient_currents_map.put(this.sons[i], currents);
			CellElement key_ce = this.sons[i].get_ce_from();
			// Groups every copy under its template cell, so all copies of one cell can be found
			// together.
			List list = (List) ce_belist_map.get(key_ce);
			if (list == null) {
				list = new ArrayList();
				ce_belist_map.put(key_ce, list);
			}
			list.addAll(Arrays.asList(currents));
			// Recurses on the original child so that its own children are expanded with the same
			// multiplier.
			this.sons[i].posterity(ancient_currents_map, times, ce_belist_map);
		}
	}

	/**
	 * 返回自己在BEB中的索引.
	 * 
	 * @return 索引
	 */
	int index_in_beb() {
		// Identity search; returns -1 when this BE is not in its group's array.
		int len = this.beb.be_array.length;
		for (int i = 0; i < len; i++) {
			if (this.beb.be_array[i] == this) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 返回作为普通BE的ce_array.
	 * 
	 * @param cc
	 *            结果
	 * @return boxce数组
	 */
	protected BoxCE[] cc_ce_array(BoxCE[] cc) {
		// Takes cc only when no results exist yet and numbers them 1..n. An already computed array
		// is returned unchanged and cc is ignored.
		if (this.ce_array == null) {
			this.ce_array = cc;
			int ce_len = this.ce_array.length;
			for (int k = 0; k < ce_len; k++) {
				this.ce_array[k].mark_result_index(k + 1);
			}
		}
		return this.ce_array;
	}

	protected BoxCE[] cc_ce_array(Calculator calculator, Set be_cc_set,
			LinkedList pe_cc_list, SE current_se) {
		// A BE already in be_cc_set is being computed further up the call stack, so reaching it
		// again means a circular dependency.
		if (this.ce_array == null) {
			if (be_cc_set.contains(this)) {
				throw new DeathCycleException(Inter
						.getLocText("NS_exception_deathCircle")
						+ this.get_ce_from());
			}
			// Marks this BE as in progress. Both marks are undone at the end, so later evaluations
			// of other cells can reach it again.
			be_cc_set.add(this);
			pe_cc_list.add(this);

			Object cv = this.get_ce_from().getValue();
			if (cv instanceof DSColumn) {
				// The current cell coordinate is set before evaluating so that formulas resolve
				// relative to this cell.
				calculator.setCurrentColumnRow(this.getColumnRowFrom());
				this.ce_array = current_se.dealWithBEDSColumn(this,
						(DSColumn) cv);
			} else if (cv instanceof SubReport) {
				this.ce_array = current_se.dealWithSubReport(this,
						(SubReport) cv);
			} else if (cv instanceof BaseChartCollection) {
				try {
					// The chart is cloned before its formulas are evaluated, so this cell's values
					// are applied to the copy and not to the template's chart.
					BaseChartCollection cc = (BaseChartCollection) ((BaseChartCollection) cv)
							.clone();
					calculator.setCurrentColumnRow(this.getColumnRowFrom());
					cc.dealFormula(calculator);
					// The cell's result is the charts painted from their data, as a chart block's
					// (ChartBlockExecuter): pages, prints and exports paint it at the cell's size.
					this.ce_array = current_se.dealWithBENormal(this,
							cc.createChartPainterJustTableDataAndDealFormual(calculator, 300, 400));
				} catch (CloneNotSupportedException e) {
					FRContext.getLogger().error(e.getMessage());
				}
			} else {
				if (cv instanceof String) {
					cv = BaseUtils.textToString((String) cv);
				}
				this.ce_array = current_se.dealWithBENormal(this, cv);
			}

			CellExpandAttr attr = this.get_ce_from().getCellExpandAttr();
			// Pads the result count up to a multiple of getMultipleNumber with NULL extended
			// elements; -1 means no padding. For example, 7 results with multiple 3: 7 % 3 = 1, so
			// i runs 1 and 2, adding two elements for 9 in all. An exact multiple gives i = 0 and
			// adds none.
			if (attr != null && attr.getMultipleNumber() != -1) {
				int mod = attr.getMultipleNumber();
				List ce_list = new ArrayList(this.ce_array.length);
				for (int i = 0; i < this.ce_array.length; i++) {
					ce_list.add(this.ce_array[i]);
				}
				for (int i = this.ce_array.length % mod; i < mod && i > 0; i++) {
					// Uses the overridable factory so that subclasses supply their own extended
					// element type.
					ce_list.add(this.createBoxCE_Extends(new int[0],
							Primitive.NULL, this));
				}
				this.ce_array = (BoxCE[]) ce_list.toArray(new BoxCE[ce_list
						.size()]);
			}

			// Numbering runs after padding, so the padded elements get indices too.
			int len = this.ce_array.length;
			for (int i = 0; i < len; i++) {
				this.ce_array[i].mark_result_index(i + 1);
			}

			// removeLast matches the add above, because nested evaluations remove their own
			// entries before returning here.
			be_cc_set.remove(this);
			pe_cc_list.removeLast();
		}
		return this.ce_array;
	}

	/**
	 * Factory for padding elements, overridden by subclasses to return a different BoxCE_Extend
	 * type.
	 */
	protected BoxCE_Extend createBoxCE_Extends(int[] rows, Object obj, BE be) {
		return new BCE_Extend(rows, obj, be);
	}

	/**
	 * 插入一个BoxCE到结果末尾
	 * 
	 * @param ce
	 *            box元素
	 */
	public void insert_more_ce(BoxCE ce) {
		// Appends one result and gives it the new length as its 1-based index; null is ignored.
		if (ce == null) {
			return;
		}
		if (this.ce_array == null) {
			this.ce_array = new BoxCE[] { ce };
		} else {
			BoxCE[] old_ce_array = this.ce_array;
			this.ce_array = new BoxCE[this.ce_array.length + 1];
			System.arraycopy(old_ce_array, 0, this.ce_array, 0,
					old_ce_array.length);
			this.ce_array[this.ce_array.length - 1] = ce;
		}

		ce.mark_result_index(this.ce_array.length);
	}

	/**
	 * 直接批量插入
	 * 
	 * @param ceList
	 */
	public void insert_more_ce(List<BoxCE> ceList) {
		// Appends the list in order, numbering each new element after the existing ones; with 3
		// existing results, the first added element gets index 4.
		if (ceList.isEmpty()) {
			return;
		}
		BoxCE ce;
		int oldLength;
		if (this.ce_array == null) {
			oldLength = 0;
			this.ce_array = new BoxCE[ceList.size()];
		} else {
			BoxCE[] old_ce_array = this.ce_array;
			oldLength = old_ce_array.length;
			this.ce_array = new BoxCE[this.ce_array.length + ceList.size()];
			System.arraycopy(old_ce_array, 0, this.ce_array, 0,
					old_ce_array.length);
		}
		for (int i = 0; i < ceList.size(); i++) {
			ce = ceList.get(i);
			this.ce_array[oldLength + i] = ce;
			ce.mark_result_index(oldLength + i + 1);
		}
	}

	/**
	 * 返回该条BE来自哪个Cell.
	 * 
	 * @return cell 位置元素
	 */
	public TemplateCellElement get_ce_from() {
		return this.beb.ce_from;
	}

	/**
	 * 克隆一个新的BE
	 * 
	 * @return 克隆新得到的BE
	 */
	public Object clone() throws CloneNotSupportedException {
		// Each clone is reported to the runtime monitor's BE count before copying.
		PerformanceManager.getRuntimeMonitor().checkAddBeCount(1);
		BE new_be = (BE) super.clone();

		// The clone gets a new sons array of the same length with null slots instead of sharing
		// this BE's array.
		if (sons != null) {
			new_be.sons = new BE[sons.length];
		}

		// Re-applies the parents through the setters so that a BoxCE left parent also registers
		// the clone as a left son.
		cloneParentRelation(new_be);

		return new_be;
	}

	private void cloneParentRelation(BE new_be) {
		if (this.left != null) {
			new_be.setLeftPE(this.left);
		}
		if (this.up != null) {
			new_be.setUpPE(this.up);
		}
	}

	public String toString() {
		return "BE:" + this.beb.columnrow_from() + "<" + this.hashCode() + ">";
	}

	/**
	 * 得到所属的BEB
	 * 
	 * @return beb
	 */
	public BEB getBEB() {
		return this.beb;
	}

	public void setBEB(BEB beb) {
		this.beb = beb;
	}

	/**
	 * These PE methods are not supported on a BE and always throw.
	 */
	public int getBEIndex() {
		throw new UnsupportedOperationException();
	}

	public NE getLeftNE() {
		throw new UnsupportedOperationException();
	}

	public Iterator getResultBoxIterator() {
		throw new UnsupportedOperationException();
	}

	public int getResultBoxSize() {
		throw new UnsupportedOperationException();
	}

	public NE getUpNE() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 设置该be左边父亲
	 * 
	 * @param left
	 *            左边父亲
	 */
	public void setLeftPE(PE left) {
		this.left = left;
		// A BoxCE parent keeps a list of its left son BEs, so setting the left parent adds this BE
		// to that list; a parent that is a BE is not told.
		if (left instanceof BoxCE) {
			BoxCE leftCe = (BoxCE) left;
			leftCe.addLeftSonBe(this);
		}
	}

	/**
	 * 设置该be上边父亲
	 * 
	 * @param up
	 *            上边父亲
	 */
	public void setUpPE(PE up) {
		this.up = up;
	}

	String getSourceDSName() {
		return this.beb.getSourceDSName();
	}

	void setSourceDSName(String sourceDSName) {
		this.beb.setSourceDSName(sourceDSName);
	}

	/**
	 * When the group cannot share one result set, each BE keeps its own entry in the group's map;
	 * otherwise the group's single result set is used.
	 */
	DataModel getSourceResultSet() {
		if (!this.beb.shouldShareResultSet()) {
			return (DataModel) this.beb.beSourceResultSet.get(this);
		}
		return this.beb.getSourceResultSet();
	}

	void setSourceResultSet(DataModel sourceResultSet) {
		// In the non-shared case the value is also stored per BE; the group-wide field is set in
		// either case.
		if (!this.beb.shouldShareResultSet()) {
			this.beb.beSourceResultSet.put(this, sourceResultSet);
		}
		this.beb.setSourceResultSet(sourceResultSet);
	}
}
