/*
 * Packs a cell's pagination switches into one byte and reads and writes them as attributes of the
 * CellPageAttr element. The switches are breaks before or after its row or column, repeat, and
 * whether the cell may be split across pages. The four break flags are stored inverted as NOT_*
 * bits, so the getters return true when the bit is clear; repeat and break-on-paginate are stored
 * directly. All six bits start set, so by default no break is requested while repeat and splitting
 * are on. writeXML emits only attributes that differ from that state.
 */
package com.fr.report.cell.cellattr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Cell属性的分页属性。
 */
public class CellPageAttr implements XMLable {

    /**
     * Shared mutable default; a setter called on it changes what every holder of this reference
     * sees.
     */
    public static CellPageAttr DEFAULT_CELLPAGEATTR = new CellPageAttr();

    /**
     * 在分页的最后一列分页
     */

    private final static int NOT_PAGE_AFTER_COL = 0x1;


    /**
     * 在分页的最后一行分页
     */

    private final static int NOT_PAGE_AFTER_ROW = 0x2;


    /**
     * 在分页的第一列分页
     */
	private final static int NOT_PAGE_BEFORE_COL = 0x4;

    /**
     * 在分页的第一行分页
     */
    private final static int NOT_PAGE_BEFORE_ROW = 0x8;	

    	// Repeat属性。
    private final static int REPEAT = 0x10;
	/**
	 * A set bit means the cell may be split across pages; its XML attribute is named
	 * breakOnPaginate.
	 */
	private final static int CAN_BREAK_ON_PAGINATE = 0x20; //分页中是否可断开


	/**
	 * The serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The six bits together give 0x3F, which fits in a byte; each setter changes only its own bit,
	 * and the compound assignment narrows the result back to byte.
	 */
	private byte value = (byte)(NOT_PAGE_AFTER_COL | NOT_PAGE_AFTER_ROW | NOT_PAGE_BEFORE_COL | NOT_PAGE_BEFORE_ROW | REPEAT|CAN_BREAK_ON_PAGINATE);

    /**
     * 在分页的最后一列分页
     * @return 返回pageAfterColumn，true在分页的最后一列分页，false不在分页的最后一列分页
     */
    public boolean isPageAfterColumn() {
        // A clear NOT_PAGE_AFTER_COL bit means a break after the column, so the default value
        // returns false.
        return (value  & NOT_PAGE_AFTER_COL) == 0;
    }

    /**
     * 设置pageAfterColumn
     * @param pageAfterColumn 是否在分页的最后一列分页
     */
    public void setPageAfterColumn(boolean pageAfterColumn) {
		if (pageAfterColumn) {
			// Clearing the NOT bit turns the break on. The other break setters follow this
			// inverted pattern, while setRepeat and setCanBreakOnPaginate set their bit for true.
			value &= ~NOT_PAGE_AFTER_COL;
		} else {
			value |= NOT_PAGE_AFTER_COL;
		} 
    }

    /**
     * 在分页的最后一行分页
     * @return 是否在分页的最后一行分页，true在分页的最后一行分页，false的话不在分页的最后一行分页
     */
    public boolean isPageAfterRow() {
        return (value & NOT_PAGE_AFTER_ROW) == 0;
    }

    /**
     * 设置最后一行分页标识
     * @param pageAfterRow 最后一行分页标识
     */
    public void setPageAfterRow(boolean pageAfterRow) {
		if (pageAfterRow) {
			value &= ~NOT_PAGE_AFTER_ROW;
		} else {
			value |= NOT_PAGE_AFTER_ROW;
		} 
    }

    /**
     * 获取分页的第一列标识
     * @return 获取分页的第一列标识，true标识在分页的第一列分页，false标识不在分页的第一列分页
     */
    public boolean isPageBeforeColumn() {
        return (value & NOT_PAGE_BEFORE_COL) == 0;
    }

    /**
     * 设置分页的第一列标识
     * @param pageBeforeColumn true标识在分页的第一列分页，false标识不在
     */
    public void setPageBeforeColumn(boolean pageBeforeColumn) {
		if (pageBeforeColumn) {
			value &= ~NOT_PAGE_BEFORE_COL;
		} else {
			value |= NOT_PAGE_BEFORE_COL;
		} 
    }

