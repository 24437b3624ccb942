/*
 * Splits the rows of one data-model column into groups defined by a list of ConditionGroup
 * entries, testing each row against the conditions in turn. group checks the edition and resolves
 * the row set. initOtherObjectRowIndex then fills one row list per condition and collects the
 * unmatched rows. calculateResultList turns these lists into Group objects and handles the
 * unmatched rows according to other. The condition list and the force, more, other and
 * otherDisplay settings are read from and written to XML by readXML and writeXML.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.general.Inter;
import com.fr.general.RegistEditionException;
import com.fr.general.VT4FR;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件分组器
 */
public class CustomGrouper extends RecordGrouper {

	/**
	 * 其它数据合并为一个组显示。
	 */
	public static final int TOGETHER = 0;
	/**
	 * 不显示其它数据。
	 */
	public static final int DISCARD = 1;
	/**
	 * 其它数据各自分组显示。
	 */
	public static final int LEAVE = 2;

	private boolean force = false; // 是否强制显示为空的分组

    private boolean more = true; // 匹配一个条件后是否继续匹配其它条件

	private ConditionGroup[] conditionGroups;// 条件组

	private int other = TOGETHER;// 其它数据的显示方式

	private String otherDisplay = Inter.getLocText("Other");// 其它组的标题

	/**
	 * 强制显示为空的分组
	 * @return 是否强制显示为空的分组
	 */
	public boolean isForce() {
		return this.force;
	}

	/**
	 * 设置是否强制显示为空的分组
	 * @param force 是否强制显示为空的分组
	 */
	public void setForce(boolean force) {
		this.force = force;
	}

