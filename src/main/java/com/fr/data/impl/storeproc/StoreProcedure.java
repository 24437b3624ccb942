/*
 * Runs a JDBC stored procedure and copies its output into in-memory data models. creatDataModel
 * resolves each IN value through valueOf and registers each OUT parameter. It then calls the
 * statement built by createCallSql, reading every result set and every OUT value (a cursor or a
 * single value) into MemCachedProcedureDataModel instances. The parameter array's order defines
 * the placeholder order: index i is JDBC parameter i + 1. The connection, query and parameters
 * round-trip through XML, and equals and clone cover all three.
 */
package com.fr.data.impl.storeproc;

import com.fr.base.BaseXMLUtils;
import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A stored procedure used as table data: its result sets and its OUT parameters (cursors or
 * single values) become data models named by the result or parameter. The kind of a parameter
 * (schema) is the JDBC procedure column kind: 1 IN, 2 IN OUT, 4 OUT, 5 return value.
 */
public class StoreProcedure implements XMLable {

    public static final String XML_TAG = "StoreProcedure";

    public static final int SCHEMA_IN = DatabaseMetaData.procedureColumnIn;
    public static final int SCHEMA_INOUT = DatabaseMetaData.procedureColumnInOut;
    public static final int SCHEMA_OUT = DatabaseMetaData.procedureColumnOut;
    public static final int SCHEMA_RETURN = DatabaseMetaData.procedureColumnReturn;

    /**
     * The type code drivers use for a cursor OUT parameter.
     */
    public static final int CURSOR_TYPE = -10;

    private Connection databaseConnection;
    /**
     * The procedure name, or a whole call ({call p(?, ?)}) with one ? per parameter.
     */
    private String query = "";
    /**
     * This array is never null, because setParameters replaces null with an empty array.
     */
    private StoreProcedureParameter[] parameters = new StoreProcedureParameter[0];

    public StoreProcedure() {
    }

    public StoreProcedure(Connection databaseConnection, String query, StoreProcedureParameter[] parameters) {
        this.databaseConnection = databaseConnection;
        this.query = query;
        setParameters(parameters);
    }

    public Connection getDatabaseConnection() {
        return databaseConnection;
    }

