package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

public class FIND extends AbstractFunction{
	
	public Object run(Object[] args) {
		// With fewer than two arguments the result is ERROR_NAME.
		if(args.length < 2){
			return Primitive.ERROR_NAME;
		}
		Object findObj = args[0];
		Object withinObj = args[1];
		int startNum = 1;
		if(args.length > 2){
			Object startNumObj = args[2];
			// A third argument that is not a Number leaves the start at 1, the beginning of the
			// text.
			if(startNumObj instanceof Number){
				startNum = ((Number)startNumObj).intValue();
			}
		}
		// Starts below 1 return the literal text "*VALUE!", not a
		// Primitive error.
		if(startNum <= 0){
			return "*VALUE!";
		}
		// indexOf uses startNum - 1 as a zero-based index. For FIND("o","Information",2), the search
		// starts at "n" and finds "o" at index 3, which returns 4. String concatenation turns a
		// null operand into "null". An empty find text matches at startNum itself when that is
		// within the length.
		int index = ("" + withinObj).indexOf(("" + findObj), startNum - 1);
		// indexOf gives -1 when there is no match, so this returns 0 for not found and a one-based
		// position otherwise. A start past the end also gives 0.
		index ++ ;
		return new Integer(index);
    }

    public Type getType() {
        return Function.TEXT;
    }

    public String getCN() {
        return "FIND(find_text,within_text,start_num):从指定的索引(start_num)处开始，返回第一次出现的指定子字符串(find_text)在此字符串(within_text)中的索引。" +
        		"\nFind_text:需要查找的文本或包含文本的单元格引用。" +
        		"\nWithin_text:包含需要查找文本的文本或单元格引用。" +
        		"\nStart_num:指定进行查找字符的索引位置。within_text里的索引从1开始。如果省略start_num，则假设值为1。" +
        		"\n备注:" +
        		"\n    如果find_text不在within_text中，FIND函数返回值为0。" +
        		"\n    如果start_num不大于0，FIND函数返回错误信息*VALUE!。" +
        		"\n    如果start_num大于within_text的长度，FIND函数返回值为0。" +
        		"\n    如果find_text是空白文本，FIND函数将在搜索串中匹配第一个字符（即编号为start_num或1的字符）。" +
        		"\n示例:" +
                "\nFIND(\"I\",\"Information\")等于1。" +
        		"\nFIND(\"i\",\"Information\")等于9。" +
        		"\nFIND(\"o\",\"Information\",2)等于4。" +
        		"\nFIND(\"o\",\"Information\",12)等于0。" +
        		"\nFIND(\"o\",\"Information\",-1)等于*VALUE!。";
    }

    public String getEN() {
        return "FIND(find_text,within_text,start_num): FIND finds one text string (find_text) within another text string (within_text), and returns the number" +
        		" of the starting position of find_text, from the first character of within_text. You can also use SEARCH to find one text string within another, but unlike" +
        		" SEARCH, FIND is case sensitive and doesn't allow wildcard characters." +
        		"\nFind_text is the text you want to find." +
        		"\nWithin_text is the text containing the text you want to find." +
        		"\nStart_num specifies the character at which to start the search. The first character in within_text is character number 1. If you omit start_num, it is assumed to be 1." +
        		"\n\nRemarks:" +
        		"\n1. If start_num is not greater than zero, FIND and FINDB return the #VALUE! error value. " +
        		"\n2. If start_num is not greater than zero, FIND and FINDB return the #VALUE! error value. " +
        		"\n3. If start_num is greater than the length of within_text, FIND and FINDB return the #VALUE! error value." +
        		"\n4. If find_text is \"\" (empty text), FIND matches the first character in the search string (that is, the character numbered start_num or 1). " +
        		"\n\nExample:" +
                "\n   FIND(\"I\",\"Information\") = 1" +
        		"\n   FIND(\"i\",\"Information\") = 9" +
        		"\n   FIND(\"o\",\"Information\",2) = 4" +
        		"\n   FIND(\"o\",\"Information\",12) = *VALUE!";
    }

}
