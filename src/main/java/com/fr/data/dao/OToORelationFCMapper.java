package com.fr.data.dao;

/**
 * 1-1关系定义类.是有关联关系无外键的1-1关系.
 * <p>
 * 示例：
 * <ul>
 * <li>商品与仓库关系</li>
 * <li>图书与出版社信息</li>
 * </ul>
 *  
 */
public class OToORelationFCMapper extends DirectRelationFCMapper {

	/**
	 * 
	 * @param fieldName 属性名称
	 * @param relatedClass 1-1中另一方对应的类
	 * @param relatedColumnName 对应关系字段名称
	 */
	public OToORelationFCMapper(String fieldName, Class relatedClass, String relatedColumnName){
		super(fieldName, relatedClass, relatedColumnName);
	}

	/**
	 * Always false: a 1-1 field is treated as holding one related object, not a set.
	 */
	@Override
	public boolean isRelationSet() {
		return false;
	}
}
