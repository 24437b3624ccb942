/*
 * Keeps one dbcp BasicDataSource for each distinct combination of connection settings in a static
 * synchronized table. create looks up or builds the matching pool and borrows a connection from
 * it. When any test flag is on, a pool gets a validation query: the configured one if it is not
 * blank, otherwise one from the SQL dialect. The table also feeds the JSON status report and can
 * be read directly through getConnectionMap.
 */
package com.fr.data.pool;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StringUtils;
import org.apache.commons.dbcp.BasicDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

/**
 * 内存连接池.
 * 使用BasicDataSource缓存数据连接.
 *
 */
public class MemoryConnection {
    /**
     * 连接池表
     */
    private final static Map M_POOLTABLE = new Hashtable();

    /**
     * 根据传入的参数从连接池中获取数据库连接.
     *
     * @param driverClass 数据库驱动器
     * @param dburl       数据库URL
     * @param username    数据库用户名
     * @param password    数据库密码
     * @param dbcpAttr    dbcp属性对象
     * @return 数据库连接.
     * @throws SQLException 获取连接失败时抛出异常
     */

    public static Connection create(String driverClass, String dburl, String username, String password, DBCPConnectionPoolAttr dbcpAttr) throws SQLException {
        // Each call borrows a new connection from the shared pool, so closing it is left to the
        // caller.
        return getDataSource(driverClass, dburl, username, password, dbcpAttr).getConnection();
    }

    /**
     * 返回连接池指定的datasource
     *
     * @param driverClass 驱动类名
     * @param dburl       连接url
     * @param username    连接的用户名
     * @param password    登录密码
     * @param dbcpAttr    dbcp属性对象
     * @return 数据库poolable的datasource
     */
    private static DataSource getDataSource(String driverClass, String dburl, String username, String password, DBCPConnectionPoolAttr dbcpAttr) {
        // The key joins driver, URL, user, password and the attr's value list. A null attr adds
        // the text "null", so calls with the same settings share one pool.
        String poolKey = driverClass + dburl + "&" + username + password + (dbcpAttr == null ? null : dbcpAttr.toValueListString());
        DataSource datas = (DataSource) M_POOLTABLE.get(poolKey);

        if (datas == null) {
            // The first unlocked get keeps the common case lock-free. The second get under the
            // lock stops two threads that both missed from each building a pool for the same key.
            synchronized (M_POOLTABLE) {
                // 加锁后再查一次, 避免并发时重复创建连接池
                datas = (DataSource) M_POOLTABLE.get(poolKey);
                if (datas != null) {
                    return datas;
                }

                datas = new BasicDataSource();
                ((BasicDataSource) datas).setDriverClassName(driverClass);
                ((BasicDataSource) datas).setUrl(dburl);
                ((BasicDataSource) datas).setUsername(username);
                ((BasicDataSource) datas).setPassword(password);

                // A null attr is replaced by a default one so that the setters below always have
                // values. This only affects the pool's settings, since the key was already
                // computed.
                if (dbcpAttr == null) {
                    dbcpAttr = new DBCPConnectionPoolAttr();
                }

                ((BasicDataSource) datas).setInitialSize(dbcpAttr.getInitialSize());
                ((BasicDataSource) datas).setMaxActive(dbcpAttr.getMaxActive());
                ((BasicDataSource) datas).setMaxIdle(dbcpAttr.getMaxIdle());
                ((BasicDataSource) datas).setMinIdle(dbcpAttr.getMinIdle());
                ((BasicDataSource) datas).setMaxWait(dbcpAttr.getMaxWait());
                ((BasicDataSource) datas).setTestOnBorrow(dbcpAttr.isTestOnBorrow());
                ((BasicDataSource) datas).setTestOnReturn(dbcpAttr.isTestOnReturn());
                ((BasicDataSource) datas).setTestWhileIdle(dbcpAttr.isTestWhileIdle());
                ((BasicDataSource) datas).setMinEvictableIdleTimeMillis(dbcpAttr.getMinEvictableIdleTimeMillis());
                ((BasicDataSource) datas).setTimeBetweenEvictionRunsMillis(dbcpAttr.getTimeBetweenEvictionRunsMillis());
                ((BasicDataSource) datas).setNumTestsPerEvictionRun(dbcpAttr.getNumTestsPerEvictionRun());

                // dbcp runs the validation query only for the borrow, return and idle tests, so a
                // query is looked up only when one of them is on.
                if (isdbcpNeedValQuery(dbcpAttr)) {
                    String validationQuery = dbcpAttr.getValidationQuery();

                    if (StringUtils.isBlank(validationQuery)) {
                        // When no query is configured, it may open a real connection to detect
                        // one.
                        validationQuery = getDefaultValidationQuery(driverClass, dburl, username, password);
                    }

                    if (StringUtils.isNotBlank(validationQuery)) {
                        ((BasicDataSource) datas).setValidationQuery(validationQuery);
                    }
                }

                // 放到池里
                M_POOLTABLE.put(poolKey, datas);
            }
        }

        return datas;
    }

