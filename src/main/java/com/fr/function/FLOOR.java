/*
 * Rounds a number toward zero, as a formula function, and returns the integer part through
 * FunctionHelper.asNumber.
 */
package com.fr.function;

import com.fr.base.Utils;
import com.fr.general.script.FunctionHelper;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

/**
 * 将参数number沿绝对值减小的方向去尾舍入。
 */
public class FLOOR extends AbstractFunction{

    public FLOOR() {
    }

	public Object run(Object[] args) {
		if(args.length < 1){
			return Primitive.ERROR_NAME;
		}
		double num = Utils.objectToNumber(args[0], false).doubleValue();
		double java_floor = Math.floor(num);
		// Math.floor rounds negatives away from zero, so a negative non-integer is moved back up
		// by one: -2.5 floors to -3 and becomes -2, while -3.0 equals its floor and stays -3.
		// Positive 2.5 simply floors to 2.
		if(num < 0 && java_floor != num){
			java_floor = java_floor + 1;
		}
		return FunctionHelper.asNumber(java_floor);
	}

    public Type getType() {
        return Function.MATH;
    }

    public String getCN() {
        return "FLOOR(number): 将参数number沿绝对值减小的方向去尾舍入。" +
        		"\nNumber:待舍入的数值。" +
        		"\n示例:" +
        		"\nFLOOR(-2.5)等于-2。" +
        		"\nFLOOR(2.5)等于2。" +
        		"\n";
    }

    public String getEN() {
        return "FLOOR(number,significance): Rounds number down, toward zero." +
        		"\nNumber is the numeric value you want to round." +
        		"\nRemarks:" +
                "\n   FLOOR(-2.5) = -2" +
                "\n   FLOOR(2.5) = 2" +
                "\n";
    }

}
