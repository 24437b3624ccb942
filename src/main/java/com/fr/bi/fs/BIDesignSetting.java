/*
 * An ADHOCDesignSetting whose file reading builds a new BIDesignSetting from XML and whose error
 * handler returns an empty one.
 */
package com.fr.bi.fs;

import com.fr.fs.adhoc.ADHOCDesignSetting;
import com.fr.stable.xml.XMLableReader;

public class BIDesignSetting extends ADHOCDesignSetting {

    private static final long serialVersionUID = 1814545660669230061L;

    public BIDesignSetting(String cs){
        super(cs);
    }

    public BIDesignSetting(){

    }

    @Override
    public Object readFileContent(XMLableReader reader) {
        // A new instance is filled and returned rather than this one, so callers must use the
        // return value.
        BIDesignSetting setting = new BIDesignSetting();
        reader.readXMLObject(setting);

        return setting;
    }

    @Override
    public Object errorHandler() {
        return new BIDesignSetting();
    }

}
