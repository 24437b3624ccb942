/*
 * Holds the server settings read from and written to config.xml in the current environment, as one
 * shared instance. getInstance builds and reads it lazily under the class lock, and the static
 * listener clears it when the environment changes so that the next call reads the file again.
 * readXML is called for each child element and dispatches on its tag, and writeXML emits the same
 * tags, so the two must stay in step. The servlet mapping and charset fall back to their defaults
 * whenever they are blank.
 */
package com.fr.base;

import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.impl.Connection;
import com.fr.file.XMLFileManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.LogConfig;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 服务器配置, 保存在当前环境的config.xml:
 * <pre>
 * &lt;Config>
 *   &lt;ServerAttr servletMapping="ReportServer" serverCharset="GBK"/>
 *   &lt;LOGCNG exp="true" .../>
 *   &lt;PlatformConnection>&lt;Connection class="...">...&lt;/Connection>&lt;/PlatformConnection>
 *   &lt;EmailManager>...&lt;/EmailManager>
 * &lt;/Config>
 * </pre>
 */
public class ConfigManager extends XMLFileManager implements ConfigProvider {

    public static final String XML_TAG = "Config";
    public static final String DEFAULT_SERVLET_MAPPING = "ReportServer";
    public static final String DEFAULT_SERVER_CHARSET = "GBK";

    private static final String SERVER_ATTR = "ServerAttr";
    private static final String PLATFORM_CONNECTION = "PlatformConnection";
    private static final String EMAIL_MANAGER = "EmailManager";

    /**
     * The shared instance, which is null until first requested and again after each environment
     * change.
     */
    private static ConfigManager configManager = null;

    private String servletMapping = DEFAULT_SERVLET_MAPPING;
    private String serverCharset = DEFAULT_SERVER_CHARSET;
    private LogConfig logConfig = null;
    private Connection platformConnection = null;
    private EmailManager emailManager = null;

    static {
        // Registered once when the class loads, so the reset applies from the first use of
        // ConfigManager onward.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                // 环境改变时重置单例
                ConfigManager.envChanged();
            }
        });
    }

    /**
     * 第一次使用时新建并读取config.xml, 环境改变后重新读取
     *
     * @return 服务器配置
     */
    public static synchronized ConfigManager getInstance() {
        // Reading the file inside the synchronized method makes a second caller wait until the
        // settings are loaded, instead of seeing a half-read instance.
        if (configManager == null) {
            configManager = new ConfigManager();
            configManager.readXMLFile();
        }
        return configManager;
    }

    private static synchronized void envChanged() {
        // Only drops the reference: an instance already handed out keeps its old values, and the
        // file is read again on the next getInstance.
        configManager = null;
    }

    private ConfigManager() {
    }

    public String fileName() {
        return "config.xml";
    }

    /**
     * @return 报表servlet的映射名, 默认ReportServer
     */
    public String getServletMapping() {
        return servletMapping;
    }

    public void setServletMapping(String servletMapping) {
        // Blank input, including null, falls back to the default, and other values are trimmed, so
        // " Report " is stored as "Report".
        this.servletMapping = StringUtils.isBlank(servletMapping) ? DEFAULT_SERVLET_MAPPING : servletMapping.trim();
    }

    /**
     * @return 服务器输出的字符集, 默认GBK
     */
    public String getServerCharset() {
        return serverCharset;
    }

    public void setServerCharset(String serverCharset) {
        this.serverCharset = StringUtils.isBlank(serverCharset) ? DEFAULT_SERVER_CHARSET : serverCharset.trim();
    }

    /**
     * @return 记录哪些报表活动的设置, 没有配置时为共用的默认设置
     */
    public LogConfig getLogConfig() {
        // Falls back to the shared LogConfig when none was read or set.
        return logConfig == null ? LogConfig.getLogConfig() : logConfig;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
        // Setting a config also registers it globally, so reading one from XML changes the shared
        // log settings as a side effect.
        LogConfig.registerLogConfig(logConfig);
    }

    /**
     * @return 平台数据库连接, 没有配置时为null
     */
    public Connection getPlatformConnection() {
        return platformConnection;
    }

    public void setPlatformConnection(Connection platformConnection) {
        this.platformConnection = platformConnection;
    }

    /**
     * @return 邮件设置
     */
    public EmailManager getEmailManager() {
        // Created on first access so callers always get a non-null manager; after any such call,
        // writeXML writes an EmailManager element even if none was read.
        if (emailManager == null) {
            emailManager = new EmailManager();
        }
        return emailManager;
    }

    public void setEmailManager(EmailManager emailManager) {
        this.emailManager = emailManager;
    }

    public void readXML(XMLableReader reader) {
        // Only child elements are handled; the root element and unknown tags are ignored.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (ComparatorUtils.equals(SERVER_ATTR, tagName)) {
            // A missing attribute falls back to its default, and the setters also turn blank
            // values into the defaults.
            setServletMapping(reader.getAttrAsString("servletMapping", DEFAULT_SERVLET_MAPPING));
            setServerCharset(reader.getAttrAsString("serverCharset", DEFAULT_SERVER_CHARSET));
        } else if (ComparatorUtils.equals(LogConfig.XML_TAG, tagName)) {
            LogConfig config = new LogConfig();
            reader.readXMLObject(config);
            setLogConfig(config);
        } else if (ComparatorUtils.equals(PLATFORM_CONNECTION, tagName)) {
            // The connection is read from inside PlatformConnection; if several Connection
            // children appear, the last one wins.
            reader.readXMLObject(new com.fr.stable.xml.XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Connection".equals(reader.getTagName())) {
                        setPlatformConnection(DataCoreXmlUtils.readXMLConnection(reader));
                    }
                }
            });
        } else if (ComparatorUtils.equals(EMAIL_MANAGER, tagName)) {
            // A fresh manager replaces any existing one, so contacts set before reading are not
            // kept.
            EmailManager manager = new EmailManager();
            reader.readXMLObject(manager);
            setEmailManager(manager);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The server attributes are always written, while the log, connection and email parts are
        // written only when set, matching the tags readXML accepts.
        writer.startTAG(SERVER_ATTR)
                .attr("servletMapping", servletMapping)
                .attr("serverCharset", serverCharset)
                .end();
        if (logConfig != null) {
            logConfig.writeXML(writer);
        }
        if (platformConnection != null) {
            writer.startTAG(PLATFORM_CONNECTION);
            DataCoreXmlUtils.writeXMLConnection(writer, platformConnection);
            writer.end();
        }
        if (emailManager != null) {
            writer.startTAG(EMAIL_MANAGER);
            emailManager.writeXML(writer);
            writer.end();
        }
        writer.end();
    }
}
