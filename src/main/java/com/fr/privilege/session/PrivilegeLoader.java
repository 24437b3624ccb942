/*
 * Read-only view of the signed-in user (name, role names, departments and posts), plus logout,
 * which receives both the session and the response.
 */
package com.fr.privilege.session;

import com.fr.general.FArray;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 登录用户的信息, kept in the session while the user is signed in.
 */
public interface PrivilegeLoader {

    String getUserName();

    /**
     * @return 角色名
     */
    FArray getAuthorities();

    /**
     * @return 部门及职务, 没有时为null
     */
    FArray getDepartmentAndPost();

    /**
     * 注销, 清除会话中的登录信息
     *
     * @param session 会话
     * @param res     响应
     */
    void logout(HttpSession session, HttpServletResponse res);
}
