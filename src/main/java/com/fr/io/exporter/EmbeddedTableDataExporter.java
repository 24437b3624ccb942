/*
 * Exports a copy of a template workbook in which every data set becomes an embedded snapshot and
 * every non-custom cell dictionary becomes a fixed key/view list. export clones the workbook, and
 * convertWorkBook gathers the workbook's data sets into a shared map. convertCellElement then adds
 * data sets referenced by cell values to that map and rewrites dictionaries. Finally each map
 * entry is embedded and stored back before the copy is written out. The optional parameter map
 * feeds the calculator used when embedding.
 */
package com.fr.io.exporter;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableData;
import com.fr.data.Dictionary;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.CellUtils;
import com.fr.report.core.ReportParameterHelper;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.TemplateReport;
import com.fr.script.Calculator;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmbeddedTableDataExporter implements Exporter {
	/**
	 * 工作薄导出
	 * @param out 数据写入流
	 * @param workbook 工作薄
	 */
    public void export(OutputStream out, WorkBook workbook) throws Exception {
    	export(out, workbook, null);
    }

	/**
	 * 工作薄导出
	 * @param out 数据写入流
	 * @param workbook 工作薄
	 * @param parameterMap 参数
	 */   
    public void export(OutputStream out, WorkBook workbook, Map parameterMap) throws Exception {
    	// Conversion runs on the object returned by clone, and that object is the one exported.
    	workbook = (WorkBook)workbook.clone();
    	convertWorkBook(workbook, parameterMap);
    	workbook.export(out);
    }
    
    
    private void convertWorkBook(TemplateWorkBook workBook, Map parameterMap) throws Exception {
    	Map tableDataMap = new HashMap();

    	// 收集工作簿中的数据集
        for (Iterator tableDataNameIterator = workBook.getTableDataNameIterator(); tableDataNameIterator.hasNext(); ) {
            String tableDataName = (String)tableDataNameIterator.next();
            TableData tableData = workBook.getTableData(tableDataName);
        	tableDataMap.put(tableDataName, tableData);
        }
    	
        // Cells are scanned before embedding so that data sets found through cell values end up
        // embedded as well.
        int len = workBook.getReportCount();
        for (int i = 0; i < len; i++) {
        	convertCellElement(workBook.getTemplateReport(i), tableDataMap);
        }
        
        Iterator entryIt = tableDataMap.entrySet().iterator();
        while(entryIt.hasNext()) {
        	Map.Entry entry = (Map.Entry) entryIt.next();

        	Calculator cal = null;
        	// Without parameters the calculator stays null and embedify receives null. With
        	// parameters, a fresh calculator carrying the parameter namespace is built for each
        	// data set.
        	if (parameterMap != null) {
            	cal = Calculator.createCalculator();
            	cal.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
        	}
        	
        	// putTableData stores the embedded version under the same name, replacing the data set
        	// that was there.
        	workBook.putTableData(entry.getKey().toString(), EmbeddedTableData.embedify((TableData)entry.getValue(), cal));
        }
    }
    
    /**
     * 选择值，字典对象进行转变
     */
    private void convertCellElement(TemplateReport report, Map tableDataMap) {
        for (Iterator it = report.iteratorOfElementCase(); it.hasNext(); ) {
            TemplateElementCase tplEC = (TemplateElementCase) it.next();
            for(Iterator ceIt = tplEC.cellIterator(); ceIt.hasNext();) {
            	TemplateCellElement ce = (TemplateCellElement)ceIt.next();
                ReportParameterHelper.collectValueTableData(ce.getValue(), tableDataMap);

                Dictionary dict = CellUtils.getDictionary(ce);
                // Cells without a dictionary, or whose dictionary is already custom, are left
                // alone. Any other dictionary is evaluated once and replaced.
                if (dict == null || dict instanceof CustomDictionary) {
                    continue;
                }
                CellUtils.setDictionary(ce, customify(dict));
            }
        }
    }

    public CustomDictionary customify(Dictionary dict) {
        List keys = new ArrayList();
        List vals = new ArrayList();
        if (dict != null) {
            // Entries are evaluated with a fresh calculator carrying no parameters. Each entry's
            // model becomes a key, and its view becomes the value at the same position.
            for (Iterator en = dict.entrys(Calculator.createCalculator()); en.hasNext();) {
                Dictionary.MV entry = (Dictionary.MV) en.next();
                keys.add(entry.getModel());
                vals.add(entry.getView());
            }
        }
        // A null dictionary yields a CustomDictionary with empty key and value arrays.
        return new CustomDictionary(keys.toArray(), vals.toArray());
    }

}
