/*
 * Keeps a process-wide registry of named WidgetConfig entries, loaded from widgets.xml and stored
 * in a ListMap that keeps insertion order. getInstance creates and reads the singleton on first
 * use. An environment-change listener clears it so the next getInstance call reloads it, and
 * readInputStream swaps in a parsed instance and writes it back to the environment. Lookups return
 * clones of the stored configs, while writeXML serializes the stored objects themselves together
 * with the icon manager. The static helpers scan every name to map a config or widget back to a
 * NameWidget reference.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.IconManager;
import com.fr.file.XMLFileManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ListMap;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.util.Iterator;

/**
 * 小组件管理器
 * <p/>
 * 实现类WidgetManager的实例管理器，用以维护Widget。
 * <p/>
 *
 */
public class WidgetManager extends XMLFileManager implements XMLable {

    /**
     * Assigned only inside static synchronized methods, so getInstance, readInputStream and
     * envChanged all hold the class lock when they touch it.
     */
    private static WidgetManager widgetManager = null;

    public static final String XML_TAG = "WidgetManager";

    /**
     * Holds each name's WidgetConfig in a ListMap, which gives names an index. renameWidgetConfig
     * reuses that index, and writeXML and the name iterator follow the stored order.
     */
    private ListMap nameWidgetConfigMap = new ListMap();

    /**
     * Set only by getIconManager or by an IM tag in readXML. writeXML writes icons only when one
     * of those has set it.
     */
    private IconManager iconManager = null;

    /**
     * 返回单例，为空时从文件读取
     * @return   返回单例
     */
    public static synchronized WidgetManager getInstance() {
        // The first call after a reset rereads widgets.xml.
        if (widgetManager == null) {
            widgetManager = new WidgetManager();
            widgetManager.readXMLFile();
        }
        return widgetManager;
    }

