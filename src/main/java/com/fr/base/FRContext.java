package com.fr.base;

import com.fr.general.DefaultValues;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.Inter;
import com.fr.stable.LicUtils;

import java.io.InputStream;
import java.util.Locale;

/**
 * 系统中的一些获取工具
 */
public class FRContext 
{
    /**
     * Constructor.
     */
    private FRContext() 
    {
    }
    
    /**
     * get locale
     * @return locale
     */
    public static Locale getLocale()
    {
    	return GeneralContext.getLocale();
    }
    
    /**
     * set Language
     * @param index  Language index
     */
    public static void setLanguage(int index)
    {
    	GeneralContext.setLanguage(index);
    }
    
    /**
     * get Logger
     * @return Logger
     */
    public static FRLogger getLogger()
    {
    	return FRLogger.getLogger();
    }
    
    /**
     * get DefaultValues
     * @return DefaultValues
     */
    public static DefaultValues getDefaultValues()
    {
    	return GeneralContext.getDefaultValues();
    }
    
    /**
     * Reading inputStream form path or other place.
     * @param resourceName resoure path
     * @return InputStream
     */
    public static InputStream getResourceStream(String resourceName)
	{
    	Env currentEnv = getCurrentEnv();
		
		if (currentEnv != null) {
            try {  
            	InputStream in;
				if ((in = currentEnv.readResource(resourceName)) != null) {
				    getLogger().info(Inter.getLocText("Load_Resource_File") + ":\"" + resourceName + "\".");
                }
				return in;
            } catch (Exception ex) {
                return null;
            }
        }
		
		return null;
	}
	
    /**
     * get current environment
     * @return Env
     */
	public static Env getCurrentEnv()
	{
		// The registered provider must be an Env, or this cast throws ClassCastException.
		return (Env)GeneralContext.getEnvProvider();
	}
    
	/**
	 * set current environment
	 * @param env the environment supplied
	 */
	public static void setCurrentEnv(Env env)
	{
		// The provider is replaced before listeners fire, so they observe the new environment.
		// Defaults are reset last.
		GeneralContext.setEnvProvider(env); //将当前环境传进去
    	GeneralContext.fireEnvChangeListener(); //fire all the listener
        GeneralContext.resetDefaultValues();
	}
    
    //你别改了============================
    /**
     * get company name
     * @return company name
     */
    public static String getCompanyName() 
    {
    	// The value is read from the licence item, not stored here.
    	return LicUtils.getItemFromLic("COMPANYNAME");
    }
    //=====================================
}
