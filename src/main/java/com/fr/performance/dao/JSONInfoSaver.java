/*
 * Appends performance records to a stream as length-prefixed UTF-8 JSON. Each save writes the
 * marker from FileManager, a 4-byte length, then the JSON bytes, and flushes. create opens the
 * file in append mode; if opening fails the stream stays null and every save and flush becomes a
 * silent no-op.
 */
package com.fr.performance.dao;

import com.fr.general.FRLogger;
import com.fr.performance.info.PerformanceInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 专门用来存储JSONInfo
 */
public class JSONInfoSaver implements InfoSaver {
	
	private OutputStream out;
	
	@Override
	public void setOutputStream(OutputStream s) {
		this.out = s;
	}

	@Override
	public void save(PerformanceInfo info) {
		if (out == null) {
			return;
		}
		try {
			writeMark();
			byte[] jsonBytes = getInfoBytes(info);
			writeInt(jsonBytes.length);
			out.write(jsonBytes);
			flush();
		} catch(IOException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
	}

	private byte[] getInfoBytes(PerformanceInfo info) throws UnsupportedEncodingException {
		String json = info.toJSONString();
		return json.getBytes(FileManager.CHARSET);
	}
	
	/**
	 * Big-endian, high byte first: a 300-byte record (0x0000012C) writes 0, 0, 1, 44.
	 */
	private void writeInt(int v) throws IOException {
		out.write((v >>> 24) & 0xFF);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>>  8) & 0xFF);
		out.write((v >>>  0) & 0xFF);
	}
	
	private void writeMark() throws IOException {
		out.write(FileManager.INFO_MARK);
	}
	
	public void flush() {
		if (out == null) {
			return;
		}
		try { 
			out.flush();
		} catch(IOException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
	}

	public static JSONInfoSaver create(File file) {
		JSONInfoSaver jsonInfoSaver = new JSONInfoSaver();
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file, true));
		} catch(IOException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		jsonInfoSaver.setOutputStream(out);
		return jsonInfoSaver;
	}
	
}
