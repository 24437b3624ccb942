/*
 * Reads a template workbook, executes it with a parameter map into a page set, and sends those
 * pages to a Java print job. The printWorkBook overloads lead into the four-argument print. That
 * method picks a print service by name or falls back to the default one. getPageablePrintBook then
 * builds a Book of pages with their page formats and attaches it to the job before print() runs.
 * getPaperAttribute and getPageFormat turn a page's paper setting into print request attributes,
 * and those attributes back into a PageFormat measured at 72 points per inch.
 */
package com.fr.print;

import com.fr.base.FRContext;
import com.fr.base.PaperSize;
import com.fr.io.TemplateWorkBookIO;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PaperSettingGetter;
import com.fr.page.PaperSettingProvider;
import com.fr.page.PrintableSet;
import com.fr.report.core.ReportUtils;
import com.fr.stable.ActorFactory;
import com.fr.stable.unit.INCH;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.HashMap;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

public class PrintUtils {

    private PrintUtils() {}

    /**
     * print a workbook according to its path
     *
     * @param tplPath template path
     * @return whether print is successful
     */
    public static boolean printWorkBook(String tplPath) {
    	return printWorkBook(tplPath, false);
    }
    
    public static boolean printWorkBook(String tplPath, boolean isShowDialog) {
        return printWorkBook(tplPath, new HashMap(), isShowDialog);
    }

