/*
 * Acts as a java.util.List that keeps only a bounded part of its elements in memory and serializes
 * the rest, block by block, into files in a lazily created directory. Appended elements collect in
 * an in-memory tail block, and once it holds initCount elements it is written to a new file, or,
 * with cacheFirst, the first such block is instead kept in memory. cacheIndexList holds the start
 * index of every block, and its last entry is the start of the tail. Reads and edits of a flushed
 * block load it through a small least-recently-used set of activePoolCount blocks, and changed
 * blocks are written back when they leave that set.
 */
package com.fr.cache.list;

import com.fr.general.FRLogger;
import com.fr.general.ManagerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.serialize.SerializationUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 当list数据量大，超过一定范围时，放弃内部Object数组
 * 放置多次Cache内存以及Disk缓存，保证其内容不会一次全部放到内存中去
 */
public class FRCacheList extends AbstractList implements
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances. Each constructor registers its prefix and finalize releases it, so
	 * block files of two live lists never share a prefix.
	 */
	private static List prefix_list = Collections.synchronizedList(new ArrayList());

	/**
	 * Created on first flush by getCacheDirectory and deleted by clear and finalize.
	 */
	private File cacheDirectory = null;

	// 每次缓存的数据
	private int initCount = 800;

	// 缓存文件名前缀
	private String prefix = "FRCL";

	// 最大缓存多少个块
	private int activePoolCount = 1;

	// 缓存第一块ArrayList
	private boolean cacheFirst = false;
	/**
	 * Holds block 0 in memory when cacheFirst is set, so block 0 is never read from a file.
	 */
	private ActiveFileInfo firstCacheInfo = null;

	// 缓存文件列表
	private List cacheFileList = new ArrayList();

	// 索引值列表
	private IntList cacheIndexList = new IntList();

	// 最后一个未写入硬盘的缓存块
	private ArrayList lastCachePool = new ArrayList();

	// 在内存中缓存的ObjectPool的索引队列
	private LinkedList cachedPoolIndexLL;

	// 已经被激活的ArrayList Map
	private Map activeCachePoolMap = new HashMap();

	/**
	 * 新建FRCacheList，并指定每个内存缓存块的大小以及缓存块的前缀
	 * 
	 * @param lineMaxCount
	 *            每个内存缓存块的大小
	 * @param prefix
	 *            缓存块的前缀
	 */
	public FRCacheList(int lineMaxCount, String prefix) {
		this(lineMaxCount, 1, prefix, false);
	}

	/**
	 * 新建FRCacheList，并指定每个内存缓存块的大小，缓存块的前缀以及激活的缓存块数量
	 * 
	 * @param lineMaxCount
	 *            每个内存缓存块的大小
	 * @param activePoolCount
	 *            激活的缓存块数量
	 * @param prefix
	 *            缓存块的前缀
	 * @param cacheFirst
	 *            是否将第一块保留在内存中
	 */

	public FRCacheList(int lineMaxCount, int activePoolCount, String prefix,
			boolean cacheFirst) {
		super();
		this.initCount = lineMaxCount;
		// Underscores are stripped because block file names use "_" to separate the prefix from
		// the timestamp and random parts.
		prefix = prefix.replaceAll("_", "");
		this.prefix = "FRCL" + prefix;

		// 生成不重复的前缀
		String check_prefix = this.prefix;
		// Appends 1, 2, … until the prefix is free; for example, if "FRCLabc" is already
		// registered, this list uses "FRCLabc1".
		for (int i = 1; prefix_list.contains(check_prefix); i++) {
			check_prefix = this.prefix + i;
		}
		this.prefix = check_prefix;
		prefix_list.add(this.prefix);
		// The single boundary 0 means the empty tail starts at index 0; size() and the block
		// lookup rely on there always being at least one entry.
		cacheIndexList.add(0);
		this.activePoolCount = activePoolCount;
		initCachePoolIndexLL();
		this.cacheFirst = cacheFirst;
	}

	/**
	 * 初始化激活ArrayList索引列表
	 */
	private void initCachePoolIndexLL() {
		cachedPoolIndexLL = new LinkedList();
		for (int i = 0; i < activePoolCount; i++) {
			// Placeholder entries keep the queue at exactly activePoolCount items, so the first
			// block load always has a head to drop; their map lookup returns null, so nothing is
			// written back for them.
			cachedPoolIndexLL.add(new ActiveFileInfo(-3, null));
		}
	}

	/**
	 * 获取List的长度
	 * 
	 * @return
	 */
	@Override
	public synchronized int size() {
		// Example: with boundaries [0, 800, 1600] and 5 elements in the tail, the size is 1605.
		return cacheIndexList.get(cacheIndexList.size() - 1)
				+ lastCachePool.size();
	}

	/**
	 * 添加一个元素，这个元素添加到最后
	 * 
	 * @param o
	 * @return
	 */
	@Override
	public synchronized boolean add(Object o) {
		if (lastCachePool.size() >= this.initCount) {
			try {
				// Only the very first full block can be kept in memory, since later flushes see
				// more than one boundary.
				if (cacheIndexList.size() == 1 && cacheFirst) {
					cacheIndexList.add(size());
					firstCacheInfo = new ActiveFileInfo(0, lastCachePool);
					lastCachePool = new ArrayList();

					// A placeholder keeps cacheFileList aligned with block numbers, so block n's
					// file is always at position n.
					cacheFileList.add(new Object());
				} else {
					// 缓存到硬盘上
					File cacheFile = new File(getCacheDirectory(), getPrefix()
							+ "_" + System.currentTimeMillis() + "_"
							+ (int) (Math.random() * 1000));

					// Retries with a counter suffix until the name does not exist, so an earlier
					// block file is never overwritten.
					for (int i = 0; cacheFile.exists(); i++) {
						cacheFile = new File(getCacheDirectory(), getPrefix()
								+ "_" + System.currentTimeMillis() + "_"
								+ (int) (Math.random() * 1000) + i);
					}

					SerializationUtils.serializable(lastCachePool, cacheFile);
					// size() is still read before the tail is cleared, so it records the new
					// tail's start; for example, the 801st add with initCount 800 turns [0] into
					// [0, 800].
					cacheIndexList.add(size());
					lastCachePool.clear();
					cacheFile.deleteOnExit();
					cacheFileList.add(cacheFile);
				}

			} catch (Exception e) {
				// If the flush fails, the full tail stays in memory and the new element is
				// appended to it anyway, so that block grows past initCount.
				FRLogger.getLogger().error(e.getMessage(), e);
			}
		}
		// The element always ends up in the tail, so add always reports true.
		lastCachePool.add(o);
		return true;
	}

	/**
	 * 替换某索引处的元素
	 * 
	 * @param index
	 *            索引值
	 * @param o
	 *            替换的元素
	 * @return
	 */
	@Override
	public synchronized Object set(int index, Object o) {
		rangeCheck(index);
		try {
			// 获取到索引所在文件的位置
			int fileIndex = getCachePoolFileIndex(index);
			// -2 marks the in-memory tail, where the offset is measured from the last boundary.
			if (fileIndex == -2) {
				// 是最后一个
				return lastCachePool.set(index
						- cacheIndexList.get(cacheIndexList.size() - 1), o);
			}
			ActiveFileInfo editFileInfo = getCachePoolFileByFileIndex(fileIndex);
			if (editFileInfo == null) {
				return null;
			}
			Object obj = editFileInfo.getActiveCachedPool().set(
					index - cacheIndexList.get(editFileInfo.getFileIndex()), o);
			// Marks the block dirty so it is serialized back to its file when it leaves the active
			// set.
			editFileInfo.setChanged(true);
			return obj;
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 在指定索引处添加元素
	 * 
	 * @param index
	 *            索引值
	 * @param o
	 *            添加的元素
	 */
	@Override
	public synchronized void add(int index, Object o) {
		if (index == size()) {
			// 在最后添加
			add(o);
			return;
		}
		rangeCheck(index);

		try {
			// 获取到索引所在文件的位置
			int fileIndex = getCachePoolFileIndex(index);
			if (fileIndex == -2) {
				// 是最后一个
				lastCachePool.add(
						index - cacheIndexList.get(cacheIndexList.size() - 1), o);
				return;
			}
			ActiveFileInfo editFileInfo = getCachePoolFileByFileIndex(fileIndex);
			if (editFileInfo != null) {
				editFileInfo.getActiveCachedPool().add(
						index - cacheIndexList.get(editFileInfo.getFileIndex()),
						o);
				// An insert into an earlier block shifts the start of every later block, including
				// the tail, up by one.
				for (int i = editFileInfo.getFileIndex() + 1; i < cacheIndexList
						.size(); i++) {
					cacheIndexList.set(i, cacheIndexList.get(i) + 1);
				}
				editFileInfo.setChanged(true);
			}
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * 移除元素
	 * 
	 * @param index
	 *            索引值
	 * @return
	 */
	@Override
	public synchronized Object remove(int index) {
		rangeCheck(index);
		try {
			// 获取到索引所在文件的位置
			int fileIndex = getCachePoolFileIndex(index);
			if (fileIndex == -2) {
				// 是最后一个
				return lastCachePool
						.remove(index
								- cacheIndexList.get(cacheIndexList.size() - 1));
			}
			ActiveFileInfo editFileInfo = getCachePoolFileByFileIndex(fileIndex);
			if (editFileInfo == null) {
				return null;
			}
			Object removeObject = editFileInfo.getActiveCachedPool().remove(
					index - cacheIndexList.get(editFileInfo.getFileIndex()));
			// Removal shifts every later start down by one, so blocks may hold fewer than
			// initCount elements afterwards.
			for (int i = editFileInfo.getFileIndex() + 1; i < cacheIndexList
					.size(); i++) {
				cacheIndexList.set(i, cacheIndexList.get(i) - 1);
			}
			editFileInfo.setChanged(true);
			return removeObject;
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 获取索引处的Object
	 * 
	 * @param index
	 *            索引值
	 * @return
	 */
	@Override
	public synchronized Object get(int index) {
		try {
			rangeCheck(index);

			// 获取到索引所在文件的位置
			int fileIndex = getCachePoolFileIndex(index);
			if (fileIndex == -2) {
				// 是最后一个
				return lastCachePool.get(index
						- cacheIndexList.get(cacheIndexList.size() - 1));
			}
			ActiveFileInfo editFileInfo = getCachePoolFileByFileIndex(fileIndex);
			if (editFileInfo == null) {
				return null;
			}
			return editFileInfo.getActiveCachedPool().get(
					index - cacheIndexList.get(editFileInfo.getFileIndex()));
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 检测索引是否越界
	 * 
	 * @param index
	 */
	private void rangeCheck(int index) {
		int size = size();
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ","
					+ "Size: " + size);
		}
	}

	/**
	 * 获取该索引所在缓存文件索引
	 * 
	 * @param index
	 *            索引值
	 * @return
	 */
	// 先按每块的大小估算所在块，再向前或向后逐块查找
	private int getCachePoolFileIndex(int index) {
		if (index >= cacheIndexList.get(cacheIndexList.size() - 1)) {
			return -2;
		}
		if (index < 0) {
			return -1;
		}

		// Blocks start near multiples of initCount, so index / initCount is a first guess that is
		// then corrected by scanning. Example: boundaries [0, 810, 1610] and index 805 give a
		// guess of 1; 810 > 805, so the backward scan finds block 0.
		int target = Math.min(index / initCount, cacheIndexList.size() - 1);

		if (cacheIndexList.get(target) <= index) {
			for (int i = target; i < cacheIndexList.size() - 1; i++) {
				if (index >= cacheIndexList.get(i)
						&& index < cacheIndexList.get(i + 1)) {
					return i;
				}
			}
		} else {
			for (int i = target - 1; i >= 0; i--) {
				if (index >= cacheIndexList.get(i)
						&& index < cacheIndexList.get(i + 1)) {
					return i;
				}
			}
		}

		// Reached when no block range contains the index; callers then get a null block and return
		// null.
		return -1;
	}

	/**
	 * 根据指定缓存文件的索引值来获取Object[] 先在内存中搜索，若没有则读取硬盘内容
	 * 
	 * @param fileIndex
	 *            缓存文件索引
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private ActiveFileInfo getCachePoolFileByFileIndex(int fileIndex)
			throws IOException, ClassNotFoundException {
		// Negative values are the "not found" and tail markers from getCachePoolFileIndex.
		if (fileIndex < 0) {
			return null;
		}

		// 如果有缓存第一张表，如果是0就直接返回
		if (fileIndex == 0 && firstCacheInfo != null) {
			return firstCacheInfo;
		}

		// Integer keys are used so that queue removal and map lookups match by value.
		Integer ieg = new Integer(fileIndex);

		// 如果在激活列表中则将其移到队尾并将其返回,不需要读取硬盘
		if (cachedPoolIndexLL.remove(ieg)) {
			// A hit moves the block to the tail of the queue, so the head is always the least
			// recently used block.
			cachedPoolIndexLL.add(ieg);
			return (ActiveFileInfo) activeCachePoolMap.get(ieg);
		}

		// 未在激活列表中 先写硬盘，再读硬盘
		ActiveFileInfo removeFile = (ActiveFileInfo) activeCachePoolMap
				.get(cachedPoolIndexLL.getFirst());

		// 将被移出的缓存块写回硬盘
		ChangeActiveCachedFile(removeFile);
		// The head is dropped only after being written back, so changes made to it are not lost.
		activeCachePoolMap.remove(cachedPoolIndexLL.removeFirst());

		ArrayList activeFileFromDisk = getActiveFileFromDisk(fileIndex);
		ActiveFileInfo acitveFileInfoFromDisk = new ActiveFileInfo(fileIndex,
				activeFileFromDisk);
		cachedPoolIndexLL.add(ieg);
		activeCachePoolMap.put(ieg, acitveFileInfoFromDisk);
		return acitveFileInfoFromDisk;
	}

	/**
	 * 获取硬盘上的缓存文件 将其反序列化并返回
	 * 
	 * @param fileIndex
	 *            缓存文件索引
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private ArrayList getActiveFileFromDisk(int fileIndex) throws IOException,
			ClassNotFoundException {
		// Block files are looked up by block number; with cacheFirst, position 0 holds a
		// placeholder that is never read here.
		File cacheFile = (File) cacheFileList.get(fileIndex);
		return (ArrayList) SerializationUtils.deserializable(cacheFile);
	}

	/**
	 * 将ActiveFileInfo中的内容序列化到硬盘
	 * 
	 * @param activeFileInfo
	 * @throws IOException
	 */
	private synchronized void ChangeActiveCachedFile(
			ActiveFileInfo activeFileInfo) throws IOException {
		if (activeFileInfo == null) {
			return;
		}

		// Unchanged blocks already match their file, so no write is needed.
		if (!activeFileInfo.isChanged()) {
			return;
		}

		File cacheFile = (File) cacheFileList.get(activeFileInfo.getFileIndex());

		SerializationUtils.serializable(activeFileInfo.getActiveCachedPool(),
				cacheFile);
	}

	/**
	 * 清空整个FRCacheList，移除缓存文件
	 */
	@Override
	public synchronized void clear() {
		lastCachePool.clear();
		cacheFileList.clear();
		cacheIndexList.clear();
		// Restores the initial single boundary so size() returns 0.
		cacheIndexList.add(0);
		// Loaded blocks are discarded without being written back, because their files are removed
		// with the directory below.
		initCachePoolIndexLL();
		activeCachePoolMap.clear();
		if (firstCacheInfo != null) {
			// 清空缓存在内存中的第一块
			firstCacheInfo.activeCachedPool.clear();
			firstCacheInfo = null;
		}
		if (cacheDirectory != null) {
			StableUtils.deleteFile(cacheDirectory);
			cacheDirectory = null;
		}
	}

	// 获取缓存前缀
	public String getPrefix() {
		return prefix;
	}

	// 获取缓存文件夹
	private File getCacheDirectory() {
		if (cacheDirectory == null) {
			cacheDirectory = new File(ManagerFactory.getCacheProvider()
					.getCacheDirectory(), "DATA_"
					+ System.currentTimeMillis() + "_"
					+ (int) (Math.random() * 1000));

			// The same retry-with-counter scheme as block files, so two lists created at the same
			// moment get different directories.
			for (int i = 0; cacheDirectory.exists(); i++) {
				cacheDirectory = new File(ManagerFactory.getCacheProvider()
						.getCacheDirectory(), "DATA_"
						+ System.currentTimeMillis() + "_"
						+ (int) (Math.random() * 1000) + i);
			}
			StableUtils.mkdirs(cacheDirectory);
			// Only removes the directory at exit if it is empty by then; the block files carry
			// their own deleteOnExit.
			cacheDirectory.deleteOnExit();
		}
		return cacheDirectory;
	}

	@Override
	public String toString() {
		return "FRCacheList" + hashCode();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Frees the prefix so that a later list may take it again.
		prefix_list.remove(prefix);

		if (cacheDirectory != null) {
			StableUtils.deleteFile(cacheDirectory);
			cacheDirectory = null;
		}
	}

	/**
	 * 缓存文件的详细信息
	 */
	private class ActiveFileInfo {
		// 该文件缓存的内容的索引值
		private int fileIndex;

		// 缓存的Object数组
		private ArrayList activeCachedPool;

		// 缓存的内容有无改变
		private boolean isChanged;

		/**
		 * Holds one loaded block, its block number, and whether it must be written back to its
		 * file.
		 */
		public ActiveFileInfo(int fileIndex, ArrayList activeCachedPool) {
			this.fileIndex = fileIndex;
			this.activeCachedPool = activeCachedPool;
			isChanged = false;
		}

		public int getFileIndex() {
			return fileIndex;
		}

		public ArrayList getActiveCachedPool() {
			return activeCachedPool;
		}

		public boolean isChanged() {
			return isChanged;
		}

		public void setChanged(boolean isChanged) {
			this.isChanged = isChanged;
		}
	}
}
