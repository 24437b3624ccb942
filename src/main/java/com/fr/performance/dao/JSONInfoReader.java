package com.fr.performance.dao;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.performance.info.InfoCreator;
import com.fr.performance.info.PerformanceInfo;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 专门负责读取JSONInfo
 */
public class JSONInfoReader<T extends PerformanceInfo> implements InfoReader<T> {
	
	private InputStream in;
	/**
	 * Any length above 1 MiB (1024*1024 bytes) is treated as damage, and reading moves on to the
	 * next mark.
	 */
	private static final int IMPOSSIBILITY_LEN = 1024 * 1024;
	private byte[] fillMarkBuf = new byte[FileManager.INFO_MARK.length];
	private byte[] jsonBuf = new byte[0];
	private InfoCreator<T> infoCreator;

	@Override
	public void setInputStream(InputStream s) {
		this.in = s;
	}

	public void setInfoCreator(InfoCreator<T> infoCreator) {
		this.infoCreator = infoCreator;
	}
	
	/**
	 * Returns null when no stream is set or at end of stream. On any other I/O error it closes the
	 * stream and returns null.
	 */
	@Override
	public T read() {
		if(in == null)
			return null;
		T info = null;
		try {
			info = readObject();
		} catch (EOFException e) {
			return null;
		} catch (IOException e) {
			if(in != null)
			 	try {
			 		in.close();
			 	} catch(IOException e1) {}
		}
		return info;
	}
	
	public void close() {
		if(in != null)
		 	try {
		 		in.close();
		 	} catch(IOException e1) {}
	}

	/**
	 * Record layout is the mark, a 4-byte big-endian length, then that many UTF-8 JSON bytes. JSON
	 * that cannot be parsed makes the reader resume at the next mark, so a damaged record is
	 * skipped.
	 */
	private T readObject() throws IOException {
		nextMark();
		int len = readInt();
		if(len > IMPOSSIBILITY_LEN) {
			return rereadObject();
		}
		ensureBufCapacity(len);
		
		in.read(jsonBuf, 0 ,len);
		try {
			JSONObject json = new JSONObject(new String(jsonBuf, 0, len, FileManager.CHARSET));
			T info = newInfo();
			try {
				info.parseJSON(json);
			} catch (Exception e) {
				throw new JSONException(e);
			}
			return info;
		} catch (JSONException e) {
			return rereadObject();
		}
	}
	
	private T rereadObject() throws IOException {
		return readObject();
	}

	private void ensureBufCapacity(int len) {
		if(len > jsonBuf.length) {
			jsonBuf = new byte[len];
		} 
	}
	
	private int readInt() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		// Big-endian, matching JSONInfoSaver.writeInt. For example, the bytes 0,0,1,0 give 256.
		return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
	}
	
	/**
	 * Consumes bytes up to and including the next complete mark. Returns false if the stream ends
	 * first.
	 */
	private boolean nextMark() throws IOException {
		int pos = 0;
		int i;
		while((i = in.read()) != -1) {
			if((byte)i == FileManager.INFO_MARK[pos]) {
				pos++;
				if(pos == FileManager.INFO_MARK.length)
					return true;
			} else {
				pos = 0;
			}
		}
		return false;
	}

	protected T newInfo() {
		return infoCreator.newInfo();
	}
	
}
