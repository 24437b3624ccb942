/*
 * Delegates password checks and encoding to another PasswordValidator whose class is named in the
 * configuration. The delegate is created by reflection on first use and cached in _passwordDecode;
 * every validate, encode and shouldIgnoreUsername call goes through it. An empty client user name
 * is routed to the delegate's one- or two-argument forms, and a non-empty one to its user-aware
 * forms. The class name is persisted as the className attribute of a ClassPasswordDecodeAttr
 * element and reported in toJSONObject.
 */
package com.fr.privilege.providers.dao;

import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 密码解码自定义
 */

public class ClassPasswordValidator extends AbstractPasswordValidator {

    private String className = null;
    /**
     * Built once per instance, so setClassName after the first call does not replace it. Because
     * clone is the inherited shallow copy, a clone shares it.
     */
    private PasswordValidator _passwordDecode = null;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    private PasswordValidator createPasswordDecode() {
        if (_passwordDecode == null) {
            try {
                // Requires a public no-argument constructor on the named class; any failure to
                // load, create or cast it is caught below.
                _passwordDecode = (PasswordValidator) GeneralUtils.classForName(this.getClassName()).newInstance();
            } catch (Exception e) {
                FRLogger.getLogger().error("ClassName: " + this.getClassName());
                FRLogger.getLogger().error(e.getMessage(), e);
                // The fallback is cached too, so a bad class name is logged once and later calls
                // use EMPTY_PASSWORD_VALIDATOR without retrying.
                _passwordDecode = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
            }
        }
        return _passwordDecode;
    }


    public boolean validatePassword(String localPassword, String clientPassword) {

        return createPasswordDecode().validatePassword(localPassword, clientPassword);
    }

    /**
     *set方法
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpVal = null;
            String nodeName = reader.getTagName();
            if ("ClassPasswordDecodeAttr".equals(nodeName)) {
                // A missing className attribute leaves the current class name as it is.
                if ((tmpVal = reader.getAttrAsString("className", null)) != null) {
                    this.setClassName(tmpVal);
                }
            }
        }
    }

    /**
     *Writer方法
     * @param writer xml 写入器
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ClassPasswordDecodeAttr")
                .attr("className", this.getClassName())
                .end();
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

    /**
     * 用户名
     * @return 默认
     */
    @Override
    public boolean shouldIgnoreUsername() {

        return createPasswordDecode().shouldIgnoreUsername();
    }

    /**
     * 得到 JSON 对象
     * @return JSON 对象
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("encrypt", 1);
        jo.put("myencrypt", this.getClassName());
        return jo;
    }

    /**
     * 验证密码
     * @param localPassword 密码
     * @param clientPassword 客户密码
     * @param clientUsername 客户名
     * @return 是否密码相同
     */
    @Override
    public boolean validatePassword(String localPassword, String clientPassword, String clientUsername) {
        // An empty user name goes through this class's two-argument method, which in turn calls
        // the delegate's two-argument validatePassword.
        if (StringUtils.isEmpty(clientUsername)) {
            return validatePassword(localPassword, clientPassword);
        }
        return createPasswordDecode().validatePassword(localPassword, clientPassword, clientUsername);
    }

    /**
     * 加密
     * @param clientPassword 客户名密码
     * @param clientUsername 客户名
     * @return 密码
     */
    @Override
    public String encodePassword(String clientPassword, String clientUsername) {
        // Mirrors validatePassword: an empty user name uses the delegate's plain encoding, and
        // anything else uses its user-aware encoding.
        if (StringUtils.isEmpty(clientUsername)) {
            return createPasswordDecode().encodePassword(clientPassword);
        }
        return createPasswordDecode().encodePassword(clientPassword, clientUsername);
    }

    /**
     * 加密
     * @param clientPassword 密码
     * @return 新密码
     */
    @Override
    public String encodePassword(String clientPassword) {
        return createPasswordDecode().encodePassword(clientPassword);
    }


}
