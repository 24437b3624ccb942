/*
 * Exposes the follow-up JavaScript action as a plain getter and setter property.
 */
package com.fr.js;

/**
 * A JavaScript action that runs another action (the callback) when its request comes back.
 */
public interface Callback {

    public JavaScript getCallBack();

    public void setCallBack(JavaScript callback);
}
