/*
 * Abstract base for category charts: it sets up a category x axis, a left value axis and a second
 * value axis, and derives value-axis ranges from the chart data. installAxisGlyph builds the x
 * axis glyph first, because for date axes its range decides which categories count toward the
 * value ranges. In normal mode the extremes come from single values; in stacked mode they come
 * from per-category sums, or from ratios of those sums when the y axis is a percentage axis. The
 * stacked flag is stored under the CateAttr XML tag and is compared in equals and match4GUI.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.base.AttrAxisPosition;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.AxisGlyph;
import com.fr.chart.chartglyph.CategoryPlotGlyph;
import com.fr.chart.chartglyph.DateAxisGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.Date;

/**
 * 分类图的属性.基类
 */
public abstract class CategoryPlot extends RectanglePlot {

	private static final long serialVersionUID = 6344220409249871761L;
	/**
	 * 两个Plot之间的距离
	 */
	public static final double GAP_BETWEEN_PLOTS = 1.0;
	public static final String XML_TAG = "CategoryPlot";
	/**
	 * Selects whether value ranges come from per-category sums (stacked) or from single values; it
	 * is also handed to the glyph on install.
	 */
	protected boolean isStacked = false;
    
    /**
     * 创建分类图plot
     */
    public CategoryPlot() {
    	super();
    	setxAxis(new CategoryAxis());
    	setyAxis(new ValueAxis());
		setSecondAxis(new ValueAxis(4));
	}

    public void install4PlotGlyph(CategoryPlotGlyph glyph,ChartData cd){
        super.install4PlotGlyph(glyph, cd);
        glyph.setStacked(isStacked);
    }
    /**
     * 创建并设置坐标轴的glyph
     * @param glyph，分类图的glyph
     *
     */
    public void installAxisGlyph(CategoryPlotGlyph glyph , ChartData cd){
    	// The x glyph must exist before the value ranges are computed, because each range scan
    	// passes it to isInCategoryField to skip categories outside a date axis range.
    	AxisGlyph xAxisGlyph = this.getxAxis().createAxisGlyph(cd);
    	glyph.setxAxisGlyph(xAxisGlyph);
    	xAxisGlyph.setAxisType("xAxis");
    	glyph.axisExtendsMaxMinValueWithTrendLine(xAxisGlyph);

        AxisGlyph yAxisGlyph = this.getyAxis().createAxisGlyph(cd);
        glyph.setyAxisGlyph(yAxisGlyph);
        yAxisGlyph.setAxisType("yAxis");
        // The minimum scans every series whatever its axis position, while the maximum counts only
        // series whose AttrAxisPosition equals "LEFT".
        yAxisGlyph.initMinMaxValue(getMinValueFromData(cd, yAxisGlyph.isLog(), xAxisGlyph),
        		                    getMaxValueFromData(cd, "LEFT", xAxisGlyph));
        // 是否使用第二坐标轴
        if (this.isUseSecondAxis()) {
            // The second axis glyph is built only when the second axis is enabled, and its maximum
            // counts only series positioned "RIGHT".
            AxisGlyph secondValueAxisGlyph = this.getSecondAxis().createAxisGlyph(cd);
            glyph.setSecondAxisGlyph(secondValueAxisGlyph);
            secondValueAxisGlyph.setAxisType("secondAxis");
            secondValueAxisGlyph.initMinMaxValue(getMinValueFromData(cd, secondValueAxisGlyph.isLog(), xAxisGlyph),
                    getMaxValueFromData(cd, "RIGHT", xAxisGlyph));
        }
    	
    	// The super call runs after the glyphs are attached to the plot glyph.
    	super.installAxisGlyph(glyph, cd);
    }
    
    public boolean isStacked() {
        return this.isStacked;
    }

    public void setStacked(boolean is) {
        this.isStacked = is;
    }
    
    
    
    /**
     * 返回绘图区间轴是否可以反向
     * @return 绘图区间轴是否可以反向
     * */
    @Override
    public boolean isSupportAxisReverse(){
    	return true;
    }
    
    /**
     * 根据数据，条件等计算出最大值
     * @param cd，图表数据
     * @return 最大值
     */
    public double getMaxValueFromData(ChartData cd, String leftOrRight, AxisGlyph cateAxisGlyph){
    	if(isStacked){
    		return getMaxValue4Stack(cd, leftOrRight, cateAxisGlyph);
    	}else{
    		return getMaxValue4Normal(cd, leftOrRight, cateAxisGlyph);
    	}
    }
    
