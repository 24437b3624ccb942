/*
 * Implements the ex and exSIL lookups. A cell reference is turned into a comma-separated list of
 * the coordinates of the expanded box cells it resolves to. The current sheet resolves through
 * SE.resolveColumnRowRange; another sheet uses its own ExTool, or scans its BEB grid if it has
 * none. When createRelation is set, each lookup also records dependency and link entries in the
 * sheets' FormulaRelation maps.
 */
package com.fr.report.core.cal;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.stable.ColumnRow;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.ExTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * root.ex(:C3) 的默认实现.
 * 
 */

public class ExToolExecutor implements ExTool {
	
	/**
	 * False from the constructor; only setCreateRelation turns on relation recording in ex and
	 * exSIL.
	 */
	private boolean createRelation;
	private SE se; 
	
	public ExToolExecutor(SE se) {
		this.createRelation = false;
		this.se = se;
	}

	public String ex(CalculatorProvider idc_root, ColumnRowRange cr_range) {
		ColumnRow addCR = null;
		// Only a single plain reference such as C3, with no range end, can cause a blank cell to
		// be created.
		if(cr_range!=null && cr_range.getTo()==null && cr_range.getFrom()!=null &&
				cr_range.getFrom().isPureColumnRow()) {
			ColumnRow cr = ColumnRow.valueOf(cr_range.getFrom().toString());
			// If the template has no cell there but the position lies inside the genealogy grid, a
			// blank expandable cell is added with its own family member and a one-element BEB, so
			// the resolution below finds a box for it.
			if(se.getElementCase().getCellElement(cr.column, cr.row)==null &&
					se.getGenealogy().length>cr.row &&
					se.getGenealogy()[0].length>cr.column) {
				addCR = cr;
				TemplateCellElement ce = new DefaultTemplateCellElement(cr.column, cr.row);
				ce.setCellExpandAttr(new CellExpandAttr());
				se.getElementCase().addCellElement(ce, false);
				se.getGenealogy()[cr.row][cr.column] = new FamilyMember(ce, null, null);
				
				BE be = se.getBoxFactory().createBE(null, null);
				se.getBe_beb_2D()[cr.row][cr.column] = new BEB(new BE[]{be},ce);
			}
		}
		List box_list = exBoxes(cr_range);
		// When exactly one box comes back for the added cell, it is pinned to that cell with a 1x1
		// span in the box case.
		if(addCR!=null && box_list.size()==1) {
			BoxCE ce = (BoxCE)box_list.get(0);
			ce.setColumn(addCR.column);
			ce.setRow(addCR.row);
			ce.setColumnSpan(1);
			ce.setRowSpan(1);
			se.getBoxCase().__nail(ce, addCR.row, addCR.column);
		}
		if(createRelation) {
			checkRelation(idc_root, box_list, -1);
		}	
		// If nothing resolved, the range text is returned unchanged instead of an empty string.
		if(box_list.isEmpty()) {
			return cr_range.toString();
		}

		return createString(null, box_list);
	}
	
	public void setCreateRelation(boolean createRelation) {
		this.createRelation = createRelation;
	}
	
	/**
	 * 取该行列区域对应的box, 去掉空的和重复的
	 * @param colum_row_range
	 * @return
	 */
	public List exBoxes(ColumnRowRange colum_row_range) {
		// Keeps the resolver's order, skips nulls, and drops repeats by equals through
		// List.contains, so the first occurrence wins.
		BoxCE[] ce_array = this.se.resolveColumnRowRange(colum_row_range);
		List box_list = new ArrayList();
		int len = ce_array.length;
		for(int i = 0; i<len; i++) {
			BoxCE i_box = ce_array[i];
			if(i_box==null || box_list.contains(i_box)) {
				continue;
			}
			box_list.add(i_box);
		}
		return box_list;
	}
	
	/**
	 * Returns null when the name is blank, there is no multi-sheet executer, or the name maps to
	 * no sheet (index -1); otherwise each coordinate is prefixed with the quoted sheet name, e.g.
	 * 'S2'!A1,'S2'!A2.
	 */
	public String exSIL(CalculatorProvider idc_root, String name, ColumnRowRange cr_range) {
		if(StringUtils.isNotBlank(name) && this.se.getSsExecuter()!=null) {
			int index = this.se.getSsExecuter().getTargetIndexByTargetName(name);
			if(index>-1) {
				List box_list = exBoxs4OtherSheet(index, cr_range);
				if(createRelation) {
					checkRelation(idc_root, box_list, index);
				}	
				return createString("'"+name+"'!", box_list);
			}	
		}
		return null;
	}
	
