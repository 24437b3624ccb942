package com.fr.general.data;

import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLable;

import java.io.InputStream;

/**
 * Where the bytes of a file data set come from (a file, a URL...).
 */
public interface DataSource extends XMLable {

    /**
     * Opens the source, with the parameters put into its path.
     */
    public InputStream getSourceStream(ParameterProvider[] params) throws Exception;
}
