/*
 * Authenticates users by binding to an LDAP directory with the entered name and password, then
 * loads their roles from the directory as authorities. authenticate builds a context through
 * getLdapContext from the connection fields and passes it to LDAPUtils.retrievalAuthority, then
 * marks the Authentication as done. The connection fields are set through setters or readXML and
 * saved by writeXML under one LUSAttr tag, so they must be configured before the first
 * authenticate call.
 */
package com.fr.privilege.providers.ldap;

import com.fr.general.Inter;
import com.fr.privilege.Authentication;
import com.fr.privilege.Authority;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class LDAPAuthenticationProvider extends AbstractAuthenticationProvider {
	private static final long serialVersionUID = 9074755359875747439L;

	private static final String SUN_CONNECTION_POOLING_PROPERTY = "com.sun.jndi.ldap.connect.pool";
	private static final String SUN_DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

	public static final String AUTH_SIMPLE = "simple";
	public static final String AUTH_NONE = "none";
	public static final String AUTH_STRONG = "strong";
	
	public static final String REFERRAL_FOLLOW = "follow";
	public static final String REFERRAL_IGNORE = "ignore";
	public static final String REFERRAL_THROW = "throw";
	
	private String url = "ldap://ip:389";				//LDAP路径
	private String searchBase = "";						//默认域
	private String principalSuffix = "";				//用户名后缀
	private String systemUsername = null;				//系统管理员
    private String systemPassword = null;				//系统管理员密码
	private String authentication = AUTH_SIMPLE;
    private String contextFactory = SUN_DEFAULT_CONTEXT_FACTORY;
    private String referral = REFERRAL_FOLLOW;
    /**
     * Pooling is applied only when the bind user equals systemUsername. usePool and roleAttribute
     * are neither written nor read by the XML methods, so they keep their defaults after a reload.
     */
    private boolean usePool = true;		//是否使用连接池来提升性能，
    /**
     * Attribute whose values are read as role entries; LDAPUtils falls back to memberOf when this
     * is blank.
     */
    private String roleAttribute = "memberOf";

	public int uType() {
		return 1;
	}

	public boolean authenticate(Authentication authentication) throws Exception {
		super.isRootManager(authentication);
		
		if (authentication == null) {
			throw new Exception(Inter.getLocText("Privilege-The_Authentication_Can_Not_Be_Null")+ ".");
		}
		
		// An Authentication that is already authenticated is accepted without contacting the
		// directory, and its authorities are not reloaded.
		if (authentication.isAuthenticated()) {
			return true;
		}
		
		String username = authentication.getPrincipal().toString();
		LdapContext ctx = null;
		// Any failure to bind, including the IllegalStateException that getLdapContext throws for
		// a blank password or URL, surfaces as the same invalid-user-or-password message and the
		// original cause is discarded.
		try {
			ctx = getLdapContext(username, authentication.getCredentials().toString());	
		} catch (Exception ne) {
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password")+ ".");
		}
		
		// retrievalAuthority searches for the entry whose userPrincipalName is the suffixed user
		// name and keeps the first component of each role value, e.g. CN=Sales,OU=Groups becomes
		// Sales. It closes the context in its own finally block and returns null if the search
		// fails.
		Authority[] authorities = LDAPUtils.retrievalAuthority(username, this, ctx);
		ctx.close();
		authentication.setAuthenticated(true);
		authentication.setAuthorities(authorities);
		
		return true;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrincipalSuffix() {
		return principalSuffix;
	}

	public void setPrincipalSuffix(String principalSuffix) {
		this.principalSuffix = principalSuffix;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getContextFactory() {
		return contextFactory;
	}

	public void setContextFactory(String contextFactory) {
		this.contextFactory = contextFactory;
	}

	public String getSearchBase() {
		return searchBase;
	}

	public void setSearchBase(String searchBase) {
		this.searchBase = searchBase;
	}

	public String getReferral() {
		return referral;
	}

	public void setReferral(String referral) {
		this.referral = referral;
	}

	public String getSystemUsername() {
		return systemUsername;
	}

	public void setSystemUsername(String systemUsername) {
		this.systemUsername = systemUsername;
	}

	public String getSystemPassword() {
		return systemPassword;
	}

	public void setSystemPassword(String systemPassword) {
		this.systemPassword = systemPassword;
	}

	public boolean isUsePool() {
		return usePool;
	}

	public void setUsePool(boolean usePool) {
		this.usePool = usePool;
	}
	
	public String getRoleAttribute() {
		return roleAttribute;
	}

	public void setRoleAttribute(String roleAttribute) {
		this.roleAttribute = roleAttribute;
	}

	private LdapContext getLdapContext(String username, String password) throws NamingException{
		if(StringUtils.isBlank(url)){
			throw new IllegalStateException(Inter.getLocText("Privilege-The_Url_Must_Be_Specified") + ".");
		}
		
		// A fresh Properties set is built on every call, so each login binds with its own
		// credentials.
		Properties props = new Properties();

        //指定属性
        props.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
        props.put(Context.PROVIDER_URL, url);

        // The pool check runs before the suffix is appended, so systemUsername must match the name
        // without its suffix.
        if (usePool && !StringUtils.isBlank(username) && username.equals(systemUsername)) {
            props.put(SUN_CONNECTION_POOLING_PROPERTY, "true");
        }
        
        // For example, user alice with suffix @corp binds as alice@corp; an empty suffix leaves
        // the name unchanged.
        if (!StringUtils.isBlank(username) && !StringUtils.isBlank(principalSuffix)) {
            username = username + principalSuffix;
        }

        //username
        if(!StringUtils.isBlank(username)) {
            props.put(Context.SECURITY_PRINCIPAL, username);
        }

        //password
        if(!StringUtils.isBlank(password)) {
            props.put(Context.SECURITY_CREDENTIALS, password);
            props.put(Context.SECURITY_AUTHENTICATION, authentication);
            props.put(Context.REFERRAL, referral);
            return new InitialLdapContext(props, null);
        } else {
        	throw new IllegalStateException(Inter.getLocText("Privilege-The_Password_Cannot_Be_Blank") + ".");
        }
	}

	@Override
	public void readXML(XMLableReader reader) {
		// Only a child LUSAttr node is read. Each attribute overwrites its field only when
		// present, so a missing attribute keeps the current or default value.
		if(reader.isChildNode()){
			String nodeName = reader.getTagName();
			if(nodeName.equals("LUSAttr")){
				String temp = null;
				if((temp = reader.getAttrAsString("url", null)) != null){
					this.url = temp;				
				}
				if((temp = reader.getAttrAsString("searchBase", null)) != null){
					this.searchBase = temp;
				}
                if((temp = reader.getAttrAsString("principalSuffix", null)) != null){
                    this.principalSuffix = temp;
                }
                if((temp = reader.getAttrAsString("systemUsername", null)) != null){
                    this.systemUsername = temp;
                }
                if((temp = reader.getAttrAsString("systemPassword", null)) != null){
                    this.systemPassword = temp;
                }
                if((temp = reader.getAttrAsString("authentication", null)) != null){
                    this.authentication = temp;
                }
                if((temp = reader.getAttrAsString("contextFactory", null)) != null){
                    this.contextFactory = temp;
                }
                if((temp = reader.getAttrAsString("referral", null)) != null){
                    this.referral = temp;
                }
			}
		}
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		// Blank fields are omitted, so reading them back into a fresh object keeps its defaults.
		// For example, an empty searchBase stays empty and a blank authentication comes back as
		// simple.
		writer.startTAG("LUSAttr");
		if(StringUtils.isNotBlank(url)){
			writer.attr("url", url);
		}
		if(StringUtils.isNotBlank(searchBase)){
			writer.attr("searchBase", searchBase);
		}
        if(StringUtils.isNotBlank(principalSuffix)){
            writer.attr("principalSuffix", principalSuffix);
        }
        if(StringUtils.isNotBlank(systemUsername)){
            writer.attr("systemUsername", systemUsername);
        }
        if(StringUtils.isNotBlank(systemPassword)){
            writer.attr("systemPassword", systemPassword);
        }
        if(StringUtils.isNotBlank(authentication)){
            writer.attr("authentication", authentication);
        }
        if(StringUtils.isNotBlank(contextFactory)){
            writer.attr("contextFactory", contextFactory);
        }
        if(StringUtils.isNotBlank(referral)){
            writer.attr("referral", referral);
        }
		writer.end();
	}
}
