/*
 * Node in the genealogy tree of template cells, linking each cell to its left and up parents and
 * its ordered expanding sons; getRect gives the area covered by the cell and all its descendants.
 */
package com.fr.report.core.cal;

import com.fr.report.cell.TemplateCellElement;

import java.util.List;

/**
 * 血淋淋的关系处理.
 *
 */

public class FamilyMember {
	
	/**
	 * 我自己
	 */
	public TemplateCellElement current;
	
	/**
	 * 我的直接左边的parent. 1.null. 2.就是上级的leftparent.
	 */
	public FamilyMember leftParent;
	
	/**
	 * 和我同一列靠得最近的上级
	 */
	public FamilyMember upParent;
	
	/**
	 * 我的子拓展节点. 
	 * !!! 这个是有序的. 
	 */
	public List<FamilyMember> sons;
	
    /**
     * Computed on the first getRect call and never recomputed, so later changes to spans or sons
     * are not reflected.
     */
    private Rect rect;
	
	protected FamilyMember(TemplateCellElement ce, FamilyMember left, FamilyMember up) {
		this.current = ce;
		this.leftParent = left;
		this.upParent = up;
	}
	
	/**
	 * Starts from the cell's own inclusive bounds (e.g. column 2 with span 3 gives right 4) and
	 * unions in each son's rect, recursing down the tree.
	 */
	public Rect getRect() {
    	if(this.rect!=null) {
    		return this.rect;
    	}
    	
		rect = new Rect(this.current.getColumn(), this.current.getRow(), this.current.getColumn() + this.current.getColumnSpan() - 1,
				this.current.getRow() + this.current.getRowSpan() - 1);
		if(this.sons!=null) {
			for(FamilyMember son : this.sons) {
				rect.union(son.getRect());
			}
		}
		
		return rect;
    }
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{self:").append(this.current);
		if(this.leftParent!=null) {
			sb.append(", left:").append(this.leftParent.current);
		}
		if(this.upParent!=null) {
			sb.append(", up:").append(this.upParent.current);
		}
		sb.append("}");
		return sb.toString();
	}
}
