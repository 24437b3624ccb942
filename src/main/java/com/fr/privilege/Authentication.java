/*
 * A mutable login record. The principal and credentials arrive with the request. The authenticated
 * flag, roles and root flag are filled in afterwards through the setters.
 */
package com.fr.privilege;

/**
 * 登录请求及其验证结果: who signs in (principal), with what (credentials), and after an
 * AuthenticationProvider has checked it, whether it passed, with which roles, and whether it is
 * the root manager.
 */
public interface Authentication {

    /**
     * @return 登录的主体, 一般是用户名
     */
    Object getPrincipal();

    /**
     * @return 证明主体的凭证, 一般是密码
     */
    Object getCredentials();

    boolean isAuthenticated();

    void setAuthenticated(boolean authenticated);

    /**
     * @return 验证后得到的角色, 没有时为空数组
     */
    Authority[] getAuthorities();

    void setAuthorities(Authority[] authorities);

    /**
     * @return 是否是根管理员
     */
    boolean isRoot();

    void setRoot(boolean root);
}
