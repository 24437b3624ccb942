/*
 * Outcome of a privilege check: isPermitted gives the answer, and action writes the servlet
 * response for that outcome.
 */
package com.fr.privilege.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限判断的结果: whether the request may go on, and what to answer when it may not.
 */
public interface PrivilegeVote {

    boolean isPermitted();

    /**
     * 对结果的响应, 例如跳到登录页面
     *
     * @param req 请求
     * @param res 响应
     * @throws Exception 异常
     */
    void action(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
