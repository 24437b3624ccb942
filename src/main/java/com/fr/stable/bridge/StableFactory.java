/*
 * Holds process-wide static registries that modules fill at start-up and lower layers read later.
 * XML prototypes are kept by tag and handed out as clones. Classes are kept by name and created by
 * reflection, with findConstructor and fits picking a constructor whose parameters accept the
 * given arguments. The web client file lists keep registration order and drop duplicates and
 * nulls. Map and list access is synchronized on the collection itself. The name space, attachment
 * id creator and button class fields are plain static fields set without locking, and each getter
 * returns null until its register call has run.
 */
package com.fr.stable.bridge;

import com.fr.stable.AttachmentIDCreator;
import com.fr.stable.script.NameSpace;
import com.fr.stable.xml.XMLable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry that lets lower layers create objects of higher layers by name. The modules fill
 * it when they start: XML prototypes by tag, classes by name, the write-report button classes,
 * the web client's file lists, the default name space and the attachment id creator.
 */
public class StableFactory {

    /**
     * Maps each tag to its prototype; every read and write locks this map, because a HashMap is
     * not safe for concurrent use on its own.
     */
    private static final Map<String, XMLable> XML_DESCRIPTIONS = new HashMap<String, XMLable>();
    /**
     * Maps each name to the class that createNewObject instantiates; guarded the same way, by
     * locking the map itself.
     */
    private static final Map<String, Class> OB_DESCRIPTIONS = new HashMap<String, Class>();

    /**
     * Each file list keeps the order of registration, never holds duplicates or nulls (addFiles
     * filters them), and is locked on itself whenever it is read or changed.
     */
    private static final List<String> FILES_4_WEB_CLIENT = new ArrayList<String>();
    private static final List<String> CSS_FILES_4_WEB_CLIENT = new ArrayList<String>();
    private static final List<String> FILES_4_MOBILE_WEB_CLIENT = new ArrayList<String>();
    private static final List<String> CSS_FILES_4_MOBILE_WEB_CLIENT = new ArrayList<String>();
    private static final List<String> CHART_FILES_4_WEB_CLIENT = new ArrayList<String>();
    private static final List<String> CHART_FILES_4_IE_WEB_CLIENT = new ArrayList<String>();
    private static final List<String> LOCALE_FILES = new ArrayList<String>();

    /**
     * Replaced by every call to registerDefaultNameSpace; it is a plain field, with no lock and no
     * volatile.
     */
    private static NameSpace defaultNameSpace;
    private static AttachmentIDCreator attachmentIDCreator;

    private static Class appendRowButtonClass;
    private static Class deleteRowButtonClass;
    private static Class treeNodeButtonClass;

    /**
     * Not instantiable; every member is static.
     */
    private StableFactory() {
    }

    // ---------------------------------------------------------------- XML prototypes

    /**
     * Registers the prototype of the objects read from the XML tag. createXmlObject gives clones
     * of it. A later registration under the same tag replaces the earlier one.
     */
    public static void registerXMLDescription(String tag, XMLable prototype) {
        synchronized (XML_DESCRIPTIONS) {
            XML_DESCRIPTIONS.put(tag, prototype);
        }
    }

    /**
     * @return a new object for the XML tag (a clone of the registered prototype); null when
     * nothing is registered under the tag
     * @throws IllegalStateException when the prototype cannot be cloned
     */
    public static Object createXmlObject(String tag) {
        XMLable prototype;
        // Only the lookup runs under the lock; the clone below happens outside it, so a slow clone
        // does not hold up registrations.
        synchronized (XML_DESCRIPTIONS) {
            prototype = XML_DESCRIPTIONS.get(tag);
        }
        if (prototype == null) {
            return null;
        }
        // Returning a clone rather than the prototype gives each caller a separate object; how
        // deep that copy goes depends on the prototype's own clone.
        try {
            return prototype.clone();
        } catch (CloneNotSupportedException e) {
            // Turns the checked CloneNotSupportedException into an unchecked one, so callers of
            // createXmlObject need no throws clause.
            throw new IllegalStateException("Cannot copy the prototype registered for " + tag, e);
        }
    }

    // ---------------------------------------------------------------- classes by name

    /**
     * Registers the class of the objects created under the name. A later registration under the
     * same name replaces the earlier one.
     */
    public static void registerObDescription(String name, Class clazz) {
        synchronized (OB_DESCRIPTIONS) {
            OB_DESCRIPTIONS.put(name, clazz);
        }
    }

    /**
     * @return the class registered under the name, or null
     */
    public static Class getRegisteredClass(String name) {
        synchronized (OB_DESCRIPTIONS) {
            return OB_DESCRIPTIONS.get(name);
        }
    }

    /**
     * @return a new object of the class registered under the name, made by its constructor
     * without arguments; null when nothing is registered under the name
     */
    public static Object createNewObject(String name) {
        // Passes an empty argument array, so only a constructor with no parameters can match.
        return createNewObject(name, new Object[0]);
    }

