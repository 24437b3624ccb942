/*
 * Loads ".properties" resources through the current environment's readBean and keeps them in
 * static state: one Properties per class name in a cache map, and one sequence Properties that is
 * loaded once. getProperties returns a new Properties whose defaults are the cached one, so keys a
 * caller sets on the result do not reach the cache. Read errors are swallowed and leave an empty
 * Properties.
 */
package com.fr.base;

import com.fr.data.core.db.dialect.OracleDialect;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

//手动配置properties
public class PropertiesUtils {
	private static Map propertiesCache = new HashMap();
	public static final String INSERT_IGNORE_COLUMN = "insertIgnoreColumn";
	private static Properties sequenceProperties;
	/**
	 * 读取属性，首次读取后缓存，每次返回以缓存为默认值的新Properties
	 * 
	 * @param className
	 * @return
	 */
	public static Properties getProperties(String className) {
		Properties property = (Properties) propertiesCache.get(className);
		// Keys not set on the returned object are looked up in the cached instance through the
		// defaults chain.
		if (property != null){ return new Properties(property); }
		// On a miss the file is loaded outside the lock, and only the put into the map is
		// synchronized.
		property = initProperties(className);

		synchronized (propertiesCache) {
			propertiesCache.put(className, property);
		}
		return new Properties(property);
	}

	private static Properties initProperties(String className) {
		Properties properties = new Properties();
		try {
			// The resource is the class name plus ".properties", read from "resources". A null
			// stream leaves the Properties empty.
			InputStream inputStream = FRContext.getCurrentEnv().readBean(className + ".properties", "resources");
			if (inputStream != null) {
			properties.load(inputStream);
			}
		} catch (Exception ex) {
		}
		return properties;
	}
	
	private static boolean isInitSequenceProperties = false;

	/**
	 * 初始化sequence.properties
	 * 
	 */
	public static void initSequenceProperties() {
		// The first test skips the lock once loading is done. The second test, inside the lock,
		// stops a thread that was waiting from loading again. The lock is the OracleDialect class
		// object.
		if (isInitSequenceProperties){ return; }
		
		synchronized (OracleDialect.class) {
			if (isInitSequenceProperties){ return; }
			
			// The empty Properties is installed before loading, so after this method
			// getSequenceProperties returns an object even when the read fails.
			setSequenceProperties(new Properties());
			try {
				InputStream inputStream = FRContext.getCurrentEnv().readBean("sequence.properties", "resources");
				if (inputStream != null) {
					getSequenceProperties().load(inputStream);
				}
			} catch (Exception ex) {
			}
			isInitSequenceProperties = true;
		}
	}
	
	public static Properties getSequenceProperties() {
		return sequenceProperties;
	}

	public static void setSequenceProperties(Properties sequenceProperties) {
		PropertiesUtils.sequenceProperties = sequenceProperties;
	}

}
