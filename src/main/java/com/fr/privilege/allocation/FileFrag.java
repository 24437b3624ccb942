/*
 * Describes one file or folder path in a permission list and stores it as a FileFrag XML element
 * with path and isDir attributes. The raw path is kept as given, while getPath returns the
 * normalised form that Allow compares against. Equality uses the raw path and the folder flag.
 */
package com.fr.privilege.allocation;

import com.fr.base.FileNode;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * FileFrag文件管理类
 */
public class FileFrag implements XMLable {

    private static final long serialVersionUID = 5307405323031974800L;
    private String path;
    private boolean isDir = false;

    public FileFrag() {

    }

    /**
     * Any path not ending in ".cpt" becomes a folder, so "reports" is a folder and "x.cpt" a file;
     * a null path throws here.
     */
    public FileFrag(String path) {
        this.path = path;
        this.isDir = !path.endsWith(".cpt");
    }

    public FileFrag(String path, boolean isDir) {
        this.path = path;
        this.isDir = isDir;
    }

    /**
     * Examples: a folder held as "a/b" gives "/a/b/", a file "a/b.cpt" gives "/a/b.cpt", and a
     * null or blank path gives null.
     */
    public String getPath() {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        String result = StringUtils.perfectStart(path, "/");
        if (isDir) {
            result = StringUtils.perfectEnd(result, "/");
        }
        return result;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public FileNode toFileNode() {
        return new FileNode(path, isDir);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String tmpValue = null;
            if ((tmpValue = reader.getAttrAsString("path", null)) != null) {
                this.setPath(tmpValue);
            }
            // isDir is false when the attribute is missing, which matches writeXML writing it only
            // for folders.
            this.setDir(reader.getAttrAsBoolean("isDir", false));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes the normalised path, so after a write and a read the held path is "/a/b/" where
        // "a/b" was held before.
        writer.startTAG("FileFrag").attr("path", this.getPath());
        if (isDir()) {
            writer.attr("isDir", "true");
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares the raw path, not getPath, so "a" and "/a" are different entries.
     */
    public boolean equals(Object obj) {
        return (obj instanceof FileFrag)
            && ((FileFrag) obj).isDir == this.isDir
            && ComparatorUtils.equals(((FileFrag) obj).path, this.path);
    }

    public String toString() {
        return this.path + (isDir ? "[Dir]" : "");
    }

}
