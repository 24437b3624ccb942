/*
 * Returns the file name of a single uploaded file, or an FArray of names for several, as a formula
 * function. Single Attachment and FRFile values return their name directly. An FArray is unwrapped
 * to an Object[] and falls through to the array branch, which also handles a raw Object[]
 * argument.
 */
package com.fr.function;

import com.fr.cache.Attachment;
import com.fr.general.FArray;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.xml.FRFile;

/**
 *  获取文件的文件名。
 * 当file为单文件时，返回文件名字符串，当file为多文件时，返回文件名的字符串数组。
 * 如果file不为文件类型，则返回错误信息。
 * 示例：
 * 假设文件控件在B2单元格，而B2单元格依次上传了三个不同类型文件{A.doc, C.xls ,B.cpt }，则filename(B2)返回值为[“A.doc”, “C.xls”, “B.cpt”]。
 *
 */
public class FILENAME extends AbstractFunction {

	@Override
	public Object run(Object[] args) {
		if(args.length < 1){
			return Primitive.ERROR_VALUE;
		}
		Object value = args[0];
		if(Primitive.NULL == value || value == null){
			return Primitive.NULL;
		} else if(value instanceof Attachment){
			return ((Attachment)value).getFilename();
		} else if(value instanceof FRFile){
			return ((FRFile)value).getFileName();
		} else if(value instanceof FArray){
			value = ((FArray)value).asObjects();
		}
		// Only Attachment elements are accepted here; the first element of any other kind, FRFile
		// included, turns the whole result into ERROR_NAME. An empty array gives an empty FArray.
		if(value instanceof Object[]){
			String[] names = new String [((Object[])value).length];
			for(int i = 0; i < names.length; i ++){
				if(((Object[])value)[i] instanceof Attachment){
					names[i] = ((Attachment)(((Object[])value)[i])).getFilename();
				} else {
					return Primitive.ERROR_NAME;
				}
			}
			return new FArray<String>(names);
		}
		return Primitive.ERROR_NAME;
	}

    public String getCN() {
        return "filename(file)获取文件的文件名。\n当file为单文件时，返回文件名字符串，当file为多文件时，返回文件名的字符串数组。\n如果file不为文件类型，则返回错误信息。\n示例：\n假设文件控件在B2单元格，而B2单元格依次上传了三个不同类型文件{A.doc, C.xls ,B.cpt }，则filename(B2)返回值为[“A.doc”, “C.xls”, “B.cpt”]。";
    }

    public String getEN() {
        return "";
    }

}
