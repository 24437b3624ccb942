/*
 * Pairs a toolbar of widgets with its page location and turns both into XML and into a JSON config
 * for the web client. Static factories build preset toolbars for paging, view, form, write and
 * offline write pages, all with no location set. readXML accepts two shapes: an attribute form,
 * whose boolean flags choose buttons appended after five paging buttons, and a child form with
 * ToolBar and Location elements. toJSONConfig falls back to top placement when no location is set.
 */
package com.fr.report.web;

import com.fr.base.FRContext;
import com.fr.form.ui.Button;
import com.fr.form.ui.ToolBar;
import com.fr.form.ui.Widget;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.web.button.Edit;
import com.fr.report.web.button.Email;
import com.fr.report.web.button.ExcelP;
import com.fr.report.web.button.Export;
import com.fr.report.web.button.FlashPrint;
import com.fr.report.web.button.PDF;
import com.fr.report.web.button.PDFPrint;
import com.fr.report.web.button.PageSetup;
import com.fr.report.web.button.Print;
import com.fr.report.web.button.PrintPreview;
import com.fr.report.web.button.ServerPrint;
import com.fr.report.web.button.page.First;
import com.fr.report.web.button.page.Last;
import com.fr.report.web.button.page.Next;
import com.fr.report.web.button.page.PageNavi;
import com.fr.report.web.button.page.Previous;
import com.fr.report.web.button.write.AppendColumnRow;
import com.fr.report.web.button.write.ShowCellValue;
import com.fr.report.web.button.write.Submit;
import com.fr.report.web.button.write.Verify;
import com.fr.script.Calculator;
import com.fr.stable.Mapper;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * WebPage或WebView 的工具条管理.
 */
public class ToolBarManager implements Serializable, Cloneable, XMLReadable {
    /**
     * Used by writeXML and by WebContent when it picks ToolBarManager children out of a ToolBars
     * element.
     */
    public static final String XML_TAG = "ToolBarManager";
    /**
     * May be null; toJSONConfig then places the toolbar at the top, and isBottomPos returns false.
     */
    private Location toolBarLocation;
    private ToolBar toolBar;

    /**
     * 创建默认的ToolBarManager
     * @return 返回结果
     */
    public static ToolBarManager createDefaultToolBar() {
        // Five paging buttons come first, then flash print, print, export and email, in that
        // toolbar order.
        ToolBarManager mgr = new ToolBarManager();
        mgr.setToolBar(new ToolBar(new Widget[]{new First(), new Previous(), new PageNavi(), new Next(), new Last(),
                new FlashPrint(), new Print(), new Export(), new Email()
        }));
        return mgr;
    }
    
    /**
     * Same buttons as createDefaultToolBar without Email.
     */
    public static ToolBarManager createPrintPreviewToolBar(){
    	ToolBarManager mgr = new ToolBarManager();
        mgr.setToolBar(new ToolBar(new Widget[]{new First(), new Previous(), new PageNavi(), new Next(), new Last(),
                new FlashPrint(), new Print(), new Export()
        }));
        return mgr;
    }
    
    /**
     * Has no paging buttons; it starts with page setup and print preview and ends with Edit.
     */
    public static ToolBarManager createDefaultViewToolBar(){
    	ToolBarManager mgr = new ToolBarManager();
        mgr.setToolBar(new ToolBar(new Widget[]{new PageSetup(), new PrintPreview(), new FlashPrint(), new Print(), new Export(), new Email(), new Edit()
        }));
        return mgr;
    	
    }

    public static ToolBarManager createDefaultFormToolBar() {
        ToolBarManager fmgr = new ToolBarManager();
        fmgr.setToolBar(new ToolBar(new Widget[]{new FlashPrint(), new Print(), new Export(), new Email()}));
        return fmgr;
    }
    
    public static ToolBarManager createDefaultWriteToolBar() {
    	ToolBarManager fmgr = new ToolBarManager();
    	fmgr.setToolBar(new ToolBar(new Widget[]{new Submit(), new Verify(), new FlashPrint(), new Print(), new Export(), new Email(), new AppendColumnRow(), new ShowCellValue()}));
    	return fmgr;
    }
    
