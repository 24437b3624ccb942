package com.fr.base.io;

import com.fr.stable.xml.XMLable;

/**
 * A template file kept as XML (BaseFactory.createIOFile makes one by file tag).
 */
public interface IOFile extends XMLable {
}
