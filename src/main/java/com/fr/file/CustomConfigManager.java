/*
 * Holds user-level settings: privilege timeouts, Excel export and sizing options, the print widget
 * flag, a report path prefix and whether the template data source is read again. getInstance
 * builds the singleton on first use and reads its file. An environment-change listener clears the
 * singleton so the next call reloads. readXML takes each setting from the attributes of its own
 * child tag and uses a fallback value when an attribute is missing.
 */
package com.fr.file;

import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 用户配置管理类，读取customconfig.xml文件
 */
public class CustomConfigManager extends XMLFileManager {

    // 默认的数字登陆权限时间:90秒
    private static final long DEFAULT_DIGITAL_PRIVILEGE = 90 * 1000L;
    // 默认的用户名登陆权限时间:20分钟
    private static final long DEFAULT_USERNAME_PRIVILEGE = 20 * 60 * 1000L;
    private static final String PRIVILEGE_TIMEOUT_XML = "privilegeTimeout";
    private static final String DIGITAL_PRIVILEGE_XML = "digitalPrivilegeTimeout";
    private static final String USERNAME_PRIVILEGE_XML = "usernamePrivilegeTimeout";
    private static final String EXPORT_FULL_IMAGE = "exportFullImage";
    private static final String EXCEL_ADJUST = "excelAdjust";

    public static final String REPORT_PREFIX = "reportPrefix";

    /**
     * In milliseconds: the defaults are 90 * 1000 = 90,000 (90 seconds) and 20 * 60 * 1000 =
     * 1,200,000 (20 minutes), the same values readXML falls back to.
     */
    private long digitalPrivilegeTimeout = DEFAULT_DIGITAL_PRIVILEGE;
    private long usernamePrivilegeTimeout = DEFAULT_USERNAME_PRIVILEGE;
    private boolean exportFullImg4Excel = false;
    /**
     * These start values equal the fallbacks readXML passes for the excelAdjust attributes, so a
     * missing attribute gives the same factor.
     */
    private float excelAdjustHeight = 20.1f;//excel调整行高，默认为原来的FR算法
    private double excelAdjustWidth = 34.742d;//excel调整列款，默认为原来的FR算法
    private boolean printWidget = false; //配置是否开启点击打印功能
    /**
     * readXML stores it normalised: forward slashes, a leading slash and no trailing slash.
     */
    private String reportPrefix = ""; //添加项目根路径，即项目名称
    private boolean readDialectAgain = false; //允许配置模板读取后刷新sql数据。

    private static CustomConfigManager configManager = null;

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                // 环境改变时重置单例
                CustomConfigManager.envChanged();
            }
        });
    }

    /**
     * Lazy creation under the class lock; envChanged takes the same lock, so a reset cannot
     * interleave with creation.
     */
    public static synchronized CustomConfigManager getInstance() {
        if (configManager == null) {
            configManager = new CustomConfigManager();
            configManager.readXMLFile();
        }
        return configManager;
    }

    private static synchronized void envChanged() {
        configManager = null;
    }

    private CustomConfigManager() {
    }

    public long getUsernamePrivilegeTimeout() {
        return usernamePrivilegeTimeout;
    }

    public void setUsernamePrivilegeTimeout(long usernamePrivilegeTimeout) {
        this.usernamePrivilegeTimeout = usernamePrivilegeTimeout;
    }

    public long getDigitalPrivilegeTimeout() {
        return digitalPrivilegeTimeout;
    }

    public void setDigitalPrivilegeTimeout(long digitalPrivilegeTimeout) {
        this.digitalPrivilegeTimeout = digitalPrivilegeTimeout;
    }

    public boolean isExportFullImg4Excel() {
        return exportFullImg4Excel;
    }

    public void setExportFullImg4Excel(boolean exportFullImg4Excel) {
        this.exportFullImg4Excel = exportFullImg4Excel;
    }

    public float getExcelAdjustHeight() {
        return excelAdjustHeight;
    }

    public void setExcelAdjustHeight(float excelAdjustHeight) {
        this.excelAdjustHeight = excelAdjustHeight;
    }

    public double getExcelAdjustWidth() {
        return excelAdjustWidth;
    }

    public void setExcelAdjustWidth(double excelAdjustWidth) {
        this.excelAdjustWidth = excelAdjustWidth;
    }

    public boolean isPrintWidget() {
        return printWidget;
    }

    public void setPrintWidget(boolean printWidget) {
        this.printWidget = printWidget;
    }

    /**
     * 获取路径前缀.
     *
     * @return 返回字符串.
     */
    public String getReportPrefix() {
        return reportPrefix;
    }

    public void setReportPrefix(String reportPrefix) {
        this.reportPrefix = reportPrefix;
    }

    /**
     * 是否再次读取模板数据源.
     *
     * @return 是否再次读取
     */
    public boolean isReadDialectAgain() {
        return readDialectAgain;
    }

    public void setReadDialectAgain(boolean readDialectAgain) {
        this.readDialectAgain = readDialectAgain;
    }

    public String fileName() {
        return "customconfig.xml";
    }

    public void readXML(XMLableReader reader) {

        // Each setting is keyed on its own child tag. Unknown tags are ignored, and a tag absent
        // from the file leaves its field at the current value.
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if (ComparatorUtils.equals(PRIVILEGE_TIMEOUT_XML, name)) {
                this.setDigitalPrivilegeTimeout(reader.getAttrAsLong(DIGITAL_PRIVILEGE_XML, DEFAULT_DIGITAL_PRIVILEGE));
                this.setUsernamePrivilegeTimeout(reader.getAttrAsLong(USERNAME_PRIVILEGE_XML, DEFAULT_USERNAME_PRIVILEGE));
            } else if (ComparatorUtils.equals(EXPORT_FULL_IMAGE, name)) {
                this.setExportFullImg4Excel(reader.getAttrAsBoolean("excel", false));
            } else if (ComparatorUtils.equals(EXCEL_ADJUST, name)) {
                this.setExcelAdjustHeight(reader.getAttrAsFloat("height", 20.1f));
                this.setExcelAdjustWidth(reader.getAttrAsDouble("width", 34.742d));
            }
            else if(name.equals("PrintWidget")){
                setPrintWidget(reader.getAttrAsBoolean("print", false));
            } else if (ComparatorUtils.equals(REPORT_PREFIX, name)) {
                String pre = reader.getAttrAsString("prefix", StringUtils.EMPTY);
                // The regex matches a single backslash, so Windows-style separators become forward
                // slashes.
                pre = pre.replaceAll("\\\\", "/");
                // Example: "app\reports\" becomes "app/reports/", then "/app/reports/", then
                // "/app/reports". A lone "/" already starts with a slash and ends up as an empty
                // string once its trailing slash is cut.
                if (!StringUtils.isEmpty(pre) && !pre.startsWith("/")) {
                    pre = "/" + pre;
                }
                // Only one trailing slash is removed, so "app//" becomes "/app//" and then
                // "/app/".
                if (pre.endsWith("/")) {
                    pre = pre.substring(0, pre.length() - 1);
                }

                this.setReportPrefix(pre);
            } else if ("Dialect".equals(name)) {
                setReadDialectAgain(reader.getAttrAsBoolean("readDialectAgain", false));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    }
}
