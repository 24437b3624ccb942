/*
 * A Listener whose isDefault returns true, marking it as a component's built-in event. Omitted
 * constructor arguments default to a null target, a null action and invokeOnce false.
 */
package com.fr.form.event;

import com.fr.js.JavaScript;

/**
 * 组件自带的默认事件
 */
public class DefaultListener extends Listener {

    @Override
    public boolean isDefault() {
        return true;
    }

    public DefaultListener() {
        super();
    }
    
    public DefaultListener(String eventName) {
        super(eventName, null);
    }
    
    public DefaultListener(String eventName, JavaScript action) {
        super(eventName, action, false);
    }
    
    public DefaultListener(String eventName, JavaScript action, boolean invokeOnce) {
        super(null, eventName, action, invokeOnce);
    }
    
    public DefaultListener(String targetWidget, String eventName, JavaScript action) {
        super(targetWidget, eventName, action, false);
    }
    
    public DefaultListener(String targetWidget, String eventName, JavaScript action, boolean invokeOnce) {
    	super(targetWidget, eventName, action, invokeOnce);
    }
    
}