    /**
     * @return a new object of the class registered under the name, made by the constructor that
     * accepts the arguments; null when nothing is registered under the name
     */
    public static Object createNewObject(String name, Object[] args) {
        // Passes no type hints, so each constructor is judged by the runtime classes of the
        // arguments alone, and a null argument fits any non-primitive parameter.
        return createNewObject(name, args, null);
    }

    /**
     * Makes a new object of the class registered under the name. The constructor used is one
     * whose parameters accept the arguments. For the argument at index i, the map may give the
     * exact parameter type under the key String.valueOf(i) (needed when an argument is null or
     * is a sub type of the parameter type, and to choose between constructors).
     * A wrapper argument (Integer...) fits a primitive parameter (int...).
     *
     * @param name       the registered name
     * @param args       the constructor arguments (null for none)
     * @param paramTypes the parameter types by index as text ("0", "1"...), or null
     * @return the new object; null when nothing is registered under the name
     * @throws IllegalArgumentException when no constructor fits the arguments
     * @throws IllegalStateException    when the constructor fails
     */
    public static Object createNewObject(String name, Object[] args, Map paramTypes) {
        Class clazz = getRegisteredClass(name);
        if (clazz == null) {
            return null;
        }
        // A null args array counts as no arguments, so createNewObject(name, null, map) looks for
        // the constructor without parameters.
        Object[] arguments = args == null ? new Object[0] : args;
        Constructor constructor = findConstructor(clazz, arguments, paramTypes);
        if (constructor == null) {
            throw new IllegalArgumentException("No constructor of " + clazz.getName() + " fits the "
                    + arguments.length + " arguments given for " + name);
        }
        try {
            // Needed because findConstructor searches getDeclaredConstructors, which also returns
            // private and package-private constructors.
            constructor.setAccessible(true);
            // newInstance unboxes a wrapper argument for a primitive parameter, which is why fits
            // compares arguments against wrapped types.
            return constructor.newInstance(arguments);
        } catch (InvocationTargetException e) {
            // An unchecked exception or error thrown by the constructor itself is rethrown
            // unchanged, so callers see it directly and not a reflection wrapper; a checked one is
            // wrapped in IllegalStateException.
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Cannot create " + name, cause);
        } catch (InstantiationException e) {
            throw new IllegalStateException("Cannot create " + name, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + name, e);
        }
    }

    /**
     * Checks the declared constructors in the order reflection returns them. A constructor rated
     * exact (2) is returned at once; otherwise the first constructor rated loose (1) is kept, and
     * null comes back when none fits. Example: with args {Integer 5} and constructors (int) and
     * (Number), (int) rates 2 because wrap(int) is Integer, the argument's own class, while
     * (Number) rates 1, so (int) is chosen in either order.
     */
    private static Constructor findConstructor(Class clazz, Object[] args, Map paramTypes) {
        Constructor[] constructors = clazz.getDeclaredConstructors();
        Constructor loose = null;
        for (int i = 0; i < constructors.length; i++) {
            Class[] types = constructors[i].getParameterTypes();
            // The number of parameters must equal the number of arguments; a varargs constructor
            // is treated as one array parameter.
            if (types.length != args.length) {
                continue;
            }
            int fit = fits(types, args, paramTypes);
            if (fit == 2) {
                return constructors[i];
            }
            // Only the first loose match is kept, so with two loose candidates the result follows
            // reflection order; a type hint in paramTypes can make the wanted constructor exact.
            if (fit == 1 && loose == null) {
                loose = constructors[i];
            }
        }
        return loose;
    }

    /**
     * @return 2 when every given type equals its parameter type, 1 when the arguments are
     * accepted, 0 when they are not
     */
    private static int fits(Class[] types, Object[] args, Map paramTypes) {
        // Starts out assuming an exact match and drops to loose when a parameter is only widened;
        // any argument that does not fit returns 0 at once.
        boolean exact = true;
        for (int j = 0; j < types.length; j++) {
            // Hints are looked up by the index as text, so the first argument's key is "0"; a
            // value under the key that is not a Class is ignored.
            Object given = paramTypes == null ? null : paramTypes.get(String.valueOf(j));
            if (given instanceof Class) {
                Class givenType = (Class) given;
                // A hint equal to the parameter type, or differing from it only as primitive
                // against wrapper (int.class against Integer), keeps the match exact. A hint that
                // is a sub type of the parameter still fits but makes the match loose. Any other
                // hint rejects the constructor.
                if (givenType != types[j] && wrap(givenType) != wrap(types[j])) {
                    if (!types[j].isAssignableFrom(givenType)) {
                        return 0;
                    }
                    exact = false;
                }
            }
            Object arg = args[j];
            // A null argument fits any reference parameter but no primitive one, because
            // newInstance cannot unbox null.
            if (arg == null) {
                if (types[j].isPrimitive()) {
                    return 0;
                }
            } else if (!wrap(types[j]).isInstance(arg)) {
                return 0;
            } else if (!(given instanceof Class) && wrap(types[j]) != arg.getClass()) {
                exact = false;
            }
        }
        return exact ? 2 : 1;
    }

