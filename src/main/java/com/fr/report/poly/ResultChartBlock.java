package com.fr.report.poly;

import com.fr.base.chart.BaseChartPainter;
import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.block.ResultBlock;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.report.stable.PolyBlockAttr;
import com.fr.stable.StringUtils;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 自适应块。
 *
 */
public abstract class ResultChartBlock implements ClippedPolyPage, ResultBlock {
	
	/**
	 * 边界定义。
	 */
	protected UnitRectangle bounds;
	
	/**
	 * 块名字。
	 */
	protected String blockName;
	
	/**
	 * 报表块对应的图表绘制器。
	 */
	protected BaseChartPainter chartPainter;
	
	/**
	 * Block的属性。
	 */
	protected PolyBlockAttr blockAttr;
	
	/**
	 * 块所属报表
	 */
	private Report report;
	
	/**
	 * 返回图表绘制器。
	 * @return 图表绘制器
	 */
	public BaseChartPainter getChartPainter() {
		return chartPainter;
	}
	
	/**
	 * 设置图表绘制器。
	 * @param chartPainter 图表绘制器
	 */
	public void setChartPainter(BaseChartPainter chartPainter) {
		this.chartPainter = chartPainter;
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
	 * 返回块所属的报表。
	 * @return 块所属的报表
	 */
	public Report getReport() {
		return report;
	}

	/**
	 * 设置报表。
	 * @param report 报表
	 */
	public void setReport(Report report) {
		this.report = report;
	}
	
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
	 * 是否单元格。
	 * @return 单元格否
	 */
	public boolean isCells() {
		// Chart blocks hold no cells; ResultECBlock returns true.
		return false;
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
		this.bounds = bounds;
	}
	
	/**
	 * 读取XML，此处不做处理。
	 */
	public void readXML(XMLableReader reader) {
		
	}

	/**
	 * 将报表块对象写到流，此处不做处理。
	 */
	public void writeXML(XMLPrintWriter writer) {
		
	}

	/**
	 * 将块属性写到流，此处不做处理。
	 */
	public void writeCommonXML(XMLPrintWriter writer) {
		
	}
	
	/**
	 * 将块切割成页。
	 * @param result_report, 切割的结果工作表
	 * @param intersect 切割的区域
	 * @param reportsettings 工作表相关配置,替换paperSetting
	 * @param offsetX 切割点X方向最小偏移
	 * @param offsetY 切割点Y方向最小偏移
	 * @param x Block的X坐标
	 * @param y Block的Y坐标
	 * @return 切割后的页面对象
	 */
    public ClippedPageProvider createInnerClippedPage(ResultReport result_report, UnitRectangle intersect, ReportSettingsProvider reportsettings, UNIT offsetX, UNIT offsetY, int x, int y) {
    	// The paper setting comes from reportsettings. Chart pages are produced by
    	// PolyChartBlockPageGenerator, not by the column and row cutting used for cell blocks.
    	return new PolyChartBlockPageGenerator(result_report, intersect, reportsettings.getPaperSetting(), offsetX, offsetY, x, y).generatePage(this);
	}
    
	/**
	 * 复制一个 ChartBlock对象。
	 */
	public Object clone() throws CloneNotSupportedException {
        // The copy must be a PageChartBlock, or this cast throws ClassCastException.
        PageChartBlock cloned = (PageChartBlock) super.clone();

		if (StringUtils.isNotEmpty(this.blockName)) {
			cloned.blockName = this.blockName;
		}
		// Bounds are cloned so in-place edits such as PolyCoreUtils.addX on the copy leave the
		// original's rectangle alone. Null bounds are left as super.clone produced them.
		if (this.bounds != null) {
			cloned.bounds = (UnitRectangle) this.bounds.clone();
		}
        
		return cloned;
	}

	/**
	 * 返回块中内容的有效宽度，即块的宽度
	 * @return 块中内容的有效宽度
	 */
    public UNIT getEffectiveWidth() {
    	// The effective size is the bounds itself, unlike ResultECBlock, which sums its columns.
    	// Null bounds throw here.
    	return getBounds().width;
    }
    
	/**
	 * 返回块中内容的有效高度，即块的高度
	 * @return 块中内容的有效高度
	 */
    public UNIT getEffectiveHeight() {
    	return getBounds().height;
    }
}