	/**
	 * An empty list gives an empty string; a null appendInfo adds no prefix.
	 */
	private String createString(String appendInfo, List box_list) {
		StringBuffer sb = new StringBuffer();
		ColumnRow cr;
		BoxCE i_box;
		int len = box_list.size();
		for(int i = 0; i<len; i++) {
			i_box = (BoxCE)box_list.get(i);
			if(appendInfo!=null) {
				sb.append(appendInfo);
			}	
			sb.append(ColumnRow.valueOf(i_box.getColumn(), i_box.getRow()));
			
			if(i!=len-1) {
				sb.append(',');
			}
		}
		return sb.toString();
	}
	
	private List exBoxs4OtherSheet(int index, ColumnRowRange cr_range) {
		// Prefers the target sheet's own ExTool, which deduplicates; without one, boxes are
		// collected straight from its BEB grid, and repeats are kept.
		ExTool tool = ((SE)this.se.getSsExecuter().getExecuter(index)).getEx_tool();
		List box_list = null;
		if(tool!=null) {
			box_list = tool.exBoxes(cr_range);
		}else {
			box_list = new ArrayList();
			BEB[][] bebs = ((SE)this.se.getSsExecuter().getExecuter(index)).getBe_beb_2D();
			if(bebs==null) {
				return box_list;
			}
			
			// The array holds startColumn, startRow, columnCount and rowCount; MAX_VALUE in slot 0
			// marks a range with no resolvable start.
			int[] array = ExecutedReportNameSpaceUtils.dealWithColumnRowRange(cr_range);
			if(array[0]==Integer.MAX_VALUE) {
				return box_list;
			}
			
			//通过行列转换成column, row的区域, 拿到这个区域的所有的box
			int i, j, bi, bj, maxi = array[1]+array[3], maxj = array[0]+array[2];
			BEB beb;
			BE[] bes;
			int bes_len;
			CellElement[] ces;
			int bebs_len = bebs.length;
			for(bi = array[1]; bi<bebs_len && bi<maxi; bi++) {
				int bebsbi_len = bebs[bi].length;
				for(bj = array[0]; bj<bebsbi_len && bj<maxj; bj++) {
					if((beb = bebs[bi][bj])==null){
						continue;
					}
					if((bes = beb.get_be_array())==null){
						continue;
					}
					bes_len = bes.length;
					for(i = 0; i<bes_len; i++) {
						ces = bes[i].ce_array;
						if(ces==null) {
							continue;
						}
						int ces_len = ces.length;
						for(j = 0; j<ces_len; j++) {
							if(ces[j]==null) {
								continue;
							}
							box_list.add(ces[j]);
						}
					}
				}
			}
		}
		return box_list;
	}
	
	/**
	 * 生成依赖和被依赖
	 * @param idc_root
	 * @param box_list
	 * @param sheetIndex 为-1时表示当前sheet
	 */
	private void checkRelation(CalculatorProvider idc_root, List box_list, int sheetIndex) {
		// The formula's own cell comes from the calculator's ColumnRow attribute; without it
		// nothing is recorded.
		ColumnRow cr = (ColumnRow)idc_root.getAttribute(ColumnRow.class);
		if(cr!=null) {
			CellElement ce;
			FormulaRelation fr = (FormulaRelation)se.getWrite_relation_map().get(cr);
			if(fr==null) {
				fr = new FormulaRelation();
				se.getWrite_relation_map().put(cr, fr);
			}
			Map writeRelationMap;
			int len, i;
			ColumnRow bcr;
			CellElement bce;
			FormulaRelation bfr;
			// Sheet index 0 is used when there is no multi-sheet executer.
			int cur_sheet_index = se.getSsExecuter()==null?0:se.getSsExecuter().getCurrentExeIndex(se);
			
			if(sheetIndex==-1){ //就是表内的
				writeRelationMap = se.getWrite_relation_map();
				sheetIndex = cur_sheet_index;
			}else{ //sil
				writeRelationMap = ((SE)this.se.getSsExecuter().getExecuter(sheetIndex)).getWrite_relation_map();
			}
			
			// The formula cell depends on every listed box on sheetIndex. Each listed box then
			// gets a link back to the formula's box on the current sheet, stored in the target
			// sheet's relation map.
			fr.addDependRelation(box_list, sheetIndex);
			ce = se.getBoxCase().getBox(cr.getRow(), cr.getColumn());
			
			len = box_list.size();
			for(i = 0; i<len; i++) {
				bce = (CellElement)box_list.get(i);
				bcr = ColumnRow.valueOf(bce.getColumn(), bce.getRow());
				
				bfr = (FormulaRelation)writeRelationMap.get(bcr);
				
				if(bfr == null)
				{
					bfr = new FormulaRelation();
					writeRelationMap.put(bcr, bfr);
				}
				bfr.addLinkRelation(ce, cur_sheet_index);
			}
		}
	}
}
