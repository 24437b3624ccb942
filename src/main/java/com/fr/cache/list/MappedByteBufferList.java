/*
 * Stores serialized objects as a list whose bytes live partly in an in-memory page and partly in a
 * memory-mapped cache file. add serializes each value with Java serialization and copies the bytes
 * into page. When page fills, it is written as one pageSize block at the end of the file and
 * emptied. size_array and index_array record each element's length and start offset in one global
 * byte sequence. Offsets below total_size are in the file, and offsets at or above it sit in page
 * at offset minus total_size. get rebuilds an element's bytes from the mapping, the page or both,
 * then deserializes them.
 */
package com.fr.cache.list;

import com.fr.general.FRLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.AbstractList;

import sun.misc.Unsafe;

public class MappedByteBufferList extends AbstractList {
	private File cacheFile = null;
	private MappedByteBuffer mapped_read;
	private MappedByteBuffer mapped_write;
	private byte[] page;
	private int pageSize = 3145727;
	private int pageoffset = 0;
	private FileChannel fc;
	private int total_size;
	private IntList size_array;
	private IntList index_array;
	private int count = 0;

	/**
	 * index_array is seeded with 0, so index_array.get(count) is the start offset of the next
	 * element to be added.
	 */
	public MappedByteBufferList(File cacheFile, int page_size) {
		this.pageSize = page_size;
		this.page = new byte[pageSize];
		this.size_array = new IntList(2000);
		this.index_array = new IntList(2001);
		this.index_array.add(0);
		this.cacheFile = cacheFile;
	}

	/**
	 * close a mapped stream.
	 * 
	 * @param buffer -
	 *            mapped stream.
	 */
	public static void un_map(final MappedByteBuffer buffer) {
		if (buffer == null)
			return;
		// force writes pending changes to the file before the mapping is released. The Unsafe
		// instance is fetched by reflection so its cleaner frees the mapping now, not when the
		// buffer is collected. Any failure is only logged.
		buffer.force();
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					java.lang.reflect.Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
					theUnsafe.setAccessible(true);
					((Unsafe) theUnsafe.get(null)).invokeCleaner(buffer);
					return null;
				} catch (Exception e) {
					FRLogger.getLogger().error(e.getMessage(), e);
				}
				return null;
			}
		});
	}

	public boolean add(Object value) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			byte[] bytes = baos.toByteArray();
			// On the fast path the value fits with room to spare, so the page cannot fill here.
			// Otherwise bytes are copied one at a time and the page is flushed the moment it is
			// full, so one element can straddle the file and the next page.
			if (this.pageoffset + bytes.length < pageSize) {
				for (int i = 0; i < bytes.length; i++)
					this.page[this.pageoffset++] = bytes[i];
			} else {
				for (int i = 0; i < bytes.length; i++) {
					this.page[this.pageoffset++] = bytes[i];
					if (this.pageoffset >= pageSize) {
						if (mapped_write != null) {
							mapped_write.clear();
							un_map(mapped_write);
							mapped_write = null;
						}
						getFileChannel();
						// Maps a new pageSize region at the current end of the file, which grows
						// it, and writes the whole page there. The read mapping is dropped because
						// it only covers the old total_size; readWhenHasCache maps it again.
						mapped_write = fc.map(FileChannel.MapMode.READ_WRITE,
								fc.size(), pageSize);
						mapped_write.put(this.page);
						this.pageoffset = 0;
						this.total_size += pageSize;
						if (mapped_read != null) {
							mapped_read.clear();
							un_map(mapped_read);
							mapped_read = null;
						}
					}
				}
			}
			size_array.add(count, bytes.length);
			// Example: after 30-byte elements at offsets 0, 30 and 60, the next one starts at 90
			// and its end is 120.
			index_array.add(count + 1, index_array.get(count) + bytes.length);
			count++;
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Object get(int index) {
		try {
			byte[] bytes = new byte[size_array.get(index)];
			int end = index_array.get(index) + size_array.get(index);
			// If nothing has been flushed yet, every element is in page at its global offset.
			if (total_size == 0) {
				return readWhenNoCache(index, end, bytes);
			} else {
				return readWhenHasCache(index, end, bytes);
			}
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private Object readWhenNoCache(int index, int end, byte[] bytes) throws IOException,
			ClassNotFoundException {
		for (int i = index_array.get(index), j = 0; i < end; i++, j++) {
			bytes[j] = this.page[i];
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		return ois.readObject();
	}

	private Object readWhenHasCache(int index, int end, byte[] bytes) throws IOException,
			ClassNotFoundException {
		int j = 0;
		getFileChannel();
		if (mapped_read == null) {
			// Mapped lazily over the flushed bytes 0 to total_size, and kept until the next flush
			// drops it.
			mapped_read = fc.map(FileChannel.MapMode.READ_ONLY, 0, total_size);
		}
		// Example with pageSize 100 and 30-byte elements: the fourth is added at pageoffset 90, so
		// 10 bytes fill the page, it is flushed (total_size 100) and 20 bytes go to page[0..19].
		// Its range 90 to 120 runs past the 100-byte file and starts below total_size, so the last
		// branch reads 90..99 from the mapping and 100..119 from page.
		if (end <= fc.size()) {
			for (int i = index_array.get(index); i < end; i++, j++) {
				bytes[j] = mapped_read.get(i);
			}
		} else {
			if (end <= total_size || index_array.get(index) >= total_size) {
				for (int i = index_array.get(index); i < end; i++, j++) {
					bytes[j] = this.page[i - total_size];
				}
			} else {
				for (int i = index_array.get(index); i < fc.size(); i++, j++) {
					bytes[j] = mapped_read.get(i);
				}
				for (int i = total_size; i < end; i++, j++) {
					bytes[j] = this.page[i - total_size];
				}
			}
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		return ois.readObject();

	}

	/**
	 * Opens the cache file for reading and writing on first use, i.e. the first flush or file
	 * read; an IOException is rethrown unchecked.
	 */
	private FileChannel getFileChannel() {
		if (fc == null) {
			try {
				fc = new RandomAccessFile(cacheFile, "rw").getChannel();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return fc;
	}

	public int size() {
		return count;
	}

	/**
	 * Releases both mappings, closes the channel so the file is not held open, and drops the page
	 * and the length table.
	 */
	public void clear() {
		size_array = null;
		if (mapped_read != null) {
			mapped_read.clear();
			un_map(mapped_read);
			mapped_read = null;
		}
		if (mapped_write != null) {
			mapped_write.clear();
			un_map(mapped_write);
			mapped_write = null;
		}
		pageoffset = 0;
		if (fc != null) {
			try {
				fc.close();
				fc = null;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		page = null;
	}

	/**
	 * Releases the mappings and the channel when the list is collected.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		clear();
	}
}
