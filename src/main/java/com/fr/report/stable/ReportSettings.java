/*
 * Holds a report's page and print settings and moves them to and from XML. readXML handles one
 * reader position at a time: attribute positions go to readAttr and child tags go to
 * readChildNode. writeXML emits one ReportSettings element and writes an attribute only when its
 * value differs from the default readAttr falls back to, so an omitted attribute reads back as the
 * same value. The paper setting, frozen position and background are deep-copied by clone, and
 * equals compares every instance field.
 */
package com.fr.report.stable;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.base.background.ColorBackground;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.stable.ColumnRow;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.io.Serializable;

/**
 * 报表打印设置类
 */

public class ReportSettings implements XMLable, Cloneable, Serializable, ReportSettingsProvider {
	/**
	 * One shared instance built from the field initialisers. Every user of the constant gets the
	 * same object, so a setter called on it changes it for all of them.
	 */
	public static final ReportSettings DEFAULTSETTINGS = new ReportSettings();
    
    private static final long serialVersionUID = -3314213013399129839L;
    /**
     * Name of the element opened by writeXML; readXML itself never checks this name.
     */
    public static final String XML_TAG = "ReportSettings";
    //页面设置
    private PaperSettingProvider paperSetting = (PaperSettingProvider) StableFactory.createNewObject("PaperSetting");
    //页码先后顺序设置
    private int pageOrder = 0;
    //水平居中
    private boolean isHorizontalCenterOnPage = false;
    //垂直居中
    private boolean isVerticalCenterOnPage = false;
    //打印时的第一页号
    private int firstPageNumber = 1;
    //报表背景
    private Background background = ColorBackground.getInstance(Color.white);

    //预览背景
    private boolean isPreviewBackground = true;
    //打印背景
    private boolean isPrintBackground = true;
    //冻结单元格位置
    private ColumnRow writeFrozenColumnRow;

    //页眉高度 
    private UNIT headerHeight = UNIT.ZERO;
    //页脚高度
    private UNIT footerHeight = UNIT.ZERO;
    /**
     * 缩进以适应页面的方式,默认值为1
     * (旧版本的boolean属性shrinkToFit在读取时转换为此值,以保持兼容)
     */
    private int shrinkToFitMode = 1;
    //页眉页脚高度等于此值时不写出
    private static final long DHFH = 1938528L;
    
    /**
     * Leaves every field at its initialiser: page order 0, first page number 1, shrink-to-fit mode
     * 1, a white background, both background flags true, zero header and footer heights, no frozen
     * position, and a paper setting created by StableFactory under the key "PaperSetting".
     */
    public ReportSettings(){
    }

    //获取冻结位置
    public ColumnRow getWriteFrozenColumnRow() {
        return writeFrozenColumnRow;
    }

    //设置冻结位置
    public void setWriteFrozenColumnRow(ColumnRow writeFrozenColumnRow) {
        // Accepts null; writeXML emits a FrozenColumnRow child only when ColumnRow.validate
        // accepts the stored value.
        this.writeFrozenColumnRow = writeFrozenColumnRow;
    }

    /**
     * 设置页面设置对象
     *
     * @param paperSetting 页面设置对象
     */
    public void setPaperSetting(PaperSettingProvider paperSetting) {
        // The given object is stored without copying, so later edits made through the caller's
        // reference show here too; writeXML skips the paper setting entirely when it is null.
        this.paperSetting = paperSetting;
    }

    /**
     * 获取页面设置
     *
     * @return 页面设置
     */
    public PaperSettingProvider getPaperSetting() {
        return this.paperSetting;
    }

    /**
     * 获取页码顺序
     *
     * @return 页码顺序
     */

    public int getPageOrder() {
        return pageOrder;
    }

    /**
     * 设置页码顺序
     *
     * @param pageOrder 页码顺序
     */
    public void setPageOrder(int pageOrder) {
        // Stored without a range check; writeXML leaves out the value 0 because readAttr defaults
        // to 0.
        this.pageOrder = pageOrder;
    }

    /**
     * 返回缩进方式
     * @return 值 
     */
    public int getShrinkToFitMode() {
    	return this.shrinkToFitMode ;
    }
    
    /**
     * 设置shrinkToFitMode
     * @param shrinkToFitMode 缩进方式
     */
    public void setShrinkToFitMode(int shrinkToFitMode) {
    	// Stored without a range check; the value 1 is not written because readAttr falls back to
    	// 1 (or to the converted legacy shrinkToFit flag).
    	this.shrinkToFitMode = shrinkToFitMode;
    }
    
    
    /**
     * 返回水平居中
     *
     * @return 水平居中
     */
    public boolean isHorizontalCenterOnPage() {
        return isHorizontalCenterOnPage;
    }

