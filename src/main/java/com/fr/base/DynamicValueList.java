package com.fr.base;

import com.fr.general.ComparatorUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Dynamic list, can set Default Value. Default Value of list is the Default
 * value when get unset value.
 */
public abstract class DynamicValueList implements Cloneable, Serializable{
    private static final long serialVersionUID = 1L;

    protected long[] elementInts;

    private int size;

    protected long defaultValue = 1;

    /**
     * Constructor.
     * @param defaultValue the default number of list.
     */
    protected DynamicValueList(long defaultValue) {
        this(defaultValue, 10);
    }

    /**
     *  Constructor.
     * @param defaultValue the default number of list.
     * @param initialCapacity the initial capacity.
     */
    protected DynamicValueList(long defaultValue, int initialCapacity) {
        // All initial slots hold the default and count toward size, so a new list has size equal
        // to initialCapacity, e.g. 10.
        elementInts = new long[initialCapacity];
        Arrays.fill(elementInts, defaultValue);
        size = elementInts.length;
        this.defaultValue = defaultValue;
    }

    /**
     * 获取默认值
     * @return default value
     */
    protected long getDefaultLongValue() {
        return defaultValue;
    }

    protected void setDefaultValue(long defaultValue) {
        this.defaultValue = defaultValue;
        Arrays.fill(elementInts, size, elementInts.length, defaultValue);
    }

    public int size() {
        return size;
    }

    /**
     * 获取x的值
     * @param i x
     * @return 某个x的
     */
    protected long getValue(int i) {
        // Out-of-range reads return the default instead of throwing.
        if (i < 0 || i >= size) {
            return defaultValue;
        }
        return elementInts[i];
    }

    /**
     * 设置x
     * @param i x
     * @param intValue  value 
     */
    protected void set(int i, long intValue) {
        // Negative indices are ignored.
        if (i < 0) {
			return;
		}

		// Storing the default past the end is dropped, so size does not grow for it.
		if (i >= size) {
			// 超出范围且等于默认值时无需存储
			if (intValue == defaultValue) {
				return;
			}
			
			// Growth fills new slots with the default, so indices between the old size and i read
			// as the default.
			ensureCapacity(i + 1);
		}
        elementInts[i] = intValue;

        if (i >= size)
            size = i + 1;
    }
    /**
     *  在index处插入一个
     * @param index  index
     */
    public void insert(int index){
    	insert(index, 1);
    }
    
    /**
     *  在index处插入
     * @param index  index
     * @param count  插入的数量
     */
    public void insert(int index, int count){
    	// Only indices inside the current size accept inserts; index == size and non-positive
    	// counts do nothing.
    	if(index < 0 || count <= 0 || index >= size){
    		return;
    	}
    	
    	ensureCapacity(size + count);
    	
    	// The tail shifts right by count and the gap is filled with the default. For example,
    	// inserting 2 at index 1 turns [a,b,c] into [a,d,d,b,c].
    	System.arraycopy(elementInts, index, elementInts,
                index + count, size - index);
        Arrays.fill(elementInts, index, index + count, defaultValue);
        
        size += count;
    }
    
    /**
     * 删除i处的数据
     * @param i 索引
     * @return 被删值
     */
    protected long removeValue(int i)   {
        // Out-of-range removal leaves the list unchanged and returns the default.
        if (i < 0 || i  >= size){
            return defaultValue;
        }
         
        long old_long = elementInts[i];
        int numMoved = size - i - 1;
        if (numMoved > 0){
            System.arraycopy(elementInts, i+1, elementInts, i,
                             numMoved);
        }
        // The vacated last slot is reset so every slot past size keeps holding the default.
        elementInts[--size] = defaultValue; 
        return old_long;
    }
    

    /**
     * 重置
     */
    public void reset() {//效果和清除一样
        // Capacity is kept; only size drops to 0.
        Arrays.fill(elementInts, defaultValue);
        size = 0;
    }

    /**
     * 获取从index0到线index的长度的和
     * @param endIndex the end index of calculation.
     * @return 返回从index0到线index的长度的和
     */
    protected long getRangeLongValueFromZero(int endIndex) {
        return getRangeLongValue(0, endIndex);
    }

    /**
     * 获取从index0到线index的长度的和, 但是把hidden的长度去除
     * @param endIndex    index
     * @param hidden 隐藏
     * @return 获取从index0到线index的长度的和
     */
    protected long getRangeLongValueExcludeHidden(int endIndex, HashSet hidden) {
        return getRangeLongValueExcludeHidden(0, endIndex, hidden);
    }

