/*
 * Resolves the variable names and function names used in formulas. getVariable first matches a
 * fixed set of reserved words, ignoring case, and returns a constant, a Boolean, the install home,
 * the current environment path or a licence item. Any other name goes to resloveFromThreadContext,
 * which looks it up in the calculator's saved variables and then in the saved session name space.
 * getMethod maps an upper-cased function name to a class. It checks a per-name cache, then the
 * FunctionManager's definitions, then the built-in package, and returns a new instance of that
 * class. The shared instance is created on the first getInstance call.
 */
package com.fr.base;

import com.fr.file.FunctionDef;
import com.fr.file.FunctionManager;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.script.Calculator;
import com.fr.stable.InterpreterError;
import com.fr.stable.LicUtils;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;
import com.fr.stable.script.NameSpace;

import java.util.Hashtable;
import java.util.Map;

/**
 * Default name space
 */
public final class DefaultNameSpace extends AbstractNameSpace{
	private static NameSpace instance =null;
	
	/**
	 * Maps each upper-cased function name to its resolved Class, so the definition scan and class
	 * loading run once per name. It is created on the first getMethod call.
	 */
	private Hashtable initedFunctionClasses;
	
    public static NameSpace getInstance(){
    	if(instance == null){
    		instance = new DefaultNameSpace();
    	}
    	return instance;
    }
    
    private DefaultNameSpace() {
    }
    
    /**
     * 获取变量值
     * @param var value
     * @param calculator calculator
     * @return Object return
     */
    public Object getVariable(Object var, CalculatorProvider calculator){
    	if (var instanceof String){
    		String var_str = (String)var;
    		
    		if (var_str.equalsIgnoreCase("null")){
                return Primitive.NULL;
            }
    		
    		if (var_str.equalsIgnoreCase("nofilter")){
    			return Primitive.NOFILTER;
    		}
            
            if (var_str.equalsIgnoreCase("true")){
                return Boolean.TRUE;
            }
            if (var_str.equalsIgnoreCase("false")){
                return Boolean.FALSE;
            }
            
            if("FR_HOME".equalsIgnoreCase(var_str)){
                return StableUtils.getInstallHome();
            }
            
            if ("ENV_HOME".equalsIgnoreCase(var_str)) {
                return FRContext.getCurrentEnv().getPath();
            }
            
            if("lic_PROJECTNAME".equalsIgnoreCase(var_str)){
                return LicUtils.getItemFromLic("PROJECTNAME");
            }
    	}
    	// Non-string keys and strings that are not reserved words are resolved from the thread
    	// context, which may return null.
    	return resloveFromThreadContext(var, calculator);
    }
    
    /**
     * 从线程保存的变量和会话名字空间中取值
     * @param var
     * @param calculator
     * @return
     */
    private Object resloveFromThreadContext(Object var, CalculatorProvider calculator) {
        Object ret = null;
        //注意，这里有个$的问题，如果是用来给数据集参数取值那么应该同步下面的处理
        if (var instanceof String){
            String pName = var.toString();
            // The dollar prefix is dropped only here, so "$a" is looked up as "a", while "$true"
            // is not turned into a Boolean.
            if (pName.startsWith("$")) {
                var = pName.substring(1);
            }
        }
        Map context = (Map)Calculator.getSavedVariables();
        if (context != null) {
            ret = context.get(var);
        } 
        
        // The session name space is consulted only when no saved variables exist or they hold no
        // value for the key.
        if (ret == null) {
            NameSpace sessionNs = (NameSpace)Calculator.getSavedSessionNameSpace();
            if (sessionNs != null) {//session name space
                ret = sessionNs.getVariable(var, calculator);
            }
        }
        return ret;
    }
    
    /**
     *  获得一个函数
     */
    public Function getMethod(Object var,CalculatorProvider calculator) {
    	if (!(var instanceof String)){
    		// The message appends the key's runtime class when the key is non-null.
    		throw new InterpreterError(Inter.getLocText("Function_Name_Should_Not_Be") + var +((var != null) ?  (" "+var.getClass()) :""));
    	}
    	
    	// Upper-casing makes lookup case-insensitive and forms the built-in class name, so "sum"
    	// becomes "SUM" and maps to com.fr.function.SUM.
    	var = ((String)var).toUpperCase();
    	
		if (initedFunctionClasses == null) {
			initedFunctionClasses = new Hashtable();
		}
		Class functionClass = (Class) initedFunctionClasses.get(var);
		if (functionClass == null) {
    	    String className = null;
    	    FunctionManager functionManager = FunctionManager.getInstance();
    	    
    	    int count = functionManager.getFunctionDefCount();
    	    for (int i = 0; i < count; i++) {
    	        FunctionDef functionDef = functionManager.getFunctionDef(i);
    	        // The loop does not stop at a match, so when several definitions share a name, the
    	        // last one wins.
    	        if (functionDef.getName().equalsIgnoreCase((String) var)){
        	        className = functionDef.getClassName();
    	        }
    	    }
    	    
    	    //not a plugin function, treat it as a build-in function.
    	    if (className == null){
    	        className = "com.fr.function." + var;
    	    }
        	
            try {
            	functionClass = GeneralUtils.classForName(className);
            } catch (ClassNotFoundException exp){
            	// The built-in class is retried only when the plugin class name differed from it.
            	// If both lookups fail, functionClass stays null and null is returned.
            	if(! className.equals("com.fr.function." + var)){
                    try {
                        functionClass = GeneralUtils.classForName("com.fr.function." + var);
                    } catch (ClassNotFoundException e) {
                    }
            	}
            }
        }
		
		if(functionClass == null ){
			return null;
		}
		
		initedFunctionClasses.put(var, functionClass);
		Object functionInstance;
		try {
			// Each call builds a fresh Function, so no instance is shared between callers. If
			// construction fails, the error is logged and null is returned, but the class stays
			// cached.
			functionInstance = functionClass.newInstance();
		} catch (Exception exp) {
			FRContext.getLogger().error(exp.getMessage(), exp);
			return null;
		} 
        return (Function) functionInstance;
    }

    public String toString() {
        return "FUNCTION_NAMESPACE";
    }
    
}
