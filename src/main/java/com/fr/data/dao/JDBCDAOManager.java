/*
 * Builds table mappings from a set of object-to-table mappers, and manages the schema and sessions
 * for them over one source of JDBC connections. The constructor indexes the mappers by class name.
 * initTableObject then derives extra join-table mappers for fields with indirect relations and
 * stores them in the same map under ClassArrayKey keys. It turns each mapper that asks for a table
 * check into an ObjectMappingTable. checkTables and dropTables walk that array forward and
 * backward, each in one transaction, while sessions and the Oracle probe open their own
 * connections.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.stable.ListMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JDBC 实现的DAOManager.
 * 
 */
public class JDBCDAOManager implements DAOManager {

	private Connection databaseConnection;

	/**
	 * Keys are a class-name String for supplied mappers or a ClassArrayKey for generated join
	 * tables; values are ObjectTableMapper, and index order decides table order.
	 */
	private ListMap mapping;

	/**
	 * Built once by initTableObject; checkTables creates tables in this order and dropTables drops
	 * them in reverse.
	 */
	private ObjectMappingTable[] tableObjs;

	/**
	 * 下面的值有含义，有三种取值：
	 * 
	 * <ol>
	 * <li>1: 表示是oracle数据库</li>
	 * <li>0: 表示不是oracle数据库</li>
	 * <li>负数: 表示没初始化OR初始化数据库连接出错的次数</li>
	 * </ol>
	 *  
	 */
	private int isOracleState = -5;
	
	public JDBCDAOManager(JDBCDatabaseConnection databaseConnection,
			ObjectTableMapper[] mappingArray){
		this.databaseConnection = databaseConnection;
		mapping = new ListMap();
		for (int i = 0; i < mappingArray.length; i++) {
			mapping.put(mappingArray[i].getObjectClass().getName(), mappingArray[i]);
		}
		// Must run after mapping is filled, because join tables are derived from the mappers
		// already in it.
		initTableObject();
	}
	
