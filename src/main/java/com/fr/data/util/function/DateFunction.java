/*
 * Keeps the last date value added and reports it as epoch milliseconds.
 */
package com.fr.data.util.function;

import java.sql.Date;

/**
 * Date函数
 */
public class DateFunction extends AbstractDataFunction {

	private Date result;

	/**
	 * 构造DateFunction，调用reset来初始化result
	 */
	public DateFunction() {
		reset();
	}

	/**
	 * 重置DateFunction，将result改为默认的new Date(System.currentTimeMillis());
	 */
	public void reset() {
		// Until data arrives, the result is the current time, so getResult on a fresh instance
		// returns now.
		result = new Date(System.currentTimeMillis());
	}

	/**
	 * 若是日期引用，赋给result，若是日期的字符串，将它转换成日期再赋给result，
	 * 数字格式错误时result置为null
	 * 
	 * @param data 添加的数据
	 */
	public void addData(Object data) {
		if (data == null) {
			return;
		}

		if (data instanceof Date) {
			result = (Date) data;
		} else {
			try {
				// Other values are read from the first ten characters of their text as
				// year-month-day; text shorter than ten characters, or not in that form, sets
				// result to null.
				result = Date.valueOf(data.toString().substring(0, 10));
			} catch (IllegalArgumentException exp) {
				result = null;
			} catch (IndexOutOfBoundsException exp) {
				result = null;
			}
		}
	}

	/**
	 * 获得result
	 * 
	 * @return result
	 */
	public Object getResult() {
		return result == null ? null : new Long(result.getTime());
	}

	/**
	 * 获得函数名称
	 * 
	 * @return String函数名字"date"
	 */
	public String getFormula() {
		return "date";
	}

}
