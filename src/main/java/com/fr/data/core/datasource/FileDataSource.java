/*
 * Supplies a data stream from a file. getSourceStream fills the stored path template with the
 * parameters given at construction and opens the result through the environment provider from
 * GeneralContext. Only the path is written to and read from XML, under a FilePath element, and it
 * alone decides equality.
 */
package com.fr.data.core.datasource;

import com.fr.base.ParameterHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.data.DataSource;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;

/**
 * This class give file data source.
 */
public class FileDataSource implements DataSource {
    private String filePath = null;
    private ParameterProvider[] params;

    public FileDataSource() {
    }

    public FileDataSource(String filePath, ParameterProvider[] params) {
        this.filePath = filePath;
        this.params = params;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The param argument is not used; the stored params fill the template. filePath is overwritten
     * with the resolved text, so later calls, writeXML and equals all see the resolved path rather
     * than the template.
     */
    public InputStream getSourceStream(ParameterProvider[] param) throws Exception {
        filePath = ParameterHelper.analyze4Templatee(filePath, params);
        return GeneralContext.getEnvProvider().getDataSourceInputStream(filePath);
    }

    /**
     * Only a FilePath child with a non-null value sets the path, after trimming; params are not
     * restored from XML.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String tmpVal;
            if ("FilePath".equals(tagName)
                    && (tmpVal = reader.getElementValue()) != null) {
                filePath = tmpVal.trim();
            }
        }
    }

    /**
     * Writes nothing when the path is null.
     */
    public void writeXML(XMLPrintWriter writer) {
        if (filePath != null) {
            writer.startTAG("FilePath").textNode(getFilePath()).end();
        }
    }

    /**
     * Compare two file data source.
     * @param obj the other object.
     * @return whether equals to each other
     */
    public boolean equals(Object obj) {
        return obj instanceof FileDataSource
                && ComparatorUtils.equals(this.filePath, ((FileDataSource) obj).filePath);
    }

    /**
     * Object.clone copies fields one by one, so the clone shares the params array with the
     * original.
     */
    public Object clone() throws CloneNotSupportedException {
        FileDataSource cloned = (FileDataSource) super.clone();
        return cloned;
    }
}
