/*
 * Builds an Authentication for a request from the login state already stored in its session,
 * without checking any password again.
 */
package com.fr.privilege.authentication;

import com.fr.general.ComparatorUtils;
import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 从请求得到登录信息
 */
public class AuthenticationFactory {

    private AuthenticationFactory() {
    }

    /**
     * The user signed in on the request's session (see PrivilegeInfoSessionMananger), as an
     * authenticated Authentication with the session's roles. It is root when the user signed in as
     * the root manager: the root manager's name with the role "root", which the provider gives only
     * with the root manager's password. No password is carried.
     *
     * @param req 请求
     * @return 登录信息, 没有登录时为null
     */
    public static Authentication exAuth4CommonAccess(HttpServletRequest req) {
        if (req == null) {
            return null;
        }
        // getSession(false) never creates a session, so a request without one does not start one
        // here.
        HttpSession session = req.getSession(false);
        String username = PrivilegeInfoSessionMananger.getCurrentUserName(session);
        if (StringUtils.isEmpty(username)) {
            return null;
        }
        // The credentials are left null. The object is marked authenticated at once, because the
        // session already records the sign-in.
        UsernamePasswordAuthentication authentication = new UsernamePasswordAuthentication(username, null);
        authentication.setAuthenticated(true);
        String[] roles = PrivilegeManager.toRoleNames(PrivilegeInfoSessionMananger.getCurrentAuthorities(session));
        Authority[] authorities = new Authority[roles.length];
        boolean root = false;
        for (int i = 0; i < roles.length; i++) {
            authorities[i] = new Authority(roles[i]);
            // root becomes true as soon as any role is exactly "root". Case matters, so "Root"
            // does not count.
            root = root || "root".equals(roles[i]);
        }
        // The role alone is not enough. With roles {"a","root"} and user "admin", root stays true
        // only when the root manager name is also "admin"; user "bob" gets false.
        root = root && ComparatorUtils.equals(username, PrivilegeManager.getInstance().getRootManagerName());
        authentication.setAuthorities(authorities);
        authentication.setRoot(root);
        return authentication;
    }
}
