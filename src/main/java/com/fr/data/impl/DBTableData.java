/*
 * Represents a table data source made of one database connection and one SQL query, and builds a
 * DataModel from it on demand. createDataModel resolves parameters (deriving them from the query
 * text the first time) and substitutes them into the query. It rewrites the SQL for a zero-row
 * request, then hands it to a registered sheet executer or to the default factory. readXML and
 * writeXML save and restore the connection, query, page query, share flag and memory row limit,
 * using matching defaults on both sides.
 */
package com.fr.data.impl;

import com.fr.base.DataModelCreator;
import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.VT4FR;
import com.fr.general.data.DataModel;
import com.fr.general.sql.SqlUtils;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.allocation.AuthorityAllocation;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.filter.AuthorityControlFilter;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.dao.DaoAuthenticationProvider;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashSet;

public class DBTableData extends AbstractParameterTableData implements XMLable {
    /**
     * JDBC-ODBC bridge driver class name. It is the default driver of the no-argument constructor,
     * and it is the one driver for which createDataModel skips the zero-row rewrite.
     */
    private static final String ACCESS_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
    
    /**
     * Computed once at class load from the licence check and the performance-optimise feature.
     * When it is false, isShareTableData stays false whatever the share flag is.
     */
    private static boolean shareAvailable = true;

    static {
        shareAvailable = VT4FR.isLicAvailable(StableUtils.getBytes()) && VT4FR.PERFORMCE_OPTIMISE.support();
    }

    private Connection database;
    private String query;

    private boolean share = false;

    /**
     * The value -1, which is also the XML default, means no limit has been set.
     */
    private int maxMemRowCount = -1;
    
    private String pageQuerySql = null;

    public DBTableData() {
        this(ACCESS_DRIVER, "", "", "", "");
    }

    public DBTableData(String driver, String url, String user, String password, String query) {
        this(new JDBCDatabaseConnection(driver, url, user, password), query);
    }

    public DBTableData(Connection database, String query) {
        setDatabase(database);
        setQuery(query);
    }

    public Connection getDatabase() {
        return this.database;
    }

    public void setDatabase(Connection database) {
        this.database = database;
    }
    
    public String getQuery() {
        return this.query;
    }

    public String getPageQuerySql() {
        return this.pageQuerySql;
    }
    
    public void setPageQuerySql(String pageQuerySql) {
        this.pageQuerySql = pageQuerySql;
    }

    public int getMaxMemRowCount() {
        return this.maxMemRowCount;
    }

    public void setMaxMemRowCount(int maxMemRowCount) {
        this.maxMemRowCount = maxMemRowCount;
    }

