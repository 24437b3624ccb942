/*
 * An applet that downloads report pages from the url parameter, picks a page range, repeats it for
 * the copy count and prints it. init runs the whole sequence in order: module setup, page
 * download, a printvalue=false request, page selection, copy expansion, paper-setting sharing,
 * printing, cache clearing and a printvalue=true request. The pages field is the only state passed
 * between these steps; if selection is rejected it stays null and nothing prints. When loadJVM is
 * true, init only sends the printvalue=true request and returns.
 */
package com.fr.print;

import com.fr.base.FRContext;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.page.BaseSinglePagePrintable;
import com.fr.page.BaseSingleReportCache;
import com.fr.page.PageXmlProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.xml.ReportXMLUtils;

import java.awt.print.PrinterException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * 单页打印的Applet.
 * 从服务器读回要打印的全部页，然后做打印处理。
 */
public class PrintApplet extends JApplet {
    /**
     * 所需要打印的页
     */
    private BaseSinglePagePrintable[] pages;
    
    /**
     * Shown when a requested page number is past the last downloaded page.
     */
    private static String OUT_OF_RANGE= "页码范围超出总页数，请重新输入";
    
    /**
     * This flag is static, so once it is set every later init in the same class loader returns at
     * once. It becomes true only when the isIE9 parameter is exactly 9.0.
     */
    private static boolean initial = false;
    
    /**
     * Applet初始化
     */
    @Override
	public void init() {
    	if(initial){
    		return;
    	}
        try {
            URL url = new URL(getParameter("url"));//取得要打印的内容

            // new Boolean(String) is true only for "true" in any case, so a missing parameter
            // counts as false.
            boolean b = new Boolean(getParameter("loadJVM")).booleanValue();//是否加载虚拟机,加载的话只引用保持连接就行了
            if(b){
            	//	加载JVM 请求状态
            	url = new URL(url.toString().replaceAll("op=fr_applet&cmd=print","op=fr_applet&cmd=printover&printvalue=true"));
            	url.openStream();
	            return;
            }
            
            initModule();

            initial = getParameter("isIE9").equals("9.0");
            
            int copies = getCopy();
            boolean isShowDialog = new Boolean(getParameter("isShowDialog")).booleanValue();
            boolean isSingleSheet = new Boolean(getParameter("isSingleSheet")).booleanValue();
            String index = getParameter("index");
            
            // The page XML is parsed from the print URL before the printvalue=false request is
            // sent.
            InputStream is = url.openStream();
            PageXmlProvider xmlUtils = (PageXmlProvider)StableFactory.createNewObject("PageXmlOperator");
            BaseSinglePagePrintable[] allPages = xmlUtils.deXmlizable4SinglePage(is);
            BaseSingleReportCache pageCache=(BaseSingleReportCache)StableFactory.createNewObject("SingleReportCache");
            

            //	释放JVM 
            URL url05 = new URL(url.toString().replaceAll("op=fr_applet&cmd=print","op=fr_applet&cmd=printover&printvalue=false"));
            url05.openStream();
            
            validIndex(index, allPages, url, pageCache);
            
            // Copies are expanded before cachePaperSetting, so every page other than the first
            // page object stops reading report settings.
            setUpCopies(copies);

            cachePaperSetting(isSingleSheet);
            
            print(isShowDialog);
            
            // 打印完毕后 去除pageCache保存的Array<IOFile>
            pageCache.clearReportPageCache();
            
            //	加载JVM
            URL url01 = new URL(url.toString().replaceAll("op=fr_applet&cmd=print","op=fr_applet&cmd=printover&printvalue=true"));
            // Sends the same printover request with printvalue=true once printing and cache
            // clearing are done.
            url01.openStream();
        } catch (Exception e1) {
        	FRContext.getLogger().error(e1.getMessage(),e1);
            JOptionPane.showMessageDialog(null, " e="+ e1.getMessage());
        }
    }
    
    /**
     * Anything other than a positive integer without leading zeros falls back to 1, e.g. null,
     * "0", "-2" or "02".
     */
    private int getCopy() {
        String copystr = getParameter("copies");
        return isInteger(copystr) ? Integer.valueOf(copystr).intValue() : 1;
    }
    
    /**
     * setLookAndFeel throws if the Windows look and feel class is absent, which aborts init
     * through its catch before any page is fetched.
     */
    private void initModule() throws Exception{
    	
        // Use Windows' LookAndFeel.
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        GeneralXMLTools.Object_Tokenizer = new ReportXMLUtils.ReportObjectTokenizer();
        GeneralXMLTools.Object_XML_Writer_Finder = new ReportXMLUtils.ReportObjectXMLWriterFinder();

        startModule("com.fr.page.module.PageModule");
        startModule("com.fr.chart.module.ChartModule");
    }
    
