package com.fr.privilege.providers.ldap;

import com.fr.general.FRLogger;
import com.fr.privilege.Authority;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class LDAPUtils {
	private LDAPUtils() {
	}
	
	public static void closeContext(LdapContext ctx) {
		try {
			if (ctx != null) {
				ctx.close();
			}
		} catch (NamingException e) {
			FRLogger.getLogger().error(e.getMessage());
		}
	}

	public static Authority[] retrievalAuthority(String username, LDAPAuthenticationProvider provider, LdapContext ctx) {
		Authority[] authorities = null;
		List memberList = new ArrayList();
		String searchBase = provider.getSearchBase();
		String roleAttribute = provider.getRoleAttribute();
		roleAttribute = StringUtils.isBlank(roleAttribute) ? "memberOf" : roleAttribute;
		
		if (ctx != null) {
			if (!StringUtils.isBlank(username) && !StringUtils.isBlank(provider.getPrincipalSuffix())) {
				username = username + provider.getPrincipalSuffix();
		    }
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			searchControls.setReturningAttributes(new String[] { roleAttribute }); 

			String filter = "(&(objectClass=user)(userPrincipalName=" + escapeFilterValue(username) + "))";
			
			try {
				NamingEnumeration nEnum = ctx.search(searchBase, filter, searchControls);

				if (nEnum != null && nEnum.hasMoreElements()) {
					SearchResult sr = (SearchResult) nEnum.nextElement();
					Attributes attributes = sr.getAttributes();
					
					if (attributes == null) {
						return null;
					}
					/* 从attribute得到role集合 */
					for (NamingEnumeration ne = attributes.getAll(); ne.hasMoreElements();) {
						Attribute attr = (Attribute) ne.nextElement();
						if (attr.getID().equals(roleAttribute)) {
							for (NamingEnumeration e = attr.getAll(); e.hasMoreElements();) {
								String[] roleStrs = ((String) e.nextElement()).split(",");
								String roleStr = roleStrs[0].substring(3);
								memberList.add(roleStr);
							}
						}
					}
				}

				authorities = new Authority[memberList.size()];
				for (int i = 0; i < authorities.length; i++) {
					authorities[i] = new Authority(memberList.get(i).toString());
				}
			} catch (NamingException e) {
				FRLogger.getLogger().error(e.getMessage());
			} finally {
                closeContext(ctx);
            }
		}
		return authorities;
	}

	/* 转义LDAP过滤器中的特殊字符 */
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\':
					sb.append("\\5c");
					break;
				case '*':
					sb.append("\\2a");
					break;
				case '(':
					sb.append("\\28");
					break;
				case ')':
					sb.append("\\29");
					break;
				case '\u0000':
					sb.append("\\00");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