    public boolean isShare() {
        return this.share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isShareTableData() {
        return shareAvailable && share;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Passes a row count of 1, so the zero-row rewrite never applies on this path.
     */
    public DataModel createDataModel(Calculator calculator) {
        return createDataModel(calculator, 1);
    }

    @Override
    public DataModel createDataModel(Calculator calculator, int rowCount) {
        // Parameters must be resolved first because getNewQuery substitutes their values into the
        // query text.
        Parameter[] ps = processParameters(calculator);
        
        String oldSql = getNewQuery(ps);
        String sql = oldSql;
        // Only a zero-row request rewrites the SQL through SqlUtils.tryConvertToNoRecord, and
        // never for the bridge driver. A row count of 1 or 50 keeps the substituted SQL unchanged.
        // The connection must be set before this call.
        if (rowCount == 0 && !ComparatorUtils.equals(getDatabase().getDriver(), ACCESS_DRIVER)) {
           sql =  SqlUtils.tryConvertToNoRecord(oldSql);
        }

        DataModel resultSet;
        // A creator registered with SynchronizedLiveDataModelUtils takes precedence over the
        // default DB data model.
        DataModelCreator sheetExecuter = SynchronizedLiveDataModelUtils.getSheetExecuter();
        if (sheetExecuter != null) {
            resultSet = sheetExecuter.createDBDataModel(this, sql);
        } else {
            resultSet = 
                SynchronizedLiveDataModelUtils.createDefaultDBDataModel(this, sql);
        }
        return resultSet;
    }

    @SuppressWarnings("unused")
    private boolean checkPrivilege(Calculator calculator) {

        String[] currentRole = PrivilegeManager.getRoleFromCalculator(calculator);
        PrivilegeManager pm = PrivilegeManager.getInstance();
        AuthenticationProvider ap = pm.getAuthenticationProvider();
        PrivilegeFilter pf = pm.getPrivilegeFilter();

        if (ap instanceof DaoAuthenticationProvider && pf instanceof AuthorityControlFilter && database instanceof NameDatabaseConnection) {
            String name = ((NameDatabaseConnection) database).getName();
            for (int i = 0; i < currentRole.length; i++) {
                AuthorityAllocation authorityAllocation = ((AuthorityControlFilter) pf).getAuthorityAllocation(currentRole[i]);
                if (authorityAllocation == null) {
                    return true;
                }
                HashSet hs = authorityAllocation.getAllocation().getDSPrivilege();
                if (!hs.contains(name)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * A negative limit always yields a MemCachedDBDataModel. Otherwise the disk model stays,
     * unless its quick row count is known (non-negative) and below the limit. With a limit of
     * 1000, a quick count of 200 switches to memory, while a count of 1000 or -1 keeps the disk
     * model.
     */
    public static AbstractDBDataModel createCacheableDBResultSet(Connection database,
            String query, long maxMemRowCount) {
        AbstractDBDataModel resultSet = new DiskCacheDBDataModel(database, query);
        if (maxMemRowCount < 0L) {
            resultSet = new MemCachedDBDataModel(database, query);
        } else {
            int shortcut = resultSet.shortcutGetRowCount();
            if (shortcut >= 0 && shortcut < maxMemRowCount) {
                resultSet = new MemCachedDBDataModel(database, query);
            }
        }
        return resultSet;
    }
    
    /**
     * Parameters are derived from the query only when none are set (null, or equal to an empty
     * array). They are stored in this.parameters for reuse until setParameters replaces them, and
     * the calculator then supplies their current values.
     */
    protected Parameter[] processParameters(Calculator calculator) {
        if (this.parameters == null || ComparatorUtils.equals(this.parameters, new Parameter[0])) {
                this.parameters = ParameterHelper.analyze4Parameters(getQuery(), false);
        }
        
        return Parameter.providers2Parameter(Calculator.processParameters(calculator, parameters));
    }
    
    protected String getNewQuery(Parameter[] ps) {
        return ParameterHelper.analyzeCurrentContextTableData4Templatee(getQuery(), ps);
    }

    public void setParameters(ParameterProvider[] parameters) {
        this.parameters = parameters;
    }

    /**
     * Handles one child node after the superclass has read its part. share defaults to false and
     * maxMemRowCount to -1 when absent, matching what writeXML omits.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if ("Attributes".equals(tmpName)) {
                setShare(reader.getAttrAsBoolean("share", false));
                setMaxMemRowCount(reader.getAttrAsInt("maxMemRowCount", -1));
            } else if ("Connection".equals(tmpName) || "Database".equals(tmpName)) {
                // A connection element without a class attribute is ignored, and the current
                // connection is kept.
                if (reader.getAttrAsString("class", null) != null){
                    Connection con = DataCoreXmlUtils.readXMLConnection(reader);
                    setDatabase(con);
                }
            } else if ("Query".equals(tmpName)) {
                String tmpVal;
                // Query and PageQuery change only when the element has a value; otherwise the
                // earlier value stays.
                if ((tmpVal = reader.getElementValue()) != null) {
                    setQuery(tmpVal);
                }
            } else if ("PageQuery".equals(tmpName)){
                String tmpVal;
                if ((tmpVal = reader.getElementValue()) != null) {
                    setPageQuerySql(tmpVal);
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("Attributes");
        
        // Written only when true, so its absence reads back as false.
        if (share) {
            writer.attr("share", share);
        }
        
        writer.attr("maxMemRowCount", getMaxMemRowCount()).end();
        
        if (database != null) {
            DataCoreXmlUtils.writeXMLConnection(writer, database);
        }
        writer.startTAG("Query").textNode(getQuery()).end();
        if(pageQuerySql != null){
            writer.startTAG("PageQuery").textNode(pageQuerySql).end();
        }
    }

    @Override
    public String toString() {
    	return "" + database + "[Query:" + getQuery() + "]";
    }

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the fields, and the setters then reassign the same references. The
		// copy therefore shares the connection object with the original.
		DBTableData newDBTableData = (DBTableData)super.clone();
		newDBTableData.setDatabase(this.getDatabase());
		newDBTableData.setQuery(this.getQuery());
		newDBTableData.setMaxMemRowCount(this.getMaxMemRowCount());
        newDBTableData.setPageQuerySql(this.getPageQuerySql());
		return newDBTableData;
	}

	/**
	 * Equality covers the superclass state, query, connection, memory row limit and page query.
	 */
	public boolean equals(Object obj) {
		return obj instanceof DBTableData && super.equals(obj) &&
			ComparatorUtils.equals(this.query, ((DBTableData)obj).query) &&
			ComparatorUtils.equals(this.database, ((DBTableData)obj).database) &&
                    this.maxMemRowCount == ((DBTableData)obj).maxMemRowCount &&
                    ComparatorUtils.equals(this.pageQuerySql, ((DBTableData)obj).pageQuerySql);
	}

}
