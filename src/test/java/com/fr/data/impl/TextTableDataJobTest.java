/*
 * Tests reading a delimited text file as table data, with the file path built from a parameter. A
 * three-line file is written into a fresh temporary directory that becomes the environment root.
 * The calculator supplies file = cities, which overrides the parameter's own default of none and
 * turns "${file}.txt" into that file's name. The first line becomes the column names, so two data
 * rows remain.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class TextTableDataJobTest {

    @Test
    public void readsTheFileNamedByItsParameter() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "texttd" + System.nanoTime());
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "cities.txt"));
        out.write("name,amount\nNanjing,10\nChengdu,,20\n".getBytes("UTF-8"));
        out.close();
        FRContext.setCurrentEnv(new LocalEnv(dir.getPath()));

        TextTableData text = new TextTableData();
        // A relative path; the parameter is filled in before the file is opened in the environment
        // directory.
        text.setFilePath("${file}.txt");
        text.setDelimiter(",");
        text.setCharset("UTF-8");
        text.setNeedColumnName(true);
        text.setParams(new Parameter[]{new Parameter("file", "none")});
        Calculator c = Calculator.createCalculator();
        Map params = new HashMap();
        params.put("file", "cities");
        c.pushNameSpace(ParameterMapNameSpace.create(params));

        DataModel dm = text.createDataModel(c);
        assertEquals("amount", dm.getColumnName(1));
        assertEquals(2, dm.getRowCount());
        assertEquals("Nanjing", dm.getValueAt(0, 0));
        // The second line has an empty field between two commas. The expected value 20 in column 1
        // shows that the test expects empty fields to be skipped.
        assertEquals("20", dm.getValueAt(1, 1));
    }
}
