/*
 * Rewrites a url-pattern in a web.xml file so that it points at the mapping configured in
 * ConfigManager. saveServletMapping first scans the file for the servlet whose servlet-class is
 * the fixed report servlet class and takes that servlet's servlet-name. It then finds the
 * url-pattern whose preceding servlet-name matches and replaces its contents with "/" plus the
 * configured mapping. Before the first rewrite, the original file is copied alongside it with a
 * .FR.bak suffix.
 */
package com.fr.file;

import com.fr.base.ConfigManager;
import com.fr.stable.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * web.xml的配置管理器
 */
public class WebXmlConfigManager {

	private ConfigManager mgr;
	private File webXmlFile;
	private final static String servletClass="com.fr.web.ReportServlet";
	/**
	 * Static, so all instances share it, and at most one backup is made for as long as the class
	 * stays loaded.
	 */
	private static boolean isBackUp =false;//只备份一次
	public WebXmlConfigManager(ConfigManager mgr, File webXmlFile) {
		this.mgr = mgr;
		this.webXmlFile = webXmlFile;
	}
	
	private void backUpWebXml() throws IOException {
		FileInputStream inputStream= new FileInputStream(webXmlFile);
		// Concatenating the File uses its path string, e.g. /app/WEB-INF/web.xml becomes
		// /app/WEB-INF/web.xml.FR.bak.
		FileOutputStream outputStream= new  FileOutputStream(webXmlFile + ".FR.bak");
		byte[] buff = new byte[1024];
		int readed = -1;
		while ((readed = inputStream.read(buff)) > 0) {
			outputStream.write(buff, 0, readed);
		}
		inputStream.close();
		outputStream.close();
	}

	public void saveServletMapping() throws IOException {
		String servletName = analysisServlet();
		ModifyServletMapping(servletName);
	}

	private void ModifyServletMapping(String servletName) throws IOException {
		// A null or empty name, which analysisServlet returns when the servlet is not found,
		// leaves the file untouched.
		if (servletName != null && !StringUtils.isEmpty(servletName)) {
			String newServletMapping = mgr.getServletMapping();
			// 把url-pattern标签张的内容更改为servletMapping
			
			FileReader reader = new FileReader(webXmlFile);
			BufferedReader br = new BufferedReader(reader);
			String temp = null;
			String text = "";
			
			// Lines are rejoined with "\n", so the rewritten file has \n line endings.
			while ((temp = br.readLine()) != null) {
				text += temp;
				text += "\n";
			}
			
			StartEnd startEnd = new StartEnd(newServletMapping);
			getUrlPatternPosition(text, servletName, startEnd, 0);
			// Both positions stay -1 when no matching url-pattern exists or it already equals "/"
			// plus the mapping; the method then returns without backing up or writing.
			if(startEnd.getStart() == -1 || startEnd.getEnd() == -1){
				return;
			}
			if(!isBackUp){
				backUpWebXml();//备份原来的webxml
				isBackUp =true;
			}
			
			// The whole tag body is replaced, including any spaces; e.g. mapping ReportServer
			// turns <url-pattern> /old </url-pattern> into
			// <url-pattern>/ReportServer</url-pattern>.
			text = text.substring(0, startEnd.getStart()) + "/"+ newServletMapping
					+ text.substring(startEnd.getEnd(), text.length());
			br.close();
			reader.close();

			// 修改完成以后,直接写入文件
			FileOutputStream outputStream = new FileOutputStream(webXmlFile);
			// getBytes() encodes with the platform default charset.
			outputStream.write(text.getBytes());
			outputStream.close();
		}

	}

