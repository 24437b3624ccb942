/*
 * Paginates a grid report by working out where each page starts, first for columns and then for
 * rows, while honouring repeated header and footer ranges, forced breaks and indexes that must
 * stay together. calcPageCount must run first: it sets the ranges, gathers breaks through
 * collectBreaks, fills both start lists via calcPageIndexList and sets pageCount.
 * get_page_column_ft_LL and get_page_row_ft_LL then turn those lists into per-page range lists.
 */
package com.fr.page.generator;

import com.fr.base.DynamicUnitList;
import com.fr.cache.list.IntList;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.report.ResultECReport;
import com.fr.stable.DeathCycleException;
import com.fr.stable.FT;
import com.fr.stable.unit.UNIT;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通网格报表页面产生器
 */
public class SheetPageGenerator extends PageGenerator{
	/**
	 * Half-open row ranges [from, to) for the repeated header, the detail body and the repeated
	 * footer; the column fields mirror them.
	 */
	private FT repeatrowheader;
	private FT detailrows;
	private FT repeatrowfooter;
	private FT repeatcolumnheader;
	private FT detailcolumns;
	private FT repeatcolumnfooter;
	/**
	 * Page start indexes in ascending order, closed by the total count.
	 */
	private IntList pageColumnIndexList = new IntList();
	private IntList pageRowIndexList = new IntList();

    public SheetPageGenerator(ResultECReport report, PaperSettingProvider setting) {
        super(report, setting);
    }

    protected void calcPageCount(int rowCount, int columnCount, UNIT paperPaintHeight, UNIT paperPaintWidth) {
		// With no page attributes, the header and footer stay empty and every row and column is
		// detail.
		repeatrowheader = new FT(0, 0);
		detailrows = new FT(0, rowCount);
		repeatrowfooter = new FT(rowCount, rowCount);

		repeatcolumnheader = new FT(0, 0);
		detailcolumns = new FT(0, columnCount);
		repeatcolumnfooter = new FT(columnCount, columnCount);
		
        ReportPageAttrProvider attribute = getReportPageAttr4Paging();
        if (attribute != null) {
            //重复表头或表尾的起始行不能小于0，结束行也不能小于0
        	int repeatRowHeaderFrom = attribute.getRepeatHeaderRowFrom();
            // The configured end is inclusive, so adding one makes the range half-open; header
            // rows 0 to 1 become [0, 2). The range is applied only when both ends are
            // non-negative, and ends given backwards are swapped.
            int repeatRowHeaderTo = attribute.getRepeatHeaderRowTo() + 1;
            if (repeatRowHeaderFrom >= 0 && repeatRowHeaderTo >= 0) {
			    repeatrowheader.setFrom(Math.min(repeatRowHeaderFrom, repeatRowHeaderTo));
			    repeatrowheader.setTo(Math.max(repeatRowHeaderFrom, repeatRowHeaderTo));
            }
            
			int repeatRowFooterFrom = attribute.getRepeatFooterRowFrom();
			int repeatRowFooterTo= attribute.getRepeatFooterRowTo() + 1;
            if (repeatRowFooterFrom >= 0 && repeatRowFooterTo >= 0) {
                repeatrowfooter.setFrom(Math.min(repeatRowFooterFrom, repeatRowFooterTo));
                repeatrowfooter.setTo(Math.max(repeatRowFooterFrom, repeatRowFooterTo));
            }
            
			detailrows.setFrom(repeatrowheader.getTo());
			detailrows.setTo(repeatrowfooter.getFrom());
			
			int repeatColumnHeaderFrom = attribute.getRepeatHeaderColumnFrom();
			int repeatColumnHeaderTo= attribute.getRepeatHeaderColumnTo() + 1;
			if (repeatColumnHeaderFrom >= 0 && repeatColumnHeaderTo >= 0){
				repeatcolumnheader.setFrom(Math.min(repeatColumnHeaderFrom, repeatColumnHeaderTo));
				repeatcolumnheader.setTo(Math.max(repeatColumnHeaderFrom, repeatColumnHeaderTo));
			}
			
			int repeatColumnFooterFrom = attribute.getRepeatFooterColumnFrom();
			int repeatColumnFooterTo = attribute.getRepeatFooterColumnTo() + 1;
			if (repeatColumnFooterFrom >= 0 && repeatColumnFooterTo >= 0) {
                repeatcolumnfooter.setFrom(Math.min(repeatColumnFooterFrom, repeatColumnFooterTo));
                repeatcolumnfooter.setTo(Math.max(repeatColumnFooterFrom, repeatColumnFooterTo));
            }
			
			detailcolumns.setFrom(repeatcolumnheader.getTo());
			detailcolumns.setTo(repeatcolumnfooter.getFrom());

        }

		IntList breakColumnIndexList = new IntList();
		IntList breakRowIndexList = new IntList();
		IntList canotBreakOnRowPage = new IntList();
		IntList canotBreakOnColPage = new IntList();

		collectBreaks(breakColumnIndexList, breakRowIndexList, canotBreakOnRowPage, canotBreakOnColPage);
		
		//算出来的pageRowIndexList和pageColumnIndexList指示的是每页的起始行列.
		//相邻的起始行列之间都是内容行列.
		calcPageIndexList(pageColumnIndexList, columnCount,  
				repeatcolumnheader.getFrom(), repeatcolumnheader.getTo(), 
				repeatcolumnfooter.getFrom(), repeatcolumnfooter.getTo(), 
				detailcolumns, breakColumnIndexList, columnWidthList, 
				paperPaintWidth, "repeated column width is larger than paper width.", "Death cycle exist in paginating\u3000dealing with columnIndex: ", canotBreakOnColPage);
		
		calcPageIndexList(pageRowIndexList, rowCount, 
				repeatrowheader.getFrom(), repeatrowheader.getTo(), 
				repeatrowfooter.getFrom(), repeatrowfooter.getTo(), 
				detailrows, breakRowIndexList, rowHeightList,
				paperPaintHeight, "repeated row height is larger than paper height.", "Death cycle exist in paginating\u3000dealing with rowIndex: ", canotBreakOnRowPage);
		
		// Each list holds one more entry than there are pages in its direction, so column starts
		// 0, 3, 5 and row starts 0, 40, 80, 100 give 2 × 3 = 6 pages.
		pageCount = (pageColumnIndexList.size() - 1) * (pageRowIndexList.size() - 1);
		
	}