    /**
     * 分页的第一行
     * @return 分页的第一行, true表示在分页的第一行分页, false的话不在分页的第一行分页.
     */
    public boolean isPageBeforeRow() {
        return (value & NOT_PAGE_BEFORE_ROW) == 0;
    }

    /**
     * 是否在分页的第一行分页
     * @param pageBeforeRow 表示是否在分页的第一行分页，true表示在分页的第一行分页，false则表示不在分页的第一行分页
     */
    public void setPageBeforeRow(boolean pageBeforeRow) {
		if (pageBeforeRow) {
			value &= ~NOT_PAGE_BEFORE_ROW;
		} else {
			value |= NOT_PAGE_BEFORE_ROW;
		} 
    }

    public boolean isRepeat() {
		return (value & REPEAT) != 0;
	}

	public void setRepeat(boolean repeat) {
		if (repeat) {
			value |= REPEAT;
		} else {
			value &= ~REPEAT;
		} 
	}    
    
    	public boolean isCanBreakOnPaginate(){
	    	return (value &  CAN_BREAK_ON_PAGINATE) != 0;
    	}
    
    	public void setCanBreakOnPaginate(boolean canBreak){
    		if(canBreak){
    			value |=CAN_BREAK_ON_PAGINATE;
    		}else{
    			value &=~CAN_BREAK_ON_PAGINATE;
    		}
    	}
    
    /**
     * 从XML读取CellPageAttr
     * @param reader XMLReader
     */
    public void readXML(XMLableReader reader) {
		String tmpVal;
        if(reader.isAttr()){ //属性.
			// Each attribute that is present goes through its setter. Boolean.valueOf turns any
			// text other than "true", ignoring case, into false. Absent attributes keep the
			// current bits.
			if ((tmpVal = reader.getAttrAsString("pageAfterColumn",null)) != null) {//在分页的最后一列分页
                this.setPageAfterColumn(Boolean.valueOf(tmpVal).booleanValue());
            } if ((tmpVal = reader.getAttrAsString("pageAfterRow",null)) != null) {//在分页的最后一行分页
                this.setPageAfterRow(Boolean.valueOf(tmpVal).booleanValue());
            } if ((tmpVal = reader.getAttrAsString("pageBeforeColumn",null)) != null) {//在分页的第一列分页
                this.setPageBeforeColumn(Boolean.valueOf(tmpVal).booleanValue());
            } if ((tmpVal = reader.getAttrAsString("pageBeforeRow",null)) != null) {//在分页的第一行分页
                this.setPageBeforeRow(Boolean.valueOf(tmpVal).booleanValue());
            } if ((tmpVal = reader.getAttrAsString("repeat", null)) != null) {//分页重复
            	this.setRepeat(Boolean.valueOf(tmpVal).booleanValue());
            }
			   if ((tmpVal = reader.getAttrAsString("breakOnPaginate", null)) != null) {//分页中是否可断开
			       this.setCanBreakOnPaginate(Boolean.valueOf(tmpVal).booleanValue());
			   }
        }
	}

    /**
     * 将CellPageAttr写入到XML
     * @param writer XMLWriter
     */
    public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("CellPageAttr");

		// Breaks default to off, and repeat and splitting default to on, so only the opposite
		// values are written: true for the breaks, false for the other two.
		if (isPageAfterColumn()) { //分页属性
			writer.attr("pageAfterColumn", "true");
		}

        if (isPageAfterRow()) {
			writer.attr("pageAfterRow", "true");
		}

		if (isPageBeforeColumn()) {
			writer.attr("pageBeforeColumn", "true");
		}

		if (isPageBeforeRow()) {
			writer.attr("pageBeforeRow", "true");
		}

		if (!isRepeat()) {
			writer.attr("repeat", "false");
		}
		
		if (!isCanBreakOnPaginate()){
			writer.attr("breakOnPaginate", "false");
		}
		writer.end();
	}

    /**
     * The only instance field is a primitive byte, so the field-by-field copy shares nothing with
     * this object.
     */
    public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * 重写equals方法。
	 * 如果obj是CellPageAttr类型，并且值和this相同，则返回true
	 * @param obj 要比较的对象
	 * @return 是否相同
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Equality depends only on the packed byte, so two objects with the same six flags are
		// equal.
		return obj != null && obj instanceof CellPageAttr &&
				((CellPageAttr)obj).value == this.value;
	}
}
