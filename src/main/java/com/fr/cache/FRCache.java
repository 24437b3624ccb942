package com.fr.cache;

/**
 * This class implements a local in-memory Cache backed by a {@link MemoryStore}.
 * <p/>
 * Cache can be configured in code through a {@link CacheConfiguration}.
 *
 */
public class FRCache {

    /**
     * The {@link com.fr.cache.CacheConfiguration}
     */
    private CacheConfiguration configuration;


    /**
     * The {@link com.fr.cache.RegisteredEventListeners}
     */
    private RegisteredEventListeners registeredEventListeners;
    

    /**
     * An MemoryStore for the Pool. 
     */
    private MemoryStore memoryStore;


    
    private Status status = Status.STATUS_UNINITIALISED;
    
    
    /**
     * Status becomes ALIVE only after both the store and the listeners exist, so every checkStatus
     * call succeeds only from this point on.
     */
    public FRCache(CacheConfiguration config) {
    	configuration = config;
        memoryStore = MemoryStore.create(this);
        registeredEventListeners = new RegisteredEventListeners(this);  
        
        status = Status.STATUS_ALIVE;
    }   
    
    

    /**
     * Put an object into cache.
     */
    public final void put(Object key, Object value) {
        put(new Unity(key,value));
    }


    /**
     * Puts an item into the cache.
     * If the element <em>already exists</em> in the cache, it will be overwritten.
     * <p>
     * Its lifespan will be set from the CacheConfiguration,
     * unless it is set directly on the Unity before it is placed in the Cache.
     *
     * @param unity an object to be stored in the cache. Cannot be null.
     * @throws IllegalArgumentException if the element is null
     * @throws CacheException
     */
    public final void put(Unity unity) {
        if (unity == null) {
            throw new IllegalArgumentException("Unity can not be null");
        }
        // Access statistics are reset on every put, so a re-put entry starts counting again.
        // Update statistics are bumped only when the key was already stored.
        unity.resetAccessStatistics();
        Object key = unity.getObjectKey();
        boolean unityExists = memoryStore.containsKey(key);                 
        if (unityExists) {
            unity.updateUpdateStatistics();
        }
        // The defaults must be applied before the store sees the entry, because the stores check
        // expiry during their own put.
        applyDefaultsToElementWithoutLifespanSet(unity);
        backOffIfDiskSpoolFull();
        // Only the store write itself runs under the cache lock.
        synchronized (this) {       
            memoryStore.put(unity);
        }
    }

    
    

    /**
     * Gets an object from the cache.
     */
    public final Object getObject(Object key) {
    	Unity unity = get(key);       
    	return (unity != null)? unity.getObjectValue() : null;
    }


    /**
     * Gets an element from the cache.  Updates Element Statistics
     * <p/>
     * Expired elements are removed and not returned.
     *
     * @param key a serializable value
     * @return the element, or null if there is no cache entry for the key.
     * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
     * @throws CacheException
     */
    public final Unity get(Object key) throws IllegalStateException, CacheException {
        // Fails before taking the lock if the cache is not alive.
        checkStatus();
        synchronized (this) {           
            // Passing true updates the entry's statistics, which include the hit count the LFU
            // store compares.
            Unity unity = searchInMemoryStore(key, true);          
            return unity;
        }
    }    

   

    /**
     * Gets an element from the MemoryStore, optionally without updating statistics.
     * Expired elements are removed and null is returned for them.
     *
     * @param key The objects key.
     * @return The element, or null if it does not exist.
     */
    private Unity searchInMemoryStore(Object key, boolean updateStatistics)  {
    	Unity unity;
    	if (updateStatistics) {
    		unity = memoryStore.get(key);
        } else {
        	unity = memoryStore.getQuiet(key);            
        }
        // An expired entry found here goes through remove(), which fires both the expiry and the
        // removal notifications. The caller gets null, as if the key were absent.
        if (unity != null && isExpired(unity)) {                  
	        remove(key);
	        unity = null;
        }        	
        return unity;
    }


    

