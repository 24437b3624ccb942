/*
 * Authenticates users by sending their name and password to a configured URL as an HTTP GET with
 * the parameters fr_username and fr_password, then reading roles from the response body.
 * authenticate first runs the inherited root-manager check and then requires a URL. It maps a 200
 * reply either to failure ("false") or to a list of authorities. The URL is stored in, and
 * restored from, a URL child element by writeXML and readXML.
 */
package com.fr.privilege.providers;

import com.fr.general.Inter;
import com.fr.general.http.HttpClient;
import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;

/**
 *web用户管理
 */
public class HttpAuthenticationProvider extends AbstractAuthenticationProvider {
    private static final int HTTP_TYPE = 2;
    private static final long serialVersionUID = 5994299805230748593L;

    private String url;

    public HttpAuthenticationProvider() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     *类型
     *@return 返回2 信息调用类型
     */
    public int uType() {
        return HTTP_TYPE;
    }

    /**
     *验证用户信息
     * @param authentication 授权类
     * @return 是否成功
     * @throws Exception 异常
     */

    public boolean authenticate(Authentication authentication) throws Exception {

        // Running the root check first lets the configured root account log in without any
        // request; it sets the authenticated flag tested just below.
        super.isRootManager(authentication);

        if (authentication == null) {
            throw new Exception(Inter.getLocText("Privilege-The_Authentication_Can_Not_Be_Null") + ".");
        }
        if (authentication.isAuthenticated()) {
            return true;
        }
        if (this.url == null) {
            throw new Exception(Inter.getLocText("Privilege-The_Url_Can_Not_Be_Null"));
        }
        String username = authentication.getPrincipal().toString();
        String password = authentication.getCredentials().toString();
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("fr_username", username);
        para.put("fr_password", password);
        HttpClient client = new HttpClient(this.url, para);
        client.asGet();
        int statusCode = client.getResponseCode();
        // Any status other than 200 ends in a RuntimeException carrying the code, not in a false
        // result.
        if (statusCode == 200) {
            // 返回 "false" 表示验证失败，否则为逗号分隔的角色列表
            try {
                String message = client.getResponseText();
                // The comparison ignores case, so "FALSE" also means rejection.
                if ("false".equalsIgnoreCase(message)) {
                    return false;
                }
                authentication.setAuthenticated(true);
                // Every other body counts as success and is split on commas into one authority per
                // piece. For example, "admin,sales" gives the two authorities "admin" and "sales",
                // and a body with no comma gives one authority named by the whole body; spaces are
                // not trimmed.
                String[] roles = message.split(",");
                Authority[] authes = new Authority[roles.length];
                for (int i = 0; i < roles.length; i++) {
                    authes[i] = new Authority(roles[i]);
                }
                authentication.setAuthorities(authes);

                return true;
            } finally {
                client.release();
            }

        } else {
            throw new RuntimeException("Http Request Failed:" + statusCode);
        }
    }

    /**
     * 把Reader内容赋值给本身
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {

        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            //读取"URL"
            if ("URL".equals(nodeName)) {
                this.url = reader.getElementValue();
            }
        }
    }

    /**
     * Writer方法
     * @param writer xml 写入器
     */
    public void writeXML(XMLPrintWriter writer) {
        // A blank URL writes nothing, so a provider read back from that XML keeps a null url and
        // authenticate throws until it is set.
        if (StringUtils.isNotBlank(this.url)) {
            writer.startTAG("URL").textNode(this.url).end();
        }
    }

}
