/*
 * Reads one over-memory snapshot back from a named file in the memory folder. It opens a
 * JSONInfoReader that builds a CurrentReportArrayInfo with the current-info creator, reads a
 * single record and closes it. If the file cannot be opened the error is logged and the reader
 * gets a null stream.
 */
package com.fr.performance.dao;

import com.fr.general.FRLogger;
import com.fr.performance.info.CurrentReportArrayInfo;
import com.fr.performance.info.InfoCreator;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class MemoryReaderManager {

	public static CurrentReportArrayInfo readOverMemoryInfo(String fileName) {
		InfoReader<CurrentReportArrayInfo> reader = createJSONInfoReader(fileName);
		CurrentReportArrayInfo info = reader.read();
		reader.close();
		return info;
	}
	
	private static InfoReader<CurrentReportArrayInfo> createJSONInfoReader(String fileName) {
		JSONInfoReader<CurrentReportArrayInfo> jsonInfoReader= new JSONInfoReader<CurrentReportArrayInfo>();
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(FileManager.getOverMemoryFile(fileName)));
		} catch (IOException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		jsonInfoReader.setInputStream(in);
		jsonInfoReader.setInfoCreator(InfoCreator.CURRENT_INFO_CREATOR);
		return jsonInfoReader;
	}
	
}