    /**
     * Checks whether the element is expired.
     */
    public final boolean isExpired(Unity unity) throws IllegalStateException, NullPointerException {
        checkStatus();
        
    	// Locks the entry rather than the cache. A null unity throws NullPointerException here.
    	synchronized (unity) {    		
    		return unity.isExpired();
		}    	
    }

    
    

    /**
     * Gets the MemoryStore being used by the Pool.
     */
    public MemoryStore getStore() {
        return memoryStore;
    }
  
    

    /**
     * Removes an {@link Unity} from the Cache.
     *
     * @param key a serializable value
     * @return true if the element was removed, false if it was not found in the cache
     * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
     */
    public boolean remove(Object key) throws IllegalStateException {
    	checkStatus();        
    	Unity unity;
        synchronized (this) {
            unity = memoryStore.remove(key);
        }
        // Listeners are called after the cache lock is released.
        registeredEventListeners.notifyElementExpiry(unity);
        registeredEventListeners.notifyElementRemoved(unity);
        return unity != null;
    }   
    
    

    /**
     * Whenever elements are added without the lifespan set, we need to set the lifespan values from the defaults in
     * the cache configuration.
     */
    private void applyDefaultsToElementWithoutLifespanSet(Unity unity) {      
    	if (!unity.isLifespanSet()) {
    		// The configured seconds are narrowed to int, so values above Integer.MAX_VALUE wrap
    		// around.
    		unity.setTimeToLive((int)configuration.getTimeToLiveSeconds());
            unity.setTimeToIdle((int)configuration.getTimeToIdleSeconds());
        }
    }

    
    

    /**
     * Gets the RegisteredEventListeners for this Cache.
     * @return the cache event notification service associated with this cache
     */
    public final RegisteredEventListeners getCacheEventNotificationService() {
        return registeredEventListeners;
    }
    

    private void backOffIfDiskSpoolFull() {}

    /**
     * Gets the maximum number of elements to hold in memory.
     */
    public final int getMaxElementsInMemory() {
        return configuration.getMaxElementsInMemory();
    }
    
    

    /**
     * Gets the memory store eviction policy for this Cache.
     */
    public final MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
        return configuration.getMemoryStoreEvictionPolicy();
    }  
    
    
    
    private void changeStatus(Status status) {
        this.status = status;
    }

    
    
    /**
     *
     * @return the current cache status
     */
    public final Status getStatus() {
        return status;
    }

    
    
    /**
     * Check if the cache status is ALIVE.
     *
     * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
     */
    private void checkStatus() throws IllegalStateException {
        // Any status but ALIVE is rejected, including UNINITIALISED and SHUTDOWN.
        if (!status.equals(Status.STATUS_ALIVE)) {
            throw new IllegalStateException("The " + configuration.getName() + " Cache is not alive.");
        }
    }
        
    /**
     * Check if the cache status is Disposed.
     *
     * @throws IllegalStateException if the cache is Disposed
     */
    private void checkStatusNotDisposed() throws IllegalStateException {
        // Only SHUTDOWN is rejected, so dispose is refused just after an earlier dispose.
        if (status.equals(Status.STATUS_SHUTDOWN)) {
            throw new IllegalStateException("The " + configuration.getName() + " Cache is disposed.");
        }
    }

    /**
     * Shuts down the cache: disposes the event listeners and the memory store,
     * then marks the cache as shut down.
     *
     * @throws IllegalStateException if the cache is already disposed
     */
    public synchronized void dispose() throws IllegalStateException {
        checkStatusNotDisposed();        
        registeredEventListeners.dispose();

        if (memoryStore != null) {
            
            memoryStore.dispose();
        }
        // Status is changed last. Calls guarded by checkStatus then throw IllegalStateException
        // before they reach the cleared store.
        memoryStore = null;
        changeStatus(Status.STATUS_SHUTDOWN);
        
    }    

}
