/*
 * Holds a report as an ordered list of blocks, together with page and paper settings, the owning
 * workbook and a worksheet privilege control. Blocks are looked up by index or by name, and the
 * cell blocks are filtered out through isCells. readXML rebuilds the block list from Block child
 * tags and the settings from their own tags. writeXML writes the settings, then each block through
 * a BlockWriter, then the privilege control. clone copies each block, the settings and the
 * privilege control, but keeps the same workbook reference.
 */
package com.fr.report.poly;

import com.fr.data.TableDataSource;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.main.FineBook;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;
import com.fr.report.block.Block;
import com.fr.report.core.ReportHF;
import com.fr.report.report.Report;
import com.fr.report.stable.ReportAttrSet;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedStyleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一个Report对象，由一堆PolyBlock构成。
 * <BR>
 * PolyBlock的结构比较灵活。(StringBlock,CellElementCaseBlock,ConditionBlock)
 *
 */
public abstract class AbstractPolyReport implements Report {
	/*
	 * report属性集，存储PAGE和PAPER信息
	 */
	private ReportAttrSet reportAttrSet = new ReportAttrSet();

	/*
	 * Book（报表所在的工作簿）
	 */
	private FineBook book;

	/*
	 * 报表的block（用于显示的东西）
	 */
	private List blockList = new ArrayList(1);

	/**
	 * Created on first access by getWorkSheetPrivilegeControl, so writeXML and clone always find
	 * one.
	 */
	private WorkSheetPrivilegeControl workSheetPrivilegeControl;

	/**
	 * 是否有CellElementCase，这个东西好像没有什么用了。
	 *
	 * @return false
	 */
	public boolean isElementCaseReport() {
		return false;
	}

	/**
     * Returning the table data source of the parent book.
     * 
     * @return The table data source of the parent book.
     */
	public TableDataSource getTableDataSource() {
		// The owning workbook serves as the table data source; null until setBook is called.
		return book;
	}

    /**
     * 添加一个块
     */
	public void addBlock(Block block) {
		blockList.add(block);
	}

    /**
     * 获得有多少个Block
     */
	public int getBlockCount() {
		return blockList.size();
	}

    /**
     * @param index block的位置(index>=0 && index<this.getBlockCount())
     * 从0开始到getBlockCount()-1
     */
	public Block getBlock(int index) {
		// An index outside 0 to count-1 yields null instead of an exception.
		if (index >= 0 && index <= blockList.size() - 1) {
			return (Block) blockList.get(index);
		} else {
			return null;
		}
	}

    /**
     * @param name block的名称
     */
	public Block getBlockByName(String name) {
		// Returns the first block in list order whose name matches, or null if none does.
		int len = getBlockCount();
		for (int i = 0; i < len; i++) {
			Block block = getBlock(i);
			if (ComparatorUtils.equals(block.getBlockName(), name)) {
				return block;
			}
		}
		return null;
	}
	
    /**
     * 删除一个块
     */
	public void removeBlock(Block block) {
		this.blockList.remove(block);
	}

    /**
     * 返回报表中单元格类型Block的迭代器
     */
	public Iterator iteratorOfElementCase() {
		// Collects matches into a new list, so adding or removing blocks after the call does not
		// affect the returned iterator.
		List ecList = new ArrayList();
		int c = this.getBlockCount();
		for (int i = 0; i < c; i++) {
			Block pb = getBlock(i);
			if (pb.isCells()) {
				ecList.add(pb);
			}
		}
		return ecList.iterator();
	}

	/**
	 * 返回所在
	 *
	 * @return Book（报表所在的工作簿）
	 */
	public FineBook getBook() {
		return this.book;
	}
	
	/**
	 * @param book
	 *            Book（报表所在的工作簿）,注意，这里为直接内部引用。
	 */
	protected void setBook(FineBook book) {
		this.book = book;
	}
	
	/**
	 * 返回报表设置的代理类
	 * @return 报表设置对象提供者
	 */
	public ReportSettingsProvider getReportSettings() {
		return reportAttrSet.getReportSettings();
	}
	
	/**
	 * 设置报表设置
	 * @param reportSettings 报表设置
	 */
	public void setReportSettings(ReportSettingsProvider reportSettings) {
		reportAttrSet.setReportSettings(reportSettings);
	}

	/**
	 * 获取报表页眉对象
	 *
	 * @param reportPageType
	 *            页眉类型 eg:ALL_REPORT_TYPE
	 * @return 报表页眉对象
	 */
	public ReportHFProvider getHeader(int reportPageType) {
		return reportAttrSet.getHeader(reportPageType);
	}

	/**
     * 设置报表页眉对象
     * 
     * @param reportPageType
     *            页眉类型 eg:ALL_REPORT_TYPE
     * @param reportHF
     *            报表页眉对象
     */
	public void setHeader(int reportPageType, ReportHF reportHF) {
		reportAttrSet.setHeader(reportPageType, reportHF);
	}

	/**
     * 获取报表页脚属性对象
     * 
     * @param reportPageType
     *            页脚类型 eg:ALL_REPORT_TYPE
     * @return 报表页脚属性对象
     */
	public ReportHFProvider getFooter(int reportPageType) {
		return reportAttrSet.getFooter(reportPageType);
	}

	/**
     * 设置页脚属性
     * 
     * @param reportPageType
     *            页脚类型 eg:ALL_REPORT_TYPE
     * @param reportHF
     *            报表页脚对象
     */
	public void setFooter(int reportPageType, ReportHF reportHF) {
		reportAttrSet.setFooter(reportPageType, reportHF);
	}

