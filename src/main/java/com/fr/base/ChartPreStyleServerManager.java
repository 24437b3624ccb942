/*
 * Holds one shared, lazily loaded set of named chart preset styles in a ListMap, together with the
 * current style name, an object being edited, and two map keys with a flag that picks which key
 * becomes a script tag. getInstance creates the instance on first use and loads it from the file
 * named by fileName. Any environment change drops the instance, so the next getInstance reloads
 * it. writeXML and readXML define the XML form, and writerPreChartStyle and readInputStream
 * persist the shared instance through the environment.
 */
package com.fr.base;

import com.fr.file.XMLFileManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.Inter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ListMap;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 图表预设样式的管理
 * 图表样式持久化在xml里面
 */
public class ChartPreStyleServerManager extends XMLFileManager implements XMLReadable, XMLWriter {

    /**
     * Root element name that writeXML wraps the whole document in.
     */
    private static final String XML_TAG = "ChartPreStyleServerManager";
    /**
     * Null until the first getInstance call, and null again after each environment change.
     */
    private static ChartPreStyleServerManager styleManager = null;
    private ListMap preStyleMap = new ListMap();
    private String currentStyle = "";
    private Object styleEditing;
    //存储GIS地图Key
    private HashMap gisMapKeys = new HashMap() {
        {
            // Both keys are seeded here because the setters only replace keys that already exist.
            put("baiduKey", "");
            put("googleKey", "");
        }
    };
    private boolean gisType = true;  // true表示百度地图，false表示谷歌地图

