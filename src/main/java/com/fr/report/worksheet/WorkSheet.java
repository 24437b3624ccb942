/*
 * Template sheet that holds template cells plus optional column-split, layer and write attributes,
 * and turns itself into a result sheet. execute chooses between the layer reports and
 * executeElementCase by the actor's panel type. executeElementCase gives SE a box factory for that
 * panel type, runs the expand and poly phases, and then fillResult copies cells, floats, sizes and
 * mappings into a new result sheet of the matching class. The three attributes are read, written
 * and cloned together, and a null attribute means that feature is off.
 */
package com.fr.report.worksheet;

import com.fr.main.TemplateWorkBook;
import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.block.ResultBlock;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.PolyECBlock;
import com.fr.report.core.block.BlockSequenceExecuter;
import com.fr.report.core.cal.AnalyBoxFactory;
import com.fr.report.core.cal.FormBoxFactory;
import com.fr.report.core.cal.SE;
import com.fr.report.core.cal.WriteBoxFactory;
import com.fr.report.core.cal.layer.LayerPageReport;
import com.fr.report.core.cal.layer.LayerReport;
import com.fr.report.report.AbstractECReport;
import com.fr.report.report.ResultReport;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.LayerReportAttr;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.report.write.ReportWriteAttr;
import com.fr.stable.Actor;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * 模板sheet(计算前的单元格报表). 格子都是模板格子.
 */
public class WorkSheet extends AbstractECReport implements TemplateReport, TemplateElementCase {

	/**
	 * 表单方式计算时结果sheet的类型名, 见Actor.panelType()
	 */
	private static final String FORM_PANEL = "form";

	/**
	 * 填报方式计算时结果sheet的类型名
	 */
	private static final String WRITE_PANEL = "write";

	/**
	 * 分析方式计算时结果sheet的类型名, 见Actor.panelType()
	 */
	private static final String VIEW_PANEL = "view";

	/**
	 * Null when absent; readXML fills these from their child tags, and writeXML and clone skip
	 * null ones.
	 */
	private WorkSheetAttr workSheetAttr;
	private ReportWriteAttr reportWriteAttr;

	/**
	 * When this is set, execute switches to layer calculation for every panel type except form,
	 * write and view.
	 */
	private LayerReportAttr layerReportAttr;

	public WorkSheet() {
		super();
	}

	protected ElementCaseBlockImplement createElementCaseBlockImplement() {
		// Every new block gets the shared TemplateCellCreator, so blank positions read as
		// DefaultTemplateCellElement.
		return new TemplateElementCaseBlockImplement(TemplateCellCreator.SC);
	}

	public TemplateWorkBook getTemplateWorkBook() {
		// The cast assumes the book was set as a TemplateWorkBook; any other book class throws
		// ClassCastException here.
		return (TemplateWorkBook) super.getBook();
	}

	public void setTemplateWorkBook(TemplateWorkBook templateWorkBook) {
		super.setBook(templateWorkBook);
	}

	/**
	 * @return 分栏属性, 没有时为null
	 */
	public WorkSheetAttr getWorkSheetAttr() {
		return workSheetAttr;
	}

	public void setWorkSheetAttr(WorkSheetAttr workSheetAttr) {
		this.workSheetAttr = workSheetAttr;
	}

	/**
	 * @return 层式报表属性, 不是层式报表时为null
	 */
	public LayerReportAttr getLayerReportAttr() {
		return layerReportAttr;
	}

	public void setLayerReportAttr(LayerReportAttr layerReportAttr) {
		this.layerReportAttr = layerReportAttr;
	}

	/**
	 * @return 填报的提交和校验, 没有时为null
	 */
	public ReportWriteAttr getReportWriteAttr() {
		return reportWriteAttr;
	}

