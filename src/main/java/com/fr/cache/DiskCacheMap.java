/*
 * Maps keys to values by serializing each value into its own file in a private directory under the
 * cache provider's directory; only the key-to-file table stays in memory. Every read deserializes
 * the file again and every update overwrites it. The entry set and its iterator walk the same
 * table, and clear and release delete the directory.
 */
package com.fr.cache;

import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.ManagerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.serialize.SerializationUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


public class DiskCacheMap extends AbstractMap{
	
	private File cacheDirectory = null;
	
	private String prefix = "MapCache";
	
	/**
	 * Maps each key to the File holding its serialized value; as a Hashtable, each single call on
	 * it is synchronized.
	 */
	private Map key_file_map;
	
	public DiskCacheMap(){

		key_file_map = new Hashtable();
		
		cacheDirectory = getCacheDirectory();
		
	}
	
	public boolean containsKey(Object key){
		
		return key_file_map.containsKey(key);
		
	}
	
	public Object put(Object key,Object value){
		
		// Replacing a key rewrites its existing file and returns the previous value read from it.
		// If reading or writing fails, the error is logged and the result is whatever was read
		// before the failure, possibly null.
		if (key_file_map.containsKey(key)) {
			
			synchronized(key_file_map){
				
				File file = (File)key_file_map.get(key);
				
				if (file==null) {
					
					// no file recorded for this key: fall through and write a new one
					
				}else {
					
					Object oldObject = null;
					
					try {
						
						oldObject = SerializationUtils.deserializable(file);
						
						SerializationUtils.serializable((Serializable)value, file);
						
					} catch (Exception e) {
						
						
						FRLogger.getLogger().error(e.getMessage(), e);
						
						
					}
					
					return oldObject;
					
				}
				
			}
			
		}
		
		// A new file is named with the prefix, the current time in milliseconds and a random
		// number from 0 to 999. getCacheDirectory is called instead of reading the field, so a
		// directory deleted by clear is recreated first.
		File cacheFile = new File(getCacheDirectory(), getPrefix() + "_" + 
        		System.currentTimeMillis() + "_"  + (int)(Math.random() * 1000));
        
        try {
			
			SerializationUtils.serializable((Serializable)value, cacheFile);
			
		} catch (FileNotFoundException e) {
			
			FRLogger.getLogger().errorWithServerLevel("\n" + Inter.getLocText("Cache_Dir_File_Permission_Error") + "\n" + e.getMessage(), e);
			
		} catch (IOException e) {
			
			
		}
		
        // The key is mapped to the file even when writing threw an IOException; later reads of
        // that key then return null.
        key_file_map.put(key, cacheFile);
		
		return null;
		
	}
	
	/**
	 * Reads the old value before deleting the file so it can be returned; a value that cannot be
	 * read comes back as null, but the file is still deleted.
	 */
	public Object remove(Object key){
		
		synchronized(key_file_map){
			
			File file = (File)key_file_map.remove(key);
			
			if (file!=null) {
				
				Object oldObject = null;
				
				try {
					
					oldObject = SerializationUtils.deserializable(file);
					
				} catch (Exception e) {
					
				}
				
				StableUtils.deleteFile(file);
				
				return oldObject;
				
			}
			
			return null;
			
		}
		
	}
	
	/**
	 * Deserializes on every call. An unreadable or missing file gives null, the same as an absent
	 * key, and only a missing file is logged.
	 */
	public Object get(Object key){
		
		synchronized(key_file_map){
			
			File file = (File)key_file_map.get(key);
			
			if (file!=null) {
				
				try {
					
					return SerializationUtils.deserializable(file);
					
				} catch (FileNotFoundException e) {
					
					FRLogger.getLogger().errorWithServerLevel("\n" + Inter.getLocText("Cache_Dir_File_Permission_Error") + "\n" + e.getMessage(), e);
					
				} catch (Exception e) {                    
					
					
				}
				
				return null;
				
			}
			
			return null;
			
		}
		
	}
	
	public int size(){
		
		return key_file_map.size();
		
	}
	
	public Set entrySet(){
		
		// Returns a view over the key-to-file table; its contains and remove throw
		// UnsupportedOperationException, while its size and clear are the map's.
		return new CacheEntrySet();
		
	}
	
	/**
	 * Afterwards the directory no longer exists, so the next put creates a fresh one through
	 * getCacheDirectory.
	 */
	public void clear(){
		
		key_file_map.clear();
		
		if (cacheDirectory!=null) {
			
			StableUtils.deleteFile(cacheDirectory);
			
		}
		
	}
	
