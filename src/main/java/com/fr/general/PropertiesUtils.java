/*
 * Loads .properties resources through the environment provider's readBean, using the resources
 * location. getProperties caches each loaded set by name and hands out a new Properties that uses
 * the cached set as its defaults. The sequence properties are loaded once, under the class lock,
 * into a separate static field; getSequenceProperties returns null until initSequenceProperties
 * has run.
 */
package com.fr.general;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * properties的公用方法.
 */
public class PropertiesUtils {
	
	private static Map propertiesCache = new HashMap();
    
	/** 去掉的列insertIgnoreColumm*/
	public static final String INSERT_IGNORE_COLUMN = "insertIgnoreColumn";
	
	/**
	 * 获取Properties.
	 *
	 * @param name   properties 文件名称.
	 * @return Properties.
	 */
	public static Properties getProperties(String name) {
		// Callers get a wrapper over the cached set, so their changes do not reach the cache.
		// getProperty falls back to the cached keys, but get and keySet on the returned object see
		// only keys added to it.
		Properties property = (Properties) propertiesCache.get(name);
		if(property != null) {
			return new Properties(property);
		}
		property = initProperties(name);
		
		synchronized (propertiesCache) {
			propertiesCache.put(name, property);
		}
		
		return new Properties(property);
	}
	
	private static Properties initProperties(String name) {
		
		Properties p = new Properties();
		
		try {
			// A missing resource (null stream) or any load error leaves p empty instead of
			// failing, so an absent file looks like a file with no keys.
			InputStream in = GeneralContext.getEnvProvider().readBean(name+".properties", "resources");          
            if (in != null){
                p.load(in);            	
            }
		} catch (Exception e){
		    
		}
		
		return p;
	}
	
	// sequence.properties.
	private static Properties sequenceProperties;
	private static boolean isInitSequenceProperties = false;
	
	public synchronized static void initSequenceProperties(){
		
		if(isInitSequenceProperties) {
			return ;
		}
		
		if(isInitSequenceProperties) {
			return ;
		}
		
		setSequenceProperties(new Properties());
		
		try{
			InputStream in = GeneralContext.getEnvProvider().readBean("sequence.properties", "resources");          
			if (in != null){
				getSequenceProperties().load(in);            	
			}
		} catch (Exception e){
		    
		}
		
		// The flag is set only after loading, so every call after that returns at once without
		// reloading.
		isInitSequenceProperties = true;
	}
	
	public static Properties getSequenceProperties() {
		return sequenceProperties;
	}
	public static void setSequenceProperties(Properties sequenceProperties) {
		PropertiesUtils.sequenceProperties = sequenceProperties;
	}
}
