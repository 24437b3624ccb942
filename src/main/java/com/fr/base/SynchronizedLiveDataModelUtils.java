/*
 * Builds and caches one DataModel per data set name for a calculation. The calculator holds a
 * name-to-model map under CUR_LIVE_RS and the TableDataSource under its class. getLiveDataModel
 * resolves a name from the report source, then DatasourceManager. If that yields the empty model,
 * it looks for a stored procedure in the name's "_"-separated prefixes and stores every procedure
 * result set in the map. A thread-local also holds a DataModelCreator, set by put and read by
 * getSheetExecuter.
 */
package com.fr.base;

import com.fr.data.TableDataSource;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.SharedDBDataModel;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.data.index.DefaultIndexDataModel;
import com.fr.file.DatasourceManager;
import com.fr.general.FRLogger;
import com.fr.general.ManagerFactory;
import com.fr.general.data.DataModel;
import com.fr.performance.PerformanceManager;
import com.fr.script.Calculator;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * This class generates a singleton DataModel instance.
 * 用来在一次解析中生成单例的DataModel。
 */


public class SynchronizedLiveDataModelUtils {	
    /**
     * Identity key under which the calculator keeps the name-to-DataModel map.
     */
    public final static Object CUR_LIVE_RS =new Object();
    
    /**
     * Each thread sees only the creator it put, and it stays until replaced by another put.
     */
    private static ThreadLocal<DataModelCreator> tlOfSheetExecuter = new ThreadLocal<DataModelCreator>();

	/**
	 * Return SheetExecuter.
	 * 
	 * @return SheetExecuter
	 */
    public static DataModelCreator getSheetExecuter() {
        return tlOfSheetExecuter.get();
    }
    
    /**
     * Put SheetExecuter.
     * 
     * @param sheetExecuter DataModelCreator
     * 
     */
    public static void put(DataModelCreator sheetExecuter) {
        tlOfSheetExecuter.set(sheetExecuter);
    }

	/**
	 * Return the datamodel corresponding to the data set named more precisely dsName
	 * 得到与数据集名称更精确一点dsName对应的datamodel
     * 
	 * @param ctx Calculator
	 * @param dsName datasource name
	 * @return The datamodel corresponding to the data set
	 */
    public static DataModel getSELiveDataModel4Share(Calculator ctx, String dsName) {
        // Returns null when there is no calculator, no map attribute or no source attribute. The
        // map is never created here.
        if(ctx == null){
            return null;
        }
		Map<String, DataModel> liveRsMap = (Map<String, DataModel>)ctx.getAttribute(CUR_LIVE_RS);
		
		if (liveRsMap != null) {
		    TableDataSource source = (TableDataSource)ctx.getAttribute(TableDataSource.class);
			if (source != null) {
				return getLiveDataModel(liveRsMap, ctx, source, dsName);
			}
		}
		return null;
	}

	/**
	 * Return DataModel.
	 * 返回DataModel
	 * @param liveRsMap Map
	 * @param calculator Calculator
	 * @param source TableDataSource
	 * @param name Datasource name
	 */
	public static DataModel getLiveDataModel(Map<String, DataModel> liveRsMap, 
											 Calculator calculator, 
											 TableDataSource source, final String name) {
		// A hit returns the cached model without creating, timing or recording anything.
		if (liveRsMap.containsKey(name)) {
			return liveRsMap.get(name);
		}
	    boolean isProc = false;
		TableData res = getSourceTableData(source, name);
		// An unknown name resolves to EMPTY_TABLEDATA, whose model is EMPTY_DATAMODEL, which sends
		// it down the procedure path.
		DataModel rs = res.createDataModel(calculator);
        // The record starts after the first createDataModel call, so it times the procedure lookup
        // and the wrapping, not that call.
        PerformanceManager.getRecorder().beginDataSourceRecord(name);
        
		// The comparison is by identity: only the shared empty instance counts as no data, and any
		// other empty model is cached as it is.
		if (rs == DataModel.EMPTY_DATAMODEL) {
			rs = getProcedureDataModel(liveRsMap, calculator, source, name);
			isProc = true;
		}

		// 包装成带索引的DataModel后缓存
		DefaultIndexDataModel indexDataModel = new DefaultIndexDataModel(rs);
        
        // Procedure results are not passed to recordDataModel.
        if(!isProc){
            SynchronizedLiveDataModelUtils.recordDataModel(name, rs);
        }
        
        PerformanceManager.getRecorder().endDataSourceRecord(name);


		// The wrapper replaces any entry under this name, including a raw ProcedureDataModel that
		// getStoreProcedureDataModel just stored under the same key.
		liveRsMap.put(name, indexDataModel);
        
		return indexDataModel;
	}

