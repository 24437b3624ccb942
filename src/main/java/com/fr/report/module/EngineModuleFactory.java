package com.fr.report.module;

import com.fr.main.TemplateWorkBook;
import com.fr.stable.Actor;
import com.fr.web.core.Reportlet;
import com.fr.web.core.TemplateWorkBookSearch;
import com.fr.web.reportlet.ReportletGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统Module所提供的模板查找器
 */
public class EngineModuleFactory  {
		
    /**
     * Holds only one search at a time. While it is null, searches return the given workbook as it
     * is.
     */
    private static TemplateWorkBookSearch templateWorkBookSearch = null;
    private static List<ReportletGenerator> reportletGeneratorList = new ArrayList<ReportletGenerator>();
	
	private EngineModuleFactory() {		
	}
	
	/**
	 * 注册模板查找器
	 * 系统Module所提供的模板查找器默认就只有一个
	 */
	public static void registerTemplateWorkBookSearch(TemplateWorkBookSearch search){
	    // Replaces any earlier search. Passing null restores the pass-through behaviour.
	    templateWorkBookSearch = search;
	}
	
	/**
	 * Searches the right template for the right reportlet session.
	 * 
	 * @param workBookDefine Template which name comes from parameter.
	 * @param map4Execute Parameter map for the template.
	 * @param showType Actor of the session.
	 * @return TemplateWorkBook really needed.
	 * 
	 */
	public static TemplateWorkBook searchTemplateWorkBook(TemplateWorkBook workBookDefine, Map map4Execute, Actor showType) {
        if (templateWorkBookSearch == null){
        	return workBookDefine;
        }
        return templateWorkBookSearch.search(workBookDefine, map4Execute, showType);
	}


    /**
     * 注册Generator
     * @param reportletGenerator 生成器
     */
    public static void registerReportletGenerator(ReportletGenerator reportletGenerator) {
    	// contains() compares with equals, so an equal generator is added only once.
    	if(reportletGeneratorList.contains(reportletGenerator)){
    		return ;
    	}
        reportletGeneratorList.add(reportletGenerator);
    }


    /**
	 * Generates a reportlet according to a path.
	 * @param reportletPath Reportlet path.
	 * @return Reportlet generated.
	 */
	public static Reportlet generateReportlet(String reportletPath){
	    Reportlet reportlet = null;
	    // The first non-null result wins. If the list is empty or every generator returns null,
	    // the result is null.
	    for (ReportletGenerator generator : reportletGeneratorList) {
	        reportlet = generator.generate(reportletPath);
	        if (reportlet!=null){
	        	return reportlet;
	        }
	    }	    
		return null;
	}
	
}
