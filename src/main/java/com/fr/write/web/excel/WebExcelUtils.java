/*
 * Reads a multipart upload from the servlet request, picks one file and turns it into a
 * TemplateWorkBook. A .xls or .et file goes to ExcelReportImporter, while a .xlsx file goes to an
 * importer loaded by reflection. paraMap is handed through to the importer, and the two-argument
 * overload passes an empty map.
 */
package com.fr.write.web.excel;

import com.fr.base.ExcelUtils;
import com.fr.base.Utils;
import com.fr.io.importer.ExcelReportImporter;
import com.fr.main.TemplateWorkBook;
import com.fr.stable.StringUtils;
import com.fr.web.core.upload.SmartFile;
import com.fr.web.core.upload.SmartFiles;
import com.fr.web.core.upload.SmartUpload;
import com.fr.web.utils.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebExcelUtils {
	
	public static class ExcelUploadException extends Exception {
		private ExcelUploadException(String msg) {
			super(msg);
		}
	}
	
	 public static TemplateWorkBook dealWithUploadExcel(HttpServletRequest req, HttpServletResponse res,Map paraMap) throws Exception  {
		 	ServletContext servletContext = req.getSession().getServletContext();
	        SmartUpload smartUpload = new SmartUpload();
	        smartUpload.initialize(servletContext, req, res);
	        smartUpload.upload();
	        SmartFiles uploadFiles = smartUpload.getFiles(); //用户上传的文件.

	        // With no uploaded files the result is null rather than an exception.
	        if (uploadFiles.getSize() == 0) {
	            return null;
	        }
	        Object fileIndex = WebUtils.getHTTPRequestParameter(req, "fileIndex");
	        // A non-numeric fileIndex makes parseInt throw; an out-of-range number falls back to
	        // the first file, so index 3 with two files becomes 0.
	        int idx = fileIndex == null ? 0 : Integer.parseInt(Utils.objectToString(fileIndex));//第几个文件.

	        if(idx < 0 || idx >= uploadFiles.getSize()) {
	            idx = 0;
	        }

			SmartFile smartFile = uploadFiles.getFile(idx); //上传的第idx个文件.
			String type = smartFile.getContentType();
			InputStream is = null;
			TemplateWorkBook template = null;
			
			try {
				is = new ByteArrayInputStream(smartFile.getBytes());
				// A blank content type is rejected with ExcelUploadException("typewrong"), and the
				// finally block still closes the stream.
				if (StringUtils.isBlank(type)) {
					throw new ExcelUploadException("typewrong");
				}
				String name = smartFile.getFileName().toLowerCase();
				// The name was lowercased, so the extension check ignores case; any other
				// extension leaves template null, and null is returned.
				if (name.endsWith(".xls") || name.endsWith(".et")) {
					template = new ExcelReportImporter().generateWorkBookByStream(is,paraMap); //得到模板
				}else if (name.endsWith(".xlsx")) {
					ExcelUtils.checkPOI();//主要是检测poi_ooxml.jar是否存在
					// The 2007 importer is looked up by name at run time after checkPOI, and any
					// reflection error propagates out of this method.
					Class clz = Class.forName("com.fr.io.importer.Excel2007ReportImporter");
					template = (TemplateWorkBook) clz.getMethod("generateWorkBookByStream", InputStream.class,Map.class).invoke(clz.newInstance(), is,paraMap);
				}
			} finally {
				if (is != null) {
					is.close();
				}
			}
			return template;
	 }
	 public static TemplateWorkBook dealWithUploadExcel(HttpServletRequest req, HttpServletResponse res) throws Exception  {
		 return dealWithUploadExcel(req, res, new HashMap());
	 }

}