    /**
     * Get range number from start to end.
     * @param fromIndex  start index.
     * @param toIndex  the end index of calculation.
     * @return long
     */
    protected long getRangeLongValue(int fromIndex, int toIndex) {
        long tmpSum = 0;
        
        // The order is normalized here and the sign restored at the end.
        int startIndex = Math.min(fromIndex, toIndex);
        int endIndex = Math.max(fromIndex, toIndex);
	
        startIndex = Math.max(0, startIndex);
        
        // Sums over the whole array, not just size; slots past size hold the default anyway.
        int end  = Math.min(endIndex, elementInts.length);
        
        for (int i = startIndex; i < end; i++){
            tmpSum += this.elementInts[i];
        }

	//这里一定要注意, getRangeLongValue() 的性能
        //用 (开始索引 - size) 和 (结束索引 - size) 之间的值来 * defaultValue, 这个值可能是百万级的整数
        //但不能出现用整数 * defaultValue再减去另一个整数 * defaultValue, 会导致精度丢失, 对打印来说会出现累积误差
        //只有用整数相减, 再整体用 * defaultValue才ok.
        
	if (endIndex > elementInts.length){
            // Indices past the array count as the default. For example, with length 10 and default
            // 5, range 0..12 is the 10 stored values plus 2 * 5.
            tmpSum += (endIndex - Math.max(elementInts.length, startIndex)) * defaultValue;
       }
        
        return fromIndex <= toIndex ? tmpSum : -tmpSum;
    }


    /**
     * 获取fromIndex与toIndex区间的总高度, 但是一定要把隐藏区间的值去掉
     * @param fromIndex fromIndex
     * @param toIndex toIndex
     * @param hidden 隐藏的索引
     * @return 获取fromIndex与toIndex区间的总高度, 但是一定要把隐藏区间的值去掉
     */
    protected long getRangeLongValueExcludeHidden(int fromIndex, int toIndex, HashSet hidden) {
        long tmpSum = 0;
        
        int startIndex = Math.min(fromIndex, toIndex);
        int endIndex = Math.max(fromIndex, toIndex);
        
        long hidSum = 0;
        
        // Only indices in hidden that lie in the range are subtracted. Indices past
        // the array subtract the default.
        if (hidden != null && hidden.size() > 0) {
            for (Iterator it = hidden.iterator(); it.hasNext();){
                int index = ((Integer)it.next()).intValue();
                if (index >= startIndex && index < endIndex) {
                    hidSum += index < elementInts.length ? this.elementInts[index] : defaultValue;
                }
                    
            }
        }
        
        startIndex = Math.max(0, startIndex);
        
        int end  = Math.min(endIndex, elementInts.length);


	for (int i = startIndex; i < end; i++){
            tmpSum += this.elementInts[i];
        }

	//这里一定要注意, getRangeLongValue() 的性能
        //用 (开始索引 - size) 和 (结束索引 - size) 之间的值来 * defaultValue, 这个值可能是百万级的整数
        //但不能出现用整数 * defaultValue再减去另一个整数 * defaultValue, 会导致精度丢失, 对打印来说会出现累积误差
        //只有用整数相减, 再整体用 * defaultValue才ok.
        
	if (endIndex > elementInts.length){
            tmpSum += (endIndex - Math.max(elementInts.length, startIndex)) * defaultValue;
        }
	
        
        // The hidden total is removed before the sign flip for reversed ranges.
        tmpSum -= hidSum;

        return fromIndex <= toIndex ? tmpSum : -tmpSum;
    }
    
    /**
     * Get value index.
     * @param value  value.
     * @return int.
     */
    protected int getValueIndex(long value) {
        return this.getValueIndex(value, 0);
    }

    /**
     * Get value index.
     * @param value  value.
     * @param fromIndex  from.
     * @return int
     */
    protected int getValueIndex(long value, int fromIndex) {
        // Returns the first index from fromIndex where the running sum exceeds value. For example,
        // with [3,4,5] and value 6 the sums are 3 and 7, giving 1. Past the end the default is
        // added.
        long tmpSum = 0;
        int i = fromIndex;
        do {
            tmpSum += getValue(i);
            if (tmpSum > value){
                return i;
            }
            i++;
        } while (true);
    }

    private void ensureCapacity(int minCapacity) {
        int oldCapacity = elementInts.length;
        if (minCapacity > oldCapacity) {
            long oldInts[] = elementInts;
            // Grows by half plus one, e.g. 10 to 16, but at least to minCapacity.
            int newCapacity = (oldCapacity * 3)/2 + 1;
    	    if (newCapacity < minCapacity)
    		newCapacity = minCapacity;
            elementInts = new long[newCapacity];
            System.arraycopy(oldInts, 0, elementInts, 0, oldInts.length);
    	    Arrays.fill(elementInts, oldInts.length, elementInts.length, defaultValue);
        }
    }

    /**
     * @return Object
     * @throws CloneNotSupportedException  冠以复制的异常
     */
    public Object clone() throws CloneNotSupportedException {
        DynamicValueList newDynamicValueList = (DynamicValueList) super.clone();
        // The array is copied so a clone never shares storage with the original.
        newDynamicValueList.elementInts = elementInts.clone();
        return newDynamicValueList;
    }
    
    public boolean equals(Object o){
        // Compares whole arrays, including slots beyond size.
        return o instanceof DynamicValueList 
        && ComparatorUtils.equals(elementInts, ((DynamicValueList)o).elementInts)
        && this.size == ((DynamicValueList)o).size
        && this.defaultValue == ((DynamicValueList)o).defaultValue;
    }

}
