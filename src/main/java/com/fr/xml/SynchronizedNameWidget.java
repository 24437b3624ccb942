/*
 * Holds two per-thread registries, one of widgets by name and one of default values by name. Each
 * map is created on its first put, and clear drops both. The overloaded put picks the map by the
 * argument's static type: a FieldEditor-typed argument goes to widgets, and anything else goes to
 * defaults.
 */
package com.fr.xml;

import com.fr.form.ui.FieldEditor;
import com.fr.form.ui.TextEditor;

import java.util.HashMap;
import java.util.Map;

public class SynchronizedNameWidget {
    private SynchronizedNameWidget() {
    }

    private static final ThreadLocal threadNameWidgetMap = new ThreadLocal();
    private static final ThreadLocal threadDefaultValueMpa = new ThreadLocal();

    public static void put(String name, FieldEditor widget) {
        Map currentMap = (Map) threadNameWidgetMap.get();
        if (currentMap == null) {
            currentMap = new HashMap();
            threadNameWidgetMap.set(currentMap);
        }
        currentMap.put(name, widget);
    }

    public static FieldEditor get(String name) {
        // Returns null when nothing was put on this thread. An unknown name gets a new TextEditor,
        // and the returned editor, stored or new, has its widget name set to the requested name.
        Map currentMap = (Map) threadNameWidgetMap.get();
        if (currentMap != null) {
            FieldEditor editor = (FieldEditor) currentMap.get(name);
            if(editor == null){
                editor = new TextEditor();
            }
            editor.setWidgetName(name);
            return editor;
        }
        return null;
    }

    public static void put(String name, Object value) {
        Map currentMap = (Map) threadDefaultValueMpa.get();
        if (currentMap == null) {
            currentMap = new HashMap();
            threadDefaultValueMpa.set(currentMap);
        }
        currentMap.put(name, value);
    }

    public static Object getDefaultValue(String name) {
        Map currentMap = (Map) threadDefaultValueMpa.get();
        if (currentMap != null) {
            return currentMap.get(name);
        }
        return null;
    }

    /**
     * Forgets the widgets and default values put on this thread.
     */
    public static void clear() {
        threadNameWidgetMap.remove();
        threadDefaultValueMpa.remove();
    }

}
