/*
 * Returns the file extension of an uploaded file, or an FArray of extensions, by running FILENAME
 * on the same arguments and keeping the part of each name after its last dot. Any FILENAME result
 * other than a String or FArray, such as an error value, becomes ERROR_NAME.
 */
package com.fr.function;

import com.fr.general.FArray;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;

/**
 * 获取文件的类型。 
 * 当file为单文件时，返回文件类型字符串，当file为多文件时，返回文件类型的字符串数组。
 * 如果file不为文件类型，则返回错误信息。
 * 示例：
 * 假设文件控件在B2单元格，而B2单元格依次上传了三个不同类型文件{A.doc, C.xls ,B.txt }，则filetype(B2)返回值为[“doc”, “xls”, “txt”]。
 *
 */
public class FILETYPE extends AbstractFunction {
	
	@Override
	public Object run(Object[] args) {
		if(args.length < 1){
			return Primitive.ERROR_VALUE;
		}
		Object value = args[0];
		if(Primitive.NULL == value || value == null){
			return Primitive.NULL;
		} 
		AbstractFunction fun = new FILENAME();
		Object names = fun.run(args);
		if(names instanceof String){
			String name = (String)names;
			// With no dot, lastIndexOf gives -1 and the substring starts at 0, so the whole name
			// is returned. In "A.doc" the dot is at index 1, which yields "doc".
			return name.substring(name.lastIndexOf(".") + 1, name.length());
		} else if(names instanceof FArray){
			FArray fa = (FArray)names;
			String[] types = new String[fa.length()];
			for(int i = 0; i < fa.length(); i ++){
				if(fa.elementAt(i) instanceof String){
					String name = (String)fa.elementAt(i);
					types[i] = name.substring(name.lastIndexOf(".") + 1, name.length());
				} else {
					types[i] = "";
				}
			}
			return new FArray<String>(types);
		} else {
			return Primitive.ERROR_NAME;
		}
	}

    @Override
    public String getCN() {
        return "filetype(file)获取文件的类型。\n当file为单文件时，返回文件类型字符串，当file为多文件时，返回文件类型的字符串数组。\n如果file不为文件类型，则返回错误信息。\n示例：\n假设文件控件在B2单元格，而B2单元格依次上传了三个不同类型文件{A.doc, C.xls ,B.txt }，则filetype(B2)返回值为[“doc”, “xls”, “txt”]。";
    }

    public String getEN() {
        return "";
    }

}
