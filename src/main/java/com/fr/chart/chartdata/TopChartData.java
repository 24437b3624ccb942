/*
 * Abstract base for chart data that keeps display forms (Present results) for categories and
 * series beside the values held by subclasses. Subclasses implement presenting, huge-data handling
 * and top-N cutting. The protected helpers do the cutting, either dropping everything past the top
 * N or folding it into one extra trailing entry. getObjectNumber turns a stored cell into a finite
 * number or null.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.ChartData;
import com.fr.base.present.Present;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.data.util.function.SumFunction;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.Inter;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图表显示数据
 */
public abstract class TopChartData implements ChartData {

    public static final String XML_TAG="TopChartData";
    protected static final int HUGE_DATA = 1000;
    //对应类别可能需要有present, label是不一样的意思, present是label的展现形式
    protected List categoryPresentList = new ArrayList();//类别列(标签列)的present列表
    protected List seriesPresentList = new ArrayList();//系列的present列表

    /**
     * 重置清空系列集合
     */
    public void clearSeries(){
        seriesPresentList.clear();
    }
    
    /**
     * 往系列列表里面添加present添加
     */
    public void addSeriesPresent(Object object){
        seriesPresentList.add(object);        
    }

    /**
     * 添加类别present
     * @param object 类别object
     */
    public void addCategoryPresent(Object object){
    	categoryPresentList.add(object);
    }
       
    /**
     * 清空类别present
     */
    public void clearCate(){
    	categoryPresentList.clear();
    }
    
    /**
     * 获得类别列的Object
     * @param labelIndex Object索引
     * @return 类别列的Object
     */
    public Object getCategoryPresentLabel(int labelIndex) {
        // Falls back to the original label when no present has been added at this index, so the
        // present list may be shorter than the categories.
        if((categoryPresentList != null) && labelIndex < categoryPresentList.size()) {
            return categoryPresentList.get(labelIndex);
        }

        return getCategoryOriginalLabel(labelIndex);
    }
    
    public abstract void dealPresent(Present catePresent,  Present seriesPresent, Calculator calculator);
    
    public abstract void dealHugeData();
    
    public abstract void dealDiscard(int topCate, int topSeries, boolean discardOtherCate, boolean discardOtherSeries, boolean cateLabel, boolean seriesLabel);
    
    protected void dealDiscardOther2DValue(int topCate, int topSeries, boolean discardOtherCate, boolean discardOtherSeries, List value2D) {
    	// value2D is a list of series, each a list of per-category values, and the category count
    	// is taken from the first series. A top of -1, or one not below its count, keeps
    	// everything.
    	int seriesCount = value2D.size();
    	int cateCount = seriesCount > 0 ? ((List)value2D.get(0)).size() : 0;
    	
    	topCate = (topCate != -1) && topCate < cateCount ? topCate : cateCount;
    	topSeries = (topSeries != -1) && topSeries < seriesCount ? topSeries : seriesCount;
    	
    	if (discardOtherSeries) {
    		for(int i = seriesCount - 1; i >= topSeries && i < value2D.size(); i--) {
    			value2D.remove(i);
    		}
    	} else {
    		// Folds from the last series down: each removed series is merged element by element
    		// with SumFunction into the one before it, until series topSeries holds the combined
    		// rest. Example: four series with topSeries 2 leave series 0, 1 and a third built from
    		// series 2 and 3. The merged length follows the earlier series, so extra entries of
    		// the removed one are dropped.
    		for(int i = seriesCount - 1; i > topSeries && i < value2D.size(); i--) {
    			List currentList = (List)value2D.remove(i);
    			List lastList = (List)value2D.get(i - 1);
    			
    			SumFunction sum = new SumFunction();
    			
    			for(int j = 0; lastList != null && j < lastList.size(); j++) {
    				sum.reset();
    				if(j < currentList.size()) {
    					sum.addData(currentList.get(j));    					
    				}
    				
    				if(j < lastList.size()) {
    					// Removing and then adding at the same index keeps lastList's size and
    					// order while replacing the entry.
    					sum.addData(lastList.remove(j));    					
    				}

    				if(topSeries != seriesCount) {
    					lastList.add(j, sum.getResult());
    				}
    			}
    		}
    	}
    	
    	if (discardOtherCate) {

    		for(int i = 0; i < value2D.size(); i++) {
    			List currentList = (List)value2D.get(i);
    			// Works from the end so that removals do not shift the indices still to be
    			// visited.
    			for(int j = cateCount - 1; j >= topCate && currentList != null && j < currentList.size(); j--) {
    				currentList.remove(j);
    			}
    		}
    	} else {
    		for(int i = 0; i < value2D.size(); i++) {
    			List currentList = (List)value2D.get(i);
    			SumFunction sum = new SumFunction();
    			// Entries from topCate up are removed into one SumFunction and appended as a
    			// single trailing entry. Example: five categories with topCate 3 leave entries 0
    			// to 2 plus one entry for 3 and 4.
    			for(int j = cateCount - 1; j >= topCate && currentList != null && j < currentList.size(); j--) {
    				sum.addData(currentList.remove(j));
    			}
    			if(topCate != cateCount && currentList != null) {
    				currentList.add(sum.getResult());
    			}
    		}
    	}
    }
    
