/*
 * Holds the user and role names of a signed-in session, as exAuth4FineServer builds them.
 */
package com.fr.fs.privilege.auth;

import com.fr.fs.base.entity.User;

/**
 * The platform user signed in on a session, with its role names.
 */
public class FSAuthentication {

    private User userInfo;
    private String[] roles;

    public FSAuthentication(User userInfo, String[] roles) {
        this.userInfo = userInfo;
        // A null array is replaced by an empty one, so getRoles never returns null.
        this.roles = roles == null ? new String[0] : roles;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public String[] getRoles() {
        return roles;
    }
}
