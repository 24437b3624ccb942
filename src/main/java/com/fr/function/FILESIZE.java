/*
 * Returns the size of an uploaded file in kilobytes, or an FArray of sizes for several, rounded to
 * at most three decimals. Each size is the byte array length divided by kb, passed through the
 * same DecimalFormat, then parsed back into a Double.
 */
package com.fr.function;

import com.fr.cache.Attachment;
import com.fr.general.FArray;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.xml.FRFile;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 获取文件的大小，单位为Kb。
 * 当file为单文件时，返回文件大小，当file为多文件时，返回文件大小的数组。
 * 如果file不为文件类型，则返回错误信息。
 * 示例：
 * 假设文件控件在B2单元格，而B2单元格依次上传了两个大小分别为100字节和10240字节的文件，则filesize(B2)返回值为[0.098, 10.0]。
 *
 */
public class FILESIZE extends AbstractFunction {
	private double kb = 1024;
	
	@Override
	public Object run(Object[] args) {
		if(args.length < 1){
			return Primitive.ERROR_VALUE;
		}
		Object value = args[0];
		if(Primitive.NULL == value || value == null){
			return Primitive.NULL;
		} 
		// Locale.US makes the decimal separator '.', which new Double needs when it parses the
		// formatted text back. For 100 bytes, 100/1024 = 0.09765625 formats as ".098" and parses
		// to 0.098; 10240 bytes formats as "10" and parses to 10.0.
		DecimalFormat df = new DecimalFormat(".###", new DecimalFormatSymbols(Locale.US));
		if(value instanceof FArray){
			value = ((FArray)value).asObjects();
			if(value instanceof Object[]){
				Double[] sizes = new Double [((Object[])value).length];
				for(int i = 0; i < sizes.length; i ++){
					if(((Object[])value)[i] instanceof Attachment){
						double d = (new Double (((Attachment)(((Object[])value)[i])).getBytes().length ))/kb;
						sizes[i] = new Double(df.format(d));
					} else {
						return Primitive.ERROR_NAME;
					}
				}
				return new FArray<Double>(sizes);
			}
			return Primitive.ERROR_NAME;
		} 
		// A single value that is neither Attachment nor FRFile keeps size at 0 and so returns 0.0.
		double size = 0;
		if(value instanceof Attachment){
			size = (new Double(((Attachment)value).getBytes().length )) / kb;
		}else if(value instanceof FRFile){
			size = (new Double(((FRFile)value).getBytes().length)) / kb;
		}
		return new Double(df.format(size));
	}

    @Override
    public String getCN() {
        return "filesize(file)获取文件的大小，单位为Kb。\n当file为单文件时，返回文件大小，当file为多文件时，返回文件大小的数组。\n如果file不为文件类型，则返回错误信息。\n示例：\n假设文件控件在B2单元格，而B2单元格依次上传了两个大小分别为100字节和10240字节的文件，则filename(B2)返回值为[0.098, 10.0]。";
    }

    public String getEN() {
        return "";
    }
    
}