    public void setDatabaseConnection(Connection databaseConnection) {
        this.databaseConnection = databaseConnection;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public StoreProcedureParameter[] getParameters() {
        return parameters;
    }

    public void setParameters(StoreProcedureParameter[] parameters) {
        this.parameters = parameters == null ? new StoreProcedureParameter[0] : parameters;
    }

    private static boolean isIn(StoreProcedureParameter p) {
        // An IN OUT parameter counts as both IN and OUT, so it is both set and registered.
        return p.getSchema() == SCHEMA_IN || p.getSchema() == SCHEMA_INOUT;
    }

    private static boolean isOut(StoreProcedureParameter p) {
        return p.getSchema() == SCHEMA_OUT || p.getSchema() == SCHEMA_INOUT || p.getSchema() == SCHEMA_RETURN;
    }

    /**
     * The IN (and IN OUT) parameters, which the user gives values to.
     */
    public ParameterProvider[] get_IN_Parameters() {
        // The declared order is kept.
        List list = new ArrayList();
        for (int i = 0; i < parameters.length; i++) {
            if (isIn(parameters[i])) {
                list.add(parameters[i]);
            }
        }
        return (ParameterProvider[]) list.toArray(new ParameterProvider[list.size()]);
    }

    /**
     * The call: the query when it is already one, else {call name(?, ...)} with one ? per
     * parameter ({? = call ...} when the first parameter is the return value).
     */
    String createCallSql() {
        String q = query == null ? "" : query.trim();
        String lower = q.toLowerCase();
        // A query that starts with "{" or "call " is used unchanged, so its ? marks must line up
        // with the parameter array.
        if (q.startsWith("{") || lower.startsWith("call ")) {
            return q;
        }
        StringBuffer sb = new StringBuffer("{");
        int start = 0;
        // For example, parameters [RETURN, IN, OUT] on procedure p give "{? = call p(?, ?)}":
        // three placeholders, numbered 1 to 3 like the array.
        if (parameters.length > 0 && parameters[0].getSchema() == SCHEMA_RETURN) {
            sb.append("? = ");
            start = 1;
        }
        sb.append("call ").append(q).append('(');
        for (int i = start; i < parameters.length; i++) {
            if (i > start) {
                sb.append(", ");
            }
            sb.append('?');
        }
        sb.append(")}");
        return sb.toString();
    }

    /**
     * The value of an IN parameter: the calculator's value of the parameter name when it has one,
     * else the default (formulas evaluated).
     */
    private Object valueOf(StoreProcedureParameter p, Calculator calculator) {
        Object value = p.getValue();
        if (calculator != null) {
            try {
                // The calculator's value for the parameter's name, when it returns exactly one
                // parameter, replaces the default.
                ParameterProvider[] resolved = Calculator.processParameters(calculator, new ParameterProvider[]{p});
                if (resolved != null && resolved.length == 1 && resolved[0] != null) {
                    value = resolved[0].getValue();
                }
                if (value instanceof FormulaProvider) {
                    value = calculator.evalValue((FormulaProvider) value);
                }
            } catch (Exception e) {
                // On failure the error is logged, and the value found so far is used.
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        return value;
    }

    /**
     * Runs the procedure; each result set and each OUT parameter becomes a data model held in
     * memory.
     */
    public ProcedureDataModel[] creatDataModel(Calculator calculator) {
        if (databaseConnection == null) {
            // Without a connection nothing runs, and an empty array is returned.
            return new ProcedureDataModel[0];
        }
        java.sql.Connection conn = null;
        CallableStatement cs = null;
        List models = new ArrayList();
        try {
            conn = databaseConnection.createConnection();
            cs = conn.prepareCall(createCallSql());
            for (int i = 0; i < parameters.length; i++) {
                StoreProcedureParameter p = parameters[i];
                if (isIn(p)) {
                    Object value = valueOf(p, calculator);
                    // An empty string is sent as SQL NULL unless the type is 12,
                    // java.sql.Types.VARCHAR.
                    if (value == null || (value instanceof String && ((String) value).length() == 0 && p.getType() != 12)) {
                        // A cursor type is replaced by VARCHAR for the NULL.
                        cs.setNull(i + 1, p.getType() == CURSOR_TYPE ? java.sql.Types.VARCHAR : p.getType());
                    } else {
                        cs.setObject(i + 1, value);
                    }
                }
                if (isOut(p)) {
                    cs.registerOutParameter(i + 1, p.getType());
                }
            }
            // execute returns true when the first result is a result set.
            boolean isResultSet = cs.execute();
            int resultIndex = 0;
            // The loop ends only when there is neither a result set nor an update count; update
            // counts are skipped. The result sets are named Table1, Table2 and so on, in order.
            while (true) {
                if (isResultSet) {
                    ResultSet rs = cs.getResultSet();
                    try {
                        resultIndex++;
                        models.add(readResultSet(rs, "Table" + resultIndex));
                    } finally {
                        // Each result set is closed once its rows are copied into memory.
                        DBUtils.closeResultSet(rs);
                    }
                } else if (cs.getUpdateCount() == -1) {
                    break;
                }
                isResultSet = cs.getMoreResults();
            }
            // The OUT values are read after all results have been consumed.
            for (int i = 0; i < parameters.length; i++) {
                StoreProcedureParameter p = parameters[i];
                if (!isOut(p)) {
                    continue;
                }
                Object value = cs.getObject(i + 1);
                // A cursor becomes a table named after its parameter. Any other value becomes one
                // row with one column of that name.
                if (value instanceof ResultSet) {
                    ResultSet rs = (ResultSet) value;
                    try {
                        models.add(readResultSet(rs, p.getName()));
                    } finally {
                        DBUtils.closeResultSet(rs);
                    }
                } else {
                    List rows = new ArrayList();
                    rows.add(new Object[]{value});
                    models.add(new MemCachedProcedureDataModel(rows, new String[]{p.getName()}, p.getName()));
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and only the models read before it are returned.
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            // The statement and connection are always closed, even after a failure.
            DBUtils.closeStatement(cs);
            DBUtils.closeConnection(conn);
        }
        return (ProcedureDataModel[]) models.toArray(new ProcedureDataModel[models.size()]);
    }

    /**
     * creatDataModel for the cache of shared data.
     */
    public ProcedureDataModel[] creatCacheableDataModel(CalculatorProvider calculator) {
        // A calculator that is not a Calculator is passed on as null, so IN parameters keep their
        // defaults and formulas are not evaluated.
        return creatDataModel(calculator instanceof Calculator ? (Calculator) calculator : null);
    }

    private static ProcedureDataModel readResultSet(ResultSet rs, String name) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        int count = meta.getColumnCount();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            // Column labels are used, so SQL aliases become the column names.
            names[i] = meta.getColumnLabel(i + 1);
        }
        List rows = new ArrayList();
        while (rs.next()) {
            Object[] row = new Object[count];
            for (int i = 0; i < count; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
        return new MemCachedProcedureDataModel(rows, names, name);
    }

    /**
     * Reads &lt;Connection class=...&gt;, &lt;Query&gt;text&lt;/Query&gt; and
     * &lt;Parameters&gt;&lt;Parameter&gt;...&lt;/Parameters&gt;.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Connection".equals(tagName)) {
                this.databaseConnection = DataCoreXmlUtils.readXMLConnection(reader);
            } else if ("Query".equals(tagName)) {
                String tmpVal = reader.getElementValue();
                // A Query element with no text gives an empty query.
                this.query = tmpVal == null ? "" : tmpVal;
            } else if ("Parameters".equals(tagName)) {
                setParameters(BaseXMLUtils.readStoreParameters(reader));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The connection is written first, then the query, matching the tags readXML expects.
        DataCoreXmlUtils.writeXMLConnection(writer, databaseConnection);
        writer.startTAG("Query").textNode(query == null ? "" : query).end();
        // The Parameters element is left out when there are none; readXML then keeps the empty
        // array.
        if (parameters.length > 0) {
            writer.startTAG("Parameters");
            for (int i = 0; i < parameters.length; i++) {
                writer.startTAG("Parameter");
                parameters[i].writeXML(writer);
                writer.end();
            }
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof StoreProcedure)) {
            return false;
        }
        StoreProcedure other = (StoreProcedure) obj;
        return ComparatorUtils.equals(databaseConnection, other.databaseConnection)
                && ComparatorUtils.equals(query, other.query)
                && ComparatorUtils.equals(parameters, other.parameters);
    }

    public int hashCode() {
        // The hash uses only the query; equal objects share a query, so the hash stays consistent
        // with equals.
        return query == null ? 0 : query.hashCode();
    }

    public String toString() {
        return "[" + query + "]";
    }

    public Object clone() throws CloneNotSupportedException {
        StoreProcedure cloned = (StoreProcedure) super.clone();
        if (databaseConnection != null) {
            // The connection and each parameter are cloned, so editing the copy leaves this
            // procedure unchanged.
            cloned.databaseConnection = (Connection) databaseConnection.clone();
        }
        StoreProcedureParameter[] ps = new StoreProcedureParameter[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            ps[i] = (StoreProcedureParameter) parameters[i].clone();
        }
        cloned.parameters = ps;
        return cloned;
    }
}
