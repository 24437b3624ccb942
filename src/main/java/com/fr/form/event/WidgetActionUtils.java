package com.fr.form.event;

/**
 * widget基本行为对应的JavaScript语句.
 */
public class WidgetActionUtils {
	
	/**
	 * Static holder only, never instantiated.
	 */
	private WidgetActionUtils() {
		
	}

	/**
	 * 获取设为可用的行为.
	 *
	 * @return	返回相关的行为
	 */
	public static String getEnableAction() {
		return "this.setEnable(true);";
	}
	
	/**
	 * 获取相关的行为 
	 * @return	返回相关的行为
	 */
	public static String getDisableAction() {
		return "this.setEnable(false);";
	}
	
	/**
	 * 获取相关的行为 
	 * @return	返回相关的行为
	 */
	public static String getVisibleAction() {
		// Unlike the enable statements, these have no trailing semicolon.
		return "this.setVisible(true)";
	}
	
	/**
	 * 获取相关的行为 
	 * @return	返回相关的行为
	 */
	public static String getInvisibleAction() {
		return "this.setVisible(false)";
	}
	
}
