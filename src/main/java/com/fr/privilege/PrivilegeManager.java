/*
 * Keeps the privilege settings as one lazily built, process-wide object. getInstance creates it
 * and fills it through readXMLFile, and an environment change discards it so that the next call
 * reads the file again. readXML and writeXML form a matched pair: the password is decoded on read
 * and encoded on write. The static helpers flatten the role variable, whatever form it takes, into
 * an array of role names, and clear a session's login state.
 */
package com.fr.privilege;

import com.fr.file.XMLFileManager;
import com.fr.general.FArray;
import com.fr.general.GeneralContext;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.NoAuthenticationProvider;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.privilege.ui.LoginUI;
import com.fr.stable.CodeUtils;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 权限设置 (privilege.xml): the root manager's name and password, how users are
 * authenticated, the privilege filter and the login page. Without settings every user is
 * let in (NoAuthenticationProvider) and there is no root manager.
 */
public class PrivilegeManager extends XMLFileManager {
    private static final long serialVersionUID = -3604880839366187470L;

    public static final String XML_TAG = "PrivilegeManager";

    /**
     * The variable (a session attribute of the signed-in user) that holds the current roles.
     */
    public static final String ROLE_VARIABLE = "fr_authority";

    /**
     * Names of the child elements holding the root manager's name and encoded password in
     * privilege.xml.
     */
    private static final String ROOT_NAME_TAG = "rootManagerName";
    private static final String ROOT_PASSWORD_TAG = "rootManagerPassword";

    /**
     * The shared instance. It is null until the first getInstance call and again after an
     * environment change.
     */
    private static PrivilegeManager privilegeManager = null;

    private String rootManagerName = null;
    private String rootManagerPassword = null;
    /**
     * Never null: the field initializer and setAuthenticationProvider always leave a provider
     * here, and clone relies on that.
     */
    private AuthenticationProvider authenticationProvider = new NoAuthenticationProvider();
    private PrivilegeFilter privilegeFilter = null;
    private LoginUI loginUI = null;

