/*
 * Holds performance-tracking constants, at present one negative tag value.
 */
package com.fr.performance;

public class PerformanceConstant {
    //时间记录的标签
    public static final long LAYER_CALCULATE_TIME = -3;

}
