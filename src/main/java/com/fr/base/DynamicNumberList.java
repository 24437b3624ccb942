package com.fr.base;

/**
 * Dynamic number list, can set Default Value. Default Value of list is the Default
 * value when get unset value.
 */
public class DynamicNumberList extends DynamicValueList{
    /**
     * Constructor.
     * @param defaultNumber the default number of list.
     */
    public DynamicNumberList(int defaultNumber) {
		// Starts with 10 slots, each holding the default and counted in size.
		super(defaultNumber, 10);
	}
    
    /**
     *  Constructor.
     * @param defaultNumber the default number of list.
     * @param initialCapacity the initial capacity.
     */
	public DynamicNumberList(int defaultNumber, int initialCapacity) {
		super(defaultNumber, initialCapacity);
	}
	
	/**
	 * 获取默认值
	 * @return default value
	 */
	public int getDefaultValue() {
	    // Values are stored as long; the cast keeps only the low 32 bits.
	    return (int)super.getDefaultLongValue();
	}
	
	public void setDefaultValue(int defaultValue){
		super.setDefaultValue(defaultValue);
	}
	
	/**
	 * Get the value of parameter.
	 * @param i the index of parameter.
	 * @return the value of parameter.
	 */
	public int get(int i) {
	    // Indices outside the stored range return the default value.
	    return (int)super.getValue(i);
	}

	public void set(int i, int intValue){
	    super.set(i, intValue);
	}

	/**
	 * Remove the value
	 * @param i index
	 * @return remove the value 
	 */
	public long remove(int i){
        // Returns the raw long, unlike get.
        return super.removeValue(i);
    }
	/**
	 * Get the total value from Zero to end index
	 * @param endIndex end
	 * @return from zero to end
	 */
	public int getRangeValueFromZero(int endIndex) {
		// The sum is taken in long and then narrowed, so totals beyond int range wrap.
		return (int)super.getRangeLongValueFromZero(endIndex);
	}
	/**
	 * Get range number from start to end.
	 * @param startIndex start index.
	 * @param endIndex the end index of calculation.
	 * @return int
	 */
	public int getRangeValue(int startIndex, int endIndex){
		return (int)super.getRangeLongValue(startIndex, endIndex);
	}
	
	public int getValueIndex(int value){
	    return super.getValueIndex(value);
	}
	
	/**
	 * according fromIndex to get value input index.
	 * @param value  input value.
	 * @param fromIndex from 
	 * @return value index.
	 */
	public int getValueIndex(int value, int fromIndex) {
		return super.getValueIndex(value, fromIndex);		
	}
}
