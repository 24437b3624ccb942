/*
 * Snapshots a DynamicUnitList as running totals of its FU values so that pixel sizes at a given
 * resolution can be read without changing the list. elements[0] is 0 and elements[i] is the sum of
 * the first i values. Indices past size are extended with defaultValue. Every pixel size is the
 * difference of two converted running totals, so rounding does not build up across many rows or
 * columns.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.unit.FU;

/**
 * 封装了DynamicValueList，不允许操作，用于获取像素数据。
 */
public class DynamicPixList {
    
	
	private long[] elements;//对UnitList的elementInts数组的累加，代表了每个数据的起始位置。
	private long defaultValue;//UnitList的默认值
	private int size;//UnitList的size
	
	public DynamicPixList(DynamicUnitList unitList){
		// One extra slot keeps elements[size] equal to the total of all stored values.
		this.elements = new long[unitList.size() + 1];
		this.size = unitList.size();
		long sum = 0;
		
		for(int i = 0; i < this.size; i++){
			sum += unitList.elementInts[i];
			if(this.elements.length > i + 1){
				this.elements[i + 1] = sum;
			}
		}
		
		this.defaultValue = unitList.getDefaultUnit().toFU();
	}
	
	public int get(int x, int resolution) {
		if(x < 0) return 0;
		// Past the end, positions are projected from the total. With size 3 and x 5, the result is
		// toPixI(total+3d) minus toPixI(total+2d).
		if(x >= this.size){
			//超过了原始的elements数组末尾，就只能沿用defaultValue了。
			return FU.toPixI(this.elements[this.size] + (x - this.size + 1) * defaultValue, resolution) -
					FU.toPixI(this.elements[this.size] + (x - this.size) * defaultValue, resolution);
		}
		return  FU.toPixI(this.elements[x + 1], resolution) - FU.toPixI(this.elements[x], resolution);
	}
	
	public long getElement(int x){
		// x may equal size, which returns the total of all stored values.
		if(x < 0 || x > this.size){
			return 0;
		}
		return this.elements[x];
	}
	
	public int getElementSize() {
		return elements != null ? elements.length : 0;
	}
	
	public int getRangeValueFromZero(int endIndex, int resolution){
		return getRangeValue(0, endIndex, resolution);
	}
	
	/**
	 * 获取fromIndex与toIndex区间内的总高度
	 */
	public int getRangeValue(int fromIndex, int toIndex, int resolution) {
		int re = 0;
		fromIndex = Math.max(0, fromIndex);
		toIndex = Math.max(0, toIndex);
		int startIndex = Math.min(fromIndex, toIndex);
	    int endIndex = Math.max(fromIndex, toIndex);
	    
		// When both ends lie past the stored data, both positions are projected from the total
		// with defaultValue.
		if(startIndex >= this.size){
			//如果开始下标都超过了原始的elements数组末尾，起始值就可以沿用defaultValue了
			re = FU.toPixI(elements[this.size] + (endIndex - this.size) * defaultValue, resolution) -
					FU.toPixI(elements[size] + (startIndex - this.size) * defaultValue, resolution);
		}else{
			//否则就在原始的elements数组中计算一个差值就可以了
			long s = this.elements[startIndex];
			// Only the end may lie past the stored data, so only it is projected.
			long e = endIndex > this.size ? this.elements[this.size] + (endIndex - this.size) * defaultValue : this.elements[endIndex];
			re = FU.toPixI(e, resolution) - FU.toPixI(s, resolution);
		}
		
		// A reversed range returns the same size negated, so (5,2) gives minus (2,5).
		return fromIndex <= toIndex ? re : -re;
	}
	
	
	@Override
    public boolean equals(Object o){
    	return o instanceof DynamicPixList && 
    			ComparatorUtils.equals(elements, ((DynamicPixList)o).elements) &&
    			this.defaultValue == ((DynamicPixList)o).defaultValue &&
    			this.size == ((DynamicPixList)o).size;
    }
}
