/*
 * Two stateless handlers are kept in static fields and shared by every caller. The auth-error and
 * auth-timeout getters return the same login handler, and the role getter returns the forbidden
 * handler.
 */
package com.fr.privilege;

import com.fr.privilege.ui.LoginUI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限拒绝时的响应. A user who is not signed in, or whose sign-in has timed out, is sent to the
 * login page of the privilege settings (401 when there is none); a signed-in user without the
 * role gets 403.
 */
public class PrivilegeHandlerFactory {

    /**
     * 对拒绝的请求作出响应
     */
    public interface PrivilegeHandler {
        void handler(HttpServletRequest req, HttpServletResponse res) throws Exception;
    }

    private static final PrivilegeHandler LOGIN_HANDLER = new PrivilegeHandler() {
        public void handler(HttpServletRequest req, HttpServletResponse res) throws Exception {
            // The login page is fetched from the current PrivilegeManager on every call instead of
            // being cached, so it follows the settings in force when the request arrives.
            LoginUI loginUI = PrivilegeManager.getInstance().getLoginUI();
            if (loginUI != null) {
                loginUI.redirect2LoginUI(req, res);
            } else {
                // With no login page configured, the response is an HTTP 401 error instead of a
                // redirect.
                res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            }
        }
    };

    private static final PrivilegeHandler ROLE_ERROR_HANDLER = new PrivilegeHandler() {
        public void handler(HttpServletRequest req, HttpServletResponse res) throws Exception {
            res.sendError(HttpServletResponse.SC_FORBIDDEN);
        }
    };

    private PrivilegeHandlerFactory() {
    }

    /**
     * @return 已登录但角色没有权限时的响应
     */
    public static PrivilegeHandler getRoleErrorHandler() {
        return ROLE_ERROR_HANDLER;
    }

    /**
     * @return 未登录时的响应
     */
    public static PrivilegeHandler getAuthErrorHandler() {
        return LOGIN_HANDLER;
    }

    /**
     * @return 登录超时时的响应
     */
    public static PrivilegeHandler getAuthTimeoutHandler() {
        // Returns the same handler as getAuthErrorHandler, so a timed-out user is treated like one
        // who never signed in.
        return LOGIN_HANDLER;
    }
}