    /**
     * 设置水平居中
     *
     * @param isPlaceHorizontalCenterOnPage 是否水平居中
     */
    public void setHorizontalCenterOnPage(boolean isPlaceHorizontalCenterOnPage) {
        this.isHorizontalCenterOnPage = isPlaceHorizontalCenterOnPage;
    }

    /**
     * 是否垂直居中
     *
     * @return 是则返回true
     */
    public boolean isVerticalCenterOnPage() {
        return isVerticalCenterOnPage;
    }

    /**
     * 设置是否垂直居中
     *
     * @param isVerticalCenterOnPage 是否垂直居中
     */
    public void setVerticalCenterOnPage(boolean isVerticalCenterOnPage) {
        this.isVerticalCenterOnPage = isVerticalCenterOnPage;
    }

    /**
     * 返回第一页序号
     *
     * @return 第一页序号
     */
    public int getFirstPageNumber() {
        return firstPageNumber;
    }

    /**
     * 设置第一页序号
     *
     * @param firstPageNumber 第一页序号
     */
    public void setFirstPageNumber(int firstPageNumber) {
        // Stored without a range check; the value 1 is omitted on write and restored by readAttr's
        // default.
        this.firstPageNumber = firstPageNumber;
    }

    /**
     * 获取报表背景
     *
     * @return 报表背景
     */
    public Background getBackground() {
        return background;
    }

    /**
     * 设置报表背景
     *
     * @param background 报表背景
     */
    public void setBackground(Background background) {
        // writeXML compares this value with a white ColorBackground through equals and omits it
        // when they match; clone keeps a null background as null.
        this.background = background;
    }

    /**
     * 是否显示预览背景
     *
     * @return 是则返回true
     */
    public boolean isPreviewBackground() {
        return isPreviewBackground;
    }

    /**
     * 设置是否显示预览背景
     *
     * @param PreviewBackground 是否显示预览背景
     */
    public void setPreviewBackground(boolean PreviewBackground) {
        this.isPreviewBackground = PreviewBackground;
    }

    /**
     * 是否显示打印背景
     *
     * @return 是则返回true
     */
    public boolean isPrintBackground() {
        return isPrintBackground;
    }

    /**
     * 设置是否显示打印背景
     *
     * @param PrintBackground 是否显示打印背景
     */
    public void setPrintBackground(boolean PrintBackground) {
        this.isPrintBackground = PrintBackground;
    }
    
    /**
     * 获取页眉高度
     *
     * @return 页眉高度
     */
    public UNIT getHeaderHeight() {
        return headerHeight;
    }

    /**
     * 设置页眉高度
     * 
     * @param headerHeight 页眉高度
     */
    public void setHeaderHeight(UNIT headerHeight) {
        // writeXML writes toFU() unless it equals DHFH, and readAttr restores DHFH for a missing
        // attribute in current-format files. A fresh object's UNIT.ZERO heights are therefore
        // written out explicitly.
        this.headerHeight = headerHeight;
    }
    
    /**
     * 获取页脚高度
     * 
     * @return 页脚高度
     */
    public UNIT getFooterHeight() {
        return footerHeight;
    }
    
    /**
     * 设置页脚高度
     *  
     * @param footerHeight 页脚高度
     */
    public void setFooterHeight(UNIT footerHeight) {
        this.footerHeight = footerHeight;
    }

    /**
     * 读取文件信息
     */
    public void readXML(XMLableReader reader) {
        // Any other reader position, such as element text, is ignored.
        if (reader.isAttr()) {
			readAttr(reader);
        } else if (reader.isChildNode()) {
        	readChildNode(reader);
        }
    }
    
