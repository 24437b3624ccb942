/*
 * Adds analysis state on top of the dynamic cell: an integer flState whose 0x2000 bit marks self
 * filtering, and a presentValue that getShowValue returns instead of the raw value when a present
 * attribute is set. writeXML appends FLSTATE, PV and BE tags after the superclass output. readXML
 * lets the superclass handle each node first, then checks these tags and the legacy EAttribute
 * form. The attribute-key getters give AbstractCellElement the analysis-specific keys under which
 * hyperlinks, GUI, page and other optional attributes are stored.
 */
package com.fr.report.cell;

import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.cellattr.core.attribute.AnalyCellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.CompatibelCellElementAttribute;
import com.fr.stable.FCloneable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * 数据决策系统专用的元素格
 */
public abstract class AbstractAnalyCellElement extends AbstractDynamicCellElement implements AnalyCellElement {
    /*
     * 各个AnalyCellElement记录自己的分析设计状态
     */
    private int flState = 0;

    /*
     * 单元格计算后的显示值
     */
    private Object presentValue = null;

    /**
     * The tag names written by writeXML must match the ones checked in readXML.
     */
    private static final String FLSTATE = "FLSTATE";
    private static final String PV_XML_TAG = "PV";    //存放presentValue

    public int getFlState() {
        return flState;
    }

    public void setFlState(int flState) {
        this.flState = flState;
    }

    private Object getPresentValue() {
        return presentValue;
    }

    public void setPresentValue(Object presentValue) {
        this.presentValue = presentValue;
    }

    /**
     * With a present attribute set, the computed presentValue is shown even when it is null.
     * Otherwise the stored raw value is shown.
     */
    public Object getShowValue() {
        if (this.getPresent() != null) {
            return this.getPresentValue();
        } else {
            return this.getValue();
        }
    }

    public boolean isExist() {
        // Any positive state counts as not existing. For example, setSelfFilter(true) on a zero
        // state gives 0x2000, so this returns false.
        return this.getFlState() <= 0;
    }

    /**
     * 说明该CellElement自身是否有需要过滤的子cell
     */
    //客户端筛选框默认可选易用性修改 true缺省为可选择，false为必选择。
    private static final int SELF_FL = 0x2000;

    public boolean isSelfFilter() {
        return (this.flState & SELF_FL) != 0;
    }

    /**
     * 设置子单元格是否可选择
     * @param selfFilter 是
     */
    public void setSelfFilter(boolean selfFilter) {
        // Only the SELF_FL bit is set or cleared, and the other bits of flState keep their values.
        if (selfFilter) {
            this.flState |= SELF_FL;
        } else {
            this.flState &= ~SELF_FL;
        }
    }

