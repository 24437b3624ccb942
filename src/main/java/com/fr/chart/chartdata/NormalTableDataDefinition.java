/*
 * Turns a table data model into category labels for charts with up to three category levels, and
 * maps each row to a slot in that label grid. initAllCateLabels must run first: it records the
 * column indexes of the main category and of the first two extra category names, and stores their
 * distinct values. getCategoryIndex then reads those fields for each row. A name that matches no
 * column becomes a single label of its own. The extra category names are kept in an ordered list
 * that is saved to and read from XML, compared in equals and copied in clone.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.Utils;
import com.fr.data.core.DataCoreUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class NormalTableDataDefinition extends TableDataDefinition {

    private static final long serialVersionUID = -1211079023903447407L;

    /**
     * Column indexes found by initAllCateLabels for the main, second and third category levels, or
     * -1 when the name is not a column. secondCol and thirdCol are only assigned when that extra
     * category exists, so otherwise they keep their previous value, which is 0 on a new object.
     */
    protected transient int firstLabelCol;
    protected transient int secondCol;
    protected transient int thirdCol;

    /**
     * categoryLabels holds the main labels repeated once per combination of second and third
     * labels. secondLabels and thirdLabels hold the distinct values of those levels and are empty
     * when the level is not set.
     */
    protected transient Object categoryLabels[];
    protected transient Object secondLabels[];
    protected transient Object thirdLabels[];

    private String categoryName;

	/**
	 * Extra category names in order: entry 0 is the second level and entry 1 the third. Later
	 * entries are only reached through getMoreLabelWithIndex.
	 */
	private ArrayList moreCateLabels = new ArrayList();

	/**
	 * Appends the distinct values of the named column to list and returns the column index. When
	 * no column has that name, it appends the name itself and returns -1, so the list never stays
	 * empty.
	 */
	protected int add2ColumnListWithName(DataModel resultSet, List list, String colName) throws TableDataException {
		int categoryIndex = DataCoreUtils.getColumnIndexByName(resultSet, colName);
        if (categoryIndex != -1) {
			list.addAll(Arrays.asList(BaseUtils.getDistinctValues(resultSet, categoryIndex)));
		} else {
			list.add(colName);
		}
		return categoryIndex;
	}

    protected void initAllCateLabels(DataModel resultSet) throws TableDataException{
        List categoryList = new ArrayList();
        firstLabelCol = add2ColumnListWithName(resultSet, categoryList, getCategoryName());
        Object[] firstCate = categoryList.toArray();

        List secondList = new ArrayList();
        // Only the first two extra names are used here, and a missing one leaves its label array
        // empty.
        if (this.getMoreCateWithIndex(0) != null) {
            secondCol = add2ColumnListWithName(resultSet, secondList, Utils.objectToString(this.getMoreCateWithIndex(0)));
        }
        this.secondLabels = secondList.toArray(new Object[secondList.size()]);

        List thirdList = new ArrayList();
        if (this.getMoreCateWithIndex(1) != null) {
            thirdCol = add2ColumnListWithName(resultSet, thirdList, Utils.objectToString(this.getMoreCateWithIndex(1)));
        }
        this.thirdLabels = thirdList.toArray(new Object[thirdList.size()]);

        // The main labels are tiled once per second label and once per third label, and an empty
        // level leaves the size unchanged. E.g. main [A,B], second [X,Y,Z] and no third give 6
        // slots: A,B,A,B,A,B.
        int firstSize = firstCate.length;
        int secondSize = secondLabels != null ? secondLabels.length : 1;
        if (secondSize > 0) {
            firstSize *= secondSize;
        }
        int thirdSize = thirdLabels != null ? thirdLabels.length : 1;
        if (thirdSize > 0) {
            firstSize *= thirdSize;
        }
        categoryLabels = new Object[firstSize];
        for (int i = 0; i < firstSize; i++) {
            categoryLabels[i] = firstCate[i % firstCate.length];
        }
    }

    /**
     * Gives the row's slot in categoryLabels by combining its index at each level; main labels
     * vary fastest, then second, then third. A value matching no label counts as index 0. E.g.
     * main [A,B], second [X,Y,Z], third [P,Q]: firstCount is 12 and firstLevelCount is 2, so row
     * B,Y,Q gives 1 + 1*12/2 + 1*2 = 9.
     */
    protected int getCategoryIndex(DataModel resultSet, int rowIndex) throws TableDataException {
        Object categoryOb = resultSet.getValueAt(rowIndex, firstLabelCol);
        // Because categoryLabels is tiled, the first match always lies in the first block, below
        // the number of distinct main labels.
        int firstIndex = check4IndexInObjects(categoryOb, this.categoryLabels);

        Object secondOb = resultSet.getValueAt(rowIndex, secondCol);
        int secondIndex = check4IndexInObjects(secondOb, this.secondLabels);

        Object thirdOb = resultSet.getValueAt(rowIndex, thirdCol);
        int thirdIndex = check4IndexInObjects(thirdOb, this.thirdLabels);

        int firstCount = this.categoryLabels == null ? 1 : this.categoryLabels.length;
        int secondCount = this.secondLabels == null ? 1 : this.secondLabels.length;
        int thirdCount = this.thirdLabels == null ? 1 : this.thirdLabels.length;
        // Recovers the number of distinct main labels from the tiled length; Math.max keeps an
        // empty level from dividing by zero.
        int firstLevelCount = firstCount / Math.max(secondCount, 1) / Math.max(thirdCount, 1);
        if (thirdCount > 0) {
            return firstIndex + thirdIndex * firstCount / thirdCount + secondIndex * firstLevelCount;
        } else {
            return firstIndex + secondIndex * firstLevelCount;
        }
    }

    /**
     * Returns the first index whose element equals comob by ComparatorUtils.equals, or 0 when none
     * does, an empty array included.
     */
    private int check4IndexInObjects(Object comob, Object coms[]) {
        for (int i = 0; i < coms.length; i++) {
            if (ComparatorUtils.equals(comob, coms[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the labels of the extra category at cateIndex, built the same way as in
     * add2ColumnListWithName. An index outside 0..size-1 gives an empty array.
     */
    protected Object[] getMoreLabelWithIndex(DataModel resultSet, int cateIndex) throws TableDataException {
        int size = this.getMoreCateSize();
        for (int i = 0; i < size; i++) {
            ArrayList moreLabels = new ArrayList();
            add2ColumnListWithName(resultSet, moreLabels, Utils.objectToString(this.getMoreCateWithIndex(i)));
            if (i == cateIndex) {
                return moreLabels.toArray(new Object[moreLabels.size()]);
            }
        }
        return new Object[0];
    }


	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void addMoreCate(String cateName) {
		moreCateLabels.add(cateName);
	}
	
	public int getMoreCateSize(){
		return moreCateLabels.size(); 
	}
	
	public Object getMoreCateWithIndex(int index){
		// Returns null for an index at or past the end, which is how initAllCateLabels tells that
		// a level is unset.
		return index < this.moreCateLabels.size() ? this.moreCateLabels.get(index) : null;
	}

	public void clearMoreCate() {
		this.moreCateLabels.clear();
	}

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (getCategoryName() != null) {
            writer.startTAG("CategoryName").attr("value", getCategoryName()).end();
        }
		// Each extra name becomes a oneMoreCate child of TableMoreCate in list order, which
		// readXML restores.
		if(!moreCateLabels.isEmpty()){
			writer.startTAG("TableMoreCate");
			int size = moreCateLabels.size();
			for(int i=0; i<size; i++){
				writer.startTAG("oneMoreCate");
					writer.attr("cateName", Utils.objectToString(this.moreCateLabels.get(i)));
					writer.end();
			}
			writer.end();
		}
    }

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()) {
			String tmpVal;
			String tagName = reader.getTagName();
			if(ComparatorUtils.equals("CategoryName", tagName)) {
				if((tmpVal = reader.getAttrAsString("value",null)) != null) {
					this.setCategoryName(tmpVal);
				}
			} else if (ComparatorUtils.equals("TableMoreCate", tagName)) {
				// The list is emptied first, so reading into an existing object replaces its names
				// instead of appending to them. A oneMoreCate without cateName adds an empty
				// string.
				this.clearMoreCate();
				reader.readXMLObject(new XMLReadable() {

					public void readXML(XMLableReader reader) {
						if (ComparatorUtils.equals("oneMoreCate", reader.getTagName())) {
							String cate = reader.getAttrAsString("cateName", "");
							addMoreCate(cate);
						}
					}
				});
			}
		}
	}

    /**
     * Label arrays and column indexes are worked out per data model and are left out of the
     * comparison.
     */
    public boolean equals(Object ob){
        return ob instanceof NormalTableDataDefinition
                && ComparatorUtils.equals(((NormalTableDataDefinition)ob).categoryName, this.categoryName)
				&& ComparatorUtils.equals(((NormalTableDataDefinition)ob).moreCateLabels, this.moreCateLabels)
				&& super.equals(ob);
    }

	public Object clone() throws CloneNotSupportedException {
		NormalTableDataDefinition newTableDefinition = (NormalTableDataDefinition)super.clone();
		// The list is copied so that addMoreCate or clearMoreCate on the clone does not change
		// this instance; the elements themselves are shared.
		newTableDefinition.moreCateLabels = (ArrayList)moreCateLabels.clone();
	    return newTableDefinition;
	}
}
