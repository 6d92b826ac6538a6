/*
 * Keeps one process-wide, lazily created list of URL and name pairs. Callers reach it through
 * instance(), append with addAvatarInfo, which always returns true, and read back by index or as
 * the whole list; getAvatarList returns the stored list itself, so changes through that reference
 * show up here.
 */
package com.alrilio.uucallshow.model;

import java.util.ArrayList;
import java.util.List;

public class AvatarListKeeper {

    public static class AvatarInfo{
        public String strUrl;
        public String strName;
    }

    static AvatarListKeeper mavatarListKeeper;

    public static AvatarListKeeper instance(){
        if(mavatarListKeeper == null){
            mavatarListKeeper = new AvatarListKeeper();
        }

        return mavatarListKeeper;
    }

    private List list= new ArrayList();

    public boolean addAvatarInfo(String strUrl, String strName){
            AvatarInfo item = new AvatarInfo();
            item.strUrl = strUrl;
            item.strName = strName ;
        list.add(item);
        return  true;
    }

    public List getAvatarList(){
        return list;
    }

    public int getCount(){
        return list.size();
    }

    /**
     * Returns null rather than throwing for a negative index or one at or past getCount().
     */
    public AvatarInfo getAt(int pos){
        if((pos>=0) && (pos< getCount())){
            return (AvatarInfo)list.get(pos);
        }

        return null;



    }
}
