package com.fr.base;

import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

import java.util.HashSet;

/**
 * Dynamic pixs list, can set Default Value. Default Value of list is the Default
 * value when get unset value.
 */
public class DynamicUnitList extends DynamicValueList {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every mutator clears this cache before changing the data, so the next toDynamicPixList
	 * rebuilds it.
	 */
	private DynamicPixList pixList = null;//缓存的像素数据模型，数据修改时置空
	
	/**
	 * Constructor.
	 * @param defaultValue 默认值.
	 */
	public DynamicUnitList(UNIT defaultValue)  {
	    this(defaultValue, 10);
	}
	
	/**
	 * 构造函数.
	 * @param defaultValue  默认值.
	 * @param initialCapacity 初始大小.
	 */
	public DynamicUnitList(UNIT defaultValue, int initialCapacity)  {
		// Units are stored as FU longs.
		super(defaultValue.toFU(), initialCapacity);
	}
	/**
	 * 返回默认值 
	 * @return 默认值 
	 */
	public FU getDefaultUnit() {
	    return FU.getInstance(super.getDefaultLongValue());
	}
	
	public void setDefaultValue(UNIT defaultValue){
	    this.pixList = null;
		super.setDefaultValue(defaultValue.toFU());
	}
	/**
	 * 返回某个值
	 * @param i 值索引
	 * @return 某个值
	 */
	public FU get(int i) {
	    return FU.getInstance(super.getValue(i));
	}

	public void set(int i, UNIT intValue){
	    this.pixList = null;
	    super.set(i, intValue.toFU()); 
	}
	
	public void setToFU(int i, long longValue) {
	    this.pixList = null;
		super.set(i, longValue);
	}
	
	/**
	 * Also covers the single-index insert, which the superclass routes through this two-argument
	 * overload.
	 */
	public void insert(int index, int count){
	    this.pixList = null;
	    super.insert(index, count);
	}
	
	public void reset() {
	    this.pixList = null;
	    super.reset();
	}
	
	/**
	 * 移除一个Unit值
	 * @param i 索引
	 * @return 被删除元素值
	 */
	public FU remove(int i){
	    this.pixList = null;
        return FU.getInstance(super.removeValue(i));
    }
	/**
	 * 获取从index0到线index的长度的和.
	 * @param endIndex the end index of calculation.
	 * @return 返回从index0到线index的长度的和。
	 */
	public FU getRangeValueFromZero(int endIndex){
	    return FU.getInstance(super.getRangeLongValueFromZero(endIndex));
	}
	
	/**
	 * 获取指定范围内的Unit总长度，但排除掉隐藏的元素个长度。
	 */
	public FU getRangeValueExcludeHidden(int endIndex, HashSet hidden) {
	    return FU.getInstance(super.getRangeLongValueExcludeHidden(endIndex, hidden));
	}
	/**
	 * 获取fromIndex与toIndex区间的总高度
	 * @param fromIndex fromIndex
	 * @param toIndex toIndex
	 * @return 获取fromIndex与toIndex区间的总高度
	 */
	public FU getRangeValue(int fromIndex, int toIndex) {
	    return FU.getInstance(super.getRangeLongValue(fromIndex, toIndex));
	}
	
	/**
	 * 获取第一个累计值大于value的索引值
	 * @param value 值
	 * @return 获取第一个累计值大于value的索引值
	 */
	public int getValueIndex(UNIT value){
	    return this.getValueIndex(value, 0);
	}
	
	/**
	 * 获取fromIndex开始indexPix大于value的索引值。
	 * @param value 值
	 * @param fromIndex  开始索引
	 * @return 获取fromIndex开始indexPix大于value的索引值
	 */
	public int getValueIndex(UNIT value, int fromIndex) {
	    // A null value maps to index 0.
	    if(value == null){
	        return 0;
	    }
		return super.getValueIndex(value.toFU(), fromIndex);
	}
	
	/**
	 * 将Unite的List转为DynmaicPixList以方便获取特定的像素数据
	 * @return 像素数据的模型
	 */
	public DynamicPixList toDynamicPixList(){
		// Built on demand and reused until the next mutation.
		if(pixList == null){
			pixList = new DynamicPixList(this);
		}
		return pixList;
	}
	
	/**
	 *  克隆
	 * @return 克隆
	 * @throws CloneNotSupportedException 复制不支持异常
	 */
	public Object clone() throws CloneNotSupportedException {
        DynamicUnitList newDynamicValueList = (DynamicUnitList) super.clone();
        // The copy drops the cache and builds its own, so the two lists never share a pixel model.
        newDynamicValueList.pixList = null;
        return  newDynamicValueList;
    }
	
	public boolean equals(Object o){
        // Equality depends only on the stored data, not on the cached pixel list.
        return super.equals(o) && 
        		o instanceof DynamicUnitList;
	}
}