    /**
     * 得到工作簿权限
     * 
     * @return 得到工作簿权限
     */
	public WorkSheetPrivilegeControl getWorkSheetPrivilegeControl() {
		if (this.workSheetPrivilegeControl == null) {
			workSheetPrivilegeControl = new WorkSheetPrivilegeControl();
		}
		return workSheetPrivilegeControl;
	}

	public void setWorkSheetPrivilegeControl(
			WorkSheetPrivilegeControl workSheetPrivilegeControl) {
		this.workSheetPrivilegeControl = workSheetPrivilegeControl;
	}
	
	/**
	 * 读取相应的xml文档
	 * 
	 * @param reader
	 *            XMLableReader
	 */
	public void readXML(XMLableReader reader) {
		// readXML is called once for the element's attributes and once for each child; the
		// attribute call clears the list, so reading into a used report replaces its blocks
		// instead of adding to them.
		if (reader.isAttr()) {
			blockList.clear();
		}

		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();

			if (tmpName.equals("Version")) {
				String tmpVal;
				if ((tmpVal = reader.getElementValue()) != null) {
					// The value must parse as a double, otherwise Double.parseDouble throws
					// NumberFormatException.
					reader.getXMLVersion()
							.setVersion(Double.parseDouble(tmpVal));
				}
			} else if ("StyleList".equals(tmpName)) {
				// Styles are read into the shared synchronized style list, not into this report.
				SynchronizedStyleList.getSynchronizedStyleList()
						.deXmlizeStyleList(reader);
			} else if ("Block".equals(tmpName)) {
				// Blocks are appended in document order, which is the order getBlock indexes them
				// in.
				Block block = (Block) GeneralXMLTools.readXMLable(reader);
				this.addBlock(block);
			} else if ("ReportAttrSet".equals(tmpName)) {
				// Creates a settings set if none is present, then reads into it.
				if (reportAttrSet == null) {
					reportAttrSet = new ReportAttrSet();
				}
				reader.readXMLObject(reportAttrSet);
			} else if ("PrivilegeControl".equals(tmpName)) {
				// A freshly read control replaces any existing one.
				WorkSheetPrivilegeControl wpc = new WorkSheetPrivilegeControl();
				reader.readXMLObject(wpc);
				setWorkSheetPrivilegeControl(wpc);
			}
		}
	}

	/**
     * Write XML.
     * 
     * @param writer xml writer of XMLPrintWriter
     */
	public void writeXML(XMLPrintWriter writer) {
		// Uses the default writer, which wraps each block in a Block tag, the tag that readXML
		// expects.
		writeXML(writer, OBlockWriter.SC);
	}

	/**
	 * Write xml.
	 * 
	 * @param writer
	 *            the writer which writes xml to file.
	 * @param blockWriter
	 *            block writer
	 */
	protected void writeXML(XMLPrintWriter writer, BlockWriter blockWriter) {
		// Written in the order settings, blocks, privilege control.
		if (reportAttrSet != null) {
			this.reportAttrSet.writeXML(writer);
		}
		int count = this.getBlockCount();
		for (int i = 0; i < count; i++) {
			Block block = getBlock(i);
			blockWriter.writerBlock(writer, block);
		}

		Object obj;
		// The getter creates a control when none exists, so this branch always runs and a
		// privilege control is always written.
		if ((obj = getWorkSheetPrivilegeControl()) != null) {
			((WorkSheetPrivilegeControl) obj).writeXML(writer);
		}
	}

    /**
     * Write block under the "Block" tag.
     */
	private static class OBlockWriter implements BlockWriter {

		/**
		 * One shared instance serves every call, since the writer holds no state.
		 */
		private static OBlockWriter SC = new OBlockWriter();

		/**
		 * Write block.
		 * 
		 * @param writer
		 *            xml writer of XMLPrintWriter
		 * @param block
		 *            block
		 */
		public void writerBlock(XMLPrintWriter writer, Block block) {
			GeneralXMLTools.writeXMLable(writer, block, "Block");
		}
	}

    /**
     * 定义块写入接口
     */
	protected interface BlockWriter {

		/**
		 * Lets subclasses choose how each block is written by passing another implementation to
		 * writeXML.
		 */
		void writerBlock(XMLPrintWriter writer, Block block);
	}


    /**
     * copyReportAttr
     * 
     * @param toReport
     *            toReport
     */
	public void copyReportAttr(AbstractPolyReport toReport) {
		if (toReport == null)
			return;
		// toReport receives the same settings object, so a change made through either report is
		// seen by both.
		toReport.reportAttrSet = reportAttrSet;
	}

	/*
	 * copy...
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractPolyReport newReport = (AbstractPolyReport) super.clone();
		// The clone gets a new list holding clones of each block, so blocks can be edited in one
		// report without touching the other; the workbook reference is kept as is.
		newReport.blockList = new ArrayList();
		int n = this.getBlockCount();
		for (int i = 0; i < n; i++) {
			Block element = this.getBlock(i);
			newReport.addBlock((Block) element.clone());
		}
		if (reportAttrSet != null)
			newReport.reportAttrSet = (ReportAttrSet) reportAttrSet.clone();

		// Goes through the getter, so a control is first created on this report if it had none.
		newReport.setWorkSheetPrivilegeControl((WorkSheetPrivilegeControl) this
				.getWorkSheetPrivilegeControl().clone());
		return newReport;
	}

	/*
	 * 比较报表是否相同
	 */
	public boolean equals(Object o) {
		// Only the settings and the block lists are compared; the workbook and the privilege
		// control take no part.
		return o instanceof AbstractPolyReport
				&& ComparatorUtils.equals(this.reportAttrSet,
						((AbstractPolyReport) o).reportAttrSet)
				&& ComparatorUtils.equals(this.blockList,
						((AbstractPolyReport) o).blockList);
	}

}
