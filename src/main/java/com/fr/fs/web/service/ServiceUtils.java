/*
 * Static helpers shared by the platform services.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers of the platform services.
 */
public class ServiceUtils {

    /**
     * Only static members are used, so no instance is made.
     */
    private ServiceUtils() {
    }

    /**
     * @param req the request
     * @return the platform id of the user signed in on the request's session, or
     * UserControl.NO_USER_ID when nobody is signed in
     * @throws Exception when the user store cannot be read
     */
    public static long getCurrentUserID(HttpServletRequest req) throws Exception {
        if (req == null) {
            return UserControl.NO_USER_ID;
        }
        // Reads the name the same way as FSAuthenticationManager.exAuth4FineServer, but returns
        // only the id, without loading the User; a request without a session gives NO_USER_ID.
        String username = PrivilegeInfoSessionMananger.getCurrentUserName(req.getSession(false));
        if (StringUtils.isEmpty(username)) {
            return UserControl.NO_USER_ID;
        }
        return UserControl.getInstance().getUserID(username);
    }
}
