/*
 * Authenticates users against named table data. UserConfig looks up a user's stored password,
 * RoleConfig gives that user's roles or lists every role, and a PasswordValidator compares the
 * stored password with the one the client sent. authenticate runs the inherited root-manager
 * check, then loadUserByUsername, which queries both configs through
 * TDConfig.getContentByUsername, and finally the validator. Each config is saved and loaded as its
 * own XML child element, and the validator falls back to EMPTY_PASSWORD_VALIDATOR whenever none is
 * configured.
 */
package com.fr.privilege.providers.dao;

import com.fr.base.TableData;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.impl.NameTableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.user.User;
import com.fr.privilege.user.UserDetails;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 数据库 登录的用户授权类
 */
public class DaoAuthenticationProvider extends AbstractAuthenticationProvider {

    private static final long serialVersionUID = -2564032298178563645L;
    // 用户信息配置
    private UserConfig userConfig;

    // 角色信息配置
    private RoleConfig roleConfig;

    /**
     * Starts as EMPTY_PASSWORD_VALIDATOR. readXML restores it when the stored validator reads back
     * as null, and writeXML skips it, so it never appears in saved XML.
     */
    private PasswordValidator passwordValidator = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;

    /**
     * 用户数据
     * @return 用户配置类
     */
    public UserConfig getUserConfig() {
        return userConfig;
    }

    /**
     * 设置用户数据
     * @param userConfig  用户配置
     */
    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    /**
     * 用户角色数据
     * @return 角色类
     */
    public RoleConfig getRoleConfig() {
        return roleConfig;
    }

    /**
     * 设置角色类
     * @param roleConfig 角色类
     */
    public void setRoleConfig(RoleConfig roleConfig) {
        this.roleConfig = roleConfig;
    }

    /**
     * 得到加密 类
     * @return 密码配置类
     */
    public PasswordValidator getPasswordValidator() {
        return passwordValidator;
    }

    /**
     * 设置加密 类
     * @param passwordValidator 密码配置类
     */
    public void setPasswordValidator(PasswordValidator passwordValidator) {
        this.passwordValidator = passwordValidator;
    }

    /**
     *类型
     *@return 返回0 信息调用类型
     */
    public int uType() {
        return 0;
    }

    /**
     *验证用户信息
     * @param authentication 授权类
     * @return 是否成功
     * @throws Exception 用户名或密码错误等异常
     */
    public boolean authenticate(Authentication authentication) throws Exception {

        // The root account is checked first and, when matched, returns below without any table
        // data query.
        super.isRootManager(authentication);

        if (authentication == null) {
            throw new Exception(Inter.getLocText("Privilege-The_Authentication_Can_Not_Be_Null") + ".");
        }
        if (authentication.isAuthenticated()) {
            return true;
        }

        //获取用户名
        String username = authentication.getPrincipal().toString();
        //获取密码
        String password = authentication.getCredentials().toString();

        // 从数据库从去 用户名密码
        User user = loadUserByUsername(username);
        // An unknown user gets the same message as a wrong password, so the two cases look alike
        // to the caller.
        if (user == null) {
            throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
        }
        String clientUsername = username;
        // Validators that ignore the user name receive an empty one, which in the validators here
        // selects plain password comparison. For example, with MD5_PASSWORD_VALIDATOR the stored
        // value is compared, ignoring case, with the digest of the client password.
        if (passwordValidator.shouldIgnoreUsername()) {
            clientUsername = "";
        }
        if (!passwordValidator.validatePassword(user.getPassword(), password, clientUsername)) {
            throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
        }
        authentication.setAuthenticated(true);
        // Authorities come from the user built in loadUserByUsername, which was given null
        // authorities when no RoleConfig is set.
        authentication.setAuthorities(user.getAuthorities());

        return true;
    }
    
    
	public boolean isDetailAuthority() {
		return true;
	}

    /**
     * 列出Authority 如果没有，请返回空数组
     * @return 权限数组
     * @throws Exception 异常
     */
    public Authority[] listAuthorities() throws Exception {
        // Without a RoleConfig there are no roles to list, so an empty array is returned instead
        // of null.
        if (roleConfig == null) {
            return new Authority[0];
        }

        return roleConfig.listAuthorities();
    }

    //从数据库中得到用户 和密码
    private User loadUserByUsername(String username) throws Exception {

        // A missing UserConfig fails before the try block, so its message is not replaced by the
        // connection-failure text below.
        if (userConfig == null) {
            throw new Exception(Inter.getLocText("Privilege-The_User_Config_Can_Not_Be_Null") + ".");
        }
        // A missing RoleConfig only logs, so users can still log in, just without roles from table
        // data.
        if (roleConfig == null) {
            FRLogger.getLogger().log(Level.INFO, "No username-rolename defined.");
        }
        try {
            String password = userConfig.getPasswordByUsername(username);
            // A null password means the user name was not found. An empty password cell is
            // returned as "" by UserConfig and still counts as found.
            boolean find = !(password == null);
            Authority[] authorities = null;
            if (find && roleConfig != null) {
                authorities = roleConfig.getAuthoritiesByUsername(username);
            }
            return find ? new UserDetails(username, password, authorities) : null;
        } catch (Exception e) {
            // Every failure inside the lookup, including a blank table data name, is reported as a
            // database connection failure, and the original exception is not chained.
            throw new Exception(Inter.getLocText(new String[]{"Database", "Datasource-Connection_failed"}) + "!");
        }
    }