    /**
     * Index "3-5" gives startIndex 2, endIndex 4 and three pages. A bound past the end shows
     * OUT_OF_RANGE; a start below 1 or an end before the start returns silently. Both of those
     * leave pages unset. A non-numeric part throws NumberFormatException, which init's catch
     * reports.
     */
    private void validIndex(String index , BaseSinglePagePrintable[] allPages , URL url, BaseSingleReportCache pageCache){
        if (index != null && index.indexOf("-") != -1) {
            Pattern pattern = Pattern.compile("-");
            // Only the first two parts are read, so "2-3-4" selects pages 2 to 3.
            String[] strs = pattern.split(index);
            int startIndex = Integer.parseInt(strs[0]) - 1;
            int endIndex = Integer.parseInt(strs[1]) - 1;
            if(startIndex > allPages.length-1 || endIndex > allPages.length-1){ 
            	JOptionPane.showMessageDialog(null, OUT_OF_RANGE);
            	return;
            }
            if (startIndex < 0 || endIndex < startIndex) {
                return;
            }
            int pageLength = endIndex - startIndex + 1;
            initIndexedPages(pageLength, startIndex, allPages, url, pageCache);            

        } else {
            // A single index such as "4" selects only the fourth page; a missing or non-matching
            // index selects every page.
            if (isInteger(index)) {
                int startIndex = Integer.parseInt(index) - 1;
                if(startIndex > allPages.length-1){ 
                	JOptionPane.showMessageDialog(null, OUT_OF_RANGE);
                	return;
                }
                initIndexedPages(1, startIndex, allPages, url, pageCache);              
            } else {
                initIndexedPages(allPages.length, 0, allPages, url, pageCache);                 
            }
        }      
    }
    
    
    
    /**
     * Repeats the whole selection, so copies=2 of [A,B] gives [A,B,A,B]. The same page objects are
     * reused, not new ones.
     */
    private void setUpCopies(int copies) {       
        if (copies > 1 && pages != null) { //需要打印的份数大于1时
            List<BaseSinglePagePrintable> new_list = new ArrayList<BaseSinglePagePrintable>();
            List<BaseSinglePagePrintable> cur_list = Arrays.asList(pages);
            
            for (int i = 0; i < copies; i++) {
                new_list.addAll(cur_list);                
            }
            pages = new_list.toArray(new BaseSinglePagePrintable[new_list.size()]);

            return;
        }        
    }

    /**
     * Compares by identity with pages[0]. For [A,B,A,B], both B entries are the same object and
     * get setReadreportsettings(false). The second A is pages[0] itself and keeps reading report
     * settings. Nothing happens unless isSingleSheet is true.
     */
    private void cachePaperSetting(boolean isSingleSheet){   
    	
        if(pages != null && pages.length > 0 && isSingleSheet){
            for(int i = 0; i < pages.length; i++){
                if (pages[i] != pages[0]){ 
                    pages[i].setReadreportsettings(false);
                }
            }           
        }                        
    }
    
    /**
     * Builds a fresh printable for each selected page from the url, its paper setting, its
     * absolute index startIndex+j and the shared cache. The map keys "1" and "3" match the
     * positions of ps and pageCache in paraValue.
     */
    private void initIndexedPages(int len, int startIndex, BaseSinglePagePrintable[] allPages, URL url, BaseSingleReportCache pageCache){
        pages = new BaseSinglePagePrintable[len];
        for(int j=0; j<len; j++)
        {
            PaperSettingProvider ps = allPages[startIndex+j].getPaperSetting();
            HashMap<String, Class> pageClass = new HashMap<String, Class>();
            pageClass.put("1", PaperSettingProvider.class);
            pageClass.put("3", BaseSingleReportCache.class);
            Object[] paraValue = {url, ps, new Integer(startIndex+j),pageCache};
            pages[j] = (BaseSinglePagePrintable)StableFactory.createNewObject("SinglePagePrintable",paraValue, pageClass);
        }        
    }
   
    
    /**
     * Loads the class by name, creates it with its no-argument constructor and calls init(). Any
     * exception is ignored, so a module that fails to load does not stop printing.
     */
    private void startModule(String module){
        try {
            Class c = Class.forName(module);
            Method m = c.getMethod("init", null);
            m.invoke(c.newInstance());
            
        } catch (Exception e1){                
        }
    }
    
    /**
     * Accepts only digit strings starting with 1-9: "12" passes, while "0", "012", "-3", " 5" and
     * empty strings fail.
     */
    public boolean isInteger(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        Pattern p = Pattern.compile("^[1-9]\\d*$");  
        return p.matcher(value).matches();
    }
   
    /**
     * 打印
     */
    public void print(boolean isShowDialog) {
    	// pages is null when selection was rejected or never ran, so the call does nothing.
    	if (pages != null) {
	        try {
	            PrintUtils.print(new SinglePageSet(pages), isShowDialog);
	        } catch (PrinterException e) {
	        	FRContext.getLogger().error(e.getMessage(),e);
	            JOptionPane.showMessageDialog(null, e.getMessage());
	        } catch (SecurityException se) {
	            // A SecurityException with message checkPrintJobAccess is treated as the user
	            // cancelling. Any other is rethrown, and init's catch then logs it and shows it in
	            // a dialog.
	            if ("checkPrintJobAccess".equals(se.getMessage())) {
	                System.out.println("User cancel.");
	            } else {
	                throw se;
	            }
	        }  
    	} 
    } 
}
