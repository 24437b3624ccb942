package com.fr.privilege.ui;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录界面, 通过生成的URL跳转到登录页面.
 */
public abstract class LoginUI implements XMLable {
	/**
	 * Tag name under which login UI settings are stored in XML.
	 */
	public static final String XML_TAG = "LoginUI";

	/**
	 * 重定向到登录界面
	 *
	 * @param req 请求
	 * @param res 响应
	 * @throws Exception 异常抛出
	 */
	public void redirect2LoginUI(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The client goes to whatever URL the subclass builds; the request and response are passed
		// along so it can use them.
		res.sendRedirect(createURL(req, res));
	}

	/**
	 * 生成URL
	 *
	 * @param req 请求
	 * @param res 响应
	 * @return 返回URL
	 * @throws Exception 异常抛出
	 */
	public abstract String createURL(HttpServletRequest req, HttpServletResponse res) throws Exception;

	/**
	 * 读取XML,父类方法
	 *
	 * @param reader 读取
	 */
	public void readXML(XMLableReader reader) {
	}

	/**
	 * 生成XML,父类方法
	 *
	 * @param writer 写入
	 */
	public void writeXML(XMLPrintWriter writer) {
	}

	/**
	 * 克隆
	 *
	 * @return 克隆对象
	 * @throws CloneNotSupportedException 无法克隆错误
	 */
	public Object clone() throws CloneNotSupportedException {
		// This is Object.clone, so fields are copied shallowly.
		return super.clone();
	}
}
