/*
 * Describes a category axis that can also act as a date axis. createAxisGlyph builds a
 * CategoryAxisGlyph or a DateAxisGlyph, fills it with category labels and the main and second tick
 * types, and sets its value range. For NormalChartData it also adds second- and third-level
 * category labels. The isDate flag decides both the glyph type and whether the range comes from
 * parsed dates or from the category count. readXML accepts three date-related child tags, each of
 * which sets isDate, while writeXML emits only the two tick types under DateAxis201106.
 */
package com.fr.chart.chartattr;

import com.fr.base.Formula;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.AxisGlyph;
import com.fr.chart.chartglyph.CategoryAxisGlyph;
import com.fr.chart.chartglyph.DateAxisGlyph;
import com.fr.general.DateUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.Date;

/**
 * 类别坐标轴对象
 * 
 */
public class CategoryAxis extends Axis {

	private static final long serialVersionUID = 1L;
	public static final String XML_TAG = "CategoryAxis";
	
	
	/**
	 * 主次刻度的类型. 默认值1 xml日期类型的值
	 */
	private int mainType = 1;
	
	
	/**
	 * The default of 1 matches mainType and is also the readXML fallback for both types.
	 */
	private int secondType = 1;
	
	
	private boolean isDate; //是否是时间轴

	public CategoryAxis() {
		// With no arguments the axis gets position 3 and is not a date axis.
		this(3);
	}

	public CategoryAxis(int position) {
		this(position, false);
	}

	public CategoryAxis (int position, boolean isDate) {
		this.position = position;
		this.isDate = isDate;
		// Every constructor path ends here, so each axis starts with grid style 0 and a light grey
		// (192, 192, 192) main grid colour.
		setMainGridStyle(0);
		setMainGridColor(new Color(192, 192, 192));
	}

	/**
	 * 获取轴图形
	 * 
	 * @return 坐标轴图形
	 */
	public AxisGlyph createAxisGlyph(ChartData chartData) {
		CategoryAxisGlyph axisGlyph = isDate ? new DateAxisGlyph() : new CategoryAxisGlyph();
		initAxisGlyph(axisGlyph, chartData);
		// The range comes from getDateRange: a non-date axis with 5 categories gets 0 to 5.
		double[] range = getDateRange(chartData);
		axisGlyph.initMinMaxValue(range[0], range[1]);		
		
		/**
		 * 多范畴分多个轴显示, 当绘图区放第二、三范畴的时候, x轴上只显示第一范畴,
		 * 必须把第二范畴轴 第三范畴轴的Label告诉他们.
		 **/
		if (chartData instanceof NormalChartData) {
			NormalChartData normalData = (NormalChartData) chartData;
			//第二范畴
			Object[] secondCates = normalData.getSecondCates();
			//第三范畴
			Object[] thirdCates = normalData.getThirdCates();
			
			int secondCount = secondCates == null ? 0: secondCates.length;
			int thirdCount = thirdCates == null ? 0: thirdCates.length;
			
			// Any second or third category level turns zoom off.
			if (secondCount > 0 || thirdCount > 0) {
				axisGlyph.setZoom(false);
			}
			
			if (thirdCount > 0) {
				// Second-level labels repeat once per third-level category, cycling by modulo.
				// With second labels A and B and three third labels, six second labels A, B, A, B,
				// A, B are added. A null second array keeps the count at 0, so the modulo is never
				// reached.
				secondCount *= thirdCount;
			}
			
			for (int i = 0; i < secondCount; i++) {
				axisGlyph.addSecondLabel(secondCates[i % secondCates.length]);
			}
			
			for (int i = 0; i < thirdCount; i++) {
				axisGlyph.addThirdLabel(thirdCates[i]);
			}
		}		
		return axisGlyph;
	}
	
	/**
	 * 设置坐标轴图形
	 * 
	 * @param axisGlyph
	 *            待设置的图形
	 * @param chartData
	 *            图表数据
	 */
	public void initAxisGlyph(CategoryAxisGlyph axisGlyph, ChartData chartData) {
		super.initAxisGlyph(axisGlyph);

		int len = chartData.getCategoryLabelCount();
		for (int i = 0; i < len; i++) {
			// A null label becomes an empty string, so the glyph still gets exactly one label per
			// category and the indexes stay aligned.
			axisGlyph.addCategoryLabel(chartData.getCategoryPresentLabel(i) == null ? "" : chartData.getCategoryPresentLabel(i));
		}
		axisGlyph.setMainType(getMainType());
		axisGlyph.setSecondType(getSecondType());
	}
	
