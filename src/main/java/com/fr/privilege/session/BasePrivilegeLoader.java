/*
 * Concrete privilege loader with no department or post data. getDepartmentAndPost always returns
 * null, so login stores no fr_userposition value, and logout delegates to PrivilegeManager.
 */
package com.fr.privilege.session;

import com.fr.general.FArray;
import com.fr.privilege.PrivilegeManager;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class BasePrivilegeLoader extends AbstractPrivilegeLoader {
	/**
     * 构造函数
	 * @param username 用户名
	 * @param authorities 角色列表
	 */
	public BasePrivilegeLoader(String username, FArray authorities) {
		super(username, authorities);
	}


	public void logout(HttpSession session, HttpServletResponse res) {
		PrivilegeManager.logout2SessionInfo(session, res);
	}


	public FArray getDepartmentAndPost() {
	    return null;
	}
}