	public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
		this.reportWriteAttr = reportWriteAttr;
	}

	// ------------------------- template cells -------------------------

	public void addCellElement(TemplateCellElement cell) {
		super.addCellElement(cell);
	}

	public void addCellElement(TemplateCellElement cell, boolean override) {
		super.addCellElement(cell, override);
	}

	public TemplateCellElement getTemplateCellElement(int column, int row) {
		return (TemplateCellElement) super.getCellElement(column, row);
	}

	public boolean removeCellElement(TemplateCellElement cell) {
		return super.removeCellElement(cell);
	}

	public TemplateCellElement removeTemplateCellElement(int column, int row) {
		return (TemplateCellElement) super.removeCellElement(column, row);
	}

	// ------------------------- execute -------------------------

	/**
	 * 计算这个sheet: 由SE扩展格子得到结果块, 再把结果块放进一个结果sheet.
	 * 表单方式(panelType为form)得到FormRWorkSheet, 分析方式(view)由分析的格子工厂扩展, 得到AnalyRWorkSheet,
	 * 填报方式(write)的带控件格子是写入格, 得到WriteRWorkSheet,
	 * 其他方式得到PageRWorkSheet.
	 *
	 * @param parameterMap 参数
	 * @param actor 计算方式
	 * @return 结果sheet
	 */
	public ResultReport execute(Map parameterMap, Actor actor) {
		if (parameterMap == null) {
			// A null map is replaced, so the layer reports and SE never receive null.
			parameterMap = Collections.EMPTY_MAP;
		}
		// 层式报表(分页预览时)分页时才算格子, 分页查询的每页放给定的行数
		if (layerReportAttr != null && !FORM_PANEL.equals(actor.panelType()) && !WRITE_PANEL.equals(actor.panelType())
				&& !VIEW_PANEL.equals(actor.panelType())) {
			// Example: a paging-preview actor with layer attributes whose isPageQuery is true gets
			// a LayerPageReport. Form, write and view actors always go through executeElementCase,
			// even when layer attributes are set.
			return layerReportAttr.isPageQuery() ? new LayerPageReport(this, parameterMap, actor) : new LayerReport(this, parameterMap, actor);
		}
		return executeElementCase(parameterMap, actor);
	}

	/**
	 * 按格子报表(不按层式)计算这个sheet.
	 */
	public ResultReport executeElementCase(Map parameterMap, Actor actor) {
		// Builds a fresh SE with no poly block and no sequence executer; the three-argument
		// overload lets a caller pass its own executer instead.
		return executeElementCase(parameterMap, actor, new SE(this, (PolyECBlock) null, parameterMap, (BlockSequenceExecuter) null));
	}

	/**
	 * 用给定的执行者(比如层式报表按页取数的执行者)按格子报表计算这个sheet.
	 */
	public ResultReport executeElementCase(Map parameterMap, Actor actor, SE executer) {
		// For panel types other than form, view and write, SE keeps the box factory it already
		// has.
		boolean write = WRITE_PANEL.equals(actor.panelType());
		if (FORM_PANEL.equals(actor.panelType())) {
			executer.setBoxFactory(new FormBoxFactory());
		} else if (VIEW_PANEL.equals(actor.panelType())) {
			executer.setBoxFactory(new AnalyBoxFactory());
		} else if (write) {
			executer.setBoxFactory(new WriteBoxFactory());
		}
		// The start time returned by the expand phase is passed on to the poly phase.
		long startTime = executer.execute4Expand(actor);
		ResultBlock resultBlock = executer.execute4Poly(actor, startTime);

		// The result class is chosen by the same panel-type test as the box factory, and every
		// other type becomes a PageRWorkSheet.
		AbstractResECWorkSheet result = FORM_PANEL.equals(actor.panelType()) ? (AbstractResECWorkSheet) new FormRWorkSheet()
				: VIEW_PANEL.equals(actor.panelType()) ? (AbstractResECWorkSheet) new AnalyRWorkSheet()
				: write ? new WriteRWorkSheet() : new PageRWorkSheet();
		// Template attributes and the template's page attribute are set first, so fillResult can
		// then replace the page attribute with the block's own.
		copyReportAttr(result);
		result.setReportPageAttr(getReportPageAttr());
		// If the block is not a ResultElementCase, the result keeps only the copied attributes and
		// has no cells.
		if (resultBlock instanceof ResultElementCase) {
			fillResult((ResultElementCase) resultBlock, result);
		}
		return result;
	}

	private static void fillResult(ResultElementCase resBlock, AbstractResECWorkSheet result) {
		Iterator it = resBlock.cellIterator();
		while (it.hasNext()) {
			result.addCellElement((CellElement) it.next(), false);
		}
		Iterator fit = resBlock.floatIterator();
		while (fit.hasNext()) {
			result.addFloatElement((FloatElement) fit.next());
		}
		// Row heights and column widths are taken from the expanded block, not recomputed here.
		result.getBlock().setRowHeightList_DEC(resBlock.getRowHeightList_DEC());
		result.getBlock().setColumnWidthList_DEC(resBlock.getColumnWidthList_DEC());
		// When the block has no page attribute, the template's one set in executeElementCase
		// stays.
		if (resBlock.getReportPageAttr() != null) {
			result.setReportPageAttr(resBlock.getReportPageAttr());
		}
		// The block's row and column mapping arrays are handed on as the block holds them.
		result.setRowMappingArray(resBlock.getRowMappingArray());
		result.setColumnMappingArray(resBlock.getColumnMappingArray());
	}

	// ------------------------- XML -------------------------

	public void readXML(XMLableReader reader) {
		// Each recognised child tag builds a fresh attribute, lets the reader fill it and returns,
		// so that tag never reaches super.readXML. Any other tag goes to super.
		if (reader.isChildNode() && "WorkSheetAttr".equals(reader.getTagName())) {
			WorkSheetAttr attr = new WorkSheetAttr();
			reader.readXMLObject(attr);
			this.workSheetAttr = attr;
			return;
		}
		if (reader.isChildNode() && LayerReportAttr.XML_TAG.equals(reader.getTagName())) {
			LayerReportAttr attr = new LayerReportAttr();
			reader.readXMLObject(attr);
			this.layerReportAttr = attr;
			return;
		}
		if (reader.isChildNode() && "ReportWriteAttr".equals(reader.getTagName())) {
			ReportWriteAttr attr = new ReportWriteAttr();
			reader.readXMLObject(attr);
			this.reportWriteAttr = attr;
			return;
		}
		super.readXML(reader);
	}

	public void writeXML(XMLPrintWriter writer) {
		// Base content is written first, then each present attribute in the order sheet, layer,
		// write; null ones produce no output.
		super.writeXML(writer);
		if (workSheetAttr != null) {
			workSheetAttr.writeXML(writer);
		}
		if (layerReportAttr != null) {
			layerReportAttr.writeXML(writer);
		}
		if (reportWriteAttr != null) {
			reportWriteAttr.writeXML(writer);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// After super.clone, each non-null attribute field is replaced by a clone of this sheet's
		// attribute instead of pointing at the same object.
		WorkSheet cloned = (WorkSheet) super.clone();
		if (workSheetAttr != null) {
			cloned.workSheetAttr = (WorkSheetAttr) workSheetAttr.clone();
		}
		if (layerReportAttr != null) {
			cloned.layerReportAttr = (LayerReportAttr) layerReportAttr.clone();
		}
		if (reportWriteAttr != null) {
			cloned.reportWriteAttr = (ReportWriteAttr) reportWriteAttr.clone();
		}
		return cloned;
	}

	/**
	 * 模板sheet的默认格子是模板格子.
	 */
	private static class TemplateCellCreator implements CellElementCaseCreator, Serializable {
		/**
		 * One stateless instance shared by every template block.
		 */
		private static final TemplateCellCreator SC = new TemplateCellCreator();

		public CellElement createDefaultCellElementCase() {
			return new DefaultTemplateCellElement();
		}
	}
}
