package com.fr.base;

import com.fr.data.impl.Connection;

/**
 * 服务器配置, 由ManagerFactory.registerConfigProvider登记
 */
public interface ConfigProvider {

    /**
     * @return 报表servlet的映射名, 例如ReportServer
     */
    public String getServletMapping();

    /**
     * @return 服务器输出使用的字符集
     */
    public String getServerCharset();

    /**
     * @return 平台数据库连接, 没有配置时为null
     */
    public Connection getPlatformConnection();
}