    /**
     * Does nothing once tableObjs is set, so the derivation runs a single time per manager.
     */
    private void initTableObject(){
	    if (tableObjs == null) {
	        List tableObjsList = new ArrayList(mapping.size());
	        //关联表
	        Map relatedMapping = new HashMap();
	        //找到有M-M-M这到类型关系的Class, 设置MToOForeignFCMapper，并且构建出新的表
	        int mlen = mapping.size();
	        // mlen is read before any join mapper is added, so only the supplied mappers are
	        // scanned here.
	        for(int mi = 0; mi < mlen; mi++){
	        	ObjectTableMapper mapper = (ObjectTableMapper)mapping.getByIndex(mi);
	        	FieldColumnMapper[] fieldMappers = mapper.getFieldColumnMappers();
	        	if(fieldMappers != null){
		        	for(int i = 0; i < fieldMappers.length; i++){
		        		Class[] relatedClazzs = fieldMappers[i].getIndirectRelatedClass();
		        		if (relatedClazzs != null && relatedClazzs.length > 0) {//有间接关联关系.也就是M-M-M的关系
		        			ClassArrayKey key = ClassArrayKey.getInstance(mapper.getObjectClass(), relatedClazzs);
		        			// A second field that yields an equal key is skipped, so each class
		        			// combination gets at most one join table.
		        			if(relatedMapping.containsKey(key)){
		        				continue;
		        			}
		        			boolean create = true;
		        			// Slot 0 holds the join table's own id, slot 1 the foreign key to the
		        			// owner, and slots 2 onward one foreign key per related class; e.g.
		        			// two related classes give four mappers.
		        			FieldColumnMapper[] relatedFieldColumnMapper = new FieldColumnMapper[relatedClazzs.length + 2];
		        			//主键
		        			FieldColumnMapper primaryFCM = mapper.getPrimaryKey();
		        			// Without an owner primary key there is nothing to reference, so this
		        			// join table is abandoned.
		        			if(primaryFCM != null){
		        				//主键id
		        				relatedFieldColumnMapper[0] = new PrimaryKeyFCMapper("id",
				            			java.sql.Types.BIGINT,
				            			new ColumnSize(10));
		        				//M-O关系
		        				relatedFieldColumnMapper[1] = new MToOForeignFCMapper(DAOUtils.getClassNameWithOutPath(mapper.getObjectClass()),
				                        primaryFCM.getType(), DAOUtils.getClassNameWithOutPath(mapper.getObjectClass()) + "id", primaryFCM.getColumnSize().cloneNew(),
				                        false,
				                        mapper.getObjectClass(),
				                        true);
				                // Collects short class names, owner first, to build the table
				                // name.
				                List relatedClassName = new ArrayList(4);
				                relatedClassName.add(DAOUtils.getClassNameWithOutPath(mapper.getObjectClass()));
			                	//M-O关系
				                for(int j = 0; j < relatedClazzs.length; j++){
				                	// Related classes are looked up by full class name among the
				                	// mappers, so a related class without its own mapper or
				                	// primary key stops the join table.
				                	ObjectTableMapper relatedMapper = (ObjectTableMapper)mapping.get(relatedClazzs[j].getName());
				                	if(relatedMapper == null){
				                		create = false;
				                		break;
				                	}else{
				                		// primaryFCM is reused to hold each related class's key in
				                		// turn.
				                		primaryFCM = relatedMapper.getPrimaryKey();
						                if (primaryFCM == null) {
						                    create = false;
						                    break;
						                }
						                // Each foreign key column is the short class name plus id,
						                // is not nullable and cascades deletes, and copies the
						                // type and size of the referenced primary key.
						                relatedFieldColumnMapper[j + 2] = new MToOForeignFCMapper(DAOUtils
							                     .getClassNameWithOutPath(relatedClazzs[j]),
							                     primaryFCM.getType(), DAOUtils.getClassNameWithOutPath(relatedClazzs[j]) + "id",                        
							                     primaryFCM.getColumnSize().cloneNew(), false,
							                     relatedClazzs[j], true);
						                relatedClassName.add(DAOUtils.getClassNameWithOutPath(relatedClazzs[j]));
				                	}
				                }
				                if (create) {
				                    //生成关联表名
				                    Collections.sort(relatedClassName, STR_COMPARATOR);
				                    StringBuffer relatedTableName = new StringBuffer(
				                            "FR_T_");
				                    int len = relatedClassName.size();
				                    for (int m = 0; m < len; m++) {
				                        if (m == 0) {
				                            relatedTableName.append(relatedClassName.get(m));
				                        } else {
				                            relatedTableName.append("_");
				                            relatedTableName.append(relatedClassName.get(m));
				                        }
				                    }
				                    // Takes every column from index 1 on, so all foreign key
				                    // columns but not id; e.g. one related class gives two names.
				                    String[] names = new String[relatedFieldColumnMapper.length-1];
				                    for(int n = 0; n < names.length; n++){
				                    	names[n] = relatedFieldColumnMapper[n+1].getColumnName();
				                    }
				                    // One group holding all those foreign key columns is passed as
				                    // the mapper's third argument.
				                    String[][] cs = new String[][]{names};
				                    //关联表的Mapping
				                    ObjectTableMapper relatedOTM = new ObjectTableMapper(
				                            new Table(relatedTableName.toString()),
				                            relatedFieldColumnMapper, cs);
				                    relatedMapping.put(key, relatedOTM);
				                }
		        			}else{
		        				create = false;
		        			}
		        			// A failed combination is logged but not stored in relatedMapping, so
		        			// another field with the same key tries again and logs again.
		        			if(!create){//记录错误，这个关联表不处理了
		        				StringBuffer sb = new StringBuffer("The related Table with Class ");
		        				sb.append(mapper.getObjectClass());
		        				for(int j = 0; j < relatedClazzs.length; j++){
		        					sb.append(", ").append(relatedClazzs[j]);
		        				}
		        				sb.append(" create failed!");
		        				FRLogger.getLogger().error(sb.toString());
		        			}
		        		}
		        	}
	        	}
	        }
	        
	        // Join mappers join the main map only after the scan, so later lookups by
	        // ClassArrayKey find them.
	        for(Iterator it = relatedMapping.entrySet().iterator(); it.hasNext(); ){
	        	Map.Entry entry = (Map.Entry)it.next();
	        	mapping.put(entry.getKey(), entry.getValue());
	        }
	        
	        int len = mapping.size();
	        for (int i = 0; i < len; i++) {
	            ObjectTableMapper   mapper = (ObjectTableMapper)mapping.getByIndex(i);
	            // Only mappers reporting shouleCheckTable get a table object; the whole map is
	            // passed so relations can resolve other mappers, join ones included.
	            if (mapper.shouleCheckTable()) {
	                tableObjsList.add(ObjectMappingTable.createObjectMappingTable(mapper, mapping));
	            }
	        }
	        tableObjs = (ObjectMappingTable[])tableObjsList.toArray(new ObjectMappingTable[tableObjsList.size()]);
        }
    }

