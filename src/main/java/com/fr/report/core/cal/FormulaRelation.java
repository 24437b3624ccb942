/*
 * Per-cell record of formula relations in two sets of RelationElem entries tagged with a sheet
 * index, each created on first add. The depend set lists the cells this cell's formula reads; the
 * link set lists the formula cells that read this cell. Both getters return null until something
 * has been added.
 */
package com.fr.report.core.cal;

import com.fr.report.cell.CellElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormulaRelation {
	private Set relationship = null;
	private Set relationship2 = null;
	public void addDependRelation(CellElement ce, int sheetIndex)
	{
		if(ce == null)
			return;
			
		if(relationship == null)
			relationship = new HashSet(4);
		
		relationship.add(new RelationElem(sheetIndex,ce));
	}
	/**
	 * A null list is ignored, but an empty list still creates the set; null entries are skipped.
	 * Whether repeats collapse depends on RelationElem's equals and hashCode.
	 */
	public void addDependRelation(List celist, int sheetIndex)
	{
		if(celist == null)
			return;
		
		if(relationship == null)
			relationship = new HashSet(4);
		
		int len = celist.size();
		for (int i = 0; i < len; i++) {
			CellElement ce = (CellElement)celist.get(i);
			if(ce!=null){
				relationship.add(new RelationElem(sheetIndex,ce));
			}
		}
	}
	public void removeAllDependRelation( )
	{
		relationship = null;
	}
	public void addLinkRelation(CellElement ce, int sheetIndex)
	{
		if(ce == null)
			return;
			
		if(relationship2 == null)
			relationship2 = new HashSet(4);
			
		relationship2.add(new RelationElem(sheetIndex,ce));
	}
	public void removeLinkRelation(RelationElem re)
	{
		if(relationship2 != null)
			relationship2.remove(re);
	}
	public Set getDependRelation()
	{
		return relationship;
	}
	public Set getLinkRelation()
	{
		return relationship2;
	}
	/**
	 * Returns a fresh list copied from the set, or null when no link has been added.
	 */
	public List getLinkRelationAsList(){
		if(relationship2 == null){
			return null;
		}
		return new ArrayList(relationship2);
	}
	
}
