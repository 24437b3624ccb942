/*
 * Static lookup of the signed-in platform user: reads the user name from the request's session,
 * loads the User by id from UserControl, and pairs it with the session's role names in an
 * FSAuthentication.
 */
package com.fr.fs.privilege.auth;

import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Gives the platform user signed in on a request.
 */
public class FSAuthenticationManager {

    /**
     * The session attribute the platform sign-in sets (to the user name); the platform's gates,
     * such as the performance monitor's, ask for it.
     */
    public static final String FS_AUTH_KEY = "fr_fs_auth_key";

    /**
     * Only static members are used, so no instance is made.
     */
    private FSAuthenticationManager() {
    }

    /**
     * @param req the request
     * @return the user signed in on the request's session (see PrivilegeInfoSessionMananger), or
     * null when nobody is signed in
     * @throws Exception when the user store cannot be read
     */
    public static FSAuthentication exAuth4FineServer(HttpServletRequest req) throws Exception {
        if (req == null) {
            return null;
        }
        // false means a request without a session gets no new one just for this lookup.
        HttpSession session = req.getSession(false);
        String username = PrivilegeInfoSessionMananger.getCurrentUserName(session);
        if (StringUtils.isEmpty(username)) {
            return null;
        }
        long id = UserControl.getInstance().getUserID(username);
        // When the store has no record for the name, the result still carries a User built from
        // the name (passed as both constructor arguments) with the looked-up id, so callers never
        // get a null user for a signed-in session.
        User user = UserControl.getInstance().getUser(id);
        if (user == null) {
            user = new User(username, username);
            user.setId(id);
        }
        // Role names come from the authorities stored on the session at sign-in, not from the user
        // store.
        return new FSAuthentication(user,
                PrivilegeManager.toRoleNames(PrivilegeInfoSessionMananger.getCurrentAuthorities(session)));
    }
}
