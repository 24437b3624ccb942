/*
 * Base for password validators that compare passwords directly. The one-argument encodePassword
 * returns its input unchanged. The three-argument validatePassword only works with an empty user
 * name and hands it on to the two-argument validatePassword that subclasses provide. The XML and
 * JSON hooks are empty or return null.
 */
package com.fr.privilege.providers.dao;

import com.fr.general.FRLogger;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 密码验证类
 */
public abstract class AbstractPasswordValidator implements PasswordValidator {


    /**
     *set方法
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
    }

    /**
     *Writer方法
     * @param writer xml 写入器
     */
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
     * Clone
     * @return 复制类
     * @throws CloneNotSupportedException 复制错误
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean validatePassword(String localPassword, String clientPassword, String clientUsername) {
        // 这里应该用不到的
        if (StringUtils.isEmpty(clientUsername)) {

            // 通过用户名密码验证.
            return validatePassword(localPassword, clientPassword);
        }
        // A non-empty user name is logged at info level and always rejected, so a subclass that
        // needs a user-aware check must override this method.
        FRLogger.getLogger().info("unexpected way using class password validator.");
        return false;
    }

    /**
     * 用户名
     * @return 默认
     */
    public boolean shouldIgnoreUsername() {
        // Returning true makes DaoAuthenticationProvider pass an empty user name, which keeps
        // validation on the two-argument path above.
        return true;
    }

    /**
     * 加密
     * @param clientPassword 客户名密码
     * @param clientUsername 客户名
     * @return 密码
     */
    public String encodePassword(String clientPassword, String clientUsername) {

        if (StringUtils.isEmpty(clientUsername)) {
            return encodePassword(clientPassword);
        }
        return clientPassword;
    }

    public String encodePassword(String clientPassword) {

        return clientPassword;
    }

}
