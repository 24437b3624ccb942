/*
 * A contract for cloneable, serializable objects that announce property changes to registered
 * listeners.
 */
package com.fr.form.event;

import com.fr.stable.FCloneable;
import com.fr.stable.core.PropertyChangeListener;

import java.io.Serializable;

public interface OB extends FCloneable, Serializable {
    void firePropertyChange();

    void addPropertyListener(PropertyChangeListener l);
}
