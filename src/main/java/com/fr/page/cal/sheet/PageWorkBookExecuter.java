/*
 * Workbook executer for paged output. It identifies itself with the "page" actor and overrides
 * initResultBook so the result book is a PageRWorkBook.
 */
package com.fr.page.cal.sheet;

import com.fr.main.impl.WorkBook;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.core.sheet.WorkBookExecuter;
import com.fr.stable.Actor;
import com.fr.stable.ActorFactory;

import java.util.Map;

/**
 * 分页的工作簿执行器，结果为PageRWorkBook
 */
public class PageWorkBookExecuter extends WorkBookExecuter{

    public PageWorkBookExecuter(WorkBook workBook, Map parameterMap) {
		super(workBook, parameterMap);
	}

	public Actor getExeType() {
		return ActorFactory.getActor("page");
	}
    
    /**
     * The parameter map passed here is handed directly to the new PageRWorkBook.
     */
    public ResultWorkBook initResultBook(Map<String, Object> parameterMap){
        return new PageRWorkBook(parameterMap);
    }
}
