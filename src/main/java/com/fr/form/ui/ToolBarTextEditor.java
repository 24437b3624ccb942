/*
 * An abstract text editor for toolbars that disables itself while the content panel loads and runs
 * onContentPanelAfterLoad once loading ends, which re-enables it by default. Unlike the toolbar
 * buttons it registers no afterinit listener, so it is not disabled at start-up.
 */
package com.fr.form.ui;

import com.fr.form.event.Listener;
import com.fr.form.event.WidgetActionUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 工具栏里的文本编辑框
 *
 */
public abstract class ToolBarTextEditor extends TextEditor {
    
    
    @Override
    public Listener[] createListeners(Repository repo) {
        return new Listener[]{
                new Listener(WebContentUtils.getContentPanel(repo), WebContentUtils.EVENT_STARTLOAD,
                        new JavaScriptImpl(WidgetActionUtils.getDisableAction())),
                new Listener(WebContentUtils.getContentPanel(repo), WebContentUtils.EVENT_AFTERLOAD,
                        new JavaScriptImpl(onContentPanelAfterLoad(repo))),
        };
    }
    
    /**
     * content panel的afterload事件具体的动作
     * @param repo 代理对象
     * @return 脚本内容
     */
    protected String onContentPanelAfterLoad(Repository repo){
    	return WidgetActionUtils.getEnableAction();
    }
    
    @Override
	public boolean equals(Object obj) {
        // instanceof is false for null, so null is rejected without a separate check.
        if(obj instanceof ToolBarTextEditor){
            return super.equals(obj);
        }
        return false;
    }

}