    /**
     * Returns true once the print call returns without throwing. Any exception from reading,
     * executing or printing is logged and turned into false.
     */
    public static boolean printWorkBook(String tplPath, Map paraMap, boolean isShowDialog) {
        try {
            TemplateWorkBook wb = TemplateWorkBookIO.readTemplateWorkBook(
                                              FRContext.getCurrentEnv(),
                                              tplPath);
            
            //load workBook
            ResultWorkBook rb = wb.execute(paraMap, ActorFactory.getActor("page"));

            //工作薄执行，获得ResultWorkBook后，从中取得printable对象
            print(rb.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(wb)).traverse4Export(), isShowDialog);

            return true;
        }catch (Exception ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        }
        return false;
    }

    public static void print(PrintableSet reportPageSet, boolean isShowDialog) throws PrinterException {
        print(reportPageSet, isShowDialog, null);
    }

    /**
     * call Java Printer Job to direct print
     *
     * @param reportPageSet page set
     * @see com.fr.page.PrintableSet
     * @exception PrinterException
     */
    public static void print(PrintableSet reportPageSet) throws PrinterException {
        print(reportPageSet, false, null);
    }

    public static void print(PrintableSet reportPageSet, boolean isShowDialog, String printerName) throws PrinterException {
    	// A start index of 0 keeps every page of the set.
    	print(reportPageSet,isShowDialog, printerName,0);
    	
    }
    /**
     * The printer name is matched with exact equals against services that accept auto-sensed input
     * streams. A null or unmatched name falls back to the default service. If there is no default
     * service either, the job keeps the service it was created with.
     */
    public static void print(PrintableSet reportPageSet, boolean isShowDialog, 
                            String printerName, int startPageIndex) throws PrinterException {
        PrintService printService = null;
        if (printerName != null){
            PrintService[] printServices = 
                    PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.AUTOSENSE, null); 
             for (int i = 0; i < printServices.length; i++){
                 if (printerName.equals(printServices[i].getName())){
                     printService = printServices[i];
                     break;
                 }
             }
        }
        if (printService == null) {
            printService = PrintServiceLookup.lookupDefaultPrintService();
        }
        
    	PrinterJob printerJob = PrinterJob.getPrinterJob();
        if (printService != null) {
            printerJob.setPrintService(printService);
        }
        
        // An empty set returns after the job and service are set up but before any dialog or
        // printing.
        if(reportPageSet.size() == 0) {
        	return;
        }

        // This call attaches the pages to the job as a Book, so it must come before
        // printerJob.print().
        getPageablePrintBook(printerJob, reportPageSet, printService, isShowDialog, startPageIndex);
        printerJob.print();
    }

    /**
     * Chooses between two layouts. If any page's orientation differs from the first page's, each
     * page gets its own format. Otherwise one format, derived from page 0 and optionally edited in
     * the dialog, is shared by all pages. Pages before startPageIndex are left out of the Book.
     */
    public static void getPageablePrintBook(PrinterJob printerJob, PrintableSet reportPageSet,
                                     PrintService printService, boolean isShowDialog, int startPageIndex) {
        boolean isMultiSheetPrint = false;
        	
       	MediaPrintableArea area = (MediaPrintableArea) printerJob.getPrintService().getDefaultAttributeValue(MediaPrintableArea.class);
       	// These zero offsets are passed to every modifyPageFormat call below.
       	INCH offset_x = new INCH(0.0F);
        INCH offset_y = new INCH(0.0F);
        
        // Replaced only when page 0 carries a paper setting; pages without one take no part in the
        // orientation comparison.
        PageFormat firstPageFormat = printerJob.defaultPage();
    	
    	// The scan stops at the first mismatch. For example, with orientations portrait, portrait,
    	// landscape, the loop sets isMultiSheetPrint at index 2.
    	for (int i = 0; i < reportPageSet.size(); i++) {
    		Printable tempAsetPage = reportPageSet.getPrintable(i);
            if (tempAsetPage instanceof PaperSettingGetter) {
                // Each comparison format is built from a fresh defaultPage, so settings from one
                // page do not carry into the next.
                PageFormat tempPF = ((PaperSettingGetter)tempAsetPage).getPaperSetting().modifyPageFormat(
                        printerJob.defaultPage(), offset_x, offset_y);
                if (i == 0) {
            		firstPageFormat = tempPF; 
            	}  else {
            		if (firstPageFormat.getOrientation() != tempPF.getOrientation()) {
            			isMultiSheetPrint = true;
                		break;
            		}
            	}
            }
    	}
    	
    	Book bk = new Book();
    	
    	if (isMultiSheetPrint) {
    		// In this mode the dialog gets no attribute set. Cancelling returns before
    		// setPageable, so the job gets no Book from here.
    		if (isShowDialog) {
                boolean isPrintDialog = printerJob.printDialog();

                //if not print,return
                if (!isPrintDialog) {
                    return;
                }
            }
    		
    		// pageFormat carries across iterations. A page without a paper setting reuses the
    		// previous page's validated format, and modifyPageFormat starts from that previous
    		// format rather than a default.
    		PageFormat pageFormat = printerJob.defaultPage();
    		
    		int pageIndex = 0;
    		
    		for (int i = 0; i < reportPageSet.size(); i++) {
        		Printable page = reportPageSet.getPrintable(i);

                // A null page ends the Book; any pages after it are dropped.
                if (page == null) {
                    break;
                }
                
                // pageIndex counts only skipped pages. With startPageIndex 2, pages 0 and 1 are
                // skipped; pageIndex then stays at 2, so every later page is appended.
                if (pageIndex < startPageIndex) {
                    pageIndex++;
                    continue;
                }
                
                if (page instanceof PaperSettingGetter) {
                    pageFormat = ((PaperSettingGetter)page).getPaperSetting().modifyPageFormat(
                            pageFormat, offset_x, offset_y);
                }

                // validatePage adjusts the format to what the job's service accepts before the
                // page is appended.
                pageFormat = printerJob.validatePage(pageFormat);
                bk.append(page, pageFormat);
        	}
    	} else {		
    		//获取第一页的参数(纸张、边距、显示方向)设置
    		Printable asetPage = reportPageSet.getPrintable(0);
        	PaperSettingProvider ps = null;
        	
        	PageFormat asetPageFormat = printerJob.defaultPage();
        	
        	// If page 0 has no paper setting, this set stays empty apart from the orientation
        	// added below.
        	PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            if (asetPage instanceof PaperSettingGetter) {
                ps = ((PaperSettingGetter)asetPage).getPaperSetting();
                asetPageFormat = ps.modifyPageFormat(asetPageFormat,offset_x, offset_y);
                aset = getPaperAttribute(aset,ps.getPaperSize(), ps);
            }
            
            // Only LANDSCAPE maps to a landscape request; every other orientation, reverse
            // landscape included, is requested as portrait.
            if (asetPageFormat.getOrientation() == PageFormat.LANDSCAPE) {
                aset.add(OrientationRequested.LANDSCAPE);
            } else {
                aset.add(OrientationRequested.PORTRAIT);
            }
            
            if (isShowDialog) {
                // The dialog writes the user's choices back into aset, so they reach the format
                // that getPageFormat builds from it.
                boolean isPrintDialog = printerJob.printDialog(aset);

                //if not print,return
                if (!isPrintDialog) {
                    return;
                }
            }
            
            //设置每页的页面参数
    		int index = 0;
    		// getPageFormat takes orientation and paper from the attributes. The next line then
    		// replaces the paper with page 0's paper, so only the orientation from the attribute
    		// path survives.
    		PageFormat pageFormat = getPageFormat(aset, printService, printerJob);
            pageFormat.setPaper(asetPageFormat.getPaper());
            // This single validated format is shared by every appended page.
            pageFormat = printerJob.validatePage(pageFormat);
    		for (int k = 0; k < reportPageSet.size(); k++) {
        		Printable page = reportPageSet.getPrintable(k);

                if (page == null) {
                    break;
                }
                
                // Skipping works as in the multi-sheet branch: a start index of 1 drops page 0
                // only.
                if (index < startPageIndex) {
                    index++;
                    continue;
                }
        		bk.append(page, pageFormat);
        	}
    	}
    	
    	// Reached only if no dialog was cancelled.
    	printerJob.setPageable(bk);
	}
    
    /**
     * Works in millimetres. Left and top margins are raised to at least 1 mm, while right and
     * bottom are kept as given. Printable width and height are raised to at least 1. Example: a
     * 210 x 297 sheet with margins left 0, right 10, top 20, bottom 20 gives left 1, width 210 - 1
     * - 10 = 199 and height 297 - 20 - 20 = 257.
     */
    private static PrintRequestAttributeSet getPaperAttribute(PrintRequestAttributeSet aset,
    														  PaperSize paperSize, 
    														  PaperSettingProvider ps) {
		float paperWidth = paperSize.getWidth().toMMValue4Scale2();  
		float paperHeight = paperSize.getHeight().toMMValue4Scale2(); 
		
        float left 	 = ps.getMargin().getLeft().toMMValue4Scale2();
        left = left <= 1 ? 1 : left;
        float right	 = ps.getMargin().getRight().toMMValue4Scale2();
        float top	 = ps.getMargin().getTop().toMMValue4Scale2();
        top = top <= 1 ? 1 : top;
        float bottom = ps.getMargin().getBottom().toMMValue4Scale2();
        
        float printableAreaWidth = paperWidth - left - right;		//可打印区域的宽度
        printableAreaWidth = printableAreaWidth <= 1 ? 1 : printableAreaWidth;
    	float printableAreaHeight = paperHeight - top - bottom;		//可打印区域的高度
    	printableAreaHeight = printableAreaHeight <= 1 ? 1 : printableAreaHeight;

    	// findMedia returns the closest standard size name, or null. The size is added only when
    	// one is found; the printable area is added in either case.
    	if(MediaSize.findMedia(paperWidth, paperHeight, Size2DSyntax.MM) != null) {
    		aset.add(MediaSize.findMedia(paperWidth, paperHeight, Size2DSyntax.MM));
    	}
    	aset.add(new MediaPrintableArea(left, top, printableAreaWidth, printableAreaHeight, Size2DSyntax.MM));
    	
    	return aset;
	}  

    /**
     * Returns the job's default page, unvalidated, when the service or attributes are null or when
     * none of media, printable area or orientation is present. Otherwise it applies those
     * attributes in turn and validates the result.
     */
    private static PageFormat getPageFormat(PrintRequestAttributeSet attributes,
            PrintService service,PrinterJob printerJob) {
		PageFormat pf = printerJob.defaultPage();
		if (service == null || attributes == null) {
			return pf;
		} 
	
		Media media = (Media) attributes.get(Media.class);
		MediaPrintableArea mpa = (MediaPrintableArea) attributes.get(MediaPrintableArea.class);
		OrientationRequested orientReq = (OrientationRequested) attributes.get(OrientationRequested.class);
	
		if (media == null && mpa == null && orientReq == null) {
			return pf;
		}

		Paper paper = pf.getPaper();
		// Set paper size and imageable area
		if (mpa == null && media != null && service.isAttributeCategorySupported(MediaPrintableArea.class)) {
			Object mpaVals = service.getSupportedAttributeValues(MediaPrintableArea.class, null, attributes);
			if (mpaVals instanceof MediaPrintableArea[] && ((MediaPrintableArea[]) mpaVals).length > 0) {
				mpa = ((MediaPrintableArea[]) mpaVals)[0];
			}
		}
		// The media is applied only if the service supports it and it is a named size, because
		// only a MediaSizeName can be looked up for dimensions.
		if (media != null && service.isAttributeValueSupported(media, null, attributes)
				&& media instanceof MediaSizeName) {
			MediaSizeName msn = (MediaSizeName) media;
			MediaSize msz = MediaSize.getMediaSizeForName(msn);
			if (msz != null) {
				double inch = 72.0; // Always 72 dpi
				// Sizes become points at 72 per inch. A 210 x 297 mm sheet is about 8.27 x 11.69
				// inches, which gives roughly 595 x 842 points.
				double paperWid = msz.getX(MediaSize.INCH) * inch;
				double paperHgt = msz.getY(MediaSize.INCH) * inch;
				paper.setSize(paperWid, paperHgt);
				// If there is no mpa info available, assume one-inch margins
				if (mpa == null) {
					// With no printable area, margins of 72 points, one inch, are taken from each
					// side.
					paper.setImageableArea(inch, inch, paperWid - 2.0 * inch, paperHgt - 2.0 * inch);
				}
			}
		}
		// The printable area replaces any imageable area set above. Its x, y, width and height are
		// converted from inches to points.
		if (mpa != null && service.isAttributeValueSupported(mpa, null, attributes)) {
			float[] printableArea = mpa.getPrintableArea(MediaPrintableArea.INCH);
			for (int i = 0; i < printableArea.length; i++) {
				printableArea[i] = printableArea[i] * 72.0f; // 72 dpi
			}
			paper.setImageableArea(printableArea[0], printableArea[1], printableArea[2],
                    printableArea[3]);
		}
		// Set orientation
		if (orientReq != null && service.isAttributeValueSupported(orientReq, null, attributes)) {
			int orient;
			// Reverse landscape and landscape map directly; every other requested value becomes
			// portrait.
			if (orientReq.equals(OrientationRequested.REVERSE_LANDSCAPE)) {
				orient = PageFormat.REVERSE_LANDSCAPE;
			} else if (orientReq.equals(OrientationRequested.LANDSCAPE)) {
				orient = PageFormat.LANDSCAPE;
			} else { // PORTRAIT
				orient = PageFormat.PORTRAIT;
			}
			pf.setOrientation(orient);
		}
		pf.setPaper(paper);
		pf = printerJob.validatePage(pf);
		return pf;
	}
}