    protected void dealDiscardOtherList(int top, boolean discardOther, List list, boolean isLabel) {
    	int count = list.size();
    	top = (top != -1) && top < count ? top : count;
		// Discarding truncates to top. Otherwise labels get the localized other text appended and
		// values get the SumFunction of the removed entries appended, so labels and values both
		// end top + 1 long when something was cut. Example: [a, b, c, d] with top 2 becomes [a, b,
		// other].
		if(discardOther) {
			for(int i = count - 1; i >= top; i--) {
    			list.remove(i);
    		}
		} else if(isLabel){
			for(int i = count - 1; i >= top; i--) {
    			list.remove(i);
    		}
			if(top != count) {
				list.add(Inter.getLocText("ParameterD-The_Other"));
			}
		} else {
			SumFunction sum = new SumFunction();
			for(int i = count - 1; i >= top; i--) {
    			sum.addData(list.remove(i));
    		}
			if(top != count) {
				list.add(sum.getResult());
			}
		}
    }
    
    protected Number getDataValue(int itemIndex, int cateIndex, Object[][] value_2d) {
    	// Returns null for a missing array, an item index out of range, or a category index past
    	// the end of the row.
    	if((value_2d == null) || (value_2d.length <= itemIndex) || (itemIndex < 0)) {
    		return null;
    	}
    	Object[] value_1D = value_2d[itemIndex];

		if(value_1D.length <= cateIndex) {
			return null;
		}
		
		return getObjectNumber(cateIndex, value_1D);
    }
    
    protected Number getObjectNumber(int index, Object[] value_1D) {
		if(null == value_1D || index >= value_1D.length) {
			return null;
		}
		Object result = null;
		result = value_1D[index];
		
		if(result instanceof Number) {
			Number num = (Number) result;
			
			//无穷大(-Infinity or Infinity)的值过滤掉,不显示
			Double tmpDouble = new Double(num.doubleValue());
			// NaN is not infinite, so it passes through as a number.
			if(tmpDouble.isInfinite()){
				return null;
			}
			return num;
		} 
		
		if(result == null){
		    return null;
		}
		
		
		//如果不是number类型，尝试转换
		Number number = Utils.objectToNumber(result, true);

		if(number != null){
				return number;
		}
		Date date = DateUtils.object2Date(result, true);
		if(date != null) {
			return new Double(ChartBaseUtils.date2Int(date, 6));
		}
		try {
			//obj有可能是String类型的数值
			return Double.valueOf(Utils.objectToString(result));
		}catch(NumberFormatException e) {
			//do nothing
		}
		return null;    	
    }
    
    public boolean equals(Object ob) {
    	// Equality looks only at the two present lists; fields added by subclasses are not part of
    	// this check.
    	return ob instanceof TopChartData &&
				ComparatorUtils.equals(((TopChartData)ob).seriesPresentList, seriesPresentList) &&
				ComparatorUtils.equals(((TopChartData)ob).categoryPresentList, categoryPresentList);
    }
}
