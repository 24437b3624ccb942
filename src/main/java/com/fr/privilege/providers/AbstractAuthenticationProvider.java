/*
 * Provides the shared base for authentication providers: an empty default authority list, a
 * shallow clone, and a root-manager check that subclasses call at the start of authenticate. The
 * check compares the supplied credentials with the root account held by PrivilegeManager. On a
 * match it marks the authentication as an authenticated root with a single "root" authority, so a
 * subclass can return early by testing isAuthenticated.
 */
package com.fr.privilege.providers;

import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.privilege.PrivilegeManager;

/**
 * 抽象的用户验证类
 */
public abstract class AbstractAuthenticationProvider implements AuthenticationProvider {
    private static final long serialVersionUID = 8764588648703810380L;

    /**
     * 列出Authority 如果没有，请返回空数组
     * @return 权限数组
     * @throws Exception 异常
     */
    public Authority[] listAuthorities() throws Exception {
        return new Authority[0];
    }

    /**
     * 如果此时传过来的用户名和密码与系统中配置的用户名和密码相同，则此用户名拥有管理员权限,不需要进一步验证
     * @param authentication 验证授权
     * @throws Exception 异常
     */
    public void isRootManager(Authentication authentication) throws Exception {
        // Null is rejected before PrivilegeManager is touched, so providers that run this check
        // first get this exception for null input.
        if (authentication == null){
            throw new Exception(Inter.getLocText("Privilege-The_Authentication_Can_Not_Be_Null") + ".");
        }

        PrivilegeManager pm = PrivilegeManager.getInstance();
        // Principal and credentials are turned into strings, and a missing value stays null rather
        // than becoming text.
        String username = (authentication.getPrincipal() == null) ? null : authentication.getPrincipal().toString();
        String password = (authentication.getCredentials() == null) ? null : authentication.getCredentials().toString();
        // Name and password must both match; on any mismatch the authentication is left untouched
        // and the calling provider goes on with its own check.
        if (ComparatorUtils.equals(username, pm.getRootManagerName())
            && ComparatorUtils.equals(password, pm.getRootManagerPassword())) {
            authentication.setAuthenticated(true);
            Authority[] as = new Authority[] {new Authority("root")};
            authentication.setAuthorities(as);
            authentication.setRoot(true);
        }
    }

    /**
     * 拷贝
     *
     * @return 同类
     * @throws CloneNotSupportedException 拷贝错误
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    public boolean isDetailAuthority() {
    	return false;
    }

}