    /**
     * 是否需要执行语句
     *
     * @param dbcpAttr dbcp属性配置
     * @return 如果需要返回true
     */
    private static boolean isdbcpNeedValQuery(DBCPConnectionPoolAttr dbcpAttr) {
        return dbcpAttr.isTestOnBorrow() || dbcpAttr.isTestOnReturn() || dbcpAttr.isTestWhileIdle();
    }

    private static String getDefaultValidationQuery(String driverClass, String dburl, String username, String password) {
        String validateQuery = "";
        Connection conn = null;

        // This first try works from the driver class name alone, without connecting. It passes a
        // null connection to the dialect, and any exception counts as no query found.
        Dialect dialect = DialectFactory.try2GenerateDialectByDriver(driverClass);

        if (dialect != null) {
            try {
                validateQuery = dialect.defaultValidationQuery(null);
            } catch (Exception e) {
                validateQuery = "";
            }
        }

        if (StringUtils.isEmpty(validateQuery)) {
            try {
                Class.forName(driverClass);
                // Falls back to a direct connection that bypasses the pool, so the dialect can be
                // detected from the live database. The connection is always closed in finally.
                conn = DriverManager.getConnection(dburl, username, password);
                dialect = DialectFactory.generateDialect(conn);
                validateQuery = dialect.defaultValidationQuery(conn);

            } catch (SQLException e) {
                validateQuery = "";
            } catch (ClassNotFoundException cnfe) {
                // A missing driver class is only logged, and the query stays empty.
                FRLogger.getLogger().error(cnfe.getMessage(), cnfe);
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }

        return validateQuery;


    }

    private MemoryConnection() {
    }

    /**
     * Builds one JSON object per pool with localized labels. Each object reports the driver, the
     * limits, and the current active and idle counts.
     */
    public static JSONArray getJSONConnectionInfo() throws JSONException {
        JSONArray ja = new JSONArray();

        int mapLength = M_POOLTABLE.size();
        String[] connectionInfo = new String[mapLength];
        Set key = M_POOLTABLE.keySet();
        Iterator it = key.iterator();
        int index = 0;

        while (it.hasNext()) {
            String s = (String) it.next();
            // Values in the table are always BasicDataSource objects, because getDataSource puts
            // only those into it.
            BasicDataSource dataSource = (BasicDataSource) M_POOLTABLE.get(s);
            JSONObject jo = new JSONObject();
            jo.put(Inter.getLocText("Data_Connection_Driver_Name"), dataSource.getDriverClassName());
            jo.put(Inter.getLocText("DBCP_MAX_ACTIVE"), dataSource.getMaxActive());
            jo.put(Inter.getLocText("DBCP_MAX_IDLE"), dataSource.getMaxIdle());
            jo.put(Inter.getLocText("Active_Connection_Size"), dataSource.getNumActive());
            jo.put(Inter.getLocText("Idle_Connection_Size"), dataSource.getNumIdle());
            ja.put(jo);
            index++;
        }

        return ja;
    }

    public static String[] getConnectionInfo() {
        return new String[0];
    }

    public static Map getConnectionMap() {
        // Returns the live table, not a copy, so changes made through this map affect later pool
        // lookups.
        return M_POOLTABLE;
    }


}
