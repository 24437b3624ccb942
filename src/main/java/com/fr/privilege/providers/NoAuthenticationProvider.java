/*
 * Accepts every request: after the inherited root-manager check it always marks the authentication
 * as authenticated and returns true. A non-root username-password authentication is given a single
 * authority named after its user name, so user "guest" gets the authority "guest". The XML methods
 * read and write nothing.
 */
package com.fr.privilege.providers;

import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 无登录用户信息 用于不需要任何验证的
 */
public class NoAuthenticationProvider extends AbstractAuthenticationProvider {
    private static final long serialVersionUID = -4708004903357144724L;

    public NoAuthenticationProvider() {
    }

    /**
     * Writer方法
     * @param writer xml 写入器
     */
    public void writeXML(XMLPrintWriter writer) {
    }

    /**
     * 把Reader内容赋值给本身
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
    }

    public int uType() {
        return -1;
    }

    public boolean authenticate(Authentication authentication) throws Exception {

        super.isRootManager(authentication);
        authentication.setAuthenticated(true);
        // The root check may already have set the "root" authority; only non-root authentications
        // are handled here, so that authority is kept.
        if (!authentication.isRoot() && (authentication instanceof UsernamePasswordAuthentication)) {
            String name = ((UsernamePasswordAuthentication) authentication).getUserName();
            authentication.setAuthorities(new Authority[] {
                    new Authority(name)
            });
        }
        return true;
    }
}
