/*
 * Turns cell elements, and arrays of them, into plain values for formula evaluation. `FArray`
 * values are converted element by element, recursing into nested arrays. A single cell yields its
 * value, with a formula replaced by its result unless formulas are requested. Null becomes
 * `Primitive.NULL`, and any other object passes through unchanged.
 */
package com.fr.report.cell;

import com.fr.base.Formula;
import com.fr.general.FArray;
import com.fr.general.PageCalObj;
import com.fr.general.PageCalRelationRuntimeException;
import com.fr.stable.Primitive;
import com.fr.stable.script.ValueConverter;

/**
 * 将值转化为内部类计算用的值
 *
 */
public class CellElementValueConverter implements ValueConverter {
	/**
	 * 将结果值转化为显示用的值
	 * @param res 结果值
	 * @return 转立之后的值
	 */
	public Object result2Value(Object res) {
		return cellElement2CellValue(res);
	}

	/**
	 * CellElement转化为值
	 * @param obj 值
	 * @return 转化
	 */
	public static Object cellElement2CellValue(Object obj) {
		// Always asks for formula results rather than the formulas themselves.
		return cv_of_ce_array(obj, false);
	}

	/**
	 * 将CellElement数组转化为计算值数组
	 * @param obj 数组
	 * @param returnFormula 公式
	 * @return 转化之后的数组
	 */
	public static Object cv_of_ce_array(Object obj, boolean returnFormula) {
		if (obj == null) {
			// A null input becomes `Primitive.NULL` instead of null.
			return Primitive.NULL;
		}
		if (obj instanceof FArray) {
			FArray array = (FArray) obj;
			Object[] res = new Object[array.length()];

			for (int i = 0; i < array.length(); i++) {
				// Recurses, so nested `FArray` values keep their nesting with each leaf converted.
				res[i] = cv_of_ce_array(array.elementAt(i), returnFormula);
			}

			return new FArray(res);
		} else if (obj instanceof CellElement) {
			return cv_of_ce((CellElement) obj, returnFormula);
		} else if (obj instanceof CellElement[]) {
			CellElement[] ce_array = (CellElement[]) obj;

			// Length 0 gives `Primitive.NULL` and length 1 gives the single cell value without an
			// array wrapper. For example, length 3 gives an `FArray` of 3 converted values.
			switch (ce_array.length) {
				case 0:
					return Primitive.NULL;
				case 1:
					return cv_of_ce(ce_array[0], returnFormula);
				default:
					Object[] result_array = new Object[ce_array.length];
					for (int i = 0; i < result_array.length; i++) {
						result_array[i] = cv_of_ce(ce_array[i], returnFormula);
					}
					return new FArray(result_array);
			}
		}

		// 可能是随便一个object
		return obj;
	}

	/**
	 * CellElement转为值CellValue
	 *
	 * @param ce            格子
	 * @param returnFormula 公式
	 * @return 值
	 */
	private static Object cv_of_ce(CellElement ce, boolean returnFormula) {
		Object res = ce.getValue();

		if (!returnFormula && res instanceof Formula) {
			// Unless `returnFormula` is true, a formula is replaced by its computed result.
			res = ((Formula) res).getResult();
		}

		if (res == null) {
			// Applied after the formula step, so a formula whose result is null also becomes
			// `Primitive.NULL`.
			res = Primitive.NULL;
		}

		if (res instanceof PageCalObj) {
			// A page-calculation placeholder cannot be used as a value here and raises
			// `PageCalRelationRuntimeException`.
			throw new PageCalRelationRuntimeException();
		}

		return res;
	}
}