    static{
        // Registered once, when the class is loaded. Each environment change only drops the
        // singleton, and the file is reread lazily.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
			public void envChanged() {
				WidgetManager.envChanged();
			}
        });
    }
    
    public static synchronized void readInputStream(InputStream inputStream) throws Exception{
    	// The stream is parsed into a fresh instance, so if parsing throws, the current singleton
    	// stays in place. Only after a successful parse is the new instance published and written
    	// as a resource.
    	WidgetManager newWidgetManager = new WidgetManager();
    	XMLTools.readInputStreamXML(newWidgetManager, inputStream);
    	widgetManager = newWidgetManager;
    	FRContext.getCurrentEnv().writeResource(widgetManager);
    }

    /**
     * 环境改变
     */
    private synchronized static void envChanged() {
    	widgetManager = null;
    }

    /**
     * The constructor is private, so instances come only from getInstance and readInputStream.
     */
    private WidgetManager() {
    }

    public String fileName() {
        return "widgets.xml";
    }

    /**
     * 返回已存在的小组件名字的迭代器.
     * @return 小组件名字的迭代器.
     */
    public Iterator getWidgetConfigNameIterator() {
        return nameWidgetConfigMap.keySet().iterator();
    }

    private WidgetConfig getStoredWidgetConfig(String name) {
        return (WidgetConfig) (nameWidgetConfigMap.get(name));
    }

    private void setIconManager(IconManager iconManager) {
        this.iconManager = iconManager;
    }

    public IconManager getIconManager() {
        // Fetches the global IconManager on every call and caches it here, overwriting any manager
        // read from XML.
        this.iconManager = IconManager.getIconManager();
        return this.iconManager;
    }

    /**
     * 按照名字返回小组件
     * @param name 名字.
     * @return 如果找不到小组件，那么返回null.
     */
    public WidgetConfig getWidgetConfig(String name) {
        // Callers get a clone, so edits to the returned config do not change the stored one. The
        // result is null when the name is missing or cloning fails, in which case the failure is
        // logged.
        WidgetConfig storedWidgetConfig = getStoredWidgetConfig(name);
        try {
            return storedWidgetConfig == null ? null : (WidgetConfig) (storedWidgetConfig.clone());
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 放入表单小组件
     * @param name 名字.
     * @param widgetConfig 表单小组件.
     */
    public void putWidgetConfig(String name, WidgetConfig widgetConfig) {
        // Passing a null config removes the name, so a put never stores null.
        if (widgetConfig == null) {
            nameWidgetConfigMap.remove(name);
            return;
        }
        nameWidgetConfigMap.put(name, widgetConfig);
    }

    /**
     *把oldName控件名变为newName
     * @param oldName 旧名字.
     * @param newName 新名字.
     */
    public boolean renameWidgetConfig(String oldName, String newName) {
        // Fails and returns false when oldName is absent or newName is already taken. Otherwise it
        // puts the value under newName at oldName's index, so the entry keeps its position in
        // iteration and output order.
        if (nameWidgetConfigMap.containsKey(oldName) && !nameWidgetConfigMap.containsKey(newName)) {
            int idx = nameWidgetConfigMap.indexOf(oldName);
            nameWidgetConfigMap.put(idx, newName, nameWidgetConfigMap.get(oldName));
            return true;
        }
        return false;
    }

    /**
     * 移除表单小组件，释放空间
     * @param name 相关控件的名字.
     */
    public void removeWidgetConfig(String name) {
        nameWidgetConfigMap.remove(name);
    }

    /**
     * 清空表单组件
     */
    public void clearAllWidgetConfig() {
        nameWidgetConfigMap.clear();
    }

    /**
     * A linear scan over all names compares a fresh clone of each stored config with the argument,
     * and the first match in map order becomes a NameWidget. The result is null when nothing
     * matches.
     */
    public static Widget widgetConfig2NameWidget(WidgetConfig widgetConfig) {
        WidgetManager widgetManager = WidgetManager.getInstance();
        Iterator nameIt = widgetManager.getWidgetConfigNameIterator();
        for (; nameIt.hasNext(); ) {
            String name = (String) (nameIt.next());
            if (ComparatorUtils.equals(widgetManager.getWidgetConfig(name), widgetConfig)) {
                return new NameWidget(name);
            }
        }
        return null;
    }

    /**
     * 根据公共组件的定义找到以前定义的公共组件
     * @param widget 公共组件.
     * @return 找到的NameWidget，找不到则返回原组件.
     */
    public static Widget widget2NameWidget(Widget widget) {
        // Each stored config is turned into a widget and compared with Widget.equals. The first
        // match yields a NameWidget, and the argument itself is returned when nothing matches.
        WidgetManager widgetManager = WidgetManager.getInstance();
        Iterator nameIt = widgetManager.getWidgetConfigNameIterator();
        for (; nameIt.hasNext(); ) {
            String name = (String) (nameIt.next());
            if (ComparatorUtils.equals(widgetManager.getWidgetConfig(name)
                    .toWidget(), widget)) {
                return new NameWidget(name);
            }
        }
        return widget;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute pass on the root clears the map, so reading replaces the registry
            // instead of merging into it.
            this.clearAllWidgetConfig();
        }
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            String tmpVal = "";
            if (name.equals("XMLVersion")) {
                // 读取xml版本号
                if ((tmpVal = reader.getElementValue()) != null) {
                    reader.setXmlVersionByString(tmpVal);
                }
            } else if ("WidgetConfigMap".equals(name)) {
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()
                                && reader.getTagName()
                                .equals("WidgetConfig")) {
                            String name = null;
                            String tmpVal = null;
                            // A WidgetConfig without a name attribute is skipped, as is one that
                            // WidgetXmlUtils cannot read.
                            if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
                                name = tmpVal;
                            }
                            if (name == null) {
                                return;
                            }
                            WidgetConfig widgetConfig = WidgetXmlUtils
                                    .readXMLWidgetConfig(reader);
                            if (widgetConfig != null) {
                                putWidgetConfig(name, widgetConfig);
                            }
                        }
                    }
                });
            } else if ("IM".equals(name)) {
                // The icon manager read here is the global one from IconManager.getIconManager, so
                // the XML is loaded into that shared object.
                this.iconManager = IconManager.getIconManager();
                reader.readXMLObject(this.iconManager);
            }
        }

    }

    /**
     * 输出readXML的逆操作
     * @param writer xml输出流writer
     */
    public void writeXML(XMLPrintWriter writer) {

        writer.startTAG("WidgetManager");

        Iterator widgetConfigNameIterator = this.getWidgetConfigNameIterator();
        // The WidgetConfigMap tag is written only when at least one name exists. It uses the
        // stored configs directly, not clones.
        if (widgetConfigNameIterator.hasNext()) {
            writer.startTAG("WidgetConfigMap");
            while (widgetConfigNameIterator.hasNext()) {
                String name = (String) widgetConfigNameIterator.next();
                WidgetConfig widgetConfig = this.getStoredWidgetConfig(name);
                if (widgetConfig == null) {
                    continue;
                }
                WidgetXmlUtils.writeXMLWidgetConfig(writer, widgetConfig, name);
            }
            writer.end();
        }

        if (this.iconManager != null) {
            this.iconManager.writeXML(writer);
        }
        writer.end();
    }


    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