    public void addSonBoxCE(AbstractAnalyCellElement cell) {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.fr.report.cell.AnalyCellElement#getAnalysisType()
     */
    public int getAnalysisType() {
        // Returns 0 when no box element is attached. Otherwise the box element's type is used.
        if (this.getBoxElement() == null) {
            return 0;
        } else {
            return this.getBoxElement().getAnalysisType();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.fr.report.cell.AnalyCellElement#getSortType()
     */
    public int getSortType() {
        if (this.getBoxElement() == null) {
            return 0;
        } else {
            return this.getBoxElement().getSortType();
        }
    }

    /**
     * 写XML.
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // A zero state is not written, and readXML then leaves the field at its default of 0.
        if (this.flState != 0) {
            writer.startTAG(FLSTATE).textNode(this.flState + "").end();
        }

        /*写单元格现在值*/
        Object obj;
        // The present value is wrapped in a PV tag so that readXML can tell it apart from the raw
        // value, which the superclass writes as a bare object.
        if ((obj = this.getPresentValue()) != null) {
            writer.startTAG(PV_XML_TAG);
            GeneralXMLTools.writeObject(writer, obj);
            writer.end();
        }

        if (this.getBoxElement() != null) {
            // Records where the box element's BEB sits and the element's index within it.
            writer.startTAG("BE").attr("col", this.getBoxElement().getBEB().getColumnIndex())
                    .attr("row", this.getBoxElement().getBEB().getRowIndex())
                    .attr("idx", this.getBoxElement().getBEIndex()).end();
        }
    }

    /**
     * 兼容性处理真正保存的Value对象
     *
     * @param value 读入的值
     * @return 处理后的值
     */
    protected Object dealWithSaveValue4Compatible(Object value) {
        /*
         * 读回的公式不是计算结果时, 包装成计算结果公式
         */
        if (value instanceof Formula && !((Formula) value).isResult()) {
            // A formula read back that is not marked as a result is wrapped as a ResultFormula, so
            // loaded cells hold computed-result formulas.
            value = new ResultFormula((Formula) value);
        }

        return value;
    }
    
    /**
     * 读取XML.
     *
     * @param reader XML读入流
     */
    public void readXML(XMLableReader reader) {
        // The superclass reads the position and span attributes and the common child tags. The
        // branches below only act on the analysis tags.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (FLSTATE.equals(tagName)) {
                String tmpVal;
                if ((tmpVal = reader.getElementValue()) != null) {
                    this.flState = Integer.parseInt(tmpVal);
                }
            } else if (PV_XML_TAG.equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        // Only an O child inside PV becomes the present value.
                        if (reader.isChildNode() && reader.getTagName().equals("O")) {
                            AbstractAnalyCellElement.this.setPresentValue(GeneralXMLTools.readObject(reader));
                        }
                    }
                });
            } else if ("EAttribute".equals(tagName)) {
                // Legacy form: an EAttribute holds a CEA key and an O value, and the two are
                // paired here.
                ExtraXMLReader  readable = new ExtraXMLReader();
                reader.readXMLObject(readable);
                CellElementAttribute key = readable.getKey();
                Object v = readable.getValue();
                if (key != null && v != null) {
                    if (key == CompatibelCellElementAttribute.ANALY_FILTERED) {
                        // The value is added to the current state rather than replacing it, so a
                        // state of 0 and a stored 1 give 1. The cast requires the stored object to
                        // be an Integer.
                        this.flState += ((Integer) v).intValue();
                    } else if (key == CompatibelCellElementAttribute.ANALY_SELF_FILTERED) {
                        this.setSelfFilter((Boolean) v);
                    }
                }

            }
        }
    }

    /**
	 * 读取旧格式扩展属性的兼容类，不对外。
	 */
	private static class ExtraXMLReader implements XMLReadable {
		/**
		 * Both fields stay null until their tags appear, and readXML ignores the pair unless both
		 * are set.
		 */
		private CellElementAttribute key;
		private Object value;

		/**
		 * 从XML的读取器中读取XML
		 * @param reader XML读取器
		 */
		public void readXML(XMLableReader reader) {
			if (reader.isChildNode()) {
				String tagName = reader.getTagName();
				if ("CEA".equals(tagName)) {
					key = CompatibelCellElementAttribute.readXMLToAttr(reader);
				} else if ("O".equals(tagName)) {
					value = GeneralXMLTools.readObject(reader);
				}
			}
		}

		public CellElementAttribute getKey() {
			return key;
		}

		/**
		 * 值
		 * @return 值
		 */
		public Object getValue() {
			return value;
		}
	}

	protected CellElementAttribute getHighLightGroupAttr() {
        // These keys differ from the template cell's, so the inherited optional-attribute
        // accessors read and write analysis-specific entries.
        return AnalyCellElementAttribute.HIGHLIGHTGROUP;
    }

    protected CellElementAttribute getPresentAttr() {
        return AnalyCellElementAttribute.PRESENT;
    }

    protected CellElementAttribute getWidgetAttr() {
        return AnalyCellElementAttribute.WIDGET;
    }

    protected CellElementAttribute getCellGUIAttrAttr() {
        return AnalyCellElementAttribute.CELLGUIATTR;
    }

    protected CellElementAttribute getNameHyperLinkGroupAttr() {
        return AnalyCellElementAttribute.NAMEHYPERLINKGROUP;
    }

    protected CellElementAttribute getPageAttr() {
        return AnalyCellElementAttribute.PAGE;
    }

    /**
     * 克隆单元格, 可克隆的显示值也一并复制
     *
     * @return 返回复制的对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Only a present value that is FCloneable is cloned here, so the copy gets its own
        // instance of it.
        AbstractAnalyCellElement new_cell = (AbstractAnalyCellElement) super.clone();
        if (this.getPresentValue() != null && this.getPresentValue() instanceof FCloneable) {
            new_cell.setPresentValue(((FCloneable) this.getPresentValue()).clone());
        }
        return new_cell;
    }

    /**
     * 判断是否是编辑器单元格
     *
     * @return true, false默认返回false
     */
    public boolean isWriter() {
        // Analysis cells are never writer cells and are always viewable.
        return false;
    }

    /**
     * 判断是否可见
     * @return true, false 如果可见返回true
     */
    public boolean isView() {
        return true;
    }

}