	/**
	 * @return the repeated rows and columns in the rows and columns of the paged report
	 */
	protected ReportPageAttrProvider getReportPageAttr4Paging() {
		return showReport.getReportPageAttr();
	}

	/**
	 * Within the detail range, the footer size is reserved on every page and each new page starts
	 * with the header size already counted. Example: paper 100, a header of width 20 and detail
	 * columns 1 to 4 of width 30 give running totals 20, 50, 80 and 110 at column 3. Column 3
	 * therefore starts a page at total 20 + 30 = 50, and the list becomes 0, 3, 5.
	 */
	private static void calcPageIndexList(IntList indexList, 
			int count, 
			int headerFrom,
			int headerTo,
			int footerFrom,
			int footerTo,
			FT details, 
			IntList breakIndexList, 
			DynamicUnitList sizeList, 
			UNIT paperSize, 
			String overflowMessage, 
			String deathCycleMessage,
			IntList canotBreakOnPage) {
		long repeatcolumnheaderWidth = sizeList.getRangeValue(headerFrom, headerTo).toFU();
		long repeatcolumnfooterWidth = sizeList.getRangeValue(footerFrom, footerTo).toFU();
		long paperSize_fu = paperSize.toFU();
		//重复头尾放不进一页时无法分页
		if (repeatcolumnheaderWidth + repeatcolumnfooterWidth >= paperSize_fu) {
			throw new RuntimeException(overflowMessage);
		}
		
        indexList.add(0);
        long pageWidth = 0;
        long cWidth = 0;
        //前面的重复头列
        for (int i = 0; i < details.getFrom(); i++) {
        	pageWidth = calcPageBreak(pageWidth, indexList, cWidth, i, sizeList,
    				canotBreakOnPage, count, paperSize_fu, breakIndexList, deathCycleMessage);
        }
        
        //内容列
        for (int i = details.getFrom(); i < details.getTo(); i++) {
        	pageWidth += (cWidth = sizeList.get(i).toFU());
        	// An index marked unbreakable never starts a page, so it stays with the index before
        	// it.
        	if (!canotBreakOnPage.contain(i)) { 
        		// If the next index is joined to this one and the two no longer fit together with
        		// the footer, the page starts at this index so the pair moves on together.
        		if (canotBreakOnPage.contain(i + 1) && (i < count - 1)) {
        			//与下一列不可分割,取舍
        			long nextWidth = sizeList.get(i + 1).toFU();
        			if (pageWidth + nextWidth + repeatcolumnfooterWidth > paperSize_fu) {
        				indexList.add(i);
        				pageWidth = repeatcolumnheaderWidth + cWidth;
        				continue;
        			}
        		}
        		if (pageWidth + repeatcolumnfooterWidth > paperSize_fu
        				|| breakIndexList.contain(i)) {
        			// Breaking at the index that already starts the page would loop without end,
        			// so it is reported instead; this happens, for example, when there is no
        			// header and the first detail index is wider than the paper.
        			if (indexList.get(indexList.size()-1) == i) {
        				throw new DeathCycleException(deathCycleMessage + i);
        			}
	                indexList.add(i);
	                pageWidth = repeatcolumnheaderWidth + cWidth;
                }
        	}
        }
        //后面的重复尾列
        for(int i = details.getTo(); i < count; i++) {
        	pageWidth = calcPageBreak(pageWidth, indexList, cWidth, i, sizeList,
        				canotBreakOnPage, count, paperSize_fu, breakIndexList, deathCycleMessage);
        }
        indexList.add(count);
    }

