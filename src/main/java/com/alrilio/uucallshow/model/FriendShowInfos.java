/*
 * Stores show items twice: in an ordered list for positional display and in a map keyed by phoneid
 * for lookup. AddFriendShowInfo and delFriendShowInfo change both structures. update swaps in a
 * newer item but keeps the stored name. sortFriendShow reorders only the list, and getItem reads
 * only the map, while GetAt and GetCount read only the list.
 */
package com.alrilio.uucallshow.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendShowInfos {
    public String TAG = "FriendShowInfos";

    public static class ShowInfoItem implements Serializable {
        public enum EDATATYPE
        {
            DEFAULT,
            FROM_DB,
            FROM_SERVER
        }

        public EDATATYPE edataType; // 数据的来源
        public String strName = "";// 好友姓名
        public String phoneid = ""; // 好友的phoneid
        public String showid = ""; // 视音频id
        public String showpic = "";
        public String showvoice = "";
        public String useravatar = "";
        public int goodnum = 0;
        public int collectnum = 0;
        public String updatetime = "";

   }


    private ArrayList<ShowInfoItem> list = new ArrayList<ShowInfoItem>();
    /**
     * Holds the same item objects as the list, keyed by phoneid, so getItem finds an entry without
     * scanning.
     */
    private Map<String, ShowInfoItem> map = new HashMap<String, ShowInfoItem>();

    // 非默认数据的好友排在前面，默认数据的好友排在后面
    public boolean sortFriendShow(){

        ArrayList<ShowInfoItem> listhashow = new ArrayList<ShowInfoItem>();
        ArrayList<ShowInfoItem> lisnoshow = new ArrayList<ShowInfoItem>();
        for(int i=0;i<GetCount();i++){
            ShowInfoItem item = list.get(i);
            // A null edataType fails this test, so such items join the front group with the
            // FROM_DB and FROM_SERVER items.
            if(item.edataType == ShowInfoItem.EDATATYPE.DEFAULT){

                lisnoshow.add(item);
            }
            else
            {

                listhashow.add(item);
            }
        }
        list.clear();
        // The front group comes first, then the default group, and each keeps its relative order;
        // for example, [D1, S1, D2, S2] becomes [S1, S2, D1, D2].
        listhashow.addAll(lisnoshow);
        list = listhashow;

        return true;
    }

    public boolean AddFriendShowInfo(ShowInfoItem item){

        // For a duplicate phoneid the earlier item stays, the new one is dropped, and true is
        // still returned.
        if(map.containsKey(item.phoneid) == false) {

            map.put(item.phoneid, item);
            list.add(item);

        }


        return  true;
    }

    public void delFriendShowInfo(String delPhoneid){
        if(map.containsKey(delPhoneid)) {
            map.remove(delPhoneid);

        }

        // Stops at the first match, which is enough because AddFriendShowInfo admits only one item
        // per phoneid.
        for(int i=0; i< GetCount(); i++){
            ShowInfoItem item = list.get(i);
            if (TextUtils.equals(item.phoneid, delPhoneid)){
                list.remove(i);
                break;
            }
        }


    }

    public ShowInfoItem getItem(String uPhoneid){
        if(map.containsKey(uPhoneid))
        {
            return map.get(uPhoneid);


        }

        return null;
    }

    public boolean update(ShowInfoItem item){

        Log.d(TAG, "update 1 item.phoneid:"+ item.phoneid );
        if(map.containsKey(item.phoneid)){

            // Carries the stored name over onto the new item, because items built from server
            // replies start with an empty strName; the caller's item object itself is modified.
            String oldName = map.get(item.phoneid).strName;
            map.remove(item.phoneid);
            item.strName = oldName;
            map.put(item.phoneid, item);

            Log.d(TAG, "update 2 item.phoneid:"+ item.phoneid );
            // By this point the map already holds the new item, so if no list entry matches, false
            // is returned while the map and the list refer to different objects for this phoneid.
            for(int i=0;i<GetCount();i++){
                ShowInfoItem listed = list.get(i);
                if(listed.phoneid.equals(item.phoneid)){

                    // 用新的显示项替换display 序列中的旧的显示项
                    list.set(i, item);
                    Log.d(TAG, "url:"+item.useravatar);
                    return true;
                }
            }

            return  false;


        }
        else
        {

            return false;
        }

    }

    public int GetCount(){
        return list.size();
    }

    public ShowInfoItem GetAt(int pos){
        if((pos>=0) && (pos<GetCount())){
            return list.get(pos);

        }

        return null;
    }
}
