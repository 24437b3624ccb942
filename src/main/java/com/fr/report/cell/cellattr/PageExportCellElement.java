/*
 * Wraps a template cell as a result cell whose position, span, value and page attribute can be
 * overridden, while style, GUI attribute, hyperlinks, show value and existence are read through to
 * the wrapped cell. The NULL and C_NULL sentinels mean "not overridden", so getValue and
 * getCellPageAttr fall back to the wrapped cell until setValue or setCellPageAttr is called.
 * Derived cells and clones keep referring to the same wrapped cell. readXML takes position and
 * span from attributes and takes the overrides, the wrapped cell and broken-cell info from child
 * tags. writeXML writes only that child content.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.Style;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.NameJavaScriptGroup;
import com.fr.privilege.finegrain.CellPrivilegeControl;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.report.ResultECReport;
import com.fr.stable.FCloneable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

/**
 * PageExportReport单元格
 */
public class PageExportCellElement implements ResultCellElement {
	  /**
	   * Sentinel for "no value override". It is a distinct object rather than null, so an explicit
	   * null value can be stored and returned without falling back to the wrapped cell.
	   */
	  private static final Object NULL = new Object();
	  /**
	   * Sentinel for "no page-attribute override". getCellPageAttr, clone and writeXML compare
	   * against it by identity.
	   */
	  private static final CellPageAttr C_NULL = new CellPageAttr();

	  //含有覆盖提交内容的模板单元格
	  protected CellElement cell;
	  /**
	   * Position defaults to row 0, column 0 and span to one by one, the same defaults readXML
	   * applies when attributes are absent.
	   */
	  private int row = 0;
	  private int column = 0;
	  private int rowspan = 1;
	  private int columnspan = 1;
	  private Object value = NULL;
	  private CellPageAttr cellPageAttr = C_NULL;
	  public static final String CELL_XML_TAG = "C";

	  /**
	   * Stays null unless it is set or read from a BCI child, and writeXML writes it only when
	   * non-null.
	   */
	  private BrokenCellInfo info=null;
	  public BrokenCellInfo getBrokenCellInfo() {
			return info;
		}

		public void setBrokenCellInfo(BrokenCellInfo info) {
			this.info = info;
		}
	  public PageExportCellElement() {
	  }

	  /**
	   * Copies position and span from the wrapped cell. A null cell throws NullPointerException
	   * before any position field is set.
	   */
	  public PageExportCellElement(CellElement cell) {
	    this.cell = cell;
	    if (this.cell == null) {
	      throw new NullPointerException("Covered cell can not be null");
	    }
	    this.column = cell.getColumn();
	    this.row = cell.getRow();
	    this.columnspan = cell.getColumnSpan();
	    this.rowspan = cell.getRowSpan();
	  }

	  /**
	   * constructor
	   */
	  public PageExportCellElement(CellElement cell, int column, int row, int columnspan, int rowspan) {
	    // Position and span come from the arguments, not from the wrapped cell, so this wrapper
	    // can sit somewhere other than the cell it covers.
	    this.cell = cell;
	    if (this.cell == null) {
	      throw new NullPointerException("Covered cell can not be null");
	    }
	    this.column = column;
	    this.row = row;
	    this.columnspan = columnspan;
	    this.rowspan = rowspan;
	  }

	  /**
	   * constructor
	   */
	  protected PageExportCellElement(CellElement cell, int column, int row, int columnspan, int rowspan, Object value) {
	    // Chains to the public constructor for the null check, then stores value as given; passing
	    // NULL keeps the fallback to the wrapped cell.
	    this(cell, column, row, columnspan, rowspan);
	    this.value = value;
	  }

	  /**
	   * Copies through clone(), so the copy shares the wrapped cell and broken-cell info and gets
	   * its own overridden value and page attribute where clone copies them; only the position and
	   * span are then changed.
	   */
	  public CellElement clone(int column, int row, int columnSpan, int rowSpan) throws CloneNotSupportedException {
	    PageExportCellElement n_ce = (PageExportCellElement) clone();
	    n_ce.setColumn(column);
	    n_ce.setRow(row);
	    n_ce.setColumnSpan(columnSpan);
	    n_ce.setRowSpan(rowSpan);
	    return n_ce;
	  }

