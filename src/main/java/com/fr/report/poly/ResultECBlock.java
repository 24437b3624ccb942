package com.fr.report.poly;

import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.ReportHelper;
import com.fr.report.elementcase.AbstractResultElementCase;
import com.fr.report.report.ResultReport;
import com.fr.report.stable.PolyBlockAttr;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;

/**
 * 自适应块。
 *
 */
public abstract class ResultECBlock extends AbstractResultElementCase
        implements ClippedPolyPage{
	/**
	 * 边界定义。
	 */
	protected UnitRectangle bounds;

	/**
	 * 块名字。
	 */
	protected String blockName;

	/**
	 * Block的属性。
	 */
	protected PolyBlockAttr blockAttr;

  	/**
  	 * 返回块名。
  	 * @return 块名
  	 */
  	public String getBlockName() {
		return blockName;
	}
  	
  	/**
  	 * 设置块名。
  	 * @param name 块名
  	 */
  	public void setBlockName(String name) {
		this.blockName = name;
	}

	/**
	 * 返回Poly块属性。
	 * @return block的属性
	 */
	public PolyBlockAttr getBlockAttr() {
		return this.blockAttr;
	}

	/**
	 * 设置Poly块属性。
	 * @param blockAttr block的属性
	 */
	public void setBlockAttr(PolyBlockAttr blockAttr) {
		this.blockAttr = blockAttr;
	}

	/**
	 * 获得块所在的矩形边界。
	 */
	public UnitRectangle getBounds() {
		return bounds;
	}

	/**
	 * 设置块所在的矩形边界。
	 * @param bounds 块所在的矩形边界
	 */
	public void setBounds(UnitRectangle bounds) {
	    // Stored by reference. PolyCoreUtils.addX and addY edit this rectangle in place.
	    this.bounds = bounds;
	}

	/**
	 * 把res_block按照paperSetting进行切割，放入到result_report
	 * @param result_report 切割生成的ClippedPage将放入Report
	 * @param intersect 切割的区域
	 * @param reportsettings 工作表相关配置,替换paperSetting
	 * @param offsetX 切割点X方向最小偏移
	 * @param offsetY 切割点Y方向最小偏移
	 * @param x Block的X坐标
	 * @param y Block的Y坐标
	 * @return 切割后的页面对象
	 */
    public ClippedPageProvider createInnerClippedPage(ResultReport result_report, UnitRectangle intersect, ReportSettingsProvider reportsettings, UNIT offsetX, UNIT offsetY,
                                         int x, int y) {
        // Pages are cut along column and row boundaries by PolyECBlockPageGenerator, using the
        // paper setting from reportsettings.
        return new PolyECBlockPageGenerator(result_report, intersect, reportsettings.getPaperSetting(), offsetX, offsetY, x, y).generatePage(this);
	}
    /**
     * 是否单元格。
     * @return 单元格否
     */
	public boolean isCells() {
		// True, so the block is treated as cells and paged by its column and row sizes.
		return true;
	}

    /**
     * 取块的有效宽度，即所有列宽之和
     *
     * @return - UNIT
     */
    public UNIT getEffectiveWidth(){
        // The sum of column widths can differ from bounds.width; page cutting follows the column
        // list.
        return ReportHelper.getTotalColumnWidth(this);
    }

    /**
     * 取块的有效高度，即所有行高之和
     *
     * @return - UNIT
     */
    public UNIT getEffectiveHeight(){
        // The sum of row heights can differ from bounds.height; page cutting follows the row list.
        return ReportHelper.getTotalRowHeight(this);
    }
 
}
