/*
 * Hands out one shared ClassArrayKey per group of classes, where the order of the classes does not
 * matter, so callers can use the returned instance as a cache key. Both getInstance methods end in
 * a private KEY built from the class names. That KEY is looked up in a static map under a
 * class-level lock, and a new instance is stored there when none exists. KEY compares names as an
 * unordered multiset and sums their hashes, so equal keys always hash alike.
 */
package com.fr.data.dao;

import com.fr.stable.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 为一组类型提供缓存的KEY对象，类型顺序无关
 * */
public class ClassArrayKey {
    
    /**
     * Shared by all callers and only touched inside the synchronized block; entries are never
     * removed, so it grows with each distinct class combination.
     */
    private static HashMap KEY_MAP = new HashMap();
    
    private KEY key;
    
    /**
     * 获取实例
     * @param clazz 起始类型
     * @param clazzs 指向另外的类型
     * @return ClassArrayKey 
     */
    public static ClassArrayKey getInstance(Class clazz,Class[] clazzs){
        // Both a leading class and a non-empty array are required; otherwise a RuntimeException is
        // thrown.
        if(clazz==null || ArrayUtils.isEmpty(clazzs)){
            throw new RuntimeException("null");
        }else{
            // Puts clazz in front of the others, e.g. (A, [B, C]) becomes [A, B, C], which yields
            // the same instance as getInstance([C, A, B]).
            Class[] kclazzs = new Class[clazzs.length+1];
            kclazzs[0] = clazz;
            System.arraycopy(clazzs, 0, kclazzs, 1, clazzs.length);
            return ClassArrayKey.getInstance(kclazzs);
        }
    }
    
    /**
     * 获取实例
     * @param clazzs 有关联关系的对象类型,请注意,顺序是不会产生区别的
     * 例如：
     * getInstance(A.class,B.class)
     * getInstance(B.class,A.class)
     * 返回的应该是同一个
     * 
     * @return ClassArrayKey 
     */
    public static ClassArrayKey getInstance(Class[] clazzs){
        // The KEY copies the class names, so changing the caller's array afterwards does not
        // change a stored key.
        KEY key = new KEY(clazzs);
        ClassArrayKey caKey = null;
        // Lookup and insert happen under one lock so two threads asking for the same classes get
        // the same instance.
        synchronized (ClassArrayKey.class) {
            caKey = (ClassArrayKey)KEY_MAP.get(key);
            if(caKey==null){
                caKey = new ClassArrayKey(key);
                KEY_MAP.put(key,caKey);
            }
        }
        return caKey;
    }
    
    private ClassArrayKey(KEY key){
        this.key = key;
    }
    
    public String toString() {
        return "ClassArrayKey"+key.toString();
    }

    /**
     * 顺序无关
     * */
    private static class KEY{
        
        private String[] clazzs;
        
        /**
         * An empty array throws a RuntimeException; a null element throws NullPointerException
         * from getName().
         */
        public KEY(Class[] clazzs){
            if(ArrayUtils.isEmpty(clazzs)){
                throw new RuntimeException("null");
            }else{
                this.clazzs = new String[clazzs.length];
                for(int i=0;i<clazzs.length;i++){
                    this.clazzs[i] = clazzs[i].getName();
                }
            }
        }
        
        public boolean equals(Object obj) {
            if(!(obj instanceof KEY)){
                return false;
            }else if(this==obj){
                return true;
            }else{
                String[] oclazzs = ((KEY)obj).clazzs;
                if(clazzs.length!=oclazzs.length){
                    return false;
                }else{
                    // Compares as a multiset: each of this key's names must remove one matching
                    // entry from a copy of the other's names, so [A, A, B] does not equal [A, B,
                    // B] even though both have length 3.
                    List list = new ArrayList(oclazzs.length);
                    for(int i=0;i<oclazzs.length;i++){
                        list.add(oclazzs[i]);
                    }
                    for(int i=0;i<clazzs.length;i++){
                        String clazz = clazzs[i];
                        if(!list.remove(clazz)){
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        
        
        public int hashCode() {
            if(clazzs==null){
                return 0;
            }else{
                // Addition is order-independent, so [A, B] and [B, A] give the same hash, as
                // equals requires.
                int h = 0;
                for(int i=0;i<clazzs.length;i++){
                    if(clazzs[i]!=null){
                        h+=clazzs[i].hashCode();
                    }
                }
                return h;
            }
        }
        
        /**
         * Prints names in the order they were stored, e.g. [A, B].
         */
        public String toString() {
            StringBuffer sb = new StringBuffer("[");
            if(clazzs!=null){
                for(int i=0;i<clazzs.length;i++){
                    if(i!=0){
                        sb.append(", ");
                    }
                    sb.append(clazzs[i]);
                }
            }
            sb.append("]");
            return sb.toString();
        }
    }
    
}
