/*
 * Unchecked exception raised when an unregistered function is used. It carries the FUNC involved
 * and whether the failure should be reported as an AJAX response rather than a page. Its message
 * is a localized prefix, a dash, the function's toString and, when the extra info is non-blank, ",
 * " followed by that info.
 */
package com.fr.general;

import com.fr.stable.StringUtils;

/**
 * 用于判断是否具有相应功能是否注册
 */
public class RegistEditionException extends RuntimeException{

	private boolean isAjax = false;

	private FUNC func;
	
	/**
	 * Defaults to a non-AJAX report with no extra info.
	 */
	public RegistEditionException(FUNC func) {
		this(func, false);
	}
	
	/**
	 * 是否是AJAX输出信息
	 */
	public RegistEditionException(FUNC func, boolean isAjax) {
		this(func, isAjax, "");
	}

	/**
	 * 是否是AJAX输出信息
	 */
	public RegistEditionException(FUNC func, boolean isAjax, String extraInfo) {
		super(Inter.getLocText("You_are_using_unregisted_function") + "——" + func.toString() + (StringUtils.isBlank(extraInfo) ? "" : (", " + extraInfo)));
		this.func = func;
		this.isAjax = isAjax;
	}

	/**
	 * 是否是AJAX的信息
	 * @return true则是AJAX信息，false是跳转页面
	 */
	public boolean isAjax() {
		return isAjax;
	}

	/**
	 * 返回功能枚举
	 *
	 * @return 功能枚举
	 */
	public FUNC getFUNC() {
		return func;
	}
}
