/*
 * Builds a hierarchy coordinate formula as text from its arguments and evaluates it with the
 * current calculator. The formula has the form son[sep col:offset]. The son part defaults to the
 * first argument and offset defaults to -1; sep is empty for vertical and ';' for horizontal.
 */
package com.fr.function;

import com.fr.base.FRContext;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.Function;

/**
 * 层次坐标简写, 等同于=A1[A1:-1], 若需=B1[A1:-1]则HIERARCHY(A1, B1).
 * 若为横向, 偏移量为-2, 则写成HIERARCHY(A1, B1, -2, false), 等同于=B1[;A1:-1].
 * 公式中最后一个参数表示横纵向, 默认不传递, 表示纵向扩展, 若横向扩展, 则需要加上最后一个参数FALSE来区分.  
 *
 */
public class HIERARCHY  extends AbstractFunction {

	public Function.Type getType() {
		return Function.HA;
	}
	
	@Override
	public Object run(Object[] args) {
		if(args.length < 1){
			return Primitive.ERROR_VALUE;
		}
		String colRow = args[0].toString();
		String sonRow = colRow;
		if(args.length > 1){
			sonRow = args[1].toString();
		}
		String isVertical = "";
		if(args.length > 3){
			// Boolean.valueOf is true only for the text "true", ignoring case, so any other fourth
			// argument selects horizontal. For (A1, B1, -2, false) the formula is B1[;A1:-2].
			isVertical = Boolean.valueOf(args[3].toString()).booleanValue() ? "" : ";";
		}
		String offset = "-1";
		if(args.length > 2){
			offset = args[2].toString();
		}
		String formula = sonRow + "[" + isVertical + colRow + ":" + offset + "]";
		Object result = null;
		try {
			result = getCalculator().eval(formula);
		} catch (UtilEvalError e) {
			FRContext.getLogger().error(e.getMessage());
		}
		return result;
	}

    public String getEN() {
    	return "";
    }
    
    public String getCN() {
    	return "层次坐标简写, 等同于=A1[A1:-1], 若需=B1[A1:-1]则HIERARCHY(A1, B1).\n" + 
    		   "若为横向, 偏移量为-2, 则写成HIERARCHY(A1, B1, -2, false), 等同于=B1[;A1:-1].\n"+        
    		   "公式中最后一个参数表示横纵向, 默认不传递, 表示纵向扩展, 若横向扩展, 则需要加上最后一个参数FALSE来区分. ";
    }
}