	/**
	 * Handles indexes outside the detail range without counting any repeated parts, so after a
	 * break the total restarts at the size of index i alone.
	 */
	private static long calcPageBreak(long pageWidth, IntList indexList,
			long cWidth, int i, DynamicUnitList sizeList, 
			IntList canotBreakOnPage,
			int count, 
			long paperSize_fu, 
			IntList breakIndexList, 
			String deathCycleMessage) {
		pageWidth += (cWidth = sizeList.get(i).toFU());
		// An unbreakable index skips the overflow check entirely.
		if (canotBreakOnPage.contain(i)) {
			return pageWidth;
		} else if (canotBreakOnPage.contain(i + 1)) {
			//与下一列不可分割,取舍
			if (i < count - 1) {
				long nextWidth = sizeList.get(i + 1).toFU();
				if (pageWidth + nextWidth > paperSize_fu) {
					indexList.add(i);
					pageWidth = cWidth;
					return pageWidth;
				}
			}
		}
		if (pageWidth > paperSize_fu
				|| breakIndexList.contain(i)) {
			if (indexList.get(indexList.size()-1) == i) {
				throw new DeathCycleException(deathCycleMessage + i);
			}
			indexList.add(i);
			pageWidth = cWidth;
		}
		return pageWidth;
	}

	protected List get_page_column_ft_LL() {
		return toFTLL(pageColumnIndexList, repeatcolumnheader, detailcolumns, repeatcolumnfooter);
	}

	protected List get_page_row_ft_LL() {
		return toFTLL(pageRowIndexList, repeatrowheader, detailrows, repeatrowfooter);
	}
	
	/**
	 * Gives each page a list containing the header when the page starts inside the detail body,
	 * its own slice when that slice is not empty, and the footer when the page ends within the
	 * body or at its end; empty headers and footers are left out. With starts 0, 3, 5, header
	 * [0,1) and detail [1,5), the second page gets [0,1) and then [3,5).
	 */
	private static List toFTLL(IntList pageIndexList, FT headerFT, FT detailFT, FT footerFT) {
		List retList = new ArrayList();
		int rlen = pageIndexList.size();
		for (int ri = 1; ri < rlen; ri++) {
			int startIndex = pageIndexList.get(ri - 1);
			int endIndex = pageIndexList.get(ri);
			List ft_list = new ArrayList();
			// A page lying wholly inside the footer range gets no entry in the result.
			if (startIndex < footerFT.getFrom() || endIndex > footerFT.getTo()) {
				retList.add(ft_list);
				//start between detail row range.
				if (startIndex >= detailFT.getFrom() && startIndex < detailFT.getTo()
						&& headerFT.getTo() > headerFT.getFrom()) {
					ft_list.add(headerFT);
				}
				if (endIndex > startIndex) {
					ft_list.add(new FT(startIndex, endIndex));	
				}
				//end between detail row range.
				if (endIndex >= detailFT.getFrom() && endIndex <= detailFT.getTo()
							&& footerFT.getTo() > footerFT.getFrom()) {
					ft_list.add(footerFT);
				}
			}
		}
		return retList;
	}


}