    /**
     * Starts from 0, so the result is never negative. For example, LEFT values 3 and -2 plus a
     * RIGHT value 7 give 3 for "LEFT", and all-negative data gives 0.
     */
    private double getMaxValue4Normal(ChartData cd, String leftOrRight, AxisGlyph cateAxisGlyph){
    	NormalChartData ncd = (NormalChartData)cd;
    	double maxValue = 0;
	    for(int i = 0; i < ncd.getCategoryLabelCount() ;i++){
	    	boolean inCate = isInCategoryField(cateAxisGlyph, ncd.getCategoryOriginalLabel(i));
	    	// The inCate test in the loop condition skips every series of a category that lies
	    	// outside the date axis range.
	    	for(int j = 0; j< ncd.getSeriesCount() && inCate ;j++){
	    		Number number = ncd.getValueAt(j, i);
	    		if( number != null){
	    			AttrAxisPosition conditionAttr = (AttrAxisPosition)this.getConditionCollection()
	    					.getDataSeriesCondition(AttrAxisPosition.class, j);
	    			maxValue = number.doubleValue() > maxValue && 
	    			ComparatorUtils.equals(conditionAttr.getAxisPosition(), leftOrRight) ? number.doubleValue(): maxValue;
	    		}
	    	}
	    }

	    // The minimum is computed in linear mode and is used only to keep the axis range from
	    // collapsing. For example, all-zero data gives min 0 and max 0, so the max becomes 10.
	    double minValue = getMinValueFromData(ncd, false, cateAxisGlyph); 
	     
		//保证最大值与最小值不相等
		if(minValue == maxValue){
			maxValue += 10;
		}
		return maxValue;
    }
    
    /**
     * Each category sums only its non-negative values on the requested side, and the largest sum
     * wins, with 0 as the floor. For example, values 4, -1 and 5 give a sum of 9.
     */
    private double getMaxValue4Stack(ChartData cd, String leftOrRight, AxisGlyph cateAxisGlyph){
    	NormalChartData ncd = (NormalChartData)cd;
    	double maxValue = 0;
    	double maxValueForPercentage = 0;
	    for(int i = 0; i< ncd.getCategoryLabelCount(); i++){
	    	double sum = 0;
	    	boolean inCate = isInCategoryField(cateAxisGlyph, ncd.getCategoryOriginalLabel(i));
	    	for(int j = 0; j< ncd.getSeriesCount() && inCate; j++){
	    		Number number = ncd.getValueAt(j, i);
                AttrAxisPosition conditionAttr = (AttrAxisPosition)this.getConditionCollection()
                    .getDataSeriesCondition(AttrAxisPosition.class, j);
                if(number != null && number.doubleValue() >= 0 && ComparatorUtils.equals(conditionAttr.getAxisPosition(), leftOrRight)){
                	sum += number.doubleValue();
                }
	    	}
		    maxValue = sum > maxValue ? sum : maxValue ;
		    // For a percentage axis, the ratio of the positive sum to the category's total
		    // absolute value is kept. For example, values 6, -2 and 2 give 8 / 10 = 0.8.
		    if(inCate && this.getyAxis().isPercentage()) {
                maxValueForPercentage = getMinMaxValue(maxValueForPercentage, i, ncd, true, sum);
            }
        }
        // A percentage axis returns the ratio directly and bypasses the guard that keeps min and
        // max apart.
        if (this.getyAxis().isPercentage()) {
            return maxValueForPercentage;
		} 
        double minValue = getMinValueFromData(cd, false, cateAxisGlyph);
        
	     
		//保证最大值与最小值不相等
		if(minValue == maxValue){
			maxValue += 10;
		}
		return maxValue;
    }    
    
 
/**
 * 根据数据，条件等计算出最小值
 * @param cd，图表数据           
 * @return 最小值
 */
    private double getMinValueFromData(ChartData cd, boolean isLog, AxisGlyph cateAxisGlyph){
    	if(isStacked){
    		return getMinValue4Stack(cd, isLog, cateAxisGlyph);
    	}else{
    		return getMinValue4Normal(cd, isLog, cateAxisGlyph);
    	}
    }
    
    /**
     * In linear mode it starts at 0, so the result is never positive. In log mode it starts at
     * Double.MAX_VALUE and only positive values compete. For example, log values 0, 5 and 2 give
     * 2.
     */
    private double getMinValue4Normal(ChartData cd, boolean isLog, AxisGlyph cateAxisGlyph){
    	NormalChartData ncd = (NormalChartData)cd;
    	double minValue = 0;
    	if(isLog){
    		minValue = Double.MAX_VALUE;
    	}
	    for(int i = 0; i< ncd.getCategoryLabelCount(); i++){
	    	boolean inCate = isInCategoryField(cateAxisGlyph, ncd.getCategoryOriginalLabel(i));
		    for(int j = 0; j< ncd.getSeriesCount() && inCate; j++){
		    	Number number = ncd.getValueAt(j, i);
		    	if( number != null){
		    		if(isLog){
		    			minValue = number.doubleValue() < minValue && number.doubleValue() > 0 ? number.doubleValue(): minValue;
		    		}else{
		    			minValue = number.doubleValue() < minValue ? number.doubleValue(): minValue;
		    		}
		    	}
		    }
	    }
	    // Only log mode can still hold MAX_VALUE here, when no positive value was found, and it
	    // then falls back to 1.
	    if(minValue == Double.MAX_VALUE){
	    	minValue = 1;
	    }
	    return minValue;
    }

