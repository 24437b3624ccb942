/*
 * Implements Env over a folder on this machine. The constructor makes the path absolute once, and
 * every file operation resolves a name against it, either directly or under a named subfolder such
 * as resources or reportlets. Reads give null when the file is absent, and writes create missing
 * parent folders first. Locking, sign-in and user handling do nothing here. The schema, procedure
 * and table lookups each open a JDBC connection from the given Connection, read its metadata and
 * close it in a finally block.
 */
package com.fr.base;

import com.fr.data.impl.Connection;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.script.Calculator;
import com.fr.stable.file.XMLFileManagerProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The local environment: a folder (the web application's WEB-INF) holding resources/, reportlets/ and the
 * other bean folders, read and written on this machine.
 */
public class LocalEnv implements Env {

    public static final String RESOURCES = "resources";
    public static final String REPORTLETS = "reportlets";

    /**
     * Absolute form of the folder given to the constructor, so a relative path is fixed against
     * the working directory at construction time.
     */
    private String path;

    public LocalEnv(String path) {
        this.path = new File(path).getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    /**
     * The folder that contains the environment folder; for example, /srv/app/WEB-INF gives
     * /srv/app.
     */
    public String getWebReportPath() {
        return new File(path).getParent();
    }

    /**
     * A null folder places fileName directly in path; for example, file("reportlets", "a/b.cpt")
     * resolves to path/reportlets/a/b.cpt.
     */
    private File file(String folder, String fileName) {
        return folder == null ? new File(path, fileName) : new File(new File(path, folder), fileName);
    }

    public boolean isTemplateExist(String fileName) throws Exception {
        return file(REPORTLETS, fileName).isFile();
    }

    public InputStream readBean(String fileName, String beanName) throws Exception {
        File f = file(beanName, fileName);
        // A missing file or a directory gives null rather than an exception, so callers must check
        // the stream.
        return f.isFile() ? new FileInputStream(f) : null;
    }

    public InputStream readResource(String fileName) throws Exception {
        return readBean(fileName, RESOURCES);
    }

    /**
     * Closes the stream even when writing throws, and reports true whenever no exception escapes.
     */
    public boolean writeResource(XMLFileManagerProvider instance) throws Exception {
        OutputStream out = writeBean(instance.fileName(), RESOURCES);
        try {
            BaseXMLUtils.writeXMLFile(out, instance);
        } finally {
            out.close();
        }
        return true;
    }

    public OutputStream writeBean(String fileName, String beanName) throws Exception {
        File f = file(beanName, fileName);
        // Parent folders are created first so that a new bean folder or a nested name can be
        // written; FileOutputStream truncates an existing file.
        f.getParentFile().mkdirs();
        return new FileOutputStream(f);
    }

    public void unlockTemplate(String fileName) throws Exception {
        // local templates are not locked
    }

    public boolean createFolder(String folderName) throws Exception {
        File f = file(null, folderName);
        // Succeeds when the folder already exists or mkdirs creates it; a plain file of that name
        // makes it return false.
        return f.isDirectory() || f.mkdirs();
    }

    public boolean createFile(String fileName) throws Exception {
        File f = file(null, fileName);
        f.getParentFile().mkdirs();
        // An existing file counts as success, so createNewFile runs only when nothing is there.
        return f.exists() || f.createNewFile();
    }

    public boolean fileExists(String fileName) throws Exception {
        return file(null, fileName).exists();
    }

    public boolean fileLocked(String fileName) throws Exception {
        return false;
    }

    public void signIn() throws Exception {
        // a local environment needs no sign in
    }

    public boolean signOut() throws Exception {
        return true;
    }

    public String getUser() {
        return null;
    }

    public String getEnvDescription() {
        return "Local: " + path;
    }

    public String getAppName() {
        // The name of the web application folder; for example, /srv/app/WEB-INF gives app.
        return new File(getWebReportPath()).getName();
    }

    public boolean isPackDeploy() {
        return false;
    }

    public String getDesignerVersion() throws Exception {
        return null;
    }

    public InputStream getDataSourceInputStream(String name) throws Exception {
        return readResource(name);
    }

    public boolean testConnection(Connection conn) throws Exception {
        // False only when createConnection returns null; an exception from it reaches the caller.
        java.sql.Connection c = conn.createConnection();
        if (c == null) {
            return false;
        }
        c.close();
        return true;
    }

    public String[] getTableSchema(Connection conn) throws Exception {
        java.sql.Connection c = conn.createConnection();
        try {
            List<String> schemas = new ArrayList<String>();
            ResultSet rs = c.getMetaData().getSchemas();
            while (rs.next()) {
                schemas.add(rs.getString(1));
            }
            rs.close();
            return schemas.toArray(new String[schemas.size()]);
        } finally {
            c.close();
        }
    }

    public List getProcedures(Connection conn, String[] schema, boolean containTable, boolean containSynonym) throws Exception {
        java.sql.Connection c = conn.createConnection();
        try {
            DatabaseMetaData meta = c.getMetaData();
            List<String> names = new ArrayList<String>();
            // A null or empty array becomes one null schema, which JDBC treats as no schema
            // filter, so the loop still runs once.
            String[] schemas = schema == null || schema.length == 0 ? new String[]{null} : schema;
            for (int i = 0; i < schemas.length; i++) {
                ResultSet rs = meta.getProcedures(null, schemas[i], "%");
                while (rs.next()) {
                    names.add(rs.getString("PROCEDURE_NAME"));
                }
                rs.close();
                if (containTable || containSynonym) {
                    // With both flags both types are listed, and with one flag only that type;
                    // table names follow the procedure names of each schema.
                    String[] types = containTable && containSynonym ? new String[]{"TABLE", "SYNONYM"}
                            : new String[]{containTable ? "TABLE" : "SYNONYM"};
                    rs = meta.getTables(null, schemas[i], "%", types);
                    while (rs.next()) {
                        names.add(rs.getString("TABLE_NAME"));
                    }
                    rs.close();
                }
            }
            return names;
        } finally {
            c.close();
        }
    }

    public Object[] getTableProcedure(Connection conn, String filterPattern, String tableName) throws Exception {
        java.sql.Connection c = conn.createConnection();
        try {
            List<String> names = new ArrayList<String>();
            // filterPattern serves as the schema pattern, a null tableName matches every table
            // through %, and null types allow every table type.
            ResultSet rs = c.getMetaData().getTables(null, filterPattern, tableName == null ? "%" : tableName, null);
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME"));
            }
            rs.close();
            return names.toArray();
        } finally {
            c.close();
        }
    }

    /**
     * The table data computed here with the given parameters, as an in-memory copy of its first rowCount rows
     * (all of them when rowCount is negative).
     */
    public Object previewTableData(Object java, Map parameter, int rowCount) throws Exception {
        Calculator calculator = Calculator.createCalculator();
        // The parameters are pushed as a name space so that formulas in the table data can resolve
        // them while the rows are copied.
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameter));
        return EmbeddedTableData.embedify((TableData) java, calculator, rowCount);
    }

    public Object previewTableData(Object java, Map parameter, int columnCount, int rowCount, String[] column, int[] type) throws Exception {
        // Column count, column names and types are ignored; only rowCount limits the copy.
        return previewTableData(java, parameter, rowCount);
    }

    public void removeNoPrivilegeConnection() {
        // every connection of the local environment is the server's own
    }
}
