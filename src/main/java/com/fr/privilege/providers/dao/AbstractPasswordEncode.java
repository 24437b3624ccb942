/*
 * Base for password validators that encode the client password and compare it with the stored one;
 * subclasses supply the one-argument encodePassword. Both validatePassword forms encode the client
 * value and compare it with the local password through ComparatorUtils.equals. The XML and JSON
 * hooks do nothing or return null.
 */
package com.fr.privilege.providers.dao;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * abstract的 密码 加密类
 */
public abstract class AbstractPasswordEncode implements PasswordValidator {

    public AbstractPasswordEncode() {
        super();
    }

    public void readXML(XMLableReader reader) {

    }

    public void writeXML(XMLPrintWriter writer) {

    }

    /**
     * 得到 JSON 对象
     * @return 默认为 null
     */
    public JSONObject toJSONObject() throws JSONException {
        return null;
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

    /**
     * 判断本地密码和加密后的客户端密码是否相同
     * @param localPassword 本地密码
     * @param clientPassword 客户端密码
     * @return 是否相同
     */
    public boolean validatePassword(String localPassword, String clientPassword) {

        return ComparatorUtils.equals(localPassword, encodePassword(clientPassword));
    }

    /**
     * 判断本地密码和加密后的客户端密码是否相同
     * @param localPassword 本地密码
     * @param clientPassword 客户端密码
     * @param clientUsername 客户端用户名
     * @return 是否相同
     */
    public boolean validatePassword(String localPassword, String clientPassword, String clientUsername) {

        // Because shouldIgnoreUsername returns true, callers such as DaoAuthenticationProvider
        // pass an empty user name, so this goes through the one-argument encoding below.
        return ComparatorUtils.equals(localPassword, encodePassword(clientPassword, clientUsername));
    }

    public boolean shouldIgnoreUsername() {
        return true;
    }

    /**
     * 用户名为空时加密密码，否则原样返回密码
     * @param clientPassword 客户端密码
     * @param clientUsername 客户端用户名
     * @return 密码
     */
    public String encodePassword(String clientPassword, String clientUsername) {

        // Only an empty user name triggers encoding; a non-empty one returns the client password
        // unchanged, so the comparison above is then made against the raw value.
        if (StringUtils.isEmpty(clientUsername)) {
            return encodePassword(clientPassword);
        }
        return clientPassword;
    }
}
