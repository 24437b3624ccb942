/*
 * A fill-in cell that tracks edit state. Deleted and newly-inserted flags share one int bitmask,
 * and a separate column-delete flag sits beside it. The cell also holds an original value, whose
 * "never set" state is marked by the `Constants.INIT_NULL` sentinel, and a present value that is
 * shown when a Present is configured. All attribute keys map to `WriteCellElementAttribute`
 * constants. `writeXML` and `readXML` save and restore the bitmask, original value and present
 * value under the tags "WCSTATE", "OV" and "PV". `clone` copies the values that are `FCloneable`.
 */
package com.fr.report.cell;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;
import com.fr.stable.Constants;
import com.fr.stable.FCloneable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * 写入单元格格子对象(模版格子对外公开的);
 *
 */
public abstract class AbstractWriteCellElement extends AbstractInsertCellElement implements WriteCellElement {
	/**
	 * 单元格状态
	 */
	private int state = 0;
	/**
	 * Starts at the sentinel rather than null, so an explicitly stored null can be told apart from
	 * "never set". `writeXML` and `clone` compare against the sentinel by identity.
	 */
	private transient Object oriValue = Constants.INIT_NULL;
	/**
	 * 表现那里用到的值
	 */
	private transient Object presentValue = null;

	public Object getOriValue() {
		return oriValue;
	}

	public void setOriValue(Object oriValue) {
		this.oriValue = oriValue;
	}

	/**
	 * Returns the cell to "never set", so `writeXML` no longer emits an "OV" tag.
	 */
	public void resetOriValue() {
		oriValue = Constants.INIT_NULL;
	}

	@Override
	public boolean isExist() {
		// A cell exists exactly when its delete bit is clear; the new-insert bit plays no part.
		return !isDel();
	}

	/**
	 * 显示值
	 * @return 显示值
	 */
	@Override
	public Object getShowValue() {
		// Once a Present is configured, the cell shows `presentValue`, even when that is null,
		// instead of the raw value.
		if(this.getPresent() != null){
			return getPresentValue();
		}
		return this.getValue();
	}

	private Object getPresentValue() {
		return presentValue;
	}
	public void setPresentValue(Object presentValue) {
		this.presentValue = presentValue;
	}
	
	/**
	 * 单元格是否删除
	 *
	 * @return 是否删除
	 */
	public boolean isDel() {
		// Checks only the DEL bit. For example, with state 6 (DEL 2 | NEWINSERT 4), both `isDel`
		// and `isNewInsert` return true.
		return (state & DEL) != 0;
	}
	
	/**
	 * 单元格是否删除
	 *
	 * @return 是否删除
	 */
	public boolean isReadyToDelete() {
		return this.isDel();
	}

	/**
	 * 单元格是否删除
	 *
	 * @param del 是否删除
	 */
	public void setDel(boolean del) {
		// Sets or clears the DEL bit alone; the NEWINSERT bit is kept.
		if (del) {
			state |= DEL;
		} else {
			state &= ~DEL;
		}
	}
	/**
	 * Kept outside `state`, so `writeXML` does not write it and `readXML` does not restore it.
	 */
	private boolean iscoldel = false;
	/**
	 * 判断单元格是否是删除列
	 * @return 是删除列则返回true，否则返回false
	 */
	public boolean isColDel() {
		return iscoldel;
	}
	public void setColDel(boolean coldel) {
		this.iscoldel = coldel;
	}
	/**
	 * 是否新插格子
	 *
	 * @return 是否新插格子
	 */
	public boolean isNewInsert() {
		return (state & NEWINSERT) != 0;
	}

	/**
	 * 是否新插格子
	 *
	 * @param newInsert 是否新插格子
	 */
	public void setNewInsert(boolean newInsert) {
		// Sets or clears the NEWINSERT bit alone; the DEL bit is kept.
		if (newInsert) {
			state |= NEWINSERT;
		} else {
			state &= ~NEWINSERT;
		}
	}

	/**
	 * 返回格子的高亮属性
	 *
	 *
	 * @return 高亮属性
	 */
	@Override
	protected CellElementAttribute getHighLightGroupAttr() {
		return WriteCellElementAttribute.HIGHLIGHTGROUP;
	}

	@Override
	protected CellElementAttribute getPresentAttr() {
		return WriteCellElementAttribute.PRESENT;
	}

	/**
	 * 返回单元格控件属性,采集才会有
	 *
	 *
	 * @return 控件
	 */
	@Override
	protected CellElementAttribute getWidgetAttr() {
		return WriteCellElementAttribute.WIDGET;
	}

	/**
	 * 返回格子的格式属性
	 *
	 *
	 * @return 格式属性
	 */
	@Override
	protected CellElementAttribute getCellGUIAttrAttr() {
		return WriteCellElementAttribute.CELLGUIATTR;
	}

