/*
 * Keeps the icons that toolbar buttons can use: a fixed set of built-in icons whose images are
 * classpath resources, plus user icons read from the XML children of the "IM" node into a
 * name-keyed map. A lookup by name searches the user map first and then the built-ins, so a user
 * icon shadows a built-in one with the same name. getIcon hands out a clone of the found icon,
 * while getCssInfo turns it into an image address for the web page. One shared instance is created
 * lazily, and every method that touches the user map synchronizes on it.
 */
package com.fr.base;

import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按钮用的图标: 内置的图标(图片在类路径上)和用户加的图标(XML里的"IM"节点, 图片内嵌或给出路径).
 */
public class IconManager implements XMLable {

    public static final String XML_TAG = "IM";

    private static final String IMAGE_PATH = "/com/fr/web/images/";

    public static final Icon FIRST = builtIn("first");
    public static final Icon PREVIOUS = builtIn("previous");
    public static final Icon NEXT = builtIn("next");
    public static final Icon LAST = builtIn("last");
    public static final Icon PRINT = builtIn("print");
    public static final Icon FLASHPRINT = builtIn("flashprint");
    public static final Icon APPLETPRINT = builtIn("appletprint");
    public static final Icon PDF = builtIn("pdf");
    public static final Icon EXCEL = builtIn("excel");
    public static final Icon WORD = builtIn("word");
    public static final Icon IMAGE = builtIn("image");
    public static final Icon HTML = builtIn("html");
    public static final Icon EXPORT = builtIn("export");
    public static final Icon EMAIL = builtIn("email");
    public static final Icon PREVIEW = builtIn("preview");
    public static final Icon PAGESETUP = builtIn("pagesetup");
    public static final Icon SETPRINTEROFFSET = builtIn("setprinteroffset");
    public static final Icon FROZEN = builtIn("frozen");
    public static final Icon EDIT = builtIn("edit");
    public static final Icon SUBMIT = builtIn("submit");
    public static final Icon SUBMITFORCILY = builtIn("submitforcily");
    public static final Icon VERIFY = builtIn("verify");
    public static final Icon WRITEOFFLINE = builtIn("writeoffline");
    public static final Icon UNDO = builtIn("undo");
    public static final Icon REDO = builtIn("redo");
    public static final Icon CLEAR = builtIn("clear");
    public static final Icon APPENDCOLUMN = builtIn("appendcolumn");
    public static final Icon DELETECOLUMN = builtIn("deletecolumn");
    public static final Icon DELETEROW = builtIn("deleterow");

    /**
     * The built-ins that findIcon scans linearly after the user map; a constant left out of this
     * array cannot be found by name.
     */
    private static final Icon[] BUILT_IN = {
            FIRST, PREVIOUS, NEXT, LAST, PRINT, FLASHPRINT, APPLETPRINT, PDF, EXCEL, WORD, IMAGE, HTML,
            EXPORT, EMAIL, PREVIEW, PAGESETUP, SETPRINTEROFFSET, FROZEN, EDIT, SUBMIT, SUBMITFORCILY,
            VERIFY, WRITEOFFLINE, UNDO, REDO, CLEAR, APPENDCOLUMN, DELETECOLUMN, DELETEROW
    };

    /**
     * Created on the first call to getIconManager, under the class lock.
     */
    private static IconManager iconManager = null;

    /**
     * 用户加的图标, 按名字
     */
    private Map iconMap = new LinkedHashMap();

    private IconManager() {
    }

    private static Icon builtIn(String name) {
        // A built-in icon's path is IMAGE_PATH + name + ".png", so FIRST refers to
        // /com/fr/web/images/first.png.
        return new Icon(name, IMAGE_PATH + name + ".png");
    }

    /**
     * @return 共用的图标管理
     */
    public static synchronized IconManager getIconManager() {
        if (iconManager == null) {
            iconManager = new IconManager();
        }
        return iconManager;
    }

    /**
     * 名字对应的图标(复制一份), 先找用户加的再找内置的
     *
     * @param name 图标名
     * @return 图标, 没有时为null
     */
    public Icon getIcon(String name) throws CloneNotSupportedException {
        Icon icon = findIcon(name);
        // The clone lets a caller change its icon without altering the shared instance, built-in
        // ones included; an unknown name gives null.
        return icon == null ? null : (Icon) icon.clone();
    }

    private Icon findIcon(String name) {
        if (name == null) {
            return null;
        }
        // Only the map read is locked; the built-in array is never replaced, so it is scanned
        // outside the lock.
        synchronized (iconMap) {
            Icon icon = (Icon) iconMap.get(name);
            if (icon != null) {
                return icon;
            }
        }
        for (int i = 0; i < BUILT_IN.length; i++) {
            if (name.equals(BUILT_IN[i].getName())) {
                return BUILT_IN[i];
            }
        }
        return null;
    }

    /**
     * 网页上用的图标图片地址: 有路径的图标经资源服务取, 内嵌图片的图标为data:地址
     *
     * @param name 图标名
     * @param servletURL 服务地址
     * @return 地址, 没有这个图标时为空字符串
     */
    public String getCssInfo(String name, String servletURL) {
        Icon icon = findIcon(name);
        if (icon == null) {
            return StringUtils.EMPTY;
        }
        // A path takes precedence over an embedded image; built-ins always have a path, so they
        // are always served through the op=resource request appended to servletURL.
        if (icon.getPath() != null) {
            return servletURL + "?op=resource&resource=" + icon.getPath();
        }
        if (icon.getImage() != null) {
            // Icons that have only embedded image data are inlined as a base64 PNG data address.
            return "data:image/png;base64," + Base64.encode(icon.getImage(), "png");
        }
        // Neither a path nor an image gives an empty string, the same as an unknown name.
        return StringUtils.EMPTY;
    }

    public void readXML(XMLableReader reader) {
        // Only child nodes tagged as icons are read; an icon that ends up without a name is
        // dropped, and a later icon with an existing name replaces the earlier one while keeping
        // its place in the map's order.
        if (reader.isChildNode() && Icon.XML_TAG.equals(reader.getTagName())) {
            Icon icon = new Icon();
            reader.readXMLObject(icon);
            if (icon.getName() != null) {
                synchronized (iconMap) {
                    iconMap.put(icon.getName(), icon);
                }
            }
        }
    }

    /**
     * 只写用户加的图标
     */
    public void writeXML(XMLPrintWriter writer) {
        // Built-ins are never put in the map, so only user icons are written, in the order they
        // were read or added.
        writer.startTAG(XML_TAG);
        synchronized (iconMap) {
            Iterator it = iconMap.values().iterator();
            while (it.hasNext()) {
                ((Icon) it.next()).writeXML(writer);
            }
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        IconManager cloned = (IconManager) super.clone();
        synchronized (iconMap) {
            // The clone gets its own map, so adding to one does not change the other; the icon
            // objects inside stay shared.
            cloned.iconMap = new LinkedHashMap(iconMap);
        }
        return cloned;
    }
}
