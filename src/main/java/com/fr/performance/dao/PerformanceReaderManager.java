/*
 * Reads the whole performance record file into a static list and serves lookups and pages from it.
 * getAllReportInfo must run first: it rebuilds the list by reading records until the reader
 * returns null, and getInfoById and getReportInfoList only search that last loaded list. fresh
 * drops the list, after which the lookups need another getAllReportInfo before use.
 */
package com.fr.performance.dao;

import com.fr.general.FRLogger;
import com.fr.performance.info.InfoCreator;
import com.fr.performance.info.PerformanceInfo;
import com.fr.performance.info.ReportPerformanceInfo;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PerformanceReaderManager {
	
	private static List<ReportPerformanceInfo> infoList = new ArrayList<ReportPerformanceInfo>();
	
	private static InfoReader<ReportPerformanceInfo> reportReader;
	
	public static List<ReportPerformanceInfo> getAllReportInfo() {
		// A new list is built for each call, so a caller holding the old list keeps an unchanged
		// copy.
		infoList = new ArrayList<ReportPerformanceInfo>();
		reportReader = createReportReader();
		ReportPerformanceInfo info;
		while((info = reportReader.read()) != null) {
			infoList.add(info);
		}
		reportReader.close();
		return infoList;
	}
	
	public static PerformanceInfo getInfoById(long id) {
		// Linear scan; returns the first record with that id, or null when none matches.
		for(ReportPerformanceInfo info : infoList) {
			if(info.getId() == id)
				return info;
		}
		return null;
	}
	
	public static List<ReportPerformanceInfo> getReportInfoList(int start, int len) {
		List<ReportPerformanceInfo> list = new ArrayList<ReportPerformanceInfo>();
		// Example: start 20, len 10, 25 records gives end 25 and records 20 to 24; a start at or
		// past the size gives an empty list.
		int end = Math.min(start + len, infoList.size()); 
		for(int i = start; i < end; i++) {
			list.add(infoList.get(i));
		}
		return list;
	}
	
	public static void fresh() {
		infoList = null;
	}
	
	private static InfoReader<ReportPerformanceInfo> createReportReader() {
		return createJSONInfoReader();
	}
	
	private static InfoReader<ReportPerformanceInfo> createJSONInfoReader() {
		JSONInfoReader<ReportPerformanceInfo> jsonInfoReader= new JSONInfoReader<ReportPerformanceInfo>();
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(FileManager.getInfoSaveFile()));
		} catch (IOException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		jsonInfoReader.setInputStream(in);
		jsonInfoReader.setInfoCreator(InfoCreator.REPORT_INFO_CREATOR);
		return jsonInfoReader;
	}
	
	private static InfoReader<ReportPerformanceInfo> createSerializerInfoReader() {
		SerializerInfoReader<ReportPerformanceInfo> serializerInfoReader = new SerializerInfoReader<ReportPerformanceInfo>();
		NoHeaderObjectInputStream in = null;
		try {
			in = new NoHeaderObjectInputStream(new BufferedInputStream(new FileInputStream(FileManager.getInfoSaveFile())));
		} catch (IOException e) {
			e.printStackTrace();
		}
		serializerInfoReader.setInput(in);
		return serializerInfoReader;
	}
	
	public static void main(String[] args) {
		InfoReader<ReportPerformanceInfo> reportReader = createReportReader();
		reportReader.read();
		reportReader.read();
		reportReader.read();
	}
	
}