    /**
     * Holds only Submit and Verify.
     */
    public static ToolBarManager createDefaultWriteOfflineToolbar() {
    	ToolBarManager fmgr = new ToolBarManager();
    	fmgr.setToolBar(new ToolBar(new Widget[]{new Submit(), new Verify() }));
    	return fmgr;
    }

    /**
     * 获得控件条的位置
     * @return 控件条的位置
     */
    public Location getToolBarLocation() {
        return toolBarLocation;
    }

    /**
     * 设置控件条的位置
     * @param toolBarLocation 控件条的位置
     */
    public void setToolBarLocation(Location toolBarLocation) {
        this.toolBarLocation = toolBarLocation;
    }

    /**
     * 获取ToolBar
     * @return  获取ToolBar
     */
    public ToolBar getToolBar() {
        return toolBar;
    }

    /**
     * 设置ToolBar
     * @param toolBar 工具条
     */
    public void setToolBar(ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
	 * 写出xml标签值
	 * 
	 * @param writer  输入流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Location.writeXML writes nothing for a null location, so a later read finds no Location
		// child and leaves the location null.
		Location.writeXML(toolBarLocation, writer);
		if(toolBar != null)
			toolBar.writeXML(writer);
		writer.end();
	}

    /**
     * 读取xml属性
     * @param reader xml读取流
     */
    public void readXML(XMLableReader reader) {
		// 按属性描述的工具条
        if (reader.isAttr()) {
            // tmpVal is reused for each attribute lookup; readAndAddWidget receives it but
            // overwrites it before use.
            String tmpVal;
            // A toolbarPosition of 1 gives top, any other number gives bottom through Embed's
            // constructor, and non-numeric text throws NumberFormatException.
            if ((tmpVal = reader.getAttrAsString("toolbarPosition", null)) != null)
                setToolBarLocation(Location.createEmbedLocation(Integer
                        .parseInt(tmpVal)));
            // 重新创建工具条中的按钮
            List widgetList = new ArrayList();
            // In the attribute form the five paging buttons always lead, ahead of any button
            // chosen by flags.
            widgetList.add(new First());
            widgetList.add(new Previous());
            widgetList.add(new PageNavi());
            widgetList.add(new Next());
            widgetList.add(new Last());
            
            // Icons and text stay visible unless the attribute is present and not "true";
            // Boolean.valueOf ignores case, and any other text counts as false.
            boolean iconVisible = true;
            boolean textVisible = true;
            
            if((tmpVal = reader.getAttrAsString("isIconVisible", null)) != null){
                iconVisible = Boolean.valueOf(tmpVal).booleanValue();
            }

            if((tmpVal = reader.getAttrAsString("isTextVisible", null)) != null){
                textVisible = Boolean.valueOf(tmpVal).booleanValue();
            }
            // 读取并添加widget
            readAndAddWidget(reader, tmpVal, widgetList);
            // Widget上IconVisible和Text重新设值
            dealWithComponentsOnVisible(widgetList, iconVisible, textVisible);
            if(!widgetList.isEmpty()) {
            	// Replaces any toolbar already held by this manager.
            	toolBar = new ToolBar((Widget[])widgetList.toArray(new Widget[widgetList.size()]));
            }
        }
        
		// In the child form, a ToolBar element replaces toolBar with a freshly read one, and a
		// Location element is parsed by Location.readXML.
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if ("ToolBar".equals(name)) {
				this.toolBar = new ToolBar();
				reader.readXMLObject(this.toolBar);
			} else if ("Location".equals(name)) {
				toolBarLocation = Location.readXML(reader);
			}
		}
    }

    /**
     * 读取并添加widget
     * @param reader xml读取流
     */
    private void readAndAddWidget(XMLableReader reader, String tmpVal, List widgetList) {
        // Each flag adds its button only when present and "true"; the order of checks sets toolbar
        // order: flash print, PDF print, PDF, Excel, then ServerPrint for isShowPrint, export and
        // email.
        if ((tmpVal = reader.getAttrAsString("isShowFlashPrint", null)) != null
                && Boolean.valueOf(tmpVal).booleanValue()) {
            widgetList.add(new FlashPrint());
        }
        if ((tmpVal = reader.getAttrAsString("isShowPDFPrint", null)) != null
                && Boolean.valueOf(tmpVal).booleanValue()) {
            widgetList.add(new PDFPrint());
        }
        if ((tmpVal = reader.getAttrAsString("isShowPDF", null)) != null
                && Boolean.valueOf(tmpVal).booleanValue()) {
            widgetList.add(new PDF());
        }
        if ((tmpVal = reader.getAttrAsString("isShowExcel", null)) != null
                && Boolean.valueOf(tmpVal).booleanValue()) {
            widgetList.add(new ExcelP());
        }
        if ((tmpVal = reader.getAttrAsString("isShowPrint", null)) != null
                && Boolean.valueOf(tmpVal).booleanValue()) {
            widgetList.add(new ServerPrint());
        }
        if ((tmpVal = reader.getAttrAsString("isShowExport", null)) != null
                && Boolean.valueOf(tmpVal).booleanValue()) {
            widgetList.add(new Export());
        }
        if ((tmpVal = reader.getAttrAsString("isShowEmail", null)) != null
                && Boolean.valueOf(tmpVal).booleanValue()) {
            widgetList.add(new Email());
        }
    }

    /**
     * Widget上IconVisible和Text重新设值
     * @param widgetList 工具条上的控件
     * @param iconVisible 是否可见
     * @param textVisible 文字是否可见
     */
    private void dealWithComponentsOnVisible(List widgetList, final boolean iconVisible, final boolean textVisible){
        
        // The mapper casts each element to Button, so a widget in the list that is not a Button
        // would throw ClassCastException.
        if(!iconVisible){
        	StableUtils.map(widgetList, new Mapper() {
				
				public Object map(int index, Object o, List l) {
					((Button)o).setIconName(null);
					return o;
				}
			});
        }
        
        if(!textVisible){
        	StableUtils.map(widgetList, new Mapper() {

				public Object map(int index, Object o, List l) {
					((Button)o).setText(null);
					return o;
				}
			});
        }
    }

    /**
     * Builds an object with "position" ("north" or "south") and "toolbarConf"; a JSONException is
     * logged, that key is left out, and the rest is still returned.
     */
    public JSONObject toJSONConfig(Repository repo, Calculator c) {
    			
        JSONObject jo = new JSONObject();
       
        // Location
        Location location = getToolBarLocation();
        
        // 默认放在顶部
        if (location == null) {
        	// Only the local variable gets the default; the stored location stays null.
        	location = Location.createTopEmbedLocation();
        } 
        
        if (location instanceof Location.Embed) {
        	
        	try {
       		// For example, position 1 gives "north", while 3, or any other value stored through
       		// setPosition, gives "south".
       		jo.put("position", ((Location.Embed)location).getPosition() == Location.Embed.TOP ? "north" : "south");
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}        		
        }    		
        
        
        // ConfigJS
        try {
			jo.put("toolbarConf", getToolBar().createJSONConfig(repo, c));
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}

        
    
        return jo;
    }

    
    /**
     * True only for an Embed whose position equals BOTTOM (3); a null or non-Embed location gives
     * false.
     */
    public boolean isBottomPos() {
        Location location = getToolBarLocation();
    	if(location instanceof Location.Embed) {
    		return ((Location.Embed)location).getPosition() == Location.Embed.BOTTOM;
    	}
    	return false;
    }
    
    /**
     * Clone
     * @return 返回克隆值
     * @throws CloneNotSupportedException  克隆不支持
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow: the toolbar is cloned, but the clone shares the same Location
        // object as the original.
        ToolBarManager cloned = (ToolBarManager)super.clone();
        if (toolBar != null) {
        	cloned.toolBar = (ToolBar)this.toolBar.clone();
        }
        return cloned;
    }
}
