/*
 * Keeps an append-only list whose elements are held in fixed-size pools. The newest pool stays in
 * memory, and each pool that fills is serialized to its own file in a temporary directory. add
 * fills lastPool and writes it to disk as soon as it is full. get reads from lastPool, or loads
 * the matching pool file into one cached pool that is reused while reads stay in that pool. size
 * counts every element added, on disk and in memory.
 */
package com.fr.cache.list;

import com.fr.general.FRLogger;
import com.fr.general.ManagerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.serialize.SerializationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ReadOnlyCacheList extends AbstractList {
	private File diskDirectory = null;
	/**
	 * Elements per pool and per file: file k holds indexes k*pool_size to (k+1)*pool_size-1.
	 */
	private int pool_size = 800;
	private String prefix = "ROCache";
	private List diskFileList = new ArrayList();
	private int total_size = 0;
	private int total_pool_size = 0;
	private Object[] lastPool;
	private int lastSize = 0;
	/**
	 * Number of the pool currently loaded into cachedPool, or -1 when none is loaded.
	 */
	private int cachedPoolIndex = -1;
	private Object[] cachedPool;

	public ReadOnlyCacheList() {
		super();
		this.lastPool = new Object[pool_size];
	}
	
	public ReadOnlyCacheList(int pool_size,String prefix) {
		this.pool_size = pool_size;
		this.prefix = prefix;
		this.lastPool = new Object[this.pool_size];
	}

	public boolean add(Object value) {
		boolean added = false;
		if (lastSize < pool_size) {
			lastPool[lastSize++] = value;
			total_size++;
			added = true;
		}
		if (lastSize >= pool_size) {
			try {
				File cacheFile = new File(getCacheDirectory(),
						getPrefix()
								+ "_"
								+ System.currentTimeMillis()
								+ "_"
								+ (((int) (Math.random() * 1000)) + ""));
				int i = 0;
				while (cacheFile.exists()) {
					cacheFile = new File(getCacheDirectory(),
							getPrefix() + "_"
									+ System.currentTimeMillis() + "_"
									+ ((int) (Math.random() * 1000)) + i);
					i++;
				}
				cacheFile.deleteOnExit();
				// The full array is written out and then reused, so later adds overwrite its slots
				// from index 0.
				SerializationUtils.serializable(this.lastPool, cacheFile);
				lastSize = 0;

				diskFileList.add(cacheFile);
				total_pool_size += pool_size;
			} catch (Exception e) {
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
		// The value is stored on entry unless the pool is still full from an earlier failed write.
		// In that case it is added by recursion once this write succeeds; if the write fails
		// again, false is returned.
		return added || (lastSize < pool_size && add(value));
	}

	public Object get(int index) {
		// Example with pool_size 800 and two files: index 1750 is at or above 1600, so it is
		// lastPool[150]. Index 900 lies in file 1, which is loaded unless already cached, giving
		// cachedPool[100].
		if (index >= pool_size * (diskFileList.size())) {
			return lastPool[index - pool_size * (diskFileList.size())];
		} else {
			// Reloads when no pool is cached or when index lies outside the cached pool's range.
			if (cachedPoolIndex < 0 || cachedPoolIndex >= diskFileList.size() || index < cachedPoolIndex * pool_size || index >= (cachedPoolIndex + 1) * pool_size) {
				flush_cached_pool(index);
			}
			return cachedPool[index - cachedPoolIndex * pool_size];
		}
	}

	private void flush_cached_pool(int index) {
		// The pool number is set only after the read succeeds.
		int poolIndex = index / pool_size;
		try{
			File cacheFile = (File) diskFileList.get(poolIndex);
			ObjectInputStream objectInputStream = new ObjectInputStream(
					new FileInputStream(cacheFile));
			cachedPool = (Object[]) objectInputStream.readObject();
			cachedPoolIndex = poolIndex;
			objectInputStream.close();
		} catch (IOException io_e) {
			FRLogger.getLogger().error(io_e.getMessage(),io_e);
			throw new RuntimeException(io_e.getMessage(), io_e);
		}catch (ClassNotFoundException c_e) {
			FRLogger.getLogger().error(c_e.getMessage(),c_e);
			throw new RuntimeException(c_e.getMessage(), c_e);
		}
	}

	public int size() {
		return total_size;
	}

	public void clear() {
		cachedPoolIndex = -1;
		cachedPool = null;

		// Starts a fresh in-memory pool and deletes the directory with every pool file written so
		// far.
		lastPool = new Object[pool_size];
		lastSize = 0;
		total_pool_size = 0;
		total_size = 0;
		diskFileList.clear();
		if(diskDirectory!=null){
			StableUtils.deleteFile(diskDirectory);
		}
	}

	public String getPrefix() {
		return prefix;
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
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
			// deleteOnExit deletes in reverse order of registration, so the pool files registered
			// later are removed before this directory.
			StableUtils.mkdirs(diskDirectory);
			
			// 删除这个tmp目录
			diskDirectory.deleteOnExit();
		}
		return diskDirectory;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		// Deletes the pool files and their directory when the list is collected.
		if(diskDirectory!=null){
			StableUtils.deleteFile(diskDirectory);
		}
	}
}