	  /**
	   * The Excel import hooks do nothing for this cell type, and isReadyToDelete always reports
	   * false.
	   */
	  public void doExcelImportWithLeftSon(ResultECReport curReport, CellElement ce, int topCol, int topRow, int span) {
	  }
	  public void doExcelImportWithUpSon(ResultECReport curReport, CellElement ce, int topCol, int topRow, int span) {
	  }
	  public boolean isReadyToDelete() { return false; };
	  /**
	   * Builds a new wrapper over the same wrapped cell and current value. The page-attribute
	   * override and broken-cell info are not carried over, so the derived cell falls back to the
	   * wrapped cell's page attribute.
	   */
	  public CellElement deriveCellElement(int column, int row) {
	    return new PageExportCellElement(cell, column, row, columnspan, rowspan, value);
	  }

	  public CellElement deriveCellElement(int column, int row, int columnSpan, int rowSpan) {
	    return new PageExportCellElement(cell, column, row, columnSpan, rowSpan, value);
	  }

	  public int getColumn() {
	    return column;
	  }

	  public int getColumnSpan() {
	    return columnspan;
	  }

	  public int getRow() {
	    return row;
	  }

	  public int getRowSpan() {
	    return rowspan;
	  }

	  public void setColumn(int col) {
	    column = col;
	  }

	  public void setColumnSpan(int colSpan) {
	    columnspan = colSpan;
	  }

	  public void setRow(int row) {
	    this.row = row;
	  }

	  public void setRowSpan(int rowSpan) {
	    this.rowspan = rowSpan;
	  }

	  public CellGUIAttr getCellGUIAttr() {
	    // Delegates to the wrapped cell, so the wrapped cell must already be set, either by a
	    // constructor or by a C child in readXML, before this getter is called.
	    return cell.getCellGUIAttr();
	  }

	  public CellPageAttr getCellPageAttr() {
	    // After setCellPageAttr(x) this returns x, and before any call it returns the wrapped
	    // cell's attribute. Storing null returns null, because only C_NULL triggers the fallback.
	    return cellPageAttr != C_NULL ? cellPageAttr : cell.getCellPageAttr();
	  }

	  public NameJavaScriptGroup getNameHyperlinkGroup() {
	    return cell.getNameHyperlinkGroup();
	  }

	  public Style getStyle() {
	    return cell.getStyle();
	  }
	  public CellElement getOldCell(){
		  return cell;
	  }
	  public Object getValue() {
	    // Same fallback rule as getCellPageAttr: setValue(null) makes this return null, not the
	    // wrapped cell's value.
	    return value != NULL ? value : cell.getValue();
	  }

	  public void setCellGUIAttr(CellGUIAttr cellGUIAttr) {
	    // Style, GUI attribute and hyperlinks come only from the wrapped cell, so their setters
	    // throw UnsupportedOperationException.
	    throw new UnsupportedOperationException();
	  }

	  public void setCellPageAttr(CellPageAttr cellPageAttr) {
	    this.cellPageAttr = cellPageAttr;
	  }

