/*
 * Finds which columns and rows of a result element-case block fall inside the clipping rectangle
 * intersect, and builds a clipped page for them. initPageColumns and initPageRows each copy the
 * block's size list and walk it with findColumnRows. That method records the first and last index
 * in an FT, adds to the offset where the page starts past a boundary, and trims the copied entry
 * cut by the page's far edge. generatePage passes both results to a ClippedECPage made through
 * StableFactory.
 */
package com.fr.report.poly;

import com.fr.base.DynamicUnitList;
import com.fr.base.FRContext;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.ResultReport;
import com.fr.stable.FT;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;

import java.util.HashMap;

/**
 * 自适应报表块页面生成
 *
 */
public class PolyECBlockPageGenerator extends PolyBlockPageGenerator {

	public PolyECBlockPageGenerator(ResultReport source_report, UnitRectangle rectangle, PaperSettingProvider paperSetting, UNIT offsetX, UNIT offsetY, int x, int y) {
		super(source_report, rectangle, paperSetting, offsetX, offsetY, x, y);
	}

	private void findColumnRows( DynamicUnitList dyList, int count, int index, PageData data, UNIT pageOffset, UNIT pageSzie){
		//根据initPageColumns、initPageRows传入的dyList，用前index个单元格的累计长度进行比较。
		UNIT totalColumnWidth = dyList.getRangeValueFromZero(index);
		// 如果该页的起点没定下来，判断累计长度是否到达页面起点，超过则记录起点并累加偏移
		if(data.ft.getFrom() == -1){
			// Example: widths 50, 50, 50 and page start 70: index 1 gives -20 and index 2 gives
			// 30, so from is 2 and offset grows by 30.
			UNIT start_distance = totalColumnWidth.subtract(pageOffset);
			if(start_distance.equal_zero()){
				data.ft.setFrom(index);
			} else if (start_distance.more_than_zero()){
				data.ft.setFrom(index);
				data.offset = data.offset.add(start_distance);
			}
		}

		// 如果该页的终点没定下来，判断累计长度是否到达页面终点，超过则截短前一个单元格
		if(data.ft.getTo() == -1){
			// Example: widths 50, 50, 50, start 0 and size 80: index 2 gives 100 - 80 = 20, so to
			// is 2 and copied entry 1 shrinks to 50 - 20 = 30. Reads use dyList, while writes go
			// to data.list.
			UNIT end_distance = totalColumnWidth.subtract(pageOffset).subtract(pageSzie);
			if(end_distance.equal_zero()){
				data.ft.setTo(index);
			} else if(end_distance.more_than_zero()){
				data.ft.setTo(index);
				UNIT currentColumnWidth = (dyList.get(index-1)).subtract(end_distance);
				data.list.set(index-1, currentColumnWidth);
			} else if(index == (count-1)){
				// Last index with the end still unreached: the last copied entry becomes the room
				// left, page end minus the width before it.
				data.list.set(index, (UNIT.ZERO).subtract(end_distance));
			}
		}
	}

	/**
	 * 页面在行或列方向上的切割数据
	 */
	private class PageData{
		private FT ft;	//该区域起始位置，终点位置
				
		private UNIT offset; //偏移offset
		
		private DynamicUnitList list;

		public PageData(FT ft, UNIT offset, DynamicUnitList list){
			this.ft = ft;
			this.offset = offset;
			this.list = list;
		}

		public boolean isEffective() {
			return ft.getFrom() != -1 && ft.getTo() != -1;
		}
	}
	
	private PageData initPageColumns(ResultECBlock resBlock){
        DynamicUnitList columnWidthList = resBlock.getColumnWidthList_DEC();
        DynamicUnitList list;
        try{
            // The clone keeps findColumnRows' trimming off the block's own width list.
            list = (DynamicUnitList)columnWidthList.clone();
        } catch (CloneNotSupportedException e){
            list = columnWidthList;
            FRContext.getLogger().equals(e.getMessage());
        }
        PageData data = new PageData(new FT(-1, -1), offsetX, list);
        
        UNIT block_start_x = resBlock.getBounds().x;

		// Page start relative to the block's left edge, so it compares with cumulative column
		// widths.
		UNIT page_x = (intersect.x).subtract(block_start_x);
        UNIT page_width = intersect.width;
 
		int count = resBlock.getColumnCount();
		for(int i=0; i< count; i++){
			findColumnRows(columnWidthList, count, i, data, page_x, page_width);
			if (data.isEffective()){
				return data;
			}
		}
		// An end no boundary reached is set to the column count, one past the last index.
		if (data.ft.getFrom() == -1){
			data.ft.setFrom(resBlock.getColumnCount());
		}
		if (data.ft.getTo() == -1){
			data.ft.setTo(resBlock.getColumnCount());
		}
		return data;

	}

	private PageData initPageRows(ResultECBlock resBlock){
        DynamicUnitList rowHeightList = resBlock.getRowHeightList_DEC();
        DynamicUnitList list;
        try{
            list = (DynamicUnitList)rowHeightList.clone();
        } catch (CloneNotSupportedException e){
            list = rowHeightList;
            FRContext.getLogger().equals(e.getMessage());
        }
        PageData data = new PageData(new FT(-1, -1), offsetY, list);
        
        UNIT block_start_y = resBlock.getBounds().y;

		// Same scan as initPageColumns, in block-local y against row heights.
		UNIT page_y = (intersect.y).subtract(block_start_y);
        UNIT pageHeight = intersect.height;
 
		int count = resBlock.getRowCount();
		for(int i=0; i< count; i++){
			findColumnRows(rowHeightList, count, i, data, page_y, pageHeight);
			if (data.isEffective()){
				return data;
			}
		}
		if (data.ft.getFrom() == -1){
			data.ft.setFrom(resBlock.getRowCount());
		}
		if (data.ft.getTo() == -1){
			data.ft.setTo(resBlock.getRowCount());
		}
		return data;
	}
	
	/**
	 * 将res_block按照paperSetting进行切割，返回生成的切割页面，
	 * 切割区域由起止行、起止列以及偏移确定
	 * @param res_block，结果块
	 * @return 切割后的页面对象
	 */
	public ClippedPageProvider generatePage(ResultECBlock res_block) {
		PageData columnData = initPageColumns(res_block);
		PageData rowData = initPageRows(res_block);
        	
	    HashMap clipClass = new HashMap();
	    // Keys are the argument positions of source_report, res_block, paperSetting and the two
	    // offsets, each paired with the class it is passed as.
	    clipClass.put("0", ResultReport.class);
	    clipClass.put("1", ResultElementCase.class);
	    clipClass.put("3", PaperSettingProvider.class);
	    clipClass.put("6", UNIT.class);
	    clipClass.put("7", UNIT.class);
        ClippedPageProvider clip = (ClippedPageProvider)StableFactory.createNewObject
            ("ClippedECPage", new Object[]{source_report, res_block, Integer.valueOf(String.valueOf(columnData.ft.getFrom())), paperSetting, new FT[]{rowData.ft}, new FT[]{columnData.ft}, columnData.offset, rowData.offset, Integer.valueOf(String.valueOf(x)), Integer.valueOf(String.valueOf(y))}, clipClass);
        // Column widths and row heights are replaced by the trimmed copies, as pixel lists.
        clip.setColumnWidthDynamicPixList(columnData.list.toDynamicPixList());
        clip.setRowHeightDynamicPixList(rowData.list.toDynamicPixList());
        
        return clip;
	}
}