    /**
     *set方法
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {

        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if ("UserConfig".equals(nodeName)) {
                userConfig = (UserConfig) GeneralXMLTools.readXMLable(reader);
            } else if ("RoleConfig".equals(nodeName)) {
                roleConfig = (RoleConfig) GeneralXMLTools.readXMLable(reader);
            } else if ("PasswordValidator".equals(nodeName)) {
                passwordValidator = (PasswordValidator) GeneralXMLTools.readXMLable(reader);
                if (passwordValidator == null) {
                    passwordValidator = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
                }
            }
        }
    }

    /**
     *Writer方法
     * @param writer xml 写入器
     */
    public void writeXML(XMLPrintWriter writer) {

        if (userConfig != null) {
            GeneralXMLTools.writeXMLable(writer, userConfig, "UserConfig");
        }
        if (roleConfig != null) {
            GeneralXMLTools.writeXMLable(writer, roleConfig, "RoleConfig");
        }
        if ((passwordValidator != null) && (passwordValidator != PasswordValidator.EMPTY_PASSWORD_VALIDATOR)) {
            GeneralXMLTools.writeXMLable(writer, passwordValidator, "PasswordValidator");
        }
    }

    /**
     * Shared lookup for UserConfig and RoleConfig: a named table data, the column holding user
     * names, and a second column whose meaning each subclass sets (password or role).
     * authenticationAttr is the XML attribute name under which that second column is stored; each
     * subclass constructor fixes it.
     */
    private static abstract class TDConfig implements XMLable {
        public String tableDataName;
        public String usernameField;
        public String authenticationAttr;
        public String authenticationField;

        public TDConfig() {
        }

        /**
         *构造方法赋值
         * @param tableDataName tb 值
         * @param usernameField 用户
         * @param authenticationField 密码
         */
        public TDConfig(String tableDataName, String usernameField, String authenticationField) {
            this.tableDataName = tableDataName;
            this.usernameField = usernameField;
            this.authenticationField = authenticationField;
        }

        public String getAuthenticationField() {
            return authenticationField;
        }

        public void setAuthenticationField(String authenticationField) {
            this.authenticationField = authenticationField;
        }

        /**
         *通过名称得到内容
         * @param username 用户名
         * @return 内容
         * @throws Exception 异常
         */

