package com.fr.chart.base;

/**
 * 这个类记录着趋势线的类型: 直线, 多项式曲线, 对数曲线, 指数曲线, 乘幂曲线, 移动平均线。这里只是简单的定义,没有增加约束
*/ 

public class TrendLineType {
	/**
	 * The codes run from 0 to 5 in the order the class comment lists them.
	 */
	public static final int LINEAR = 0;
	public static final int POLYNOMIAL = 1;
	public static final int LOG = 2;
	public static final int EXPONENT = 3;
	public static final int POWER = 4;
	public static final int MA = 5;	//移动平均的趋势线
}
