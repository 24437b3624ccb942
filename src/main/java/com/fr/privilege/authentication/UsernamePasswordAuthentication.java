/*
 * Holds the user name and password given at sign-in, plus what an authentication provider writes
 * back: whether sign-in passed, whether the user is the root manager, and the granted roles. It
 * starts as not authenticated, not root and with no roles, so an object that no provider has
 * handled grants nothing.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.stable.StringUtils;

/**
 * 用户名密码登录. A missing user name or password is kept as empty text, so it never
 * matches an unset root manager name.
 */
public class UsernamePasswordAuthentication implements Authentication {

    private String userName;
    private String password;
    private boolean authenticated = false;
    private boolean root = false;
    /**
     * Never null: it starts empty, and setAuthorities turns null into an empty array.
     */
    private Authority[] authorities = new Authority[0];

    public UsernamePasswordAuthentication(String userName, String password) {
        this.userName = userName == null ? StringUtils.EMPTY : userName;
        this.password = password == null ? StringUtils.EMPTY : password;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The principal is the same normalized name that getUserName returns.
     */
    public Object getPrincipal() {
        return userName;
    }

    public Object getCredentials() {
        return password;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public Authority[] getAuthorities() {
        // Returns the held array itself, so a change made to it shows up here.
        return authorities;
    }

    /**
     * null is kept as no roles.
     */
    public void setAuthorities(Authority[] authorities) {
        this.authorities = authorities == null ? new Authority[0] : authorities;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }
}