    static {
        // Registered once when the class loads, so every environment change discards the cached
        // instance.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                ChartPreStyleServerManager.envChanged();
            }

        });
    }

    public static synchronized ChartPreStyleServerManager getInstance() {
        // The null check runs under the class lock, so only the first call after startup or after
        // an environment change reads the file.
        if (styleManager == null) {
            readChartPreStyle();
        }
        return styleManager;
    }

    /**
     * 添加预设图表样式
     *
     * @param name     图表样式名字
     * @param preStyle 图表样式
     */
    public void putPreStyle(String name, Object preStyle) {
        preStyleMap.put(name, preStyle);
    }

    /**
     * 设置当前图表的预设样式
     *
     * @param currentStyle 当前图表的预设样式名字
     */
    public void setCurrentStyle(String currentStyle) {
        this.currentStyle = currentStyle;
    }

    /**
     * 获取当前图表的预设样式名字
     *
     * @return 当前图表的预设样式名字
     */
    public String getCurrentStyle() {
        return this.currentStyle;
    }

    /**
     * 设置当前编辑中的图表预设样式
     *
     * @param styleEditing 当前编辑中的图表预设样式
     */
    public void setStyleEditing(Object styleEditing) {
        this.styleEditing = styleEditing;
    }

    public Object getStyleEditing() {
        return this.styleEditing;
    }

    /**
     * 把所有存在的图表预设名字在一个集合中返回
     *
     * @return 名字iterator集合
     */
    public Iterator names() {
        return preStyleMap.keySet().iterator();
    }

    /**
     * 通过名字获取某个图表预设样式
     *
     * @param key 必须为一个string
     * @return 出现null 表示没有查到相应图表预设样式
     */
    public Object getPreStyle(Object key) {
        // Unknown names give null.
        return preStyleMap.containsKey(key) ? preStyleMap.get(key) : null;
    }

    /**
     * 是否包含对应的图表预设样式
     *
     * @param name 图表预设样式名字
     * @return 名字存在则返回true, 否则返回false
     */
    public boolean containsName(Object name) {
        return preStyleMap.containsKey(name);
    }

    /**
     * 获得缺省的图表预设
     *
     * @return 缺省的图表预设
     */
    public Object getDefaultPreStyle() {
        // With the default empty current name this gives null, unless a style was put under the
        // empty name.
        return getPreStyle(getCurrentStyle());
    }

    /**
     * 环境更改后, 重新配置图表预设设置
     */
    private static synchronized void envChanged() {
        // Only clears the reference; the file is reread on the next getInstance call, not here.
        styleManager = null;
    }

    /**
     * 从XML文件中读取图表预设
     */
    private static void readChartPreStyle() {
        if (styleManager == null) {
            styleManager = new ChartPreStyleServerManager();
        }
        // Clearing before loading means the map holds only what the file supplies.
        styleManager.clearPreStyles();
        styleManager.readXMLFile();
    }

    /**
     * 清除当前环境下的图表预设
     */
    public void clearPreStyles() {
        preStyleMap.clear();
    }

    public String fileName() {
        return "chartPreStyle.xml";
    }

    public HashMap getGisMapKeys() {
        return gisMapKeys;
    }

    public String getBaiduKey() {
        if (gisMapKeys.containsKey("baiduKey"))
            return (String) gisMapKeys.get("baiduKey");
        return "";
    }

    public void setBaiduKey(String key) {
        // Unknown keys are ignored rather than added, so the map keeps exactly the two seeded
        // keys.
        if (gisMapKeys.containsKey("baiduKey"))
            gisMapKeys.put("baiduKey", key);
    }

    public String getGoogleKey() {
        if (gisMapKeys.containsKey("googleKey"))
            return (String) gisMapKeys.get("googleKey");
        return "";
    }

    public void setGoogleKey(String key) {
        if (gisMapKeys.containsKey("googleKey"))
            gisMapKeys.put("googleKey", key);
    }

    public String getBaiduSource() {
        String ak = getBaiduKey();
        // A tag is built only for a non-blank key while gisType is true; otherwise the result is
        // "".
        if (!StringUtils.isBlank(ak) && gisType) {
            String source = "http://api.map.baidu.com/api?v=2.0&ak=" + ak;
            source = "<script type=\"text/javascript\" src=\"" + source + "\"></script>";
            // The key is used once: after setBaiduKey("k"), the first call returns the tag and the
            // second returns "".
            setBaiduKey("");//取用后清除baidu的key
            return source;
        }
        return "";
    }

    public String getGoogleSource() {
        String ak = getGoogleKey();
        // Same one-shot rule as getBaiduSource, but only while gisType is false.
        if (!StringUtils.isBlank(ak) && !gisType) {
            String source = "http://maps.googleapis.com/maps/api/js?key=" + ak + "&sensor=false";
            source = "<script type=\"text/javascript\" src=\"" + source + "\"></script>";
            setGoogleKey("");//取用后清除google的key
            return source;
        }
        return "";
    }

    public void setGisType(boolean gisType) {
        this.gisType = gisType;
    }

    /**
     * 写入保存当前样式
     */
    public void writerPreChartStyle() {
        Env env = FRContext.getCurrentEnv();
        // Without a current environment nothing is saved and no error is reported.
        if (env == null) {
            return;
        }
        try {
            // Writes the shared static instance, which is this object only when it was obtained
            // through getInstance.
            env.writeResource(styleManager);
        } catch (IOException ioe) {
            // IO failures log a localized message and other exceptions log their own message;
            // neither reaches the caller.
            FRLogger.getLogger().error(Inter.getLocText(new String[]{"Chart", "Style", "Failed"}));
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
    }

    public static synchronized void readInputStream(InputStream in)
            throws Exception {
        // Uses the static instance directly, so getInstance must have run since startup or the
        // last environment change, or this throws NullPointerException.
        styleManager.clearPreStyles();
        XMLTools.readInputStreamXML(styleManager, in);
        // The styles just read from the stream are saved straight back through the environment
        // provider.
        GeneralContext.getEnvProvider().writeResource(styleManager);
    }

    /**
     * 读取XML文件
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        // Only child nodes count: CPSattr carries the current name, and each OnePreStyle carries a
        // name and a nested OnePre object.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals("CPSattr", tagName)) {
                setCurrentStyle(reader.getAttrAsString("currentStyle", StringUtils.EMPTY));
            } else if (ComparatorUtils.equals("OnePreStyle", tagName)) {
                final String name = reader.getAttrAsString("name", StringUtils.EMPTY);
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (ComparatorUtils.equals(reader.getTagName(), "OnePre")) {
                            XMLable able = GeneralXMLTools.readXMLable(reader);
                            // A style whose name attribute is missing or empty is parsed and then
                            // dropped.
                            if (StringUtils.isNotEmpty(name)) {
                                putPreStyle(name, able);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 写XML文件
     *
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // CPSattr is always written, even with an empty name, so the current style survives a save
        // and reload.
        writer.startTAG("CPSattr").attr("currentStyle", getCurrentStyle()).end();
        if (!preStyleMap.isEmpty()) {
            Iterator iterator = preStyleMap.keySet().iterator();
            while (iterator.hasNext()) {
                Object name = iterator.next();
                writer.startTAG("OnePreStyle").attr("name", name.toString());
                // Every stored value must be XMLable here, although putPreStyle accepts any
                // Object; otherwise this cast throws ClassCastException.
                GeneralXMLTools.writeXMLable(writer, (XMLable) preStyleMap.get(name), "OnePre");
                writer.end();
            }
        }
        writer.end();
    }
}