    //读属性
    private void readAttr(XMLableReader reader){
    	setFirstPageNumber(reader.getAttrAsInt("firstPageNumber", 1));
        setPageOrder(reader.getAttrAsInt("pageOrder", 0));
        
        /**
         * 原先“是否缩进”标示为shrinkToFit,现有标示为shrinkToFitMode,
         * 在读取老版本的内容时shrinkToFit的信息读取为shrinkToFitMode的值。
         */
        String tmpVal = null;
        int shrinkToFitDefault = 1;
        // Worked cases: shrinkToFit="true" makes the fallback 1, while "false" or any other text
        // makes it 0 through Boolean.valueOf. A shrinkToFitMode attribute, when present, still
        // wins. So shrinkToFit="false" alone gives mode 0, and neither attribute gives 1.
        if((tmpVal = reader.getAttrAsString("shrinkToFit", null)) != null){
            shrinkToFitDefault = Boolean.valueOf(tmpVal).booleanValue() ? 1 : 0;
        }
        setShrinkToFitMode(reader.getAttrAsInt("shrinkToFitMode", shrinkToFitDefault));
        
        setHorizontalCenterOnPage(reader.getAttrAsBoolean("isHorizontalCenterOnPage", false));
        setVerticalCenterOnPage(reader.getAttrAsBoolean("isVerticalCenterOnPage", false));
        setFirstPageNumber(reader.getAttrAsInt("firstPageNumber", 1));

        //旧版本的页眉页脚高度是Inch,之后是mm,再之后是FU
		if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
        	// Files whose XML version is not after the REPORT_REFECT_FOR65_4 mark store heights as
        	// inch strings, which unit4CompatibleInchDV converts. A missing attribute here becomes
        	// "0", not DHFH.
        	setHeaderHeight(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("headerHeight", "0")));
            setFooterHeight(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("footerHeight", "0")));
		} else {
			if (!reader.getXMLVersion().isAfterUNIT_REFECT_XML_VERSION()) {
				// Files between the two version marks store heights as millimetre strings.
				setHeaderHeight(UnitUtils.unit4CompatibleMMDV(reader.getAttrAsString("headerHeight", "0")));
				setFooterHeight(UnitUtils.unit4CompatibleMMDV(reader.getAttrAsString("footerHeight", "0")));
			} else {
				// Current files store raw FU longs. A missing attribute falls back to DHFH, which
				// mirrors writeXML's omission, so that height survives a round trip.
				setHeaderHeight(FU.getInstance(reader.getAttrAsLong("headerHeight", DHFH)));
				setFooterHeight(FU.getInstance(reader.getAttrAsLong("footerHeight", DHFH)));
			}
		}
        setPreviewBackground(reader.getAttrAsBoolean("previewBackground", true));
        setPrintBackground(reader.getAttrAsBoolean("printBackground", true));
        // Orientation is read from this element's attributes but stored on the current paper
        // setting object rather than on a field here; it defaults to 0.
        getPaperSetting().setOrientation(reader.getAttrAsInt("orientation", 0));
    }
    
    //读节点
    private void readChildNode(XMLableReader reader){
    	String name = reader.getTagName();
    	if ("PaperSetting".equals(name)) {
			PaperSettingProvider psetting = getPaperSetting();
			// Reads into the existing paper setting object instead of creating a new one.
			reader.readXMLObject(psetting);
		} else if (name.equals("Background")) {
			this.setBackground(BaseXMLUtils.readBackground(reader));
		} else if (reader.getTagName().equals("FrozenColumnRow")) {
			String tmpVal = null;
			if ((tmpVal = reader.getAttrAsString("columnrow", null)) != null) {
				// A position that ColumnRow.validate rejects is dropped, and any previously set
				// frozen position stays in place.
				ColumnRow frozenColumnRow = ColumnRow.valueOf(tmpVal);
				if(ColumnRow.validate(frozenColumnRow))
					this.setWriteFrozenColumnRow(frozenColumnRow);
			}
		}else if(name.equals("PaperSize")){
			// Replaces the paper setting's size with a new object before filling it. Width and
			// height are read as inch-compatible strings, and a missing value is read as "0".
			PaperSize paperSize = new PaperSize();
			getPaperSetting().setPaperSize(paperSize);
			
			//页面大小,按Inch兼容读取
			paperSize.setWidth(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("width", "0")));
			paperSize.setHeight(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("height", "0")));
		}else if(name.equals("Margin")){
			// Replaces the paper setting's margin with a new object. All four sides are read as
			// inch-compatible strings, with "0" for a missing side.
			Margin margin = new Margin();
			getPaperSetting().setMargin(margin);
			
			//页面边距,按Inch兼容读取
			margin.setTop(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("top", "0")));
			margin.setLeft(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("left", "0")));
			margin.setBottom(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("bottom", "0")));
			margin.setRight(UnitUtils.unit4CompatibleInchDV(reader.getAttrAsString("right", "0")));
		}
    }

    /**
     * 写属性
     */
    public void writeXML(XMLPrintWriter writer) {
        // Every attribute below must be written before the first nested startTAG (FrozenColumnRow,
        // then the paper setting and background children), because those open child elements.
        writer.startTAG(XML_TAG);
        //第一页序号
        if (getFirstPageNumber() != 1) {
            writer.attr("firstPageNumber", getFirstPageNumber());
        }
        //页码顺序
        if (getPageOrder() != 0) {
            writer.attr("pageOrder", getPageOrder());
        }
        // Each guard here mirrors the default in readAttr, so values left at their defaults add
        // nothing to the output.
        if (shrinkToFitMode != 1) {
            writer.attr("shrinkToFitMode", getShrinkToFitMode());
        }
        //是否水平居中
        if (isHorizontalCenterOnPage()) {
            writer.attr("isHorizontalCenterOnPage", isHorizontalCenterOnPage());
        }
        //是否垂直居中
        if (isVerticalCenterOnPage()) {
            writer.attr("isVerticalCenterOnPage", isVerticalCenterOnPage());
        }

        // Compares raw FU longs with DHFH. For example, a height whose toFU() is 0 is written as
        // headerHeight="0".
        if (getHeaderHeight().toFU() != DHFH) {
            writer.attr("headerHeight", getHeaderHeight().toFU());
        }
        if (getFooterHeight().toFU() != DHFH) {
            writer.attr("footerHeight", getFooterHeight().toFU());
        }
        // Both background flags default to true, so only false is ever written.
        if (!isPreviewBackground()) {
            writer.attr("previewBackground", isPreviewBackground());
        }
        if (!isPrintBackground()) {
            writer.attr("printBackground", isPrintBackground());
        }

        //冻结位置
        if(ColumnRow.validate(writeFrozenColumnRow))
            writer.startTAG("FrozenColumnRow").attr("columnrow", writeFrozenColumnRow.toString()).end();
        // The local variable shadows the field; a null paper setting writes no child.
        PaperSettingProvider paperSetting = getPaperSetting();
        if (paperSetting != null) {
            paperSetting.writeXML(writer);
        }
        Background background = getBackground();
        // Only a background unequal to a fresh white ColorBackground is written. A missing
        // Background child leaves the white initialiser in place on read.
        if(!ColorBackground.getInstance(Color.white).equals(background)) {
            BaseXMLUtils.writeBackground(writer, background);
        }
        // Closes the ReportSettings element opened at the start of this method.
        writer.end();
    }

    /**
     * 克隆
     *
     * @return Cloned ReportSettings Object
     * @throws CloneNotSupportedException if the superclass just supports this
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. The frozen position, the paper setting and the
        // background are cloned below. headerHeight and footerHeight stay shared with the original.
        ReportSettings newReportSettings = (ReportSettings) super.clone();
        if (paperSetting != null) {
            newReportSettings.setPaperSetting((PaperSettingProvider) paperSetting.clone());
        }
        if (writeFrozenColumnRow != null) {
            newReportSettings.setWriteFrozenColumnRow((ColumnRow) writeFrozenColumnRow.clone());
        }
        if (this.getBackground() != null)
            newReportSettings.setBackground((Background) this.getBackground().clone());
        else
            newReportSettings.setBackground(null);
        return newReportSettings;
    }

    /**
     * Object fields are compared through ComparatorUtils.equals and the primitives by ==, covering
     * all twelve instance fields.
     */
    public boolean equals(Object o) {
        return o instanceof ReportSettings &&
            isHorizontalCenterOnPage == ((ReportSettings) o).isHorizontalCenterOnPage &&
            isPreviewBackground == ((ReportSettings) o).isPreviewBackground &&
            isPrintBackground == ((ReportSettings) o).isPrintBackground &&
            isVerticalCenterOnPage == ((ReportSettings) o).isVerticalCenterOnPage &&
            firstPageNumber == ((ReportSettings) o).firstPageNumber &&
            pageOrder == ((ReportSettings) o).pageOrder &&
            shrinkToFitMode == ((ReportSettings) o).shrinkToFitMode &&
            ComparatorUtils.equals(headerHeight, ((ReportSettings) o).headerHeight) &&
            ComparatorUtils.equals(footerHeight, ((ReportSettings) o).footerHeight) &&
            ComparatorUtils.equals(paperSetting, ((ReportSettings) o).paperSetting) &&
            ComparatorUtils.equals(background, ((ReportSettings) o).background) &&
            ComparatorUtils.equals(writeFrozenColumnRow, ((ReportSettings) o).writeFrozenColumnRow);
    }
}
