package com.fr.base;

import com.fr.general.GeneralUtils;
import com.fr.stable.StableUtils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A fake Format class, and parseString always returns the same. That is,
 * Format.format(obj).equals(String.valueOf(obj)), Format.parseString() returns
 * the same. Why there is always the format, use it very carefully!
 * 
 * 
 */
public class TextFormat extends Format {

	private static TextFormat format = new TextFormat();

	private TextFormat() {
		
	}
	
	/**
	 * Return one instance.
	 * 
	 * @return 一个文本格式类的单例
	 */
	public static TextFormat getInstance() {
		return format;
	}

	/**
	 * Format an object to generate a string.
	 * 
	 * @param obj
	 *            要格式化的对象
	 * @param toAppendTo
	 *            The string buffer for output
	 * @param pos
	 *            The field position
	 * @return The formatted string
	 * 
	 */
	public StringBuffer format(Object obj, StringBuffer toAppendTo,
			FieldPosition pos) {
		// toAppendTo and pos are not used. A new buffer is returned and nothing is appended, so
		// callers must use the returned value.
		if (obj == null) {
			return new StringBuffer();
		} else if (obj instanceof Number) {
			return new StringBuffer(StableUtils.convertNumberStringToString((Number)obj,
					true));
		} else {
			return new StringBuffer(GeneralUtils.objectToString(obj));
		}
	}

	/**
	 * Parse the string source to generate an object. In fact, it returns the
	 * origin string.
	 * 
	 * @param source
	 *            The source string
	 * @param pos
	 *            The parse position
	 * @return The origin source string
	 * 
	 */
	public Object parseObject(String source, ParsePosition pos) {
		// The whole source is returned and pos is not advanced.
		return source;
	}

	public boolean equals(Object object) {
		// Only the singleton itself is equal. readResolve keeps deserialized copies pointing to
		// it.
		return object == format;
	}
	
	/**
	 * 返回一个对象以使其可以被序列化和反序列化以及与原单例的是同一个对象.要实现这一要求，readResolve
	 * 必须能够访问原来的单例实例；通常，该方法只是返回一个静态字段的值，如下：
	 * @return  Object.
	 */
	private Object readResolve() {
		return format;
	}
}
