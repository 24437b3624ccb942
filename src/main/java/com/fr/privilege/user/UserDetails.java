/*
 * Holder with no setters for a user read from the user configuration.
 */
package com.fr.privilege.user;

import com.fr.privilege.Authority;

import java.io.Serializable;

/**
 * 从用户配置中读出的用户.
 */
public class UserDetails implements User, Serializable {
    private static final long serialVersionUID = -6254287343011624316L;

    private String username;
    private String password;
    private Authority[] authorities;

    /**
     * Arguments are stored as given, with no null checks or copies, so getAuthorities may return
     * null and shares the caller's array.
     */
    public UserDetails(String username, String password, Authority[] authorities) {
        this.username = username;
        this.password = password;
        this.authorities = authorities;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public Authority[] getAuthorities() {
        return authorities;
    }
}
