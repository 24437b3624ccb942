/*
 * Creates and drops the database tables of one module. Subclasses fill tableObjectList in
 * initTableObjectList. generatorModuleTables switches the connection out of auto-commit, except on
 * Sybase, and then asks each TableObject in list order to create its table. removeModuleTables
 * drops the tables in droptableList, falling back to a freshly built tableObjectList when that
 * list is empty.
 */
package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.SybaseDialect;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractModuleTables implements ModuleTables {
    protected List tableObjectList = new ArrayList();

    protected List droptableList = new ArrayList();

    /**
     * 关闭自动提交后创建tableObjectList所描述的表
     */
    public void generatorModuleTables(Connection cn) {


        Dialect dialect = DialectFactory.generateDialect(cn);

        // Sybase connections keep their auto-commit setting; for other dialects a failure to
        // switch it off is only logged, and table creation still goes ahead.
        if (!(dialect instanceof SybaseDialect)) {
            try {
                if (cn.getAutoCommit() == true) {
                    dialect.setAutoCommit(cn, false);
                }
            } catch (SQLException ex) {
                FRLogger.getLogger().error(ex.getMessage(), ex);
            }
        }
        initTableObjectList();

        for (int i = 0, len = tableObjectList.size(); i < len; i++) {
            ((TableObject) tableObjectList.get(i)).createTable(cn);
        }
    }

    /**
     * 生成tableObjectList
     */
    protected abstract void initTableObjectList();


    /**
     * 删除tableObjectList所描述的表
     */
    public void removeModuleTables(Connection cn) {
        // An empty drop list means none was set, so the creation list is rebuilt and used for
        // dropping; afterwards both fields refer to the same list object.
        if (droptableList.size() < 1) {
            initTableObjectList();
            droptableList = tableObjectList;
        }

        for (int i = 0, len = droptableList.size(); i < len; i++) {
            // Each drop is attempted on its own, so a failed drop is logged and the remaining
            // tables are still dropped.
            try {
                ((TableObject) droptableList.get(i)).dropTable(cn);
            } catch (Exception ex) {
                FRLogger.getLogger().error(ex.getMessage(), ex);
            }
        }
    }
}