    /**
     * Maps a primitive type to its wrapper class and returns a reference type unchanged; void, the
     * only primitive not tested, maps to Void.
     */
    private static Class wrap(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }

    // ---------------------------------------------------------------- name space, attachments

    public static void registerDefaultNameSpace(NameSpace nameSpace) {
        // Replaces any earlier name space; later getDefaultNameSpace calls return the new one.
        defaultNameSpace = nameSpace;
    }

    /**
     * @return the name space every calculator starts with, or null when none is registered
     */
    public static NameSpace getDefaultNameSpace() {
        return defaultNameSpace;
    }

    public static void registerAttachmentIDCreator(AttachmentIDCreator creator) {
        attachmentIDCreator = creator;
    }

    /**
     * @return the creator of attachment ids, or null when none is registered
     */
    public static AttachmentIDCreator getAttachmentIDCreator() {
        return attachmentIDCreator;
    }

    // ---------------------------------------------------------------- write-report buttons

    public static void registerAppendRowButtonClass(Class clazz) {
        // The button classes are only stored and returned here; this class never creates instances
        // of them.
        appendRowButtonClass = clazz;
    }

    public static Class getAppendRowButtonClass() {
        return appendRowButtonClass;
    }

    public static void registerDeleteRowButtonClass(Class clazz) {
        deleteRowButtonClass = clazz;
    }

    public static Class getDeleteRowButtonClass() {
        return deleteRowButtonClass;
    }

    public static void registerTreeNodeButtonClass(Class clazz) {
        treeNodeButtonClass = clazz;
    }

    public static Class getTreeNodeButtonClass() {
        return treeNodeButtonClass;
    }

    // ---------------------------------------------------------------- web client files

    /** Adds script files for the browser client (files already listed are not added twice). */
    public static void registerFiles4WebClient(String[] files) {
        addFiles(FILES_4_WEB_CLIENT, files);
    }

    public static String[] getFiles4WebClient() {
        return getFiles(FILES_4_WEB_CLIENT);
    }

    /** Adds style sheets for the browser client. */
    public static void registerCssFiles4WebClient(String[] files) {
        addFiles(CSS_FILES_4_WEB_CLIENT, files);
    }

    public static String[] getCssFiles4WebClient() {
        return getFiles(CSS_FILES_4_WEB_CLIENT);
    }

    /** Adds script files for the mobile client. */
    public static void registerFiles4MobileWebClient(String[] files) {
        addFiles(FILES_4_MOBILE_WEB_CLIENT, files);
    }

    public static String[] getFiles4MobileWebClient() {
        return getFiles(FILES_4_MOBILE_WEB_CLIENT);
    }

    /** Adds style sheets for the mobile client. */
    public static void registerCssFiles4MobileWebClient(String[] files) {
        addFiles(CSS_FILES_4_MOBILE_WEB_CLIENT, files);
    }

    public static String[] getCssFiles4MobileWebClient() {
        return getFiles(CSS_FILES_4_MOBILE_WEB_CLIENT);
    }

    /** Adds the chart script files for the browser client. */
    public static void registerChartFiles4WebClient(String[] files) {
        addFiles(CHART_FILES_4_WEB_CLIENT, files);
    }

    public static String[] getChartFiles4WebClient() {
        return getFiles(CHART_FILES_4_WEB_CLIENT);
    }

    /** Adds the chart script files needed only by Internet Explorer. */
    public static void registerChartFiles4IEWebClient(String[] files) {
        addFiles(CHART_FILES_4_IE_WEB_CLIENT, files);
    }

    public static String[] getChartFiles4IEWebClient() {
        return getFiles(CHART_FILES_4_IE_WEB_CLIENT);
    }

    /** Adds the locale (message) files of the web client. */
    public static void registerLocaleFile(String[] files) {
        addFiles(LOCALE_FILES, files);
    }

    public static String[] getLocaleFile() {
        return getFiles(LOCALE_FILES);
    }

    /**
     * A null array is ignored, and null entries and names already listed are skipped. For example,
     * registering {"a.js", "b.js"} and then {"b.js", "c.js"} leaves a.js, b.js, c.js in that
     * order. The contains check scans the whole list for each name.
     */
    private static void addFiles(List<String> list, String[] files) {
        if (files == null) {
            return;
        }
        synchronized (list) {
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null && !list.contains(files[i])) {
                    list.add(files[i]);
                }
            }
        }
    }

    /**
     * Copies the list under its lock, so the caller gets a snapshot array that later registrations
     * do not change and that the caller can alter without touching the registry.
     */
    private static String[] getFiles(List<String> list) {
        synchronized (list) {
            return list.toArray(new String[list.size()]);
        }
    }
}
