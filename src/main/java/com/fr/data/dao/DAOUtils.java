/*
 * Returns the text after the last dot of a class name, or null.
 */
package com.fr.data.dao;

public class DAOUtils {

	public static String getClassNameWithOutPath(Class clazz){
		if(clazz==null){
			return null;
		}
		String[] paths = clazz.getName().split("\\.");
		return paths[paths.length-1];
	}
}