	/**
	 * Orders the short class names used in join-table names, delegating to ComparatorUtils.
	 */
	private static Comparator STR_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			return ComparatorUtils.compare(o1, o2);
		}
	};
	
    /**
     * 检查表是否存在数据库中，如果不存在则根据mapper在数据库创建对应的表
     * @throws Exception
     */
    public void checkTables() throws Exception  {
        java.sql.Connection cn = null;
        try{
        	cn = databaseConnection.createConnection();
        	// Autocommit is off so the work on cn is committed once at the end or rolled back on
        	// any failure.
        	cn.setAutoCommit(false);
        	//添加table
        	for(int i = 0; i < tableObjs.length; i++){
        		tableObjs[i].createTable(cn);
        	}
        	//添加外键
        	for(int i = 0; i < tableObjs.length; i++){
        		// Foreign keys are added only after every table exists, so references do not
        		// depend on table order.
        		tableObjs[i].createForeignKey(cn);
        	}
        	//初始化数据
        	for (int i = 0; i < tableObjs.length; i++) {
        		// Each table's initData gets a new session from startSession rather than cn.
        		tableObjs[i].initData(startSession());
			}
        	cn.commit();
        }catch(Exception e){
			// A rollback failure is only logged; the original exception is the one rethrown.
			if(cn != null){
				try{
					cn.rollback();
				}catch(SQLException e1){
					FRLogger.getLogger().error(e1.getMessage(), e1);
				}
			}
			throw e;
        }finally{
        	DBUtils.closeConnection(cn);
        }
    }

    /**
     * 按创建的逆序删除所有映射的表
     * @throws Exception
     */
    public void dropTables() throws Exception {
    	java.sql.Connection cn = null;
    	try{
        	cn = databaseConnection.createConnection();
        	cn.setAutoCommit(false);
        	// Reverse order drops tables built later first, mirroring checkTables.
        	for(int i = tableObjs.length - 1; i >= 0; i--){
        		tableObjs[i].dropTable(cn);
        	}
        	cn.commit();
    	}catch(Exception e){
    		if(cn != null){
				try{
					cn.rollback();
				}catch(SQLException e1){
					FRLogger.getLogger().error(e1.getMessage(), e1);
				}
			}
			throw e;
    	}finally{
    		DBUtils.closeConnection(cn);
    	}
    }
    
    public DAOSession startSession() {
        // Each call returns a new session bound to this manager.
        return new JDBCDAOSession(this);
    }
    
    protected java.sql.Connection createConnection() throws Exception{
        return databaseConnection.createConnection();
    }
    
    protected ObjectTableMapper getObjectMapper(Class clazz){
    	// A null class yields null instead of throwing.
    	return clazz == null ? null : (ObjectTableMapper)mapping.get(clazz.getName());
    }

    protected ObjectTableMapper getObjectMapper(ClassArrayKey key){
    	return (ObjectTableMapper)mapping.get(key);
    }
    
    protected void assertIsInMapping(Class clazz) throws DAOException{
        // A null class also fails the check; the message then begins with null.
        if (clazz == null || !mapping.containsKey(clazz.getName())) {
            throw new DAOException(clazz + " doesn't exists in mapping");
        }
    }

    protected void assertIsInMapping(ClassArrayKey key) throws DAOException{
        if (!mapping.containsKey(key)) {
            throw new DAOException(key + " doesn't exists in mapping");
        }
    }
    
    /**
     * 是否是基于oracle的数据库连接
     * 
     * @return true: 如果是oracle数据库， false: 表示不是oracle数据库
     */
    protected synchronized boolean isOracleDatabaseConnection() {
        // Negative means unknown. A JDBC connection's driver name gives a first guess, and a live
        // connection's dialect then overrides it. A failed probe only counts up while still
        // negative, so once the driver guess set 0 or 1 no retry happens. Without a guess,
        // starting at -5, five failures step through -4, -3, -2, -1 to 0, after which false is
        // reported and probing stops.
        if (isOracleState < 0) {
            //初始化此变量.
            //初始化变量分两步.
            //1. 根据JDBC DRIVER的Driver - oracle.jdbc.driver.OracleDriver 来取得.
            //2. 利用连接取得数据库的类型信息
            if (databaseConnection instanceof JDBCDatabaseConnection) {
                JDBCDatabaseConnection jdbcDatabaseConnection = (JDBCDatabaseConnection) databaseConnection;
                String driver = jdbcDatabaseConnection.getDriver();
                // Driver class names ending in OracleDriver count as Oracle.
                if (driver != null && driver.endsWith("OracleDriver")) {
                    isOracleState = 1;
                } else {
                    isOracleState = 0;
                }
            }
            java.sql.Connection connection = null;
            try {
                connection = databaseConnection.createConnection();
                if (DialectFactory.generateDialect(connection) instanceof OracleDialect) {
                    isOracleState = 1;
                } else {
                    isOracleState = 0;
                }
            } catch (Exception e) {
                if (isOracleState < 0) {
                    isOracleState++;
                }
            } finally {
                // The probe connection is closed whether detection succeeds or fails.
                DBUtils.closeConnection(connection);
            }
        }
        return isOracleState == 1;
    }

    
}
