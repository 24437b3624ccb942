/*
 * Process-wide registry that holds one shared instance and lets other modules plug in a process
 * operator, a form login executor, a form operator, IOFile classes keyed by tag and a content
 * writer class. Registration and lookup go through static methods that read and write fields of
 * that single instance. Classes are stored rather than objects, so every create call builds a new
 * object through its no-argument constructor, which means the matching register call must come
 * first.
 */
package com.fr.base;

import com.fr.base.io.IOFile;
import com.fr.base.process.ProcessOperator;
import com.fr.form.FormOperator;
import com.fr.web.core.service.LoginUIExecutor;

import java.util.HashMap;
import java.util.Map;

public class BaseFactory {
    static private BaseFactory instance = new BaseFactory();

    static public BaseFactory getInstance() {
        return instance;
    }

    /**
     * Starts as ProcessOperator.EMPTY, so the getter never yields null unless null is registered;
     * the login executor and form operator stay null until registered.
     */
    private ProcessOperator processProvider = ProcessOperator.EMPTY;
    private LoginUIExecutor formLoginUIExecutor;
    private FormOperator formOperator;
    private Map ioFile = new HashMap();
    private Class contentWriterClass;

    public static void registerProcessOperator(ProcessOperator p) {
        getInstance().processProvider = p;
    }
    
    public static ProcessOperator getProcessOperator(){
    	return getInstance().processProvider;
    }

    public static void registerFormLoginUIExecutor(LoginUIExecutor f) {
        getInstance().formLoginUIExecutor = f;
    }

    public static LoginUIExecutor getFormLoginUIExecutor() {
        return getInstance().formLoginUIExecutor;
    }

    public static void registerFormOperator(FormOperator f) {
        getInstance().formOperator = f;
    }

    public static FormOperator getFormOperator() {
        return getInstance().formOperator;
    }
    
    /**
     * Registering the same tag again replaces the earlier class.
     */
    public static void registerIOFile(String tag, Class f) {
        getInstance().ioFile.put(tag, f);
    }

    /**
     * Returns null both when no class is registered for the tag and when instantiation or the cast
     * fails; the exception is dropped without logging.
     */
    public static IOFile createIOFile(String tag) {
        Class clz = (Class) getInstance().ioFile.get(tag);

        if (clz != null) {
            try {
                return (IOFile) clz.newInstance();
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    public static void registerContentWriter(Class clazz) {
        getInstance().contentWriterClass = clazz;
    }

     /**
      * Instantiation errors are logged and, like a missing registration, fall back to
      * ContentWriter.EMPTY, so callers never receive null.
      */
     public static ContentWriter createContentWriter() {
        if (getInstance().contentWriterClass != null) {
            try {
                return (ContentWriter) getInstance().contentWriterClass.newInstance();
            } catch (InstantiationException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }

        return ContentWriter.EMPTY;
    }
}