	private class CacheEntrySet extends AbstractSet{
		
		public Iterator iterator(){
			
			return new CacheEntryIterator();
			
		}
		
		public boolean contains(Object o) {
			
			throw new UnsupportedOperationException();
			
		}
		
		public boolean remove(Object o) {
			
			throw new UnsupportedOperationException();
			
		}
		
		public int size(){
			
			return DiskCacheMap.this.size();
			
		}
				
		public void clear(){
			
			DiskCacheMap.this.clear();
			
		}
		
	}
	
	private class CacheEntryIterator implements Iterator{
		
		Iterator key_file_iterator = null;
		
		private transient Map.Entry entry = null;
				
		public CacheEntryIterator(){
			
			key_file_iterator = DiskCacheMap.this.key_file_map.entrySet().iterator();
			
		}
		
		public boolean hasNext(){

			return key_file_iterator.hasNext();
			
		}
		
		public Object next(){
				
			return new CacheEntry((entry = (Map.Entry)key_file_iterator.next()));
			
		}
		
		public void remove(){
						
			key_file_iterator.remove();
			
			if (entry!=null) {
				
				DiskCacheMap.this.remove(entry.getKey());
				
			}
			
		}
	
	}
	
	/**
	 * Wraps one key-to-file entry and reads or writes the value through the file on each call,
	 * logging and returning null when that fails.
	 */
	static class CacheEntry implements Map.Entry{
		
		Map.Entry key_file_entry;
		
		CacheEntry(Map.Entry entry){
			
			this.key_file_entry = entry;
			
		}
						
		public Object getKey(){
					
			return key_file_entry.getKey();
			
		}
		
		public Object getValue(){
			
			File file = (File)key_file_entry.getValue();
			
			if (file!=null) {
				
				try {
					return SerializationUtils.deserializable(file); 
					
				} catch ( Exception e ) {
					
					FRLogger.getLogger().error(e.getMessage(), e);
					
				}
				
				return null;
				
			}
			
			return null;
			
		}
		
		public Object setValue(Object value){
			
			File file = (File)key_file_entry.getValue();
			
			if (file!=null) {
				
				Object oldObject = null;
				
				try {
					
					oldObject = SerializationUtils.deserializable(file);
					
					SerializationUtils.serializable((Serializable)value, file);
					
					return oldObject;
					
				} catch ( Exception e) {
					
					FRLogger.getLogger().error(e.getMessage(), e);
					
				}
				
				return null;
				
			}
			
			return null;
			
		}
		
		public boolean equals(Object o){
			
			if ( ! ( o instanceof CacheEntry ) ) {
				
				return false;
				
			}
			
			CacheEntry e = (CacheEntry) o;
			
			return key_file_entry.equals(e.key_file_entry);
			
		}
		
		public int hashCode(){
			
			// Adding one keeps the hash consistent with equals, since equal wrappers always wrap
			// equal entries.
			return key_file_entry.hashCode() + 1;
			
		}
		
		
        public String toString(){
        	
        	return "CacheEntry" + key_file_entry.toString();
        	
        }		
		
	}
	
	private String getPrefix(){
		
		return prefix;
		
	}
	
    private File getCacheDirectory(){
    	
    	// A new directory is made when none exists yet or the old one was deleted. On a name
    	// clash, a growing counter is appended until the name is free.
    	if (cacheDirectory==null||!cacheDirectory.exists()) {
    		
    		cacheDirectory = new File( ManagerFactory.getCacheProvider().getCacheDirectory(), 
    				"DATA_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000) );
    		
    		int i=0;
    		while ( cacheDirectory.exists() ) {
    			
				cacheDirectory = new File( ManagerFactory.getCacheProvider().getCacheDirectory(), 
		    			"DATA_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000) + i );
				
				i++;
				
			}
    		        		
        	StableUtils.mkdirs(cacheDirectory);
        	
        	cacheDirectory.deleteOnExit();
        	
    	}
    	
    	return cacheDirectory;
    	
    }
	/**
	 * Deletes the directory but keeps the key table, so keys stay listed while their values read
	 * as null; finalize calls this when the map is collected.
	 */
	public void release(){
		
		if (cacheDirectory!=null) {
			
			StableUtils.deleteFile(cacheDirectory);
			
		}
		
	}
	
	protected void finalize() throws Throwable {
		
		super.finalize();
		
		release();
		
	}
	
}