	private static DataModel getProcedureDataModel(Map<String, DataModel> liveRsMap, Calculator calculator, 
	        TableDataSource source, String name) {

		/*
		 * 
		 * 判断一个原子数据集名字对应多个独立数据集的方法,数据集的命名格式就是procedurename_columnname组成
		 * 例如：数据集aa来自存储过程testProcedure和procedure.有两个结果集column1和column2
		 * 那么该数据集在数据库中保存的名称为testProcedure_column2.command中获取的的storeprocedure
		 * 直接对应于testProdure
		 */
		// 先判断下name是否就是一个存储过程的名字
		DatasourceManager mgr = DatasourceManager.getInstance();
		List<String> names = mgr.getProcedureNames();
		// When the whole name is a registered procedure, the prefix search is skipped and the name
		// itself is the procedure.
		boolean flag = mgr.isProcedureName(name);
		boolean isOldStoreprocedure = false;
		
		//类似ds1_dspro_column1,解析存储过程名dspro
		StoreProcedure storeProcedure = null;
		String procedureName = null;
		
		// Prefixes grow one part at a time: "a_b_c" tries "a", then "a_b", then "a_b_c". The first
		// one that is a registered procedure name or an existing stored procedure table data wins.
		// If none matches, both stay null.
		if (!flag) { 
		    String[] split = name.split("_");
	        //普通的存储过程走这里
		    isOldStoreprocedure = (split.length == 1);
		    StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < split.length; i++) {
				if (i == 0) {
				    buffer.append(split[i]);
				} else {
				    buffer.append("_" + split[i]);
				}
				//递进查找storeprocedure
				if (names.contains(buffer.toString())) {
					procedureName = buffer.toString();
					storeProcedure = mgr.getProcedure(buffer.toString());
					break;
				} else if(getSourceTableData(source, buffer.toString()) instanceof StoreProcedure){
					//走到这里说明是旧存储过程
					procedureName = buffer.toString();
					storeProcedure =  (StoreProcedure) getSourceTableData(source, buffer.toString());
					break;
				}
			}
		} else {
			procedureName = name;
			storeProcedure = mgr.getProcedure(name);
		}

		// The last argument makes a bare procedure name or a one-part name return the first result
		// set instead of looking one up by name.
		DataModel rs = getStoreProcedureDataModel(storeProcedure, name, calculator, liveRsMap, procedureName, flag || isOldStoreprocedure);
        return rs;
    }

    private static void recordDataModel(String name, DataModel rs) {
        PerformanceManager.getRecorder().recordDataModel(name, rs);
    }

	protected static DataModel getStoreProcedureDataModel(StoreProcedure storeProcedure, String name,
            Calculator calculator, Map<String, DataModel> liveRsMap, String procedureName, boolean isOldStoreprocedure) {

        DataModel rs = DataModel.EMPTY_DATAMODEL;
		DatasourceManager mgr=DatasourceManager.getInstance();
		//为了兼容以前存储过程中定义的
		if (storeProcedure == null) {
			// Fallback when no prefix matched: the whole data set name is looked up directly.
			storeProcedure = mgr.getProcedureBy_dsName(name);
			// The name is read as procedure_result: the result sets go under it up to its last "_".
			procedureName = name.substring(0, Math.max(name.lastIndexOf('_'), 0));
		}
		if (storeProcedure == null) {
			return rs;
		}

		// Each result set is stored under procedureName + "_" + its name, so the sibling results
		// of one call are ready for later lookups of those names.
		ProcedureDataModel[] datamodels = storeProcedure.creatDataModel(calculator);
		int len = datamodels.length;
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				ProcedureDataModel procedureData = datamodels[i];
				liveRsMap.put(procedureName + "_" +procedureData.getName(), procedureData);
			}	
			// 对于老的存储过程模式，在解析数据集时,其名称就是结果集的定义名称.
			if (isOldStoreprocedure) {
				return datamodels[0];
			}
			// Example: "testProcedure_column2" with results column1 and column2 stores both keys
			// and returns the column2 model. A missing result gives EMPTY_DATAMODEL.
			DataModel result = liveRsMap.get(name);
			return result == null ? DataModel.EMPTY_DATAMODEL : result;	
		}
		return rs;
	}

	//for cpt&form
	public static TableData getSourceTableData(TableDataSource source, String name) {
		// The report's own source wins over the global DatasourceManager. A name found in neither
		// gives EMPTY_TABLEDATA rather than null.
		TableData res = source.getTableData(name);
		if (res == null) {
			DatasourceManager dm = DatasourceManager.getInstance();
			res = dm.getTableData(name);
			if (res == null) {
				res = TableData.EMPTY_TABLEDATA;
			}
		}
		return res;
	}
	
	//为了解析的时候创建dbDataModel，但是不跟joinmodel关联，等于说不算缓存
	public static DataModel createDefaultDBDataModel(DBTableData d, String UseFormulaSql) {
		if (d == null) {
			return null;
		}
		// Shared table data takes a result set from the cache provider by database, SQL and row
		// limit, then registers a SharedDBDataModel wrapper on it and returns the wrapper.
		if (d.isShareTableData()) {
			AbstractDBDataModel resultSet = (AbstractDBDataModel) ManagerFactory.getCacheProvider().get(d.getDatabase(), UseFormulaSql, d.getMaxMemRowCount());
            SharedDBDataModel srs = new SharedDBDataModel(resultSet);
            resultSet.register(srs);
            return srs;
		}

		// The SQL is logged at info level, but only when CONFIG is loggable.
		if (FRLogger.getLogger().isLoggable(Level.CONFIG)) {
            FRLogger.getLogger().info("SQL: " + UseFormulaSql);
        }

		return DBTableData.createCacheableDBResultSet(d.getDatabase(), UseFormulaSql, d.getMaxMemRowCount());
	}
    
    
}