        public Object getContentByUsername(String username) throws Exception {
            // A blank name throws before any table data is built; loadUserByUsername turns this
            // into its generic failure message.
            if (StringUtils.isBlank(tableDataName)) {
                throw new Exception("The tabledata can not be null.");
            }
            String tableDataName = this.tableDataName;
            //通过名称得到表数据
            TableData tableData = new NameTableData(tableDataName);
            // The data model is created with null as its argument and released once
            // getContentFromDB returns. An error while releasing is only logged, so the looked-up
            // content is still returned.
            DataModel rs = tableData == null ? null : tableData.createDataModel(null);
            Object content = getContentFromDB(rs, username);
            try {
                rs.release();
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
            return content;
        }

        /**
         *从数据库中得到内容
         * @param rs 数据集
         * @param username 用户名
         * @return 内容
         * @throws TableDataException 表数据异常
         */
        public abstract Object getContentFromDB(DataModel rs, String username) throws TableDataException;

        /**
         *set方法
         * @param reader xml 读取器
         */
        public void readXML(XMLableReader reader) {

            // Attributes can sit on the element itself, as writeXML writes them, or on a
            // UserConfigAttr or RoleConfigAttr child. Both forms set the same three fields, and an
            // absent attribute sets its field to null.
            if (reader.isAttr()) {
                tableDataName = reader.getAttrAsString("tabledata", null);
                usernameField = reader.getAttrAsString("username", null);
            }
            if (reader.isAttr()) {
                // authenticationAttr must already be set, which the subclass constructors do
                // before readXML runs.
                authenticationField = reader.getAttrAsString(authenticationAttr, null);
            }
            
            if (reader.isChildNode()) {
                String nodeName = reader.getTagName();
                if (nodeName.equals("UserConfigAttr") || nodeName.equals("RoleConfigAttr")) {
                    tableDataName = reader.getAttrAsString("tabledata", null);
                    usernameField = reader.getAttrAsString("username", null);
                    authenticationField = reader.getAttrAsString(authenticationAttr, null);
                }
            }
        }

        /**
         *Writer 方法 写入
         * @param writer 写入器类型
         */
        public void writeXML(XMLPrintWriter writer) {

            // Only non-blank values are written, as attributes of the element the caller has
            // opened; subclass state such as RoleConfig's listall is not saved.
            if (StringUtils.isNotBlank(tableDataName)) {
                writer.attr("tabledata", tableDataName);
            }
            if (StringUtils.isNotBlank(usernameField)) {
                writer.attr("username", usernameField);
            }
            if (StringUtils.isNotBlank(authenticationField)) {
                writer.attr(authenticationAttr, authenticationField);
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
    }

    /**
     * 用户配置
     */
    public static class UserConfig extends TDConfig {
        private static final long serialVersionUID = 1364310276408263120L;
        public static final String XML_TAG = "UserConfig";

        public UserConfig() {
            authenticationAttr = "password";
        }

        public UserConfig(String tableDataName, String usernameField, String passwordField) {
            super(tableDataName, usernameField, passwordField);
            authenticationAttr = "password";
        }

        @Override
        public Object getContentFromDB(DataModel rs, String username) throws TableDataException {

            // Both columns are located by name in the data model; the first is matched against the
            // user name and the second holds the password.
            int[] userIndics = DataCoreUtils.getColumnIndics(rs, new String[]{usernameField, authenticationField});
            String password = null;

            for (int i = 0, rCount = rs.getRowCount(); i < rCount; i++) {

                Object dbValue = rs.getValueAt(i, userIndics[0]);
                String dbUsername = dbValue == null ? null : dbValue.toString();
                // The first matching row wins and stops the scan, so for rows (a, x) and (a, y)
                // user "a" gets "x". Cell values are compared as strings, and no match leaves
                // null, meaning an unknown user.
                if (dbUsername != null && ComparatorUtils.equals(dbUsername, username)) {
                    if (rs.getValueAt(i, userIndics[1]) == null) {
                        password = "";
                    } else {
                        password = rs.getValueAt(i, userIndics[1]).toString();
                    }
                    break;
                }
            }
            return password;
        }

        /**
         * 通过名称得到 密码
         * @param username 用户名
         * @return  密码
         * @throws Exception 例外
         */
        public String getPasswordByUsername(String username) throws Exception {

            return (String) getContentByUsername(username);
        }

    }

    /**
     * 角色配置
     */
    public static class RoleConfig extends TDConfig {
        private static final long serialVersionUID = -3118897597761738397L;
        public static final String XML_TAG = "RoleConfig";

        /**
         * Selects between the two lookups in getContentFromDB. It is set by the two synchronized
         * public methods just before each query and is read nowhere else.
         */
        private boolean listall = false;

        public RoleConfig() {
            authenticationAttr = "role";
        }

        public RoleConfig(String tableDataName, String usernameField, String roleField) {
            super(tableDataName, usernameField, roleField);
            authenticationAttr = "role";
        }

        @Override
        public Object getContentFromDB(DataModel rs, String username) throws TableDataException {

            int[] roleIndics = DataCoreUtils.getColumnIndics(rs, new String[]{usernameField, authenticationField});
            List authorityList = new ArrayList();
            if (listall) {
                // In list-all mode a negative index for the role column yields null, which
                // listAuthorities turns into an empty array.
                if (roleIndics[1] < 0) {
                    return null;
                }
                for (int i = 0, rCount = rs.getRowCount(); i < rCount; i++) {
                    Object v = rs.getValueAt(i, roleIndics[1]);
                    if (v != null) {

                        // Duplicates are skipped with List.contains, so Authority.equals decides
                        // what counts as a repeat. For rows (u1, admin), (u1, sales), (u2, admin)
                        // the result is [admin, sales].
                        String roleStr = v.toString();
                        // 验证 重复的角色
                        Authority authority = new Authority(roleStr);
                        if (!authorityList.contains(authority)) {
                            authorityList.add(authority);
                        }
                    }
                }
            } else {
                for (int i = 0, roleCount = rs.getRowCount(); i < roleCount; i++) {
                    Object v = rs.getValueAt(i, roleIndics[0]);
                    if (v != null) {

                        String dbusername = v.toString();
                        // 判断用户名
                        if (ComparatorUtils.equals(dbusername, username)) {

                            Object roleValue = rs.getValueAt(i, roleIndics[1]);
                            if (roleValue != null) {
                                authorityList.add(new Authority(roleValue.toString()));
                            }
                        }
                    }
                }
            }
            return authorityList;
        }

        /**
         * 通过用户名得到用户级别
         * @param username 用户名
         * @return 用户级别
         * @throws Exception 异常
         */
        public synchronized Authority[] getAuthoritiesByUsername(String username) throws Exception {

            // Setting listall and querying inside one synchronized method keeps another thread
            // using this instance from switching the mode between the two steps. The per-user
            // branch always returns a list, so the cast and toArray below never see null.
            listall = false;
            List authorityList = (List) getContentByUsername(username);
            return (Authority[]) authorityList.toArray(new Authority[authorityList.size()]);
        }

        /**
         * 列出用户级别
         * @return 用户级别
         * @throws Exception 异常
         */
        public synchronized Authority[] listAuthorities() throws Exception {

            listall = true;
            // The user name is unused in list-all mode, so null is passed.
            List authorityList = (List) getContentByUsername(null);
            // 角色列不存在时没有任何角色
            if (authorityList == null) {
                return new Authority[0];
            }
            return (Authority[]) authorityList.toArray(new Authority[authorityList.size()]);
        }

    }

}
