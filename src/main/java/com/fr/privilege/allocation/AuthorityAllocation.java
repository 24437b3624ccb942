/*
 * Pairs one Authority with its Allocation and reads and writes them together as one
 * AuthorityAllocation XML element. readXML acts only on child nodes: an Authority child with a
 * name attribute sets the authority, and an Allocation child is read into a new Allocation.
 * Allow.getAllocation gets a role's rights from this pairing through getAllocation.
 */
package com.fr.privilege.allocation;

import com.fr.privilege.Authority;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 权限分配对象。
 */
public class AuthorityAllocation implements XMLable {

    /**
     * Element name written by writeXML; readXML never checks it, since it looks only at child
     * tags.
     */
    public static final String XML_TAG = "AuthorityAllocation";
    private Authority authority;
    private Allocation allocation;

    public AuthorityAllocation() {

    }

    public AuthorityAllocation(Authority authority, Allocation allocation) {
        this.authority = authority;
        this.allocation = allocation;
    }

    public Authority getAuthority() {
        return authority;
    }

    public void setAuthority(Authority authority) {
        this.authority = authority;
    }

    public Allocation getAllocation() {
        return allocation;
    }

    public void setAllocation(Allocation allocation) {
        this.allocation = allocation;
    }

    /**
     * 读取XMLable
     *
     * @param reader xml读取源
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            // An Authority child without a name attribute leaves the current authority as it was.
            if ("Authority".equals(nodeName)) {
                String tmpVal = null;
                if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
                    setAuthority(new Authority(tmpVal));
                }
            } else if ("Allocation".equals(nodeName)) {
                // Reads into a fresh Allocation and replaces the old one, so a second Allocation
                // child overrides the first.
                Allocation allocation = new Allocation();
                reader.readXMLObject(allocation);
                setAllocation(allocation);
            }
        }
    }

    /**
     * XMLable对象
     */
    public void writeXML(XMLPrintWriter writer) {
        // With no authority nothing is written, even if an allocation is set; with an authority
        // but no allocation the element holds only the authority.
        if (authority != null) {
            writer.startTAG(XML_TAG);
            authority.writeXML(writer);
            if (allocation != null) {
                allocation.writeXML(writer);
            }
            writer.end();
        }
    }

    /**
     * 克隆
     *
     * @throws CloneNotSupportedException 如果不支持克隆就抛错
     */
    public Object clone() throws CloneNotSupportedException {
        // Each field that is set is cloned; an unset field stays null.
        AuthorityAllocation copy = (AuthorityAllocation) super.clone();
        if (allocation != null) {
            copy.allocation = (Allocation) allocation.clone();
        }
        if (authority != null) {
            copy.authority = (Authority) authority.clone();
        }
        return copy;
    }
}
