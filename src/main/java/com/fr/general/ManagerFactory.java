package com.fr.general;

import com.fr.base.ConfigProvider;
import com.fr.cache.CacheProvider;

/**
 * Main factory for acquiring statics
 */
public class ManagerFactory {
	/**
	 * Cache provider
	 */
	private static CacheProvider cacheProvider;
	/**
	 * Config provider
	 */
	private static ConfigProvider configProvider;
	
	/**
	 * Register Cache provider
	 * @param provider
	 */
	public static void registerCacheProvider(CacheProvider provider){
		cacheProvider = provider;
	}
	
	/**
	 * Return Cache provider
	 * @return provider
	 */
	public static CacheProvider getCacheProvider(){
		return cacheProvider;
	}
	
	/**
	 * Register Config provider
	 * @param provider
	 */
	public static void registerConfigProvider(ConfigProvider provider){
		configProvider = provider;
	}
	
	/**
	 * Return Config provider
	 * @return provider
	 */
	public static ConfigProvider getConfigProvider(){
		return configProvider;
	}
}
