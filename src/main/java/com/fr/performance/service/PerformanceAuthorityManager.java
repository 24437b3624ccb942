/*
 * Eager singleton that limits the performance service to the root manager. checkAuthority first
 * requires the session's fr_fs_auth_key attribute and otherwise runs the login error action. It
 * then requires fr_username to equal PrivilegeManager's root manager name and otherwise runs the
 * role error action. It returns true only when both hold. Callers must stop on false, because the
 * error action has already run on the response.
 */
package com.fr.performance.service;

import com.fr.general.ComparatorUtils;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PerformanceAuthorityManager {
    private static PerformanceAuthorityManager ourInstance = new PerformanceAuthorityManager();

    public static PerformanceAuthorityManager getInstance() {
        return ourInstance;
    }

    private PerformanceAuthorityManager() {
    }

    boolean checkAuthority(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!hasFSAuth(req)) {
            writeLoginHtml(req, res);
            return false;
        }
        // 达到顶级管理员
        if (!isRoot(req)) {
            writeNoAuth(req, res);
            return false;
        }
        return true;
    }

    private void writeLoginHtml(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrivilegeVoteImpls.MP_AUTH_ERROR.action(req, res);
    }

    private void writeNoAuth(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrivilegeVoteImpls.MP_ROLE_ERROR.action(req, res);
    }

    boolean isRoot(HttpServletRequest req) {
        PrivilegeManager pm = PrivilegeManager.getInstance();
        HttpSession session = req.getSession();
        Object usernameAttr = session.getAttribute("fr_username");
        String username = usernameAttr == null ? null : usernameAttr.toString();
        if (StringUtils.isEmpty(username)) {
            return false;
        }
        return ComparatorUtils.equals(username, pm.getRootManagerName());
    }

    boolean hasFSAuth(HttpServletRequest req) {
        // getSession() creates a session when none exists, so a first-time caller gets a fresh
        // session with no attributes and fails this check.
        HttpSession session = req.getSession();
        return session.getAttribute("fr_fs_auth_key") != null;
    }
}
