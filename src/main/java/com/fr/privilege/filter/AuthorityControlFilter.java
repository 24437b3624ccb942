/*
 * Keeps one authority allocation per role name and stores them as child elements of the filter's
 * XML. Entries from code and entries from readXML both go through addAuthorityAllocation, so the
 * same checks apply to both: an allocation without a role gives no entry, and a missing Allocation
 * becomes an empty one. Every method that touches the map takes the filter's lock, and clone gives
 * the copy its own map of cloned allocations.
 */
package com.fr.privilege.filter;

import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.allocation.AuthorityAllocation;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按角色分配权限的过滤器: holds, per role name, the templates and data sources the role is
 * allowed (AuthorityAllocation). Stored as AuthorityAllocation children.
 */
public class AuthorityControlFilter implements PrivilegeFilter {
    private static final long serialVersionUID = -1816397207343557364L;

    /**
     * Keyed by role name. Because it is a LinkedHashMap, writeXML writes roles in the order they
     * were first added, and replacing a role keeps its original place.
     */
    private LinkedHashMap<String, AuthorityAllocation> allocations = new LinkedHashMap<String, AuthorityAllocation>();

    public AuthorityControlFilter() {
    }

    /**
     * @param roleName 角色名
     * @return 角色的权限分配, 没有时为null
     */
    public synchronized AuthorityAllocation getAuthorityAllocation(String roleName) {
        return allocations.get(roleName);
    }

    /**
     * 添加角色的权限分配. An allocation without authority is ignored; a missing Allocation is
     * kept as an empty one.
     *
     * @param authorityAllocation 权限分配
     * @param replace             true to replace the allocation of a role already there
     * @return false if the role was there and was kept
     */
    public synchronized boolean addAuthorityAllocation(AuthorityAllocation authorityAllocation, boolean replace) {
        if (authorityAllocation == null || authorityAllocation.getAuthority() == null) {
            return false;
        }
        String name = authorityAllocation.getAuthority().getName();
        // Example: with role "A" already stored, adding another "A" with replace false returns
        // false and keeps the first; with replace true the new one overwrites it.
        if (!replace && allocations.containsKey(name)) {
            return false;
        }
        if (authorityAllocation.getAllocation() == null) {
            authorityAllocation.setAllocation(new Allocation());
        }
        allocations.put(name, authorityAllocation);
        return true;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if (AuthorityAllocation.XML_TAG.equals(reader.getTagName())) {
                AuthorityAllocation authorityAllocation = new AuthorityAllocation();
                reader.readXMLObject(authorityAllocation);
                // replace is true, so when the XML holds two elements for the same role, the later
                // one wins.
                addAuthorityAllocation(authorityAllocation, true);
            }
        }
    }

    public synchronized void writeXML(XMLPrintWriter writer) {
        Iterator<AuthorityAllocation> it = allocations.values().iterator();
        while (it.hasNext()) {
            it.next().writeXML(writer);
        }
    }

    public synchronized Object clone() throws CloneNotSupportedException {
        AuthorityControlFilter cloned = (AuthorityControlFilter) super.clone();
        // A new map is needed because super.clone copies only the field reference; without it both
        // filters would share and change the same map.
        cloned.allocations = new LinkedHashMap<String, AuthorityAllocation>();
        Iterator<Map.Entry<String, AuthorityAllocation>> it = allocations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AuthorityAllocation> entry = it.next();
            cloned.allocations.put(entry.getKey(), (AuthorityAllocation) entry.getValue().clone());
        }
        return cloned;
    }
}
