/*
 * Stores a table column by column, giving each column its own MappedByteBufferList backed by a
 * separate file in a fresh directory under the cache provider's cache directory. The constructor
 * creates the directory and the column lists; values are then appended and read per column. clear
 * releases each column and deletes the directory. The provider's maximum memory size is split
 * evenly between the columns to set each list's page size.
 */
package com.fr.cache.list;

import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.ManagerFactory;
import com.fr.stable.StableUtils;

import java.io.File;
import java.util.List;

public class MappedByteBufferTable {
	private File diskDirectory = null;
	private transient List[] mappedByteBufferLists = null;
	private int MEM_SIZE=ManagerFactory.getCacheProvider().getMaxMemSize();

	/**
	 * 初始化列数
	 * 
	 * @param columnCount -
	 *            -列数
	 */
	public MappedByteBufferTable(int columnCount) {
		// Example: with MEM_SIZE 30000000 and 10 columns, each column gets a 3000000-byte page;
		// with no columns the default is kept but no list is made.
		mappedByteBufferLists = new MappedByteBufferList[columnCount];
		diskDirectory = getCacheDirectory();
		int page_size = 3145727;
		if(columnCount>0){
			page_size = MEM_SIZE/columnCount;
		}
		for (int i = 0; i < mappedByteBufferLists.length; i++) {
			String prefix = "MBB_Column";
			File cacheFile = new File(diskDirectory, prefix + "_"
					+ System.currentTimeMillis() + "_"
					+ ((int) (Math.random() * 1000D)));
			int k = 0;
			// Names combine the current time and a random number; on a clash the counter k is
			// appended until an unused name is found.
			while (cacheFile.exists()) {
				cacheFile = new File(diskDirectory, prefix + "_"
						+ System.currentTimeMillis() + "_"
						+ ((int) (Math.random() * 1000D)) + k);
				k++;
			}
			cacheFile.deleteOnExit();
			mappedByteBufferLists[i] = new MappedByteBufferList(cacheFile,
					page_size);
		}
	}

	// 获取每一列数据的长度
	public int getAssignLength(int col) {
		return this.mappedByteBufferLists[col].size();
	}

	public void addValueAt(int col, Object value) {
		this.mappedByteBufferLists[col].add(value);
	}

	public Object getValueAt(int col, int row) {
		// Only the column is checked: a bad column logs an error and returns null, while the row
		// goes to the list unchecked.
		if (col >= columnCount() || col < 0) {
			FRLogger.getLogger().error("Index out of bounds");
			return null;
		}
		return this.mappedByteBufferLists[col].get(row);
	}

	// 列数
	public int columnCount() {
		return this.mappedByteBufferLists.length;
	}

	// 行数
	public int rowCount() {
		// Counts only the first column; the other columns are not compared.
		return this.mappedByteBufferLists[0].size();
	}

	// 清除数据
	public void clear() {
		if (mappedByteBufferLists != null) {
			for (int i = 0; i < mappedByteBufferLists.length; i++) {
				if (mappedByteBufferLists[i] != null) {
					mappedByteBufferLists[i].clear();
				}
			}
		}
		// Requests a garbage collection before the directory is deleted; a failed delete is
		// logged, not thrown.
		System.gc();
		if(diskDirectory!=null&&!StableUtils.deleteFile(diskDirectory)){
			FRLogger.getLogger().error(Inter.getLocText("WARNING-Fail_to_Delete_Cache_File"));
		}
	}

	private File getCacheDirectory() {
		if (diskDirectory == null) {
			diskDirectory = new File(ManagerFactory.getCacheProvider()
					.getCacheDirectory(), "DATA_" + System.currentTimeMillis()
					+ "_" + ((int) (Math.random() * 1000D)));
			
			int i = 0;
			while (diskDirectory.exists()) {
			diskDirectory = new File(ManagerFactory.getCacheProvider()
					.getCacheDirectory(), 
					"DATA_" + System.currentTimeMillis() + "_" + ((int) (Math.random() * 1000D)) + i);
			i++;
			}
			// deleteOnExit deletes in reverse order of registration, so the column files
			// registered later are removed before this directory.
			StableUtils.mkdirs(diskDirectory);
			
			// 删除这个tmp目录
			diskDirectory.deleteOnExit();
		}
		return diskDirectory;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		clear();
	}
}
