/*
 * Keeps a widget's ordered list of event listeners, admitting only events named by supportedEvents
 * or renamed through getConvertMap. readXML rebuilds the list from Listener children, passing each
 * through dealWithListener4Compatible and then addListener. writeXML writes the listeners back in
 * order. createJSONListener turns the array from createListeners into client JSON configs.
 */
package com.fr.form.event;

import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FCloneable;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Observer implements FCloneable, Serializable {
    private List<Listener> listeners = new ArrayList<Listener>();

    /**
     * A listener is dropped when it is null, when no events are supported, or when its event is
     * neither supported nor a key of the conversion map. A converted listener is renamed in place
     * before being added. Duplicates are not checked.
     */
    public void addListener(Listener listener) {
        if (listener == null) {
            return;
        }
        String[] eventNames = supportedEvents();
        if (ArrayUtils.isEmpty(eventNames)) { // current widget not support any event. quit.
            return;
        }
        int len = eventNames.length;
        for (int i = 0; i < len; i++) {
            if (ComparatorUtils.equals(eventNames[i], listener.getEventName())) {
                this.listeners.add(listener);
                return;
            }
        }
        // 条件过了, 做一下新老事件兼容.
        Map map = getConvertMap();
        if (map != null && map.containsKey(listener.getEventName())) {
            listener.setEventName(Utils.objectToString(map.get(listener.getEventName())));
            this.listeners.add(listener);
        }
    }

    /**
     * 返回老事件转新事件映射.
     * @return 返回老事件转新事件映射.
     */
    protected Map getConvertMap() {
        return null;
    }    

    public Listener getListener(int index) {
        return this.listeners.get(index);
    }

    public int getListenerSize() {
        return this.listeners.size();
    }
    
    public void clearListeners() {
    	this.listeners.clear();
    }   

    /**
     * Here it returns a fresh array of every stored listener, ignoring repo. A subclass can
     * override it to change what createJSONListener emits.
     */
    public Listener[] createListeners(Repository repo) {
        return listeners.toArray(new Listener[listeners.size()]);
    }

    // 返回本控件支持的事件.
    public abstract String[] supportedEvents();

    public boolean equals(Object obj) {
        return obj instanceof Observer && ComparatorUtils.equals(this.listeners, ((Observer) obj).listeners);
    }

    /**
     * Reads the model object from XML.
     *
     * @param reader The XMLableReader.
     */
    public void readXML(XMLableReader reader) {
        // The attribute pass clears the list, so reading replaces listeners rather than appending.
        // Each Listener child is read into a new object and goes through addListener, so
        // unsupported events are dropped.
        if (reader.isAttr()) {
            this.clearListeners();
        }
        if (reader.isChildNode()) {
            String tmpNodeName = reader.getTagName();
            if (tmpNodeName.equals(Listener.XML_TAG)) {
                Listener listener = new Listener();
                reader.readXMLObject(listener);
                // 老的监听器读进来,需要兼容.
                dealWithListener4Compatible(listener);
                this.addListener(listener);
            }
        }
    }

    /**
     * 对读入的监听器做兼容处理, 默认不做处理.
     * @param listener 读入的监听器
     */
    protected void dealWithListener4Compatible(Listener listener) {
        
    }

    /**
     * Writes the widget as the content handler of <CODE>writer</CODE>.
     *
     * @param writer The XMLPrintWriter used to output the widget's xml.
     */
    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0, len = listeners.size(); i < len; i++) {
            getListener(i).writeXML(writer);
        }
    }


    public Object clone() throws CloneNotSupportedException {

        // The list is rebuilt from cloned listeners, so the copy shares neither the list nor any
        // Listener with this observer.
        Observer observer = (Observer) super.clone();
        
        observer.listeners = new ArrayList<Listener>();
        
        for (int i = 0, len = listeners.size(); i < len; i++) {
        	observer.listeners.add((Listener)this.listeners.get(i).clone());
        }
        
        return observer;
    }

    public JSONArray createJSONListener(Repository repo) throws JSONException {
        JSONArray ja = new JSONArray();

        Listener[] listeners = this.createListeners(repo);
        int len = listeners.length;
        for(int i = 0; i < len; i++) {
            ja.put(listeners[i].createJSONConfig(repo));
        }

        return ja;
    }
}
