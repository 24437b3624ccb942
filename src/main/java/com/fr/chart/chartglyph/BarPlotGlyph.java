/*
 * Lays out bar rectangles in screen coordinates, horizontal or vertical, from axis positions.
 * getBarShape splits each category slot by series through getBarPercent, places the bar along the
 * category axis with calculateCateStart, and gets its value-axis extent from the stacked or
 * unstacked helper, which depend on the value's sign, the cross value and value-axis reversal.
 * Horizontal bars swap the roles of x and y in the result. getBarShape4GanttPlot lays out
 * date-ranged bars, label bounds are handed to subclasses by orientation, and the three layout
 * settings take part in equals and the JSON.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartBaseUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Date;

public abstract class BarPlotGlyph extends CategoryPlotGlyph {
	
	private static final long serialVersionUID = 6835951801934449612L;
	private static final double GAP = 0.13;
	/**
	 * Largest thickness in pixels of a Gantt bar; thicker bars are trimmed around their center.
	 */
	private static final double MAX_WIDTH = 40;
	
	//BarPlot
	protected boolean	isHorizontal 			= false;
	/**
	 * Both percentages are fractions of one bar's width, not of the slot: the default -0.2 leaves
	 * a gap of 0.2 bar widths between neighbouring bars, and 2 leaves two bar widths of padding
	 * per category, half on each side.
	 */
	protected double    seriesOverlapPercent    = -0.2;//一个类别中系列间要预留的空间占一个类别空间的百分比。
	protected double    categoryIntervalPercent = 2;//两个类别间要预留的空间占一个类别空间的百分比。
	
	public void setHorizontal(boolean isHorizontal){
		this.isHorizontal = isHorizontal;
	}
	
	public boolean isHorizontal(){
		return this.isHorizontal;
	}
	
	/**
	 * 设置系列覆盖百分比
	 * */
	public void setSeriesOverlapPercent(double seriesOverlapPercent) {
		this.seriesOverlapPercent = seriesOverlapPercent;
	}
	
	/**
	 * 设置类别间隔百分比
	 * */
	public void setCategoryIntervalPercent(double categoryIntervalPercent) {
		this.categoryIntervalPercent = categoryIntervalPercent;
	}
	
	/**
	 * 得到条型图形状
	 * 此方法可能会大段重复去计算某些值
	 * 索引以组合图中的索引为准
	 */
	protected Rectangle2D getBarShape(DataSeries dataSeries, CategoryPlotGlyph categoryPlot, int categoryIndex, BarDataWithAxisGlyph data) {
		//(一个类别坑到另一个类别坑的百分比)
		double bar_percent = getBarPercent(data.barNumber);
		// Offset in category units of the bar's near edge: skip barIndex bars and their gaps, then
		// half the category padding. With 3 bars and the defaults, bar 1 begins 0.185*1.2 + 0.185
		// ≈ 0.407 into its category.
		double bar_begin_percent = bar_percent * ( 1 - seriesOverlapPercent) * data.barIndex +
		0.5 * categoryIntervalPercent * bar_percent + data.xAxisGlyph.getTickIndex4Value(categoryIndex);
		double value = getDataPointPercentValue(dataSeries.getSeriesIndex(), categoryIndex);
		double crossValue = data.yAxisGlyph.getCrossValueInPlot();
		//bar的cate轴的方向上的长度
		double cateLength = data.xAxisGlyph.getUnitLen() * bar_percent;
		//算cate终点、起点
		double cateStart = this.calculateCateStart(data, bar_percent, bar_begin_percent);
		//算value轴起点、方向上的长度
		double[] valueStartAndLength = this.calculateValueStartAndLength(dataSeries, categoryPlot, data, value, crossValue, categoryIndex);
		//算条形图的框
		if(this.isHorizontal()){
			return new Rectangle2D.Double(valueStartAndLength[0] , cateStart, valueStartAndLength[1],cateLength);
		} else {
			return new Rectangle2D.Double(cateStart , valueStartAndLength[0], cateLength, valueStartAndLength[1]);
		}
	}
	
	/**
	 * Rectangle2D needs the edge with the smaller coordinate, so this takes the axis point at
	 * either bar_begin_percent or bar_begin_percent + bar_percent, depending on orientation and
	 * category-axis reversal.
	 */
	private double calculateCateStart(BarDataWithAxisGlyph data, double bar_percent, double bar_begin_percent) {
		if(this.isHorizontal()){
			if(getxAxisGlyph().hasAxisReversed()){
				return data.xAxisGlyph.getPoint2D(bar_begin_percent).getY();
			}else{
			    return data.xAxisGlyph.getPoint2D(bar_begin_percent + bar_percent).getY();
			}
		}else{
			if(getxAxisGlyph().hasAxisReversed()){
				return  data.xAxisGlyph.getPoint2D(bar_begin_percent + bar_percent).getX();
			}else{
				return data.xAxisGlyph.getPoint2D(bar_begin_percent).getX();
			}
		}
	}
	
	private double[] calculateValueStartAndLength(DataSeries dataSeries, CategoryPlotGlyph categoryPlot, BarDataWithAxisGlyph data, double value, double crossValue, int categoryIndex) {
		if(this.isStacked()){
			return this.valueStartAndLength4Stacked(dataSeries, categoryPlot, data, value, categoryIndex);
		} else {
			return this.valueStartAndLength4Unstacked(dataSeries, data, value, crossValue,categoryIndex);
		}
	}
	
	//要应对负数
	private double[] valueStartAndLength4Stacked(DataSeries dataSeries, CategoryPlotGlyph categoryPlot, BarDataWithAxisGlyph data, double value, int categoryIndex) {
		// Positive values stack on the sum of earlier positives and negatives on the sum of
		// earlier negatives, so each sign grows its own pile. The start is the end with the
		// smaller screen coordinate: on an unreversed vertical axis, pre_sum 10 and value 5 start
		// at the point for 15 with the length from 10 to 15, while pre_sum_negative -4 and value
		// -3 start at -4 and span -7 to -4.
		double valueStart,valueLength;
		boolean valueAxisReversed=getyAxisGlyph().hasAxisReversed();
		if(value >= 0){
			double pre_sum = categoryPlot.getPreSum4Bar(dataSeries.getSeriesIndex(), categoryIndex,false);//相应位置的堆积起点
			if(this.isHorizontal()){
				if(valueAxisReversed){
					valueStart=data.yAxisGlyph.getPointInBounds(pre_sum + value).getX();
					
				}else{
					valueStart=data.yAxisGlyph.getPointInBounds(pre_sum).getX();
				}
			} else {
				if(valueAxisReversed){
					valueStart=data.yAxisGlyph.getPointInBounds(pre_sum).getY();
				}else{
					valueStart=data.yAxisGlyph.getPointInBounds(pre_sum + value).getY();//纵坐标起点
				}
			}
			valueLength=data.yAxisGlyph.get2ValueLength(pre_sum,pre_sum + value);//纵坐标轴的长度
		} else {
				double pre_sum_negative = categoryPlot.getPreSum4Bar(dataSeries.getSeriesIndex(), categoryIndex,true);//相应位置的负堆积起点
				if(this.isHorizontal()){
					if(valueAxisReversed){
						valueStart=data.yAxisGlyph.getPointInBounds(pre_sum_negative).getX();
						
					}else{
					valueStart=data.yAxisGlyph.getPointInBounds(pre_sum_negative + value).getX();
					}
				} else {
					if(valueAxisReversed){
						valueStart=data.yAxisGlyph.getPointInBounds(pre_sum_negative + value).getY();
						
					}else{
					valueStart=data.yAxisGlyph.getPointInBounds(pre_sum_negative).getY();//纵坐标起点
					}
				}
				valueLength=data.yAxisGlyph.get2ValueLength(pre_sum_negative + value, pre_sum_negative);//纵坐标轴的长度
		}
		return new double[]{valueStart, valueLength};
	}

	/**
	 * Unstacked bars span between value and crossValue, starting at whichever lies on the smaller
	 * screen coordinate: on an unreversed vertical axis with crossValue 0, value 8 starts at the
	 * point for 8 and value -5 at the point for 0. Values equal to crossValue take the else
	 * branch.
	 */
	private double[] valueStartAndLength4Unstacked(DataSeries dataSeries, BarDataWithAxisGlyph data, double value, double crossValue, int categoryIndex) {
		double valueStart;
		if(value > crossValue){
			if(this.isHorizontal()){
				if(getyAxisGlyph().hasAxisReversed()){
					valueStart=data.yAxisGlyph.getPointInBounds(value).getX();
				}else{
					valueStart=data.yAxisGlyph.getPointInBounds(crossValue).getX();
				}
			} else {
				if(getyAxisGlyph().hasAxisReversed()){
					valueStart=data.yAxisGlyph.getPointInBounds(crossValue).getY();
				}else{
					valueStart=data.yAxisGlyph.getPointInBounds(value).getY();
				}
			}
		} else {
			if(this.isHorizontal()){
				if(getyAxisGlyph().hasAxisReversed()){
					valueStart=data.yAxisGlyph.getPointInBounds(crossValue).getX();
				}else{
				    valueStart=data.yAxisGlyph.getPointInBounds(value).getX();
				}
			} else {
				if(getyAxisGlyph().hasAxisReversed()){
					valueStart=data.yAxisGlyph.getPointInBounds(value).getY();
				}else{
				    valueStart=data.yAxisGlyph.getPointInBounds(crossValue).getY();
				}
			}
		}
		double valueLength=data.yAxisGlyph.get2ValueLength(value, crossValue);//纵坐标轴的长度
		return new double[]{valueStart, valueLength};
	}

	/**
	 * Width of one bar as a fraction of a category slot, chosen so that n bars, n-1 overlaps of
	 * seriesOverlapPercent bar widths and categoryIntervalPercent bar widths of padding add up to
	 * one slot. With the defaults and 3 series this is 1 / (3 + 0.4 + 2) ≈ 0.185; with one series
	 * it is 1/3.
	 */
	protected double getBarPercent(int seriesCount){
		return 1 / (seriesCount - (seriesCount - 1) * seriesOverlapPercent + categoryIntervalPercent);
	}

	/**
	 * 构造一个区间条形图的shape
	 * */
	protected Rectangle2D getBarShape4GanttPlot(double start, double end,
			int categoryIndex, AxisGlyph categoryAxisGlyph, AxisGlyph dateAxisGlyph,
			int barNumber, int barIndex) {
		//(一个类别坑到另一个类别坑的百分比)
		double bar_percent = getBarPercent(barNumber);
		//条型图的End(Start)点:
		double bar_begin_percent =bar_percent * ( 1 - seriesOverlapPercent) * barIndex +
		categoryAxisGlyph.getTickIndex4Value(categoryIndex) + 0.5 * categoryIntervalPercent * bar_percent;
		//X方向上的起点和长度
		Date startDate = ChartBaseUtils.long2Date((long)start,6);//取起点
		double axisStart = ChartBaseUtils.date2Int(startDate, ((DateAxisGlyph)dateAxisGlyph).getMainType());//获得差值
		Date endDate = ChartBaseUtils.long2Date((long)end,6);//取终点
		double axisEnd = ChartBaseUtils.date2Int(endDate, ((DateAxisGlyph)dateAxisGlyph).getMainType());//获得差值
		// Both dates become positions in the date axis's main unit, so width is the screen
		// distance from the start date to the end date.
		double x = dateAxisGlyph.getPointInBounds(axisStart).getX();
		//Y方向上的起点和长度
		double y = categoryAxisGlyph.getPointInBounds(bar_begin_percent).getY();
		double width = dateAxisGlyph.getPointInBounds(axisEnd).getX() - x;
		double height = categoryAxisGlyph.getUnitLen() * bar_percent;
		//然后再针对height对y进行处理.
		double startY = categoryAxisGlyph.getPointInBounds(categoryIndex).getY();
		double endY = startY + categoryAxisGlyph.getUnitLen();
		double minTopGap = 3, maxBarWidth = MAX_WIDTH;
		// Any overshoot past a gap is taken off both ends, so the bar shrinks around its center:
		// with slot 100..160, y 101 and height 56, height becomes 52 at y 103, then the 40-pixel
		// cap moves y to 109.
		if(y < startY + minTopGap){
			height -= (startY + minTopGap - y) * 2;
			y = startY + minTopGap;
		}
		if(y + height > endY - minTopGap){
			height -= (y + height - endY + minTopGap) * 2;
			y = endY - minTopGap - height;
		}
		if(height > maxBarWidth){
			y += (height - maxBarWidth) / 2;
			height = maxBarWidth;
		}
		return new Rectangle2D.Double(x, y, width, height);
	}

	protected Rectangle2D getDataPointLabelBoundsWithPosition(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position){
		if(isHorizontal()){
			return getLabelBoundsInHorizontal(labelPreDim, dataPointRect, position);
		} else {
			return getLabelBoundsInVertical(labelPreDim, dataPointRect, position);
		}
	}
	
	/**
	 * 获得垂直的DataLabel位置
	 * */
	protected abstract Rectangle2D getLabelBoundsInVertical(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position);
	
	/**
	 * 获得水平的DataLabel位置
	 * */
	protected abstract Rectangle2D getLabelBoundsInHorizontal(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position);

	/**
	 * 判断与指定对象是否相等
	 * @param ob 比较的对象
	 * @return 如果相等返回true
	 */
	public boolean equals(Object ob){
		// Doubles are compared with ==, so both percentages must match exactly, not within a
		// tolerance.
		return ob instanceof BarPlotGlyph
				&& super.equals(ob)
				&& ((BarPlotGlyph)ob).isHorizontal == this.isHorizontal
				&& ((BarPlotGlyph)ob).seriesOverlapPercent == this.seriesOverlapPercent
				&& ((BarPlotGlyph)ob).categoryIntervalPercent == this.categoryIntervalPercent;
	}
	
	//json
	public JSONObject toJSONObject(Repository repo) throws JSONException {
		// Adds the three layout settings to whatever the superclass writes.
		JSONObject js = super.toJSONObject(repo);
		js.put("seriesOverlapPercent", this.seriesOverlapPercent);
		js.put("isHorizontal", this.isHorizontal);
		js.put("categoryIntervalPercent", this.categoryIntervalPercent);
		return js;
	}
}
