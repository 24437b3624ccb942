/*
 * Keeps one process-wide cache of database query results and stored-procedure results, plus cache
 * settings that are read from and written to XML. getInstance creates the singleton on first use
 * and reads its settings. An environment-change listener clears the singleton so the next call
 * rebuilds it, and readInputStream swaps in an instance parsed from a stream. The constructor
 * marks the manager alive, registers a JVM shutdown hook and builds db_cache, whose listener
 * destroys result sets that are removed or expire. get and getProcedureDataModel look results up
 * by connection plus query text and fill the cache on a miss; shutdown disposes the cache, deletes
 * the cache directory and unregisters the hook.
 */
package com.fr.file;

import com.fr.cache.CacheConfiguration;
import com.fr.cache.CacheEventAdapter;
import com.fr.cache.CacheException;
import com.fr.cache.CacheProvider;
import com.fr.cache.FRCache;
import com.fr.cache.MemoryStore;
import com.fr.cache.Status;
import com.fr.cache.Unity;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.Inter;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ProductConsts;
import com.fr.stable.StableUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.InputStream;

/**
 * 缓存的管理器，目前只管理DB缓存
 */
public class CacheManager extends XMLFileManager implements CacheProvider {

    static {
        // Registered once, when the class loads, so every environment switch drops whichever
        // instance is current at that moment.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                // 环境改变时重置单例
                CacheManager.envChanged();
            }
        });
    }

    private static CacheManager cacheManager = null;

    /**
     * Synchronized on the class, so concurrent first callers share one instance. readXMLFile runs
     * only after construction, so db_cache has already been built from the dbConfig object as it
     * was initialised.
     */
    public static synchronized CacheManager getInstance() {
        if (cacheManager == null) {
            cacheManager = new CacheManager();
            cacheManager.readXMLFile();
        }
        return cacheManager;
    }
    
    /**
     * The whole configuration is parsed into a fresh instance before it is published. Because this
     * method and getInstance share the class lock, getInstance cannot return a half-read manager.
     * The new instance is then persisted through the environment provider.
     */
    public static synchronized void readInputStream(InputStream input) throws Exception {
    	CacheManager manager = new CacheManager ();
    	XMLTools.readInputStreamXML(manager , input);
    	cacheManager = manager;
    	GeneralContext.getEnvProvider().writeResource(cacheManager);
    }

    /**
     * Shares the class lock with getInstance, so a reset cannot interleave with lazy creation.
     */
    private static synchronized void envChanged() {
        cacheManager = null;
    }

    /**
     * Null until getCacheDirectory or the Basic XML tag sets it; getCacheDirectory treats null as
     * a request for the default folder.
     */
    private File cacheDirectory = null;

    /**
     * Default is 4 * 1024 * 1024 = 4,194,304; the maxMemSize attribute of the Basic tag overrides
     * it.
     */
    private int maxMemSize = 4 * 1024 * 1024;
    private CacheConfiguration dbConfig = new CacheConfiguration();
    private CacheConfiguration cptConfig = new CacheConfiguration();
    private Thread shutdownHook;
    /**
     * Goes from STATUS_ALIVE to STATUS_SHUTDOWN; both shutdown and the shutdown hook test it
     * before doing any work.
     */
    private Status status;
    /**
     * Built once in the constructor. A later setDbConfig replaces the field but not the config
     * object this cache was created with.
     */
    private FRCache db_cache;
    private boolean alwaysReloadTpl = true;

    private CacheManager () {

        status = Status.STATUS_UNINITIALISED;

        // Must be set before the hook is added, because the hook only shuts down a manager that is
        // still alive.
        this.status = Status.STATUS_ALIVE;
        addShutdownHookIfRequired();

        //  初始化的时候就把缓存创建了
        db_cache = createDBCache();
    }

    public String fileName() {
        return "cache.xml";  
    }

    //  优先从缓存读取，缓存中没有可用结果时读取数据库
    public AbstractDBDataModel get(Connection database, String query, long maxMemRowCount) {
        // Fast path with no lock. A cached model is reused only if isCheckRowOver reports true; a
        // null entry or a false flag falls through to a fresh query.
        AbstractDBDataModel resultSet = (AbstractDBDataModel) this.db_cache.getObject(new DBKey(database, query));
        if (resultSet == null || !resultSet.isCheckRowOver()) {
            synchronized (this) {
                FRLogger.getLogger().info("SQL: " + query);
                // The query runs under the instance lock, and the new model is stored under a key
                // equal to the one looked up.
                resultSet = DBTableData.createCacheableDBResultSet(database, query, maxMemRowCount);
                this.db_cache.put(new DBKey(database, query), resultSet);
            }
        } else {
            FRLogger.getLogger().info(Inter.getLocText("getDataFromCache") + query);
        }

        return resultSet;
    }

    /**
     * The whole method holds the instance lock, so lookup and fill happen together. An empty
     * cached array counts as a miss and runs creatCacheableDataModel again. storeProcedure must be
     * a StoreProcedure or the cast throws ClassCastException. The cached value is an array, not an
     * AbstractDBDataModel, so the cache listeners never call tryDestroy on it.
     */
    public synchronized Object[] getProcedureDataModel(Connection database, String query, Object storeProcedure , CalculatorProvider calculator){
        ProcedureDataModel[] resultSets = ((ProcedureDataModel[])this.db_cache.getObject(new DBKey(database, query)));
        if (resultSets == null || resultSets.length <= 0){
            FRLogger.getLogger().info("SQL: " + query);
            resultSets = ((StoreProcedure) storeProcedure).creatCacheableDataModel(calculator);
            this.db_cache.put(new DBKey(database, query), resultSets);
        } else {
            FRLogger.getLogger().info(Inter.getLocText("getDataFromCache") + query);
        }
        return resultSets;
    }

    /**
     * Falls back lazily to the cache folder under the environment home and creates it on the first
     * call. A mkdirs failure is rethrown as an unchecked RuntimeException. Per java.io.File,
     * deleteOnExit removes the folder at JVM exit only if it is empty by then.
     */
    public File getCacheDirectory() {
        if (cacheDirectory == null) {
            // 默认值为环境目录下的cache文件夹
            cacheDirectory = getApplicationDefaultCacheFolder();
            try {
                StableUtils.mkdirs(cacheDirectory);
            } catch (Exception e) {
                throw new RuntimeException("Can't create or access the directory: " +cacheDirectory+", please check your Permissions.", e);
            }
            cacheDirectory.deleteOnExit();
        }
        return cacheDirectory;
    }

    private void setCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public int getMaxMemSize() {
        return maxMemSize;
    }

    public void setMaxMemSize(int maxMemSize) {
        this.maxMemSize = maxMemSize;
    }

    public CacheConfiguration getDbConfig() {
        return dbConfig;
    }

    public void setDbConfig(CacheConfiguration dbConfig) {
        this.dbConfig = dbConfig;
    }

    public CacheConfiguration getCptConfig() {
        return cptConfig;
    }

    public void setAlwaysReloadTpl(boolean alwaysReloadTpl) {
        this.alwaysReloadTpl = alwaysReloadTpl;
    }

    public boolean isAlwaysReloadTpl() {
        return alwaysReloadTpl;
    }

    /**
     * The constructor already calls this. Any further call returns a separate FRCache with its own
     * listener, and this manager does not keep that cache.
     */
    public FRCache createDBCache() {
        final FRCache db_cache = new FRCache(this.dbConfig);
        // The listener frees resources held by cached models. On removal, expiry and dispose it
        // calls tryDestroy on AbstractDBDataModel values and wraps any failure in CacheException.
        db_cache.getCacheEventNotificationService().registerListener(new CacheEventAdapter() {
            public void notifyElementRemoved(FRCache cache, Unity unity) throws CacheException {
                Object obj = unity.getObjectValue();

                if (obj instanceof AbstractDBDataModel) {
                    AbstractDBDataModel resultSet = (AbstractDBDataModel)obj;
                    try {
                        resultSet.tryDestroy();
                    } catch (Exception e) {
                        throw new CacheException (e.getMessage(), e);
                    }
                }
            }

            public void notifyElementExpired(FRCache cache, Unity unity) {
                Object obj = unity.getObjectValue();

                if (obj instanceof AbstractDBDataModel) {
                    AbstractDBDataModel resultSet = (AbstractDBDataModel)obj;
                    try {
                        resultSet.tryDestroy();
                    } catch (Exception e) {
                        throw new CacheException (e.getMessage(), e);
                    }
                }
            }

            /**
             * 销毁所有缓存的DataModel.
             */
            public void dispose() {
                // Walks every key in the store. The first tryDestroy failure throws and ends the
                // loop, so later entries are left undestroyed.
                MemoryStore memoryStore = db_cache.getStore();

                Object[] keys = memoryStore.getKeyArray();
                for (int i = 0; i < keys.length; i++) {
                    Unity unity = memoryStore.get(keys[i]);
                    Object obj = unity.getObjectValue();

                    if (obj instanceof AbstractDBDataModel) {
                        AbstractDBDataModel resultSet = (AbstractDBDataModel)obj;
                        try {
                            resultSet.tryDestroy();
                        } catch (Exception e) {
                            throw new CacheException (e.getMessage(), e);
                        }
                    }
                }
            }
        });

        return db_cache;
    }

    /**
     * Handles child tags only. maxMemSize goes through Integer.parseInt, so a non-numeric value
     * throws NumberFormatException. DBConfig and CPTConfig are read into the existing objects when
     * those are not null.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            String tmpVal;
            if (name.equals("XMLVersion")) {
                if ((tmpVal = reader.getElementValue()) != null) {
                    reader.setXmlVersionByString(tmpVal);
                }
            } else if ("Basic".equals(name)) {
                if ((tmpVal = reader.getAttrAsString("cacheDirectory", null)) != null) {
                    setCacheDirectory(new File(tmpVal));
                }

                if ((tmpVal = reader.getAttrAsString("maxMemSize", null)) != null) {
                    setMaxMemSize(Integer.parseInt(tmpVal));
                }

            } else if ("DBConfig".equals(name)) {
                //  如果不存在这个属性
                if (dbConfig == null) {
                    //  那么新生成一个
                    CacheConfiguration newdbConfig = new CacheConfiguration();
                    reader.readXMLObject(newdbConfig);
                    setDbConfig(newdbConfig);
                } else {
                    reader.readXMLObject(getDbConfig());
                }

            } else if ("AlwaysReloadTpl".equals(name)) {
                // Boolean.valueOf gives true only for the text "true" in any letter case; any
                // other text, or a null value, gives false.
                setAlwaysReloadTpl(Boolean.valueOf(reader.getElementValue()).booleanValue());
            } else if ("CPTConfig".equals(name)) {
                //  如果不存在这个属性
                if (getCptConfig() == null) {
                    //  那么新生成一个
                    CacheConfiguration newcptConfig = new CacheConfiguration();
                    reader.readXMLObject(newcptConfig);
                    setDbConfig(newcptConfig);
                } else {
                    reader.readXMLObject(getCptConfig());
                }
            }
        }
    }

    private File getApplicationDefaultCacheFolder() {
        return new File(ProductConsts.getEnvHome(),"cache");
    }

    /**
     * Writes Basic, DBConfig, CPTConfig and AlwaysReloadTpl, in that order, inside
     * CacheParameters. If cacheDirectory is still null the comparison fails, so getCacheDirectory
     * creates the default folder and its absolute path is written.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CacheParameters");

        //basic tag: 只有cacheDirectory不是默认目录时才输出
        writer.startTAG("Basic");
        if (!getApplicationDefaultCacheFolder().equals(cacheDirectory)) {
            writer.attr("cacheDirectory", getCacheDirectory().getAbsolutePath());
        }
        writer.attr("maxMemSize", getMaxMemSize());
        writer.end();
        if (this.dbConfig != null) {
            writer.startTAG("DBConfig");
            this.dbConfig.writeXML(writer);
            writer.end();
        }
        if (this.cptConfig != null) {
            writer.startTAG("CPTConfig");
            this.cptConfig.writeXML(writer);
            writer.end();
        }
        writer.startTAG("AlwaysReloadTpl").textNode(String.valueOf(this.isAlwaysReloadTpl())).end();

        writer.end();
    }

    private static interface PoolKey {
    }

    /**
     * Cache key: an equal connection (by ComparatorUtils.equals) plus identical query text share
     * one entry. hashCode adds the two hash codes and dereferences both fields, so neither may be
     * null when the key is hashed.
     */
    private static class DBKey implements PoolKey {

        private Connection database;
        private String query;

        public DBKey(Connection database, String query) {
            this.database = database;
            this.query = query;
        }

        public int hashCode() {
            return database.hashCode() + query.hashCode();
        }

        public boolean equals(Object anObject) {
            return anObject instanceof DBKey
                    && ComparatorUtils.equals(((DBKey) anObject).database, database)
                    && ComparatorUtils.equals(((DBKey) anObject).query, query);
        }
    }

    /**
     * Registers a JVM shutdown hook that calls shutdown only while the manager is alive. The hook
     * clears shutdownHook first, so removeShutdownHook does not try to unregister it while the VM
     * is already shutting down.
     */
    private void addShutdownHookIfRequired() {
        boolean enabled = true;
        if (!enabled) {
            return;
        }
        Thread localShutdownHook = new Thread() {
            public void run() {
                synchronized (this) {
                    if (ComparatorUtils.equals(CacheManager.this.status, Status.STATUS_ALIVE)) {
                        CacheManager.this.shutdownHook = null;
                        shutdown();
                    }
                }
            }
        };

        Runtime.getRuntime().addShutdownHook(localShutdownHook);
        shutdownHook = localShutdownHook;
    }

    /**
     * Runtime.removeShutdownHook throws IllegalStateException once the VM is shutting down. That
     * exception is logged, and the field is cleared either way.
     */
    private void removeShutdownHook() {
        if (shutdownHook != null) {
            try {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
            } catch (IllegalStateException e) {
                FRLogger.getLogger().error("IllegalStateException due to attempt to remove a shutdownhook while the VM is actually shutting down.",e);
            }
            shutdownHook = null;
        }
    }

    /**
     * Locks the class object, the same monitor the static synchronized methods use, so it cannot
     * overlap getInstance, readInputStream or envChanged. The status check makes a second call
     * return at once, since both the hook and explicit callers can reach here. The steps run in
     * order: dispose cached models, delete the directory, mark the manager shut down, then
     * unregister the hook.
     */
    public void shutdown() {
        synchronized (CacheManager.class) {
            //reentrant protection
            if (ComparatorUtils.equals(status, Status.STATUS_SHUTDOWN)) {
                return;
            }

            if (db_cache != null) {
                db_cache.dispose();
            }

            //将缓存目录中的文件删除
            StableUtils.deleteFile(cacheDirectory);

            status = Status.STATUS_SHUTDOWN;

            removeShutdownHook();

        }
    }
}
