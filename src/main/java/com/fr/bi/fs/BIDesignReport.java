/*
 * An ADHOCFile that saves its BIDesignSetting as an XML file with the ".fbi" suffix.
 */
package com.fr.bi.fs;

import com.fr.base.BaseXMLUtils;
import com.fr.fs.adhoc.ADHOCFile;

import java.io.OutputStream;

public class BIDesignReport extends ADHOCFile{

    private BIDesignSetting setting = null;

    public BIDesignReport(BIDesignSetting setting){
        this.setting = setting;
    }

    @Override
    protected void save(OutputStream out) throws Exception {
        // Without a setting, saving fails with a RuntimeException instead of writing an empty
        // file.
        if(setting != null){
            BaseXMLUtils.writeXMLFile(out, setting);
        } else {
            throw new RuntimeException("setting is null");
        }
    }

    public String getSuffix(){
        return ".fbi";
    }
}
