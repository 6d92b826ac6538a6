package com.alrilio.uucallshow.server;

import com.alrilio.uucallshow.model.FriendShowInfos;

import java.util.ArrayList;

/**
 * Declares one callback per kind of server reply. Each receives the reply's integer result code
 * plus the payload of that kind: URL lists, a show ID, a verify code, a single show item or lists
 * of show items. The count and collect callbacks get only the code. Every callback returns a
 * boolean.
 */
public interface URequestListener {

    boolean onGetvifycode(int result,  String strVerifyCode);
    boolean onRegisterUser(int ret, String showID);
    boolean onUpdateContact(int ret,  ArrayList<String> urlList, String type);
    boolean onGetUserAvatarList(int ret, ArrayList<String> urlList);
    boolean onGetShowPicList(int ret, ArrayList<String> urlList);
    boolean onPostMyShow(int ret, String showID);
    boolean onUploadPicture(int ret, int type,  String url);
    boolean onGetmyShowHistory(int ret, ArrayList<FriendShowInfos.ShowInfoItem> myshowHistory);
    boolean onGetMyshow(int ret, FriendShowInfos.ShowInfoItem myshow);
    boolean onGetFriendshows(int ret,ArrayList<FriendShowInfos.ShowInfoItem> ShowList);
    boolean onGetLatestShows(int ret, ArrayList<FriendShowInfos.ShowInfoItem> latestShowList);

    boolean onIncshowgoodnum(int ret);
    boolean onCollectshow(int ret);



}
