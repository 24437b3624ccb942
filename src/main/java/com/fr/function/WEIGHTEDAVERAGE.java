/*
 * Implements a formula function that takes two comma-separated lists, values and weights. It
 * returns the sum of each value times its weight, divided by the sum of the weights, passed
 * through FunctionHelper.asNumber.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.stable.script.Function;

public class WEIGHTEDAVERAGE extends AbstractFunction {

    /**
     * 计算加权平均值
     * @param values 值，第一个为逗号分隔的数据，第二个为逗号分隔的权值
     * @return 加权平均值
     */
    @Override
    public Object run(Object[] values) {
        // Any argument count other than two yields 0 rather than an error value.
        if (values.length != 2) {
            return 0;
        }
        double sum = 0, weights_sum = 0;
        String[] number = values[0].toString().split(",");
        String[] weights = values[1].toString().split(",");
        // The value list sets the loop length, so weights beyond it are ignored; a shorter weight
        // list or a non-numeric entry makes the loop throw.
        int c = number.length;
        for (int i = 0; i < c; i++) {
            sum += Double.parseDouble(number[i]) * Double.parseDouble(weights[i]);
            weights_sum += Double.parseDouble(weights[i]);
        }

        // Values 10,9,8,7 with weights 0.2,0.1,0.3,0.4 sum to 8.1 over a weight sum of about 1,
        // giving 8.1; weights that sum to zero give a non-finite double.
        return com.fr.general.script.FunctionHelper.asNumber(sum / weights_sum);
    }

    /**
     * 得到公式种类
     * @return 公式种类
     */
    @Override
    public Type getType() {
        return MATH;
    }

    /**
     * 得到公式简介
     * @return 公式简介
     */
    @Override
    public String getCN() {
        return "WEIGHTEDAVERAGE(A1:A4,B1:B4): 返回指定数据的加权平均值。\n加权平均数是不同比重数据的平均数，加权平均数就是把原始数据按照合理的比例来计算。\n"
                + "A1:A4,B1:B4:用于计算平均值的参数，A1~A4为数据，B1~B4为权值。\n示例:\n如果A1:A4为10,9,8,7，B1:B4为0.2,0.1,0.3,0.4则:\n" + "WEIGHTEDAVERAGE(A1:A4,B1:B4)等于8.1。";
    }

    /**
     * 英文帮助
     * @return 英文帮助
     */
    @Override
    public String getEN() {
        return "WEIGHTEDAVERAGE (A1: A4, B1: B4): Returns the weighted average of the data.\n" +
                "Weighted average is the average of the different proportion of the data.\n" +
                "The weighted average number of original data is to be calculated in accordance with a reasonable proportion.\n" +
                "Example:\n" +
                "If A1: A4 is 10,9,8,7，B1:B4 is 0.2,0.1,0.3,0.4then:\n" +
                "WEIGHTEDAVERAGE (A1: A4, B1: B4) equals 8.1.\n";
    }
}
