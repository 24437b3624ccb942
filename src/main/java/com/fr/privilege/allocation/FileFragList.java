/*
 * Ordered list of FileFrag entries that ignores an entry equal to one already held and returns
 * null for an index outside its range.
 */
package com.fr.privilege.allocation;

import java.util.ArrayList;
import java.util.List;

public class FileFragList {

    /**
     * A raw List; it holds only FileFrags, which is what the casts in getFileFrag and toArray rely
     * on.
     */
    private List ffList = new ArrayList();

    public void addFileFrag(FileFrag ff){
        if(!ffList.contains(ff)){
            ffList.add(ff);
        }
    }

    public FileFrag getFileFrag(int index){
        if((index >= 0)&&(index < size())){
            return (FileFrag)ffList.get(index);
        }
        return null;
    }

    public boolean contains(FileFrag fileFrag){
        return ffList.contains(fileFrag);
    }

    public void clear(){
        ffList.clear();
    }

    public int size(){
        return ffList.size();
    }

    public boolean remove(FileFrag fileFrag){
        return ffList.remove(fileFrag);
    }

    public FileFrag[] toArray(){
        return (FileFrag[])ffList.toArray(new FileFrag[ffList.size()]);
    }

}
