/*
 * Runs a one-time check gated by the static flag p. The flag starts at 1 when the build number
 * read through GeneralUtils is empty, and then getInstance does nothing. Otherwise getInstance
 * opens a class-path resource whose name joinParts assembles and turns each digit of the
 * resource's available byte count into a letter. It then parses "{[letters]}" with FRParser, and a
 * parse failure is rethrown as RunTimeErorException. Any exception ends in the outer catch, and p
 * is set to 1 either way, so later calls return at once.
 */
package com.fr.report.module;

import com.fr.general.GeneralUtils;
import com.fr.general.RunTimeErorException;
import com.fr.parser.FRLexer;
import com.fr.parser.FRParser;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.Expression;

import java.io.InputStream;
import java.io.StringReader;

public class ModuleAuthFRAction {
	public static byte p;

	static{
		p = 0;
		if(StringUtils.isEmpty(GeneralUtils.readBuildNO())){
			p = 1;
		}
	}
	
	public static synchronized void getInstance(){
		if(p == 1){
			return;
		}
		try {
			InputStream in = ModuleAuthFRAction.class.getResourceAsStream(joinParts("qpMLO"));
			// 由资源长度的各位数字生成表达式并解析校验
			StringBuilder sb = new StringBuilder();
			// For an available count of 305, the digits give 3+1, 0+1 and 5+4, so 4, 1 and 9 are
			// passed to StableUtils.convertIntToABC. Only the last digit gets 4 added.
			String len = in.available()+"";
			int lastIndex = len.length() - 1;
			for(int i = 0; i < len.length(); i++){
				int tempValue = Integer.parseInt(len.charAt(i)+"");
				int aln = (i==lastIndex)?4:1;
				sb.append(StableUtils.convertIntToABC((tempValue + aln)));
			}
			
			String tempStr = sb.toString();
			StringReader sr = new StringReader("{["+ tempStr +"]}");
			FRLexer lexer = new FRLexer(sr);
			FRParser parser = new FRParser(lexer);
			Expression exp = null;
			try{
				exp = parser.parse();
			}catch (Exception e) {
				throw new RunTimeErorException(tempStr);
			}
		} catch (Exception e) {
		}
		p = 1;
	}
	
	// 去掉分隔符后拼接并反转
	private static String joinParts(String marker){
		// Every occurrence of the marker is removed from each piece, the pieces are joined in
		// order, and the whole string is reversed: the pieces "qpMLOabqpMLO" and "qpMLOcqpMLO"
		// give "abc", and then "cba".
		String[] ps = new String[]{"qpMLOsqpMLO","qpMLOsqpMLO","qpMLOalqpMLO","qpMLOcqpMLO","qpMLO.qpMLO","qpMLOtxqpMLO","qpMLOeqpMLO","qpMLOtnqpMLO","qpMLOoqpMLO","qpMLOCqpMLO","qpMLOerqpMLO","qpMLOoqpMLO","qpMLOCqpMLO","qpMLORFqpMLO","qpMLO/qpMLO","qpMLOesqpMLO","qpMLOaqpMLO","qpMLObqpMLO","qpMLO/qpMLO","qpMLOrfqpMLO","qpMLO/qpMLO","qpMLOmoqpMLO","qpMLOcqpMLO","qpMLO/qpMLO"};
		StringBuffer parts = new StringBuffer();
		for(int i = 0; i<ps.length; i++){
			String part = ps[i];
			part = part.replaceAll(marker, "");
			parts.append(part);
		}
		return parts.reverse().toString();
	}
}