	/**
	 * 判断每一个值都为date
	 * @param chartData
	 * @return
	 */
	private boolean checkIsCouldChangeDate(ChartData chartData){
		int len = chartData.getCategoryLabelCount();
		for (int i = 0; i < len; i++) {
			// 如果有一个不是Date—> false
			if(chartData.getCategoryPresentLabel(i) != null){
				Date date = DateUtils.object2Date(chartData.getCategoryPresentLabel(i), true);
				if(date == null){
					return false;
				}
			}
		}
		
		return true;
	}	
	
	/**
	 * date如果为日期,将max与min转化为double值
	 * 
	 * @param chartData
	 * @return
	 */
	private double[] getDateRange(ChartData chartData) {
		
		double min = Double.MAX_VALUE;
		double max = Double.MIN_VALUE;		
		
		// Dates are used only when the flag is set and every non-null label parses. One unparsable
		// label sends the whole axis back to the 0-to-count range.
		if(isDate && checkIsCouldChangeDate(chartData)){
			int len = chartData.getCategoryLabelCount();
			for (int i = 0; i < len; i++) {
				if(chartData.getCategoryPresentLabel(i) != null){
					Date date = DateUtils.object2Date(chartData.getCategoryPresentLabel(i), true);
					if(date == null){
						continue;
					} else {
						// Each parsed date becomes a number through ChartBaseUtils.date2Int, and
						// min and max track the smallest and largest of these values.
						double dateInt = ChartBaseUtils.date2Int(date, 6);
						if(dateInt < min){
							min = dateInt;
						}
						if(dateInt > max){
							max = dateInt;
						}
					}
				} 
			}
		} else {
			return new double[]{0, chartData.getCategoryLabelCount()};
		}
		return new double[]{min, max};
	}
	
	
	public void setMainType(int mainType) {
		this.mainType = mainType;
	}

	public int getMainType() {
		return mainType;
	}

	public void setSecondType(int secondType) {
		this.secondType = secondType;
	}

	public int getSecondType() {
		return secondType;
	}
	
	public boolean isDate() {
		return isDate;
	}

	public void setDate(boolean isDate) {
		this.isDate = isDate;
	}
	
	/**
	 * 读取xml
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if (name.equals("DateAxis201106")) {
				mainType = reader.getAttrAsInt("mainType", 1);
				secondType = reader.getAttrAsInt("secondType", 1);
				setDate(true);
			}
			// A DateAxisAttr node matches this block and the next one, so it supplies the tick
			// units and also the custom min and max values.
			if(name.equals("newDateAxisAttr") || name.equals("DateAxisAttr")){
				//main  
				setCustomMainUnit(reader.getAttrAsBoolean("isCustomMainDate", false));
				mainType = reader.getAttrAsInt("mainType", 1);
				//seconde
				setCustomSecUnit(reader.getAttrAsBoolean("isCustomSecondDate", false));
                secondType = reader.getAttrAsInt("secondType", 1);
                String tmpVal;
                // Each unit attribute is read with "0" as the default and wrapped in a Formula.
                if ((tmpVal = reader.getAttrAsString("mainDate", "0")) != null) {
                    setMainUnit(new Formula(tmpVal));
                }
                if ((tmpVal = reader.getAttrAsString("secondDate", "0")) != null) {
                    setSecUnit(new Formula(tmpVal));
                }
                setDate(true);
			}
			if(name.equals("DateAxisAttr")) {
				//min
				setCustomMinValue(reader.getAttrAsBoolean("isCustomMinValue", false));
                setMinValue(new Formula(reader.getAttrAsString("minValue", "0")));
                //max
                setCustomMaxValue(reader.getAttrAsBoolean("isCustomMaxValue", false));
                setMaxValue(new Formula(reader.getAttrAsString("maxValue", "0")));
                //isDate
                setDate(true);
			}
		}
	}

	/**
	 * 输出xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("CategoryAxis").attr("class", getClass().getName());
		super.writeXML(writer);

		// Only date axes write this child, and only the two tick types are written here. Reading
		// it back sets isDate and restores both types.
		if (isDate) {
			writer.startTAG("DateAxis201106").attr("mainType",
					mainType).attr("secondType", secondType).end();
		}
		writer.end();
	}
	
	
	public boolean equals(Object ob){
		// Two axes are equal only if isDate and both tick types match, in addition to the parent's
		// comparison.
		return (ob instanceof CategoryAxis) 
				&& ((CategoryAxis)ob).isDate() == this.isDate()
				&& ((CategoryAxis)ob).mainType == this.mainType
				&& ((CategoryAxis)ob).secondType == this.secondType
				&& super.equals(ob);
	}
}
