/*
 * Keeps the logged-in user's name, authorities and department data in an HttpSession under fixed
 * keys, together with the loader that supplied them. login writes these attributes and the getters
 * read them back, returning null for a null session or an absent key.
 */
package com.fr.privilege.session;

import com.fr.general.FArray;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** 保存权限的Session的一些关键信息 */
public class PrivilegeInfoSessionMananger {
	public static final String FR_CURRENT_PRIVILEGE_LOADER = "fr_current_privilege_loader"; //FineReport存储在Session里面的权限加载器
	
	/**
	 * 登录
	 * @param loader 权限加载器
	 * @param session 会话
	 * @param res 应答
	 */
	public static void login(PrivilegeLoader loader, HttpSession session, HttpServletResponse res){
		if(loader == null || session == null){
			return;
		}
		// A loader already in the session is logged out first, but only when a response is
		// available; with a null response the old loader is simply replaced.
		PrivilegeLoader oriLoader = (PrivilegeLoader) session
				.getAttribute(FR_CURRENT_PRIVILEGE_LOADER);
		if(oriLoader != null && res != null){
			oriLoader.logout(session, res);
		}

		//session中设置权限信息
		if(loader.getUserName() != null){
			session.setAttribute("fr_username", loader.getUserName());
		}
		if(loader.getAuthorities() != null){
			session.setAttribute("fr_authority", loader.getAuthorities());
		}
		if(loader.getDepartmentAndPost() != null){
			session.setAttribute("fr_userposition", loader.getDepartmentAndPost());
		}
		session.setAttribute(FR_CURRENT_PRIVILEGE_LOADER, loader);
	}

	/**
	 * 获取当前用户名
	 * @param session 会话
	 * @return 用户名
	 */
	public static String getCurrentUserName(HttpSession session) {
		if (session == null) {
			return null;
		}
		return (String) session.getAttribute("fr_username");
	}

	/**
	 * 获取当前权限
	 * @param session 会话
	 * @return 权限集合
	 */
	public static FArray getCurrentAuthorities(HttpSession session) {
		if (session == null) {
			return null;
		}
		return (FArray) session.getAttribute("fr_authority");
	}
	
	/**
	 * 获取当前部门及职务
	 * @param session 会话
	 * @return 部门及职务
	 */
	public static FArray getCurrentDepartmentAndPost(HttpSession session){
	    if (session == null) {
            return null;
        }
        return (FArray) session.getAttribute("fr_userposition");
	}
}
