/*
 * Supplies a data stream fetched from a URL. getSourceStream stores the given parameters, fills
 * the url template with them, downloads the whole response and hands it back as an in-memory
 * stream. The url template is saved under a URL XML element and alone decides equality.
 */
package com.fr.data.core.datasource;

import com.fr.base.ParameterHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataSource;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 这个类返回URL的数据源.
 */
public class URLDataSource implements DataSource {
    private String url;
    private ParameterProvider[] params;

    /**
     * In milliseconds and applied to both connecting and reading, so each step waits at most five
     * seconds.
     */
    private static final int TIME_OUT = 5000;

    public URLDataSource() {

    }

    public URLDataSource(String url, ParameterProvider[] params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Replaces the stored params with the argument before resolving. Unlike FileDataSource, the
     * url template itself stays unchanged across calls.
     */
    public InputStream getSourceStream(ParameterProvider[] param) throws Exception {
        this.params = param;
        return getSourceStream();
    }

    private InputStream getSourceStream() throws Exception {
        String urlText = ParameterHelper.analyze4Templatee(this.url, params);
        URL url = new URL(urlText);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
        // Because the whole body is read as UTF-8 and trimmed, the returned stream starts at the
        // first non-whitespace character and no longer depends on the open connection.
        InputStream in = connection.getInputStream();
        /*将输入流转化为String*/
        String xmlContent = GeneralUtils.inputStream2String(in, "UTF-8").trim();
        /*将转化得到的String再转为InputStream.*/
        InputStream is = new ByteArrayInputStream(xmlContent.getBytes("UTF-8"));
        return is;
    }

    /**
     * Only a URL child with a non-null value sets the url, after trimming; params are not read
     * from XML.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String tmpVal;
            if ("URL".equals(tagName)
                    && (tmpVal = reader.getElementValue()) != null) {
                url = tmpVal.trim();
            }
        }
    }


    public void writeXML(XMLPrintWriter writer) {
        if (url != null) {
            writer.startTAG("URL").textNode(url).end();
        }
    }

    /**
     * Compares the url templates only; params are ignored.
     */
    public boolean equals(Object obj) {
        return obj instanceof URLDataSource
                && ComparatorUtils.equals(this.url, ((URLDataSource) obj).url);
    }

    /**
     * Object.clone copies fields one by one, so the clone shares the params array with the
     * original.
     */
    public Object clone() throws CloneNotSupportedException {
        URLDataSource cloned = (URLDataSource) super.clone();
        return cloned;
    }
}
