/*
 * Gives a lazily loaded, cached view of one object's relation set, identified by class, id and
 * relation mapper. Read methods call init, which loads from the session when nothing is cached or
 * when the cached kind (ids or objects) differs from the one requested. Writes always go to the
 * session. The cache is only updated when it is already loaded, and with no cache, add and remove
 * return true. Bulk add, remove and retain throw UnsupportedOperationException.
 */
package com.fr.data.dao;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**每个ID的关联关系列表，根据Field的定义来做**/
public class DAOHashSet{
    
    /**为空时表示尚未加载**/
    private Set set = null;
    
    private DAOSession session;
    
    private RelationFCMapper relationMapper;
    
    private Class objClazz;
    
    private Object objId;
    
    /**当前缓存的set是否为对象(而非ID)**/
    private boolean objLoaded;
    
    public DAOHashSet(DAOSession session,RelationFCMapper relationMapper,Class objClazz,Object objId){
        this.session = session;
        this.relationMapper = relationMapper;
        this.objClazz = objClazz;
        this.objId = objId;
    }
    
    private void init() throws Exception{
        init(false);
    }
    
    private void init(boolean toObj) throws Exception{
        // E.g. a set cached as ids (objLoaded false) followed by iterator(true) triggers a reload
        // as objects, replacing the cached set.
        if(set==null || objLoaded!=toObj){
            load(toObj);
        }
    }
    
    private void load(boolean toObj) throws Exception{
        // A later call with a different flag loads the set again for that kind.
        set =  session.listSetByRelationField(objClazz,objId,relationMapper,toObj);
        objLoaded = toObj;
    }
    
    /**
     * The old set is cleared before being dropped, so a reference earlier returned by toSet
     * becomes empty too.
     */
    public synchronized void reset(){
        if(set!=null){
            set.clear();
            set = null;
        }
    }

    public synchronized boolean add(Object o) throws Exception{
        // Without a cache, the relation is added with no duplicate check and true is returned.
        if(set==null){
            session.addRelation(o, objClazz, objId, relationMapper);
            return true;
        }else{
            boolean contain = set.contains(o);
            if(contain){
                return false;
            }else{
                session.addRelation(o, objClazz, objId, relationMapper);
                return set.add(o);
            }
        }
    }

    public synchronized boolean addAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public synchronized void clear() throws Exception{
        // After the relations are deleted, the cache becomes a loaded empty set with objLoaded
        // unchanged, so later reads of the same kind skip the session.
        session.deleteAllRelation(objClazz, objId, relationMapper);
        if(set==null){
            set = new HashSet(); 
        }
        set.clear();
    }

    public synchronized boolean contains(Object o) throws Exception{
        init();
        return set.contains(o);
    }

    public synchronized boolean containsAll(Collection c) throws Exception{
        init();
        return set.containsAll(c);
    }

    public synchronized boolean isEmpty() throws Exception{
        init();
        return set.isEmpty();
    }

    public synchronized Iterator iterator() throws Exception{
        return iterator(false);
    }
    
    public synchronized Iterator iterator(boolean toObj) throws Exception{
        init(toObj);
        return set.iterator();
    }

    public synchronized boolean remove(Object o) throws Exception{
        // Same pattern as add: without a cache, the session removes the relation and true is
        // returned.
        if(set==null){
            session.removeRelation(o, objClazz, objId, relationMapper);
            return true;
        }else{
            boolean contain = set.contains(o);
            if(contain){
                session.removeRelation(o, objClazz, objId, relationMapper);
                return set.remove(o);
            }else{
                return false;
            }
        }
    }

    public synchronized boolean removeAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public synchronized boolean retainAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public synchronized int size() throws Exception{
        init();
        return set.size();
    }

    public synchronized Object[] toArray() throws Exception{
        init();
        return set.toArray();
    }

    public synchronized Object[] toArray(Object[] a) throws Exception{
        init();
        return set.toArray(a);
    }
    
    /**
     * Not synchronized; it returns the live cached set rather than a copy, so later add, remove,
     * clear or reset calls change what the caller holds.
     */
    public Set toSet() throws Exception{
        init();
        return set;
    }
    
    public Set toSet(boolean toObj) throws Exception{
        init(toObj);
        return set;
    }
    
}
