/*
 * Contract for a sign-in back end. It checks an Authentication, reports its kind as a number,
 * lists the roles it knows, and says whether privileges are split by role.
 */
package com.fr.privilege.providers;

import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.stable.xml.XMLable;

import java.io.Serializable;

/**
 * 用户验证方式 (数据库, LDAP, HTTP, 不验证). It is kept in the privilege settings as an
 * element with a class attribute.
 */
public interface AuthenticationProvider extends XMLable, Serializable {

    /**
     * Name of the element that holds a provider in the settings XML.
     */
    String XML_TAG = "AuthenticationProvider";

    /**
     * 验证用户. On success the authentication is marked authenticated and gets its roles.
     *
     * @param authentication 登录信息
     * @return 是否通过
     * @throws Exception 用户名或密码错误, 或验证服务不可用
     */
    boolean authenticate(Authentication authentication) throws Exception;

    /**
     * @return 验证方式类型: 0 数据库, 1 LDAP, 2 HTTP, -1 不验证
     */
    int uType();

    /**
     * @return 所有的角色, 没有时为空数组
     * @throws Exception 异常
     */
    Authority[] listAuthorities() throws Exception;

    /**
     * @return 是否按角色细分权限 (数据集等)
     */
    boolean isDetailAuthority();
}
