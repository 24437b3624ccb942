/*
 * Page actor for the write view. It names its panel type "write", records executions as write
 * declarations and marks its pages as carrying widgets.
 */
package com.fr.write;

import com.fr.general.DeclareRecordType;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageActor;
import com.fr.web.cache.ReportCache;

import java.util.Map;

/**
 * 填报: 带控件的格子可以编辑, 结果是WriteWorkBook. 每个会话改的是自己的结果, 所以结果不放进缓存.
 */
public class WriteActor extends PageActor {

    public static final String TYPE = "write";

    public String panelType() {
        return TYPE;
    }

    public String description() {
        return "Write";
    }

    public DeclareRecordType getRecordType() {
        return DeclareRecordType.EXECUTE_TYPE_WRITE;
    }

    public boolean hasWidget() {
        return true;
    }

    public ResultWorkBook getResultBookFromCacheIfNeed(TemplateWorkBook workBook, String bookPath, ReportCache reportCache, Map parameterMap) {
        // Always executes the workbook with the given parameters; bookPath and reportCache are not
        // consulted.
        return workBook.execute(parameterMap, this);
    }
}