	  public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
	    throw new UnsupportedOperationException();
	  }

	  public void setStyle(Style style) {
	    throw new UnsupportedOperationException();
	  }

	  public void setValue(Object value) {
	    this.value = value;
	  }

	  /**
	   * Is the TemplateCellAuthor done with the authority of the specified right
	   */
	  public boolean isDoneAuthority(String role) {
	    // Privilege checks on this cell report false, the state-changing privilege methods below
	    // do nothing, and getCellPrivilegeControl returns null.
	    return false;
	  }

	  /**
	   * Is the TemplateCellAuthor done with the new value authority
	   */
	  public boolean isDoneNewValueAuthority(String role) {
	    return false;
	  }

	  /**
	   * change the state of the new value_onlyinput_checkin
	   */
	  public void changeNewValueAuthorityState(String role, final boolean isChooseNewValue, final Object val) {
	  }

	  /**
	   * change the state of the authority of the specified right
	   */
	  public void changeAuthorityState(String role, boolean isVisible) {
	  }

	  public void cleanAuthority(String role) {
	  }

	  /**
	   * 克隆方法
	   * @return 克隆对象
	   * @throws CloneNotSupportedException 不支持克隆异常
	   */
	  public Object clone() throws CloneNotSupportedException {
	    // super.clone copies every field shallowly, sharing the wrapped cell and broken-cell info;
	    // only the overrides are copied again below.
	    PageExportCellElement cloneCell = (PageExportCellElement) super.clone();
	    // A value that is not overridden, or is null, stays as it is. An overridden value is
	    // cloned only if it is FCloneable; otherwise the clone shares the same object.
	    if ( this.value != NULL && this.value != null) {
	      if (getValue() instanceof FCloneable) {
	        cloneCell.setValue(((FCloneable)getValue()).clone());
	      }
	    }
	    // The page attribute is cloned only when it is really overridden and non-null.
	    if ( this.cellPageAttr!= C_NULL &&this.cellPageAttr!= null) {
	    	cloneCell.setCellPageAttr((CellPageAttr)this.cellPageAttr.clone());
		    }
	    return cloneCell;
	  }
	  
	  public Object getShowValue() {
		  return cell.getShowValue();
	  }

	  /**
	   * 判断该元素是否含有实时的<O>数据
	   * @return 是否含有实时的<O>
	   */
	  public boolean isExist() {
		  return cell.isExist();
	  }

	  public void readXML(XMLableReader reader) {
	    if (reader.isAttr()) {
	      // Out-of-range attributes are clamped. For example, c=-3 and cs=0 give column 0 and
	      // column span 1.
	      this.setColumn(Math.max(reader.getAttrAsInt("c", 0), 0));
	      this.setRow(Math.max(reader.getAttrAsInt("r", 0), 0));
	      this.setColumnSpan(Math.max(reader.getAttrAsInt("cs", 1), 1));
	      this.setRowSpan(Math.max(reader.getAttrAsInt("rs", 1), 1));
	    }
	    if (reader.isChildNode()) {
	      String tmpName = reader.getTagName();
	      // Each recognised child replaces its field and other tags are ignored. The C child is
	      // the only way this method sets the wrapped cell that the no-arg constructor leaves
	      // unset.
	      if (tmpName.equals("O")) {
	        this.value = GeneralXMLTools.readObject(reader, true);
	      } else if ("CellPageAttr".equals(tmpName)) {
	    	  CellPageAttr cellPageAttr = new CellPageAttr();
	        reader.readXMLObject(cellPageAttr);
	        this.cellPageAttr = cellPageAttr;
	      }else if (CELL_XML_TAG.equals(tmpName)) {
		         CellElement cell= new DefaultPageCellElement();
		         reader.readXMLObject(cell);
		         this.cell=cell;
	      }else if ("BCI".equals(tmpName)) {
		         BrokenCellInfo bci=new BrokenCellInfo();
		         reader.readXMLObject(bci);
		         info=bci;
	      }
	    }
	  }

	  public void writeXML(XMLPrintWriter writer) {
	    // Writes the value only when it is overridden; an explicit null is also passed to
	    // writeObject.
	    if (value != NULL) {
	    	GeneralXMLTools.writeObject(writer, value);
	    }
	    if (cellPageAttr != C_NULL && cellPageAttr != null) {
	    
	      (cellPageAttr).writeXML(writer);
	    }
	    if (info !=null) {
		      writer.startTAG("BCI");
		      info.writeXML(writer);
		      writer.end();
	    }
	    if (cell!=null) {
	    	// The wrapped cell is converted to a DefaultPageCellElement before writing, the same
	    	// type readXML creates for a C child.
	    	DefaultPageCellElement dp=new DefaultPageCellElement(cell);
			ReportXMLUtils.writeCellElement(writer, (CellElement)dp);
	    }
	  }

	  /**
	   * 不支持此操作
	   */
	  public void writeCommonResultAttrXML(XMLPrintWriter writer) {
	    throw new UnsupportedOperationException();
	  }

	  public CellElement getCell() {
	    return cell;
	  }

	  public CellPrivilegeControl getCellPrivilegeControl() {
	      return null;
	  }

	  public  CellExpandAttr getCellExpandAttr(){
		  // Returns a fresh default expand attribute on every call, so changes made to it are not
		  // kept.
		  return new CellExpandAttr();
	  }
	  
	@Override
	public boolean isWriter() {
		// This cell reports itself as neither a write cell nor a view cell.
		return false;
	}
	
	@Override
	public boolean isView() {
		return false;
	}

}
