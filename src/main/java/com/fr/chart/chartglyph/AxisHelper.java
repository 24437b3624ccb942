/*
 * Static helpers for axis units and tick spacing. Spacing comes from the power of ten just below
 * the range's span, which is then scaled by how many times it fits into the span.
 */
package com.fr.chart.chartglyph;

import com.fr.base.Utils;
import com.fr.chart.base.ChartConstants;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 帮助计算坐标轴主刻度之间的间距
 *
 *  
 */
public class AxisHelper {
    private static Map unit = null;
    
    //百
    private static final double BAI = 100;
    //十
    private static final double SHI = 10;
    
    private static final int FIVE = 5;
    private static final int EIGHT = 8;
    private static final int SIX = 6;
    private static final int SEVEN = 7;
    
	public static double getDivideUnit(String str) {

		// The map is built lazily on the first call. The first key maps to 1, and the next keys
		// map to 100, 1000, 10000 and so on.
		if (unit == null) {
			unit = new HashMap();
			unit.put(ChartConstants.UNIT_I18N_KEYS[0], new Double(1));
			double divide = BAI;
			for(int i = 1; i < ChartConstants.UNIT_I18N_KEYS.length; i++) {
				unit.put(ChartConstants.UNIT_I18N_KEYS[i], new Double(divide));
				divide *= SHI;
			}

			unit.put("10000", new Double(10000));
			unit.put("100000", new Double(100000));
			unit.put("10000000", new Double(10000000));
			unit.put("100000000", new Double(100000000));
		}

		if (unit.containsKey(str)) {
			return (Double) unit.get(str);
		}

		// Strings that are not map keys are parsed as numbers.
		return Utils.string2Number(str).doubleValue();

	}
    
	/**
	 * 计算坐标轴刻度之间的间距， 主要是将最大值与最小值进行处理，以得到最终的结果
	 * @param minValue 最小值
	 * @param maxValue 最大值
	 * @return
	 */
	public static BigDecimal calculateIncrement(double minValue, double maxValue) { 
		
		// An empty or inverted range gets increment 1, and a span of exactly 1 gets 0.2.
		if(minValue >= maxValue) {
			return new BigDecimal("1");
		}
		//差值
		BigDecimal increValue = new BigDecimal(Double.toString(maxValue - minValue));
		if (increValue.doubleValue() == 1) {
			return new BigDecimal("0.2");
		}
		//小数点后移或右移次数
		double moveInt = getMoveInt(increValue);
		//从get方法里获得moveInt,看小数点是右移还是左移,计算出左移或右移moveInt次后的基数base
		BigDecimal base = getBaseWithMoveInt(moveInt);
		//计算出base的基数下，(maxValue - minValue）对应是多少个基数的大小
		int creBase = (int) ((maxValue - minValue) / base.doubleValue());
		// Example: a range of 0 to 37 has span 37 and base 10. That gives creBase 3, which returns
		// an increment of 10.
		if (creBase == 2 || creBase == 1){
			return base.multiply(new BigDecimal("0.5"));
		} else if (creBase >= 3 && creBase <= 5) {
			return base;
		} else if (creBase >= 6 && creBase <= 7) {
			return base.multiply(new BigDecimal("2"));
		} else if(creBase >= 8){
			return base.multiply(new BigDecimal("3"));
		}
		//基数从0.1 0.2 0.5 1 2 5 10 20 ... 计算下来，
		//如果现在的单位比0.1还要小，直接返回最大值减最小值；
		//如果比0.1大，还在计算result的过程中进一步调整
		return increValue;	

	}
	
	/**
	 * 根据最小值、最大值以及刻度数计算主刻度
	 * @param minValue
	 * @param maxValue
	 * @param tickNumber
	 * @return
	 */
	public static double calIncreWithTickNumber(double minValue, double maxValue, int tickNumber) { 
		//差值
		BigDecimal increValue = new BigDecimal(Double.toString(maxValue - minValue));
		//小数点后移或右移次数
		double moveInt = getMoveInt(increValue);
		//从get方法里面获得moveInt,看小数点是右移还是左移,计算出左移或右移moveInt次后的基数base
		BigDecimal base = getBaseWithMoveInt(moveInt);
		//计算出base的基数下，(maxValue - minValue）对应多少个基数的大小的结果
		int creBase = (int) ((maxValue - minValue) / base.doubleValue());
		// Example: a range of 0 to 37 with 5 ticks gives 10 * 3 / 5 = 6, doubled to 12. A
		// tickNumber of 0 makes the double division give Infinity or NaN.
		double test = base.doubleValue() * creBase / tickNumber;
		 
		return test * 2;
	}
	
	/**
	 * 获取小数点需要移动的次数
	 * @param increValue
	 * @return
	 */
	public static double getMoveInt(BigDecimal increValue) {

		double moveInt = 0;
		// Returns the power of ten of the span: 37 gives 1, and 0.05 gives -2. Spans in [1, 10) or
		// not above 0 give 0.
		if (increValue.doubleValue() > 0 && increValue.doubleValue() < 1) {
			while (increValue.doubleValue() < 1) {
				increValue = increValue.multiply(new BigDecimal("10"));
				moveInt -= 1;
			}
		} else if (increValue.doubleValue() >= 10) {
			while (increValue.doubleValue() >= 10) {
				increValue = increValue.movePointLeft(1);
				moveInt += 1;
			}
		}
		return moveInt;
	}

    /**
     * 计算移动小数点后的基数base
     * 用基数去量度差值（最大值与最小值之差）的大小
     * @param moveInt 移动的小数位数
     * @return BigDecimal 转型后的base值
     */
	private static BigDecimal getBaseWithMoveInt(double moveInt){
		// Builds 10 to the power moveInt exactly in BigDecimal, for example 0.01 for -2.
		BigDecimal base = new BigDecimal("1");
		if (moveInt > 0) {
			for (int i = 0; i < moveInt; i++) {
				base = base.multiply(new BigDecimal("10"));
			}
		} else if (moveInt < 0) {
			for (int i = 0; i > moveInt; i--) {
				base = base.movePointLeft(1);
			}
		}
		return base;
	}
}