	/**
	 * 获取链接信息
	 *
	 *
	 * @return 链接属性
	 */
	@Override
	protected CellElementAttribute getNameHyperLinkGroupAttr() {
		return WriteCellElementAttribute.NAMEHYPERLINKGROUP;
	}

	/**
	 * 返回去除扩展信息之后的属性名称
	 *
	 *
	 * @return 扩展属性名称
	 */
	@Override
	protected CellElementAttribute getPageAttr() {
		return WriteCellElementAttribute.PAGE;
	}

	@Override
	protected CellElementAttribute getCellInsertPolicyAttrAttr() {
		return WriteCellElementAttribute.CELLINSERTPOLICYATTR;
	}

	/**
	 * 单元格已删除状态
	 */
	private static final int DEL = 1 << 1;

	/**
	 * 新插入单元格状态
	 */
	private static final int NEWINSERT = 1 << 2;

	/**
	 * These three tag names are shared by `writeXML` and `readXML`; both must use the same string.
	 */
	private static final String STATE_XML_TAG = "WCSTATE";

	private static final String OV_XML_TAG = "OV";
	private static final String PV_XML_TAG = "PV";

	/**
	 * 写出XML
	 *
	 * @param writer 输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		// 没有任何的状态(例如删除,新增)不必输出
		if (state != 0) {
			// The whole bitmask is written as decimal text, for example "6" for a cell that is
			// both deleted and newly inserted.
			writer.startTAG(STATE_XML_TAG).textNode(state+"").end();
		}

		if (getOriValue() != Constants.INIT_NULL) {
			writer.startTAG(OV_XML_TAG);

			Object obj = getOriValue();
			// An explicit null is saved as an "OV" tag with the attribute null="true" and no child
			// object.
			if (obj == null) {
				writer.attr("null", true);
			} else {
				GeneralXMLTools.writeObject(writer, obj);
			}

			writer.end();
		}

		// A null present value is not written, so it cannot be told apart from "never set" after a
		// load.
		if (getPresentValue() != null) {
			writer.startTAG(PV_XML_TAG);
			GeneralXMLTools.writeObject(writer, getPresentValue());
			writer.end();
		}
	}

	/**
	 * 处理保存值, 兼容老版本的
	 *
	 *
	 * @param value 原始值
	 * @return 值
	 */
	@Override
	protected Object dealWithSaveValue4Compatible(Object value) {
		return value;
	}

	/**
	 * 读取XML
	 *
	 * @param reader 读取流
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (STATE_XML_TAG.equals(tagName)) {
				String tmpVal;
				if ((tmpVal = reader.getElementValue()) != null) {
					// The whole bitmask is replaced by the saved number; text that is not an
					// integer makes `parseInt` throw `NumberFormatException`.
					state = Integer.parseInt(tmpVal);
				}
			} else if (OV_XML_TAG.equals(tagName)) {
				// The null attribute on "OV" restores an explicit null. Otherwise the value comes
				// from a child "O" element, which may carry its own null attribute.
				if (reader.getAttrAsBoolean("null", false)) {
					setOriValue(null);
				}
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && reader.getTagName().equals("O")) {
							if(reader.getAttrAsBoolean("null", false)) {
								setOriValue(null);
							} else {
								setOriValue(GeneralXMLTools.readObject(reader));
							}
						}
					}
				});
			} else if (PV_XML_TAG.equals(tagName)) {
				// "PV" has no null attribute; only a child "O" element sets the present value.
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && reader.getTagName().equals("O")) {
							setPresentValue(GeneralXMLTools.readObject(reader));
						}
					}
				});
			}
		}
	}

	/**
	 * 单元格Clone
	 *
	 * @return 克隆得到的对象
	 * @throws CloneNotSupportedException 不支持
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractWriteCellElement new_cell = (AbstractWriteCellElement) super.clone();
		// Only `FCloneable` present values get a copy of their own. Any other value stays as
		// `super.clone` left it.
		if(this.getPresentValue()!=null && this.getPresentValue() instanceof FCloneable){
			new_cell.setPresentValue(((FCloneable)this.getPresentValue()).clone());
		}
		// The sentinel and an explicit null are skipped, so both stay as they are in the clone.
		if(this.getOriValue()!=Constants.INIT_NULL && this.getOriValue()!=null && this.getOriValue() instanceof FCloneable){
			new_cell.setOriValue(((FCloneable)this.getOriValue()).clone());
		}
		return new_cell;
	}
	/**
	 * 单元格是否是录入属性的单元格
	 * @return 若是写入型单元格返回true,否则返回false.
	 */
	public boolean isWriter() {
		// The only class here that reports itself as a writer cell.
		return true;
	}
	/**
	 * 判断是否是依赖属性的格子
	 * @return 是依赖属性格子返回true,否则返回false.
	 */
	public boolean isView() {
		return false;
	}
}