    /**
     * Non-positive values are summed per category. In log mode the smallest positive single value
     * is tracked instead, and the sums are ignored.
     */
    private double getMinValue4Stack(ChartData cd, boolean isLog, AxisGlyph dateAxisGlyph){
    	NormalChartData ncd = (NormalChartData)cd;
    	double minValue = 0; 
    	double minValueForPercentage = 0;
    	if(isLog){
    		minValue = Double.MAX_VALUE; 
    	}
	    for(int i = 0; i< ncd.getCategoryLabelCount(); i++){
	    	double sum = 0;
	    	boolean inCate = isInCategoryField(dateAxisGlyph, ncd.getCategoryOriginalLabel(i));
		    for(int j = 0; j< ncd.getSeriesCount() && inCate; j++){
		    	Number number = ncd.getValueAt(j, i);
		    	if(number != null){
		    		if(number.doubleValue() <= 0){
		    			sum += number.doubleValue();
		    		}else if(isLog){
		    			minValue = number.doubleValue() < minValue ? number.doubleValue(): minValue;
		    		}
		    	}
		    }
		    // In linear mode the most negative per-category sum wins, with 0 as the ceiling. For
		    // example, values -3, 2 and -4 give -7.
		    if(!isLog){
		    	minValue = sum < minValue ? sum : minValue;
		    }
		    // For example, on a percentage axis values -3 and 1 give -3 / 4 = -0.75.
		    if(inCate && (this.getyAxis().isPercentage())){
                minValueForPercentage = getMinMaxValue(minValueForPercentage, i, ncd, false, sum);
            }	
	    }
        if(this.getyAxis().isPercentage()){
            return minValueForPercentage;
        } 
	    if(minValue == Double.MAX_VALUE){
	    	minValue = 1;
	    }
	    return minValue;
    }
    
    /**
     * Returns false only when the axis is a DateAxisGlyph and the category parses to a date whose
     * converted value lies outside [min, max]. Non-date labels and other axis types always count.
     */
    protected boolean isInCategoryField(AxisGlyph dateAxisGlyph, Object cateData) {
    	if(dateAxisGlyph instanceof DateAxisGlyph){
    		double min = dateAxisGlyph.getMinValue();
        	double max = dateAxisGlyph.getMaxValue();
        	Date date = DateUtils.object2Date(cateData, true);
        	if(date != null){
        		double dateInt = ChartBaseUtils.date2Int(date, ((DateAxisGlyph)dateAxisGlyph).getMainType());
        		if(dateInt < min || dateInt > max){
        			return false;
        		}
        	}
    	}
    	return true;
    }
    
    /**
     * The divisor sums absolute values across all series of category i, regardless of axis
     * position. If that total is 0, then sum is also 0, the ratio is NaN, both comparisons are
     * false, and the running value stays unchanged.
     */
    private double getMinMaxValue(double minMaxValue, int i, ChartData cd, boolean getMaxOrMin, double sum){
    	NormalChartData ncd = (NormalChartData)cd;
    	if(this.getyAxis().isPercentage()){
    		double sum4Percent = 0;
    	    for(int j = 0; j< ncd.getSeriesCount(); j++){
                Number number = ncd.getValueAt(j, i);
                if(number != null){
                    sum4Percent += Math.abs(number.doubleValue());
                }
    	    }
            if(getMaxOrMin){
            	minMaxValue = sum / sum4Percent > minMaxValue ? sum / sum4Percent : minMaxValue;
            }else{
            	minMaxValue = sum / sum4Percent < minMaxValue ? sum / sum4Percent : minMaxValue;
            }
    	}
    	return minMaxValue;
    }
    
    @Override
    public boolean match4GUI(Plot plot) {
    	// Beyond the inherited match, both plots must agree on stacking and on whether the y axis
    	// is a percentage axis.
    	if(plot instanceof CategoryPlot){
    		boolean isPercentage = ((CategoryPlot)plot).getyAxis().isPercentage();
    		return super.match4GUI(plot) 
    		&& this.isStacked == ((CategoryPlot)plot).isStacked
    		&& this.getyAxis().isPercentage() == isPercentage; 
    	}
    	return false;
    }
    
    @Override
    public boolean isSupportDataSheet() {
    	return true;
    }
    
    /**
     * 读取xml文件，设置各个参数属性
     * @param reader，读取流
     */
    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // The background colour is applied only when bgStagger is true, and it defaults to
            // black if bgColor is absent.
            if ("CateAttr".equals(tagName)) {
            	this.setStacked(reader.getAttrAsBoolean("isStacked", false));
				if(reader.getAttrAsBoolean("bgStagger", false)){
					this.setVerticalIntervalBackgroundColor(reader.getAttrAsColor("bgColor", Color.black));
				}
            } 
        }
    }
   
    /**
     * 写到xml文件
     * @param writer，打印流
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Only isStacked is written under CateAttr.
        writer.startTAG("CateAttr").attr("isStacked", this.isStacked);
        writer.end();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        CategoryPlot newPlot = (CategoryPlot) super.clone();
        return newPlot; 
    }
    
    @Override
    public boolean equals(Object ob) {
    	// Stacking is part of equality on top of the inherited comparison.
    	return ob instanceof CategoryPlot
    	&& super.equals(ob) 
        && ((CategoryPlot)ob).isStacked() == this.isStacked;
    }
   
}