    public boolean isMore() {
        return this.more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

	/**
	 * 得到分组条件
	 * @return 分组条件
	 */
	public ConditionGroup[] getConditionGroups() {
		return conditionGroups;
	}

	/**
	 * 设置分组条件
	 * @param c 分组条件
	 */
	public void setConditionGroups(ConditionGroup[] c) {
		this.conditionGroups = c;
	}

	/**
	 * 得到其它组的显示标志
	 * @return 显示标志
	 */
	public int getOther() {
		return other;
	}

	/**
	 * 设置其它组的显示标志
	 * @param o 显示标志
	 */
	public void setOther(int o) {
		this.other = o;
	}

	/**
	 * 得到其它列表的组的标题。（其它组的显示标志为合并显示时用到）
	 * @return 标题
	 */
	public String getOtherdisplay() {
		return otherDisplay;
	}

	/**
	 * 设置其它列表的组的标题。（其它组的显示标志为合并显示时用到）
	 * @param o 标题
	 */
	public void setOdisplay(String o) {
		this.otherDisplay = o;
	}

	/**
	 * 根据此分组器的定义对数据集中指定列的值进行分组。
	 * @param rs 数据集
	 * @param columnIndex 列索引，-1为rs的总行数
	 * @param rows 要分组的数据所属数据集的行索引集，null为所有行
	 * @param calculator 执行环境
	 * @return 存放分组结果的列表数组
	 */
	@Override
	public Group[] group(DataModel rs, int columnIndex, int[] rows,
			Calculator calculator) {
	    // Condition grouping works only when the advanced formula feature is supported; otherwise
	    // it throws RegistEditionException before any data is read.
	    if(!VT4FR.ADVANCED_FORMULA.support()) {
	        throw new RegistEditionException(VT4FR.ADVANCED_FORMULA);
	    }
		// Column -1 is left to the parent's grouping.
		if (columnIndex == -1) {
			return super.group(rs, columnIndex, rows, calculator);
		}
		if (rows == null) { // null为所有行
			try {
				rows = IntList.range(rs.getRowCount());
			} catch (TableDataException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		// A null condition list, any other negative column or an empty row set gives an empty
		// result, so no condition is evaluated.
		if (conditionGroups == null || columnIndex < 0 || rows.length == 0) {
			return new Group[0];// 返回空组
		}

		Object[] v_array = new Object[conditionGroups.length];// 每个条件组的标题
		IntList[] ilist_array = new IntList[conditionGroups.length];// 每个条件组匹配的行
		for (int i = 0; i < conditionGroups.length; i++) {
			v_array[i] = conditionGroups[i].getDisplay();
			ilist_array[i] = new IntList();
		}
		// 按条件分配各行，返回不满足任何条件的行
		IntList o_ilist = initOtherObjectRowIndex(rows, rs, columnIndex,
				calculator, ilist_array);

		// 分组后把组依次放进列表中
		List res_list = calculateResultList(ilist_array, v_array, o_ilist, rs,
				columnIndex, calculator);

		return (Group[]) res_list.toArray(new Group[res_list.size()]);
	}

	private IntList initOtherObjectRowIndex(int[] rows, DataModel rs,
			int columnIndex, Calculator calculator, IntList[] ilist_array) {
		IntList o_ilist = new IntList();// 其他的组

		for (int ri = 0; ri < rows.length; ri++) {// 组条件过滤
			int rowIndex = rows[ri];
			boolean match = false;

			// With more true, a row is added to every condition it meets; with more false, it
			// stops at the first match. Example: with conditions x>10 then x>5, a row holding 12
			// lands in both lists, or only in the first when more is false.
			for (int i = 0; i < conditionGroups.length; i++) {
				ConditionGroup cg = conditionGroups[i];

				// Each condition filters a one-row array, so a non-empty answer means this row
				// matches.
				if (cg.getCondition().evalTableData(rs,// 只对当前行做过滤
						new int[] { rowIndex }, columnIndex, calculator).length > 0) {
					ilist_array[i].add(rowIndex);
					match = true;
					if (!more) {
						break;
					}

				}
			}
			if (!match) {
				o_ilist.add(rowIndex);
			}
		}

		return o_ilist;
	}

	private List calculateResultList(IntList[] ilist_array, Object[] v_array,
			IntList o_ilist, DataModel rs, int columnIndex, Calculator calculator) {
		List res_list = new ArrayList();// 所有的组
		for (int i = 0; i < ilist_array.length; i++) {

			IntList ilist = ilist_array[i];
			// Groups that matched no rows are kept only when force is set; result order follows
			// the condition list.
			if (force || ilist.size() != 0) {
				res_list.add(new Group(v_array[i], ilist.toArray()));// 把前面生成的各个条件的分组放进组List中
			}
		}

		// DISCARD drops the unmatched rows, and nothing more is added when every row met some
		// condition.
		if (other == DISCARD || o_ilist.size() <= 0) {
			return res_list;
		}

		switch (other) {
		case TOGETHER: // 不满足任何条件的行合并为一组
			res_list.add(new Group(otherDisplay, o_ilist.toArray()));
			break;

		case LEAVE: // 余下的行各自分组显示
			// A new FunctionGrouper with default settings groups the leftover rows by their own
			// column value, one group per distinct value in first-appearance order, added after
			// the condition groups.
			RecordGrouper grouper = new FunctionGrouper();
			Group[] groups = grouper.group(rs, columnIndex, o_ilist.toArray(),
					calculator);
			for (int i = 0, len = groups.length; i < len; i++) {
				res_list.add(groups[i]);
			}
			break;
		}

		return res_list;
	}

	/**
	 * 读取XML
	 * @param reader XML读取器
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if (Attr.equals(name)) {
				// Each missing attribute falls back to its default. A missing more reads as false,
				// which matches writeXML leaving it out when false.
				this.setOther(reader.getAttrAsInt("other", TOGETHER));

				String tmpVal;
				if ((tmpVal = reader.getAttrAsString("odisplay", null)) != null) {
					this.setOdisplay(tmpVal);
				}
				this.setForce(reader.getAttrAsBoolean("force", false));
                this.setMore(reader.getAttrAsBoolean("more", false));
			} else if (ConditionListGroup.equals(name)) {
				// Each ConditionListGroup element appends one entry, growing the array by one, so
				// file order becomes evaluation order.
				ConditionGroup g = new ConditionGroup();
				reader.readXMLObject(g);
				if (conditionGroups == null) {
					conditionGroups = new ConditionGroup[] { g };
				} else {
					ConditionGroup[] temp = conditionGroups;
					conditionGroups = new ConditionGroup[temp.length + 1];
					System.arraycopy(temp, 0, conditionGroups, 0, temp.length);
					conditionGroups[temp.length] = g;
				}
			}
		}
	}

	/**
	 * 输出XML
	 * @param writer XML输出器
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(Attr);
		writer.attr("other", other);
		// The title is written only under TOGETHER, and only when it differs from the literal
		// Others.
		if (other == TOGETHER && !otherDisplay.equals("Others")) {
			writer.attr("odisplay", otherDisplay);
		}
		if (force) {
			writer.attr("force", force);
		}
        if (more) {
            writer.attr("more", more);
        }
		writer.end();
		if (conditionGroups != null) {
			for (int i = 0; i < conditionGroups.length; i++) {
				writer.startTAG(ConditionListGroup);
				conditionGroups[i].writeXML(writer);
				writer.end();
			}
		}
	}

	private static final String Attr = "Attr";
	private static final String ConditionListGroup = "ConditionListGroup";
}
