/*
 * Declares the services an environment must supply: its paths and descriptive names, and
 * stream-based reading and writing of templates, beans and resources. It also covers folder and
 * file creation, existence and lock checks, sign-in and sign-out, and queries over a data
 * Connection for schemas, procedures and previews. Nearly every operation that touches storage or
 * a connection declares Exception, so callers must handle failures from any implementation.
 */
package com.fr.general;

import com.fr.data.impl.Connection;
import com.fr.stable.file.XMLFileManagerProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface EnvProvider {
    String getPath();

    String getWebReportPath();

    boolean isTemplateExist(String fileName) throws Exception;

    InputStream readBean(String fileName, String beanName) throws Exception;

    InputStream readResource(String fileName) throws Exception;

    boolean writeResource(XMLFileManagerProvider instance) throws Exception;

    OutputStream writeBean(String fileName, String beanName) throws Exception;

    void unlockTemplate(String fileName) throws Exception;

    boolean createFolder(String folderName) throws Exception;

    boolean createFile(String fileName) throws Exception;

    boolean fileExists(String fileName) throws Exception;

    boolean fileLocked(String fileName) throws Exception;

    void signIn() throws Exception;

    boolean signOut() throws Exception;

    String getUser();

    String getEnvDescription();

    String getAppName();

    boolean isPackDeploy();

    String getDesignerVersion() throws Exception;

    InputStream getDataSourceInputStream(String name) throws Exception;

    boolean testConnection(Connection conn) throws Exception;

    String[] getTableSchema(Connection conn) throws Exception;

    /**
     * Returns a raw List, so the element type is left to the implementation.
     */
    List getProcedures(Connection conn, String[] schema, boolean containTable, boolean containSynonym) throws Exception;

    Object[] getTableProcedure(Connection conn, String filterPattern, String tableName) throws Exception;

    Object previewTableData(Object java, Map parameter, int rowCount) throws Exception;

    /**
     * Unlike the three-argument form, this overload also takes a column count, column names and
     * int type codes alongside the row count.
     */
    Object previewTableData(Object java, Map parameter, int columnCount,
                   int rowCount, String[] column, int[] type) throws Exception;

    void removeNoPrivilegeConnection();
}
