/*
 * Minimal user record that sign-in reads: the name, the stored password and the roles.
 */
package com.fr.privilege.user;

import com.fr.privilege.Authority;

/**
 * 用户: 名字, 存储的密码和角色.
 */
public interface User {

    String getUsername();

    /**
     * @return 存储的密码, 由PasswordValidator与登录密码比较
     */
    String getPassword();

    /**
     * @return 用户的角色, 可能为null
     */
    Authority[] getAuthorities();
}
