/*
 * Base for session-stored privilege holders: keeps the user name and authorities given at
 * construction and returns them unchanged, leaving the rest of PrivilegeLoader to subclasses. It
 * is Serializable so it can be stored in an HTTP session.
 */
package com.fr.privilege.session;

import com.fr.general.FArray;

import java.io.Serializable;

/**
 * 用户认证信息存储器
 */
public abstract class AbstractPrivilegeLoader implements PrivilegeLoader, Serializable {
	private String username;
	private FArray authorites;
	
    /**
     * Creates a new AbstractPrivilegeLoader object.
     *
     * @param username
     * @param authorities
     */
    public AbstractPrivilegeLoader(String username, FArray authorities) {
        this.username = username;
        this.authorites = authorities;
    }

    /**
     * 获取权限
     *
     * @return 权限集合
     */
    public FArray getAuthorities() {
    	return authorites; 
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getUserName() {
    	return username;
    }
}
