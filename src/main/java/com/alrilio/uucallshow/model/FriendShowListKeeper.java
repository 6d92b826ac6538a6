/*
 * Holds one lazily created, process-wide FriendShowInfos reached through instance(); the
 * package-private constructor keeps code in other packages from creating its own keeper.
 */
package com.alrilio.uucallshow.model;

public class FriendShowListKeeper {
    static FriendShowListKeeper mfriendShowListKeeper;

    FriendShowListKeeper(){

    }

    public static FriendShowListKeeper instance(){
        if(mfriendShowListKeeper == null){
            mfriendShowListKeeper = new FriendShowListKeeper();
        }

        return mfriendShowListKeeper;
    }

    public FriendShowInfos mfriendShowInfos = new FriendShowInfos();

}
