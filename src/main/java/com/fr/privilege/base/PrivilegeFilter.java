/*
 * Marker type for privilege filters that adds only the element name under which a filter is stored
 * in XML.
 */
package com.fr.privilege.base;

import com.fr.stable.xml.XMLable;

/**
 * 权限过滤器: the access rules the server applies to signed-in users. It is kept in the
 * privilege settings as an element with a class attribute, and registered with
 * PrivilegeFilterRegister when the engine starts.
 */
public interface PrivilegeFilter extends XMLable {

    String XML_TAG = "PrivilegeFilter";
}