    static {
        // Registered once when the class loads, so every later environment change drops the cached
        // settings.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                PrivilegeManager.envChanged();
            }
        });
    }

    /**
     * Created lazily and filled from privilege.xml; reset when the environment changes.
     *
     * @return 权限设置
     */
    public static synchronized PrivilegeManager getInstance() {
        // Creating and reading happen inside the same synchronized call, so another thread calling
        // getInstance cannot see a half-read instance.
        if (privilegeManager == null) {
            privilegeManager = new PrivilegeManager();
            privilegeManager.readXMLFile();
        }
        return privilegeManager;
    }

    private static synchronized void envChanged() {
        // Only clears the cache; callers that still hold the old instance keep using it until they
        // call getInstance again.
        privilegeManager = null;
    }

    /**
     * A new instance has no root manager, uses NoAuthenticationProvider, and has no filter or
     * login page; nothing is read from the file here.
     */
    public PrivilegeManager() {
    }

    public String fileName() {
        return "privilege.xml";
    }

    public String getRootManagerName() {
        return rootManagerName;
    }

    public void setRootManagerName(String rootManagerName) {
        this.rootManagerName = rootManagerName;
    }

    public String getRootManagerPassword() {
        return rootManagerPassword;
    }

    public void setRootManagerPassword(String rootManagerPassword) {
        this.rootManagerPassword = rootManagerPassword;
    }

    public AuthenticationProvider getAuthenticationProvider() {
        return authenticationProvider;
    }

    /**
     * null stands for no authentication (NoAuthenticationProvider).
     */
    public void setAuthenticationProvider(AuthenticationProvider authenticationProvider) {
        this.authenticationProvider = authenticationProvider == null ? new NoAuthenticationProvider() : authenticationProvider;
    }

    /**
     * @return 权限过滤器, 没有设置时为null
     */
    public PrivilegeFilter getPrivilegeFilter() {
        return privilegeFilter;
    }

    public void setPrivilegeFilter(PrivilegeFilter privilegeFilter) {
        this.privilegeFilter = privilegeFilter;
    }

    /**
     * @return 登录界面, 没有设置时为null
     */
    public LoginUI getLoginUI() {
        return loginUI;
    }

    public void setLoginUI(LoginUI loginUI) {
        this.loginUI = loginUI;
    }

    /**
     * 注销: removes the login state that PrivilegeInfoSessionMananger.login put into the
     * session. The session itself stays, so a new login can use it.
     *
     * @param session 会话
     * @param res     响应
     */
    public static void logout2SessionInfo(HttpSession session, HttpServletResponse res) {
        // A request without a session has nothing to clear.
        if (session == null) {
            return;
        }
        // Each attribute is removed on its own; in the servlet API, removing an attribute that is
        // not set does nothing.
        session.removeAttribute("fr_username");
        session.removeAttribute(ROLE_VARIABLE);
        session.removeAttribute("fr_userposition");
        session.removeAttribute(PrivilegeInfoSessionMananger.FR_CURRENT_PRIVILEGE_LOADER);
        session.removeAttribute("fr_fs_auth_key");
    }

    /**
     * The roles of the current user, read from the variable fr_authority of the calculator
     * (an FArray, array or collection of role names or Authority objects, or a comma-separated
     * text). Empty names are left out.
     *
     * @param calculator 计算环境, 可以为null
     * @return 角色名, 没有时为空数组
     */
    public static String[] getRoleFromCalculator(CalculatorProvider calculator) {
        // With no calculator the result is an empty array, not null.
        if (calculator == null) {
            return new String[0];
        }
        return toRoleNames(calculator.resolveVariable(ROLE_VARIABLE));
    }

    /**
     * @param value role names as kept in the session or a variable (see getRoleFromCalculator)
     * @return 角色名, 没有时为空数组
     */
    public static String[] toRoleNames(Object value) {
        List<String> roles = new ArrayList<String>();
        // FArray is checked first and converted with asObjects; plain arrays and collections are
        // then flattened the same way.
        if (value instanceof FArray) {
            addRoles(roles, ((FArray) value).asObjects());
        } else if (value instanceof Object[]) {
            addRoles(roles, (Object[]) value);
        } else if (value instanceof Collection) {
            addRoles(roles, ((Collection) value).toArray());
        } else if (value instanceof String) {
            // A text such as "a,,b" splits into "a", "" and "b", and the empty piece is dropped
            // later, giving {"a", "b"}. Names are not trimmed, so "a, b" yields "a" and " b".
            addRoles(roles, ((String) value).split(","));
        } else if (value != null) {
            // Any other single object, such as one Authority, is treated as a one-element list.
            addRoles(roles, new Object[]{value});
        }
        // A null value gives an empty array, never null.
        return roles.toArray(new String[roles.size()]);
    }

    private static void addRoles(List<String> roles, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            // An Authority contributes its name, and any other value its toString; a null entry
            // gives a null name.
            String name = value instanceof Authority ? ((Authority) value).getName()
                    : (value == null ? null : value.toString());
            if (StringUtils.isNotEmpty(name)) {
                roles.add(name);
            }
        }
    }

    public void readXML(XMLableReader reader) {
        // Only child elements are handled and unknown tags are ignored, so a file with extra
        // elements still loads.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ROOT_NAME_TAG.equals(tagName)) {
                this.rootManagerName = reader.getElementValue();
            } else if (ROOT_PASSWORD_TAG.equals(tagName)) {
                // Stored encoded: passwordDecode here mirrors the passwordEncode in writeXML, so
                // the field holds the decoded text.
                this.rootManagerPassword = CodeUtils.passwordDecode(reader.getElementValue());
            } else if (AuthenticationProvider.XML_TAG.equals(tagName)) {
                // Goes through the setter so that a null result falls back to
                // NoAuthenticationProvider.
                setAuthenticationProvider((AuthenticationProvider) GeneralXMLTools.readXMLable(reader));
            } else if (PrivilegeFilter.XML_TAG.equals(tagName)) {
                // Assigned directly, so a null result from readXMLable is kept and means no
                // filter.
                this.privilegeFilter = (PrivilegeFilter) GeneralXMLTools.readXMLable(reader);
            } else if (LoginUI.XML_TAG.equals(tagName)) {
                this.loginUI = (LoginUI) GeneralXMLTools.readXMLable(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // A null name or password is left out of the file, so reading the file back leaves that
        // field null.
        if (rootManagerName != null) {
            writer.startTAG(ROOT_NAME_TAG).textNode(rootManagerName).end();
        }
        if (rootManagerPassword != null) {
            writer.startTAG(ROOT_PASSWORD_TAG).textNode(CodeUtils.passwordEncode(rootManagerPassword)).end();
        }
        // The provider is always written, since the field is never null.
        GeneralXMLTools.writeXMLable(writer, authenticationProvider, AuthenticationProvider.XML_TAG);
        GeneralXMLTools.writeXMLable(writer, privilegeFilter, PrivilegeFilter.XML_TAG);
        GeneralXMLTools.writeXMLable(writer, loginUI, LoginUI.XML_TAG);
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // The provider, filter and login page are cloned separately so the copy does not share
        // them with this instance. The name and password strings need no copy because they cannot
        // change.
        PrivilegeManager cloned = (PrivilegeManager) super.clone();
        cloned.authenticationProvider = (AuthenticationProvider) authenticationProvider.clone();
        if (privilegeFilter != null) {
            cloned.privilegeFilter = (PrivilegeFilter) privilegeFilter.clone();
        }
        if (loginUI != null) {
            cloned.loginUI = (LoginUI) loginUI.clone();
        }
        return cloned;
    }
}