	/**
	 * 找到url-pattern的开始和结尾位置
	 */
	private void getUrlPatternPosition(String text, String servletName, StartEnd startEnd, int pos) {
		
		
		// Each step looks at the first url-pattern in the remaining text and checks the last
		// servlet-name before it. If that name does not match, the text up to and including the
		// first </url-pattern> is cut off and its length is added to pos, so the positions stored
		// stay relative to the full text. For example, after a 40-character cut, a tag found at
		// index 100 of the rest lies at index 140 overall. The recursion ends when no url-pattern
		// is left.
		if (text.indexOf("<url-pattern>") != -1) {
			
			String temp = text.substring(0, text.indexOf("<url-pattern>"));
			if (temp.lastIndexOf("<servlet-name>") != -1&& temp.lastIndexOf("</servlet-name>") != -1
					&& temp.substring(
									temp.lastIndexOf("<servlet-name>")	+ "<servlet-name>".length(),temp.lastIndexOf("</servlet-name>"))
							.trim().equals(servletName)) {
				//如果相等就是说明是当前要找的servlet-name
				if(!text.substring(text.indexOf("<url-pattern>") + "<url-pattern>".length(), text.indexOf("</url-pattern>")).trim().equals("/" + startEnd.getNewServletMap())){
					startEnd.setStart(pos + text.indexOf("<url-pattern>") + "<url-pattern>".length());
					startEnd.setEnd(pos + text.indexOf("</url-pattern>"));
				}
				return;
			}else {
				//如果不相等需要递归的调用。
				pos += text.substring(0, text.indexOf("</url-pattern>") + "</url-pattern>".length()).length();
				text = text.substring(text.indexOf("</url-pattern>") + "</url-pattern>".length());
				getUrlPatternPosition(text, servletName, startEnd, pos);
			}

		}

	}

	/**
	 * 在所给形式中的WebXml文件中找到指定的servlet class的名字!
	 * example: 原本名字
	 * <servlet>
	 *	 <servlet-name>action</servlet-name>
	 *	 <servlet-class>com.fr.web.ReportServlet</servlet-class>
	 *	 <load-on-startup>1</load-on-startup>
	 *  </servlet>
	 */
	private String analysisServlet() throws IOException {
		FileReader reader = new FileReader(webXmlFile);
		BufferedReader br = new BufferedReader(reader);
		String temp = null;
		String text = "";
		boolean hasFind = false;
		try {
			while ((temp = br.readLine()) != null) {
				text += temp;
				// Lines are joined here without separators. A match needs a line containing the
				// class name, and the text between the last <servlet-class> and the next
				// </servlet-class> (or the end, if it is not read yet) must equal the class name
				// after trimming.
				if (temp.indexOf(servletClass) != -1	&& text.substring(text.lastIndexOf("<servlet-class>")+ "<servlet-class>".length(),
								(text.lastIndexOf("</servlet-class>") == -1 ? text.length() : text.lastIndexOf("</servlet-class>")))
								.trim().equals(servletClass)) {
					hasFind = true;
					break;
				}
			}
			br.close();
			reader.close();
			if (!hasFind) {// 如果这里没有找到那个servlet-name, 那么就不修改
				return null;
			} else {	//<servlet-name>action</servlet-name>
				// Takes the last servlet-name read before the matching servlet-class, e.g. action
				// in the example above.
				text = text.substring(text.lastIndexOf("<servlet-name>"),text.lastIndexOf("</servlet-name>"));
				text = text.substring("<servlet-name>".length());
			}
		} catch (Exception e) {
			// Any exception, such as a missing servlet-name tag making substring fail, yields
			// null, so no change is made.
			return null;
		}
		return text.trim();
	}

	/**
	 * Carries the target mapping and the found body bounds; -1 in either position means no
	 * rewrite.
	 */
	private class StartEnd {
		private int start;
		private int end;
		private String newServletMap;

		public StartEnd(String newServletMap) {
			this.setNewServletMap(newServletMap);
			this.setStart(-1);
			this.setEnd(-1);
		}

		public void setStart(int start) {
			this.start = start;
		}

		public int getStart() {
			return start;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public int getEnd() {
			return end;
		}

		public void setNewServletMap(String newServletMap) {
			this.newServletMap = newServletMap;
		}

		public String getNewServletMap() {
			return newServletMap;
		}

	}
}
