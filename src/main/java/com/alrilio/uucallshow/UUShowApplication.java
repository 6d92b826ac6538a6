/*
 * An Application subclass that publishes itself in the static INSTANCE during construction and
 * sets up the shared image loader in onCreate, so activities can call display afterwards. It also
 * holds app-wide state in static fields: a peer id, the local phone id, the contact list, and the
 * user's own show info. It records added activities so that destroyActivity can finish them all at
 * once.
 */
package com.alrilio.uucallshow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.units.DisplayImageOptionsUnits;
import com.alrilio.uucallshow.utils.ContactUtil;

import java.util.ArrayList;
import java.util.List;

public class UUShowApplication extends Application {
	/**
	 * Defaults to the literal text "null", not a null reference.
	 */
	public static String gPeerId = "null";
	public static String local_phoneId;
	public static List<ContactUtil.ContactDao> contactList = null;
	public static UUShowApplication INSTANCE = null;
	public static FriendShowInfos.ShowInfoItem myShowInfo = new FriendShowInfos.ShowInfoItem();
	
	ImageLoader imageLoader = null;
	
	/**
	 * Activities are only ever added, never removed, so the list keeps them after they finish.
	 */
	private List<Activity> activitys = new ArrayList<Activity>();
	
	
	public UUShowApplication() {
		// Assigned in the constructor so INSTANCE exists before onCreate. display still depends on
		// imageLoader, which is only set in onCreate.
		INSTANCE = this;
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    imageLoader = ImageLoader.getInstance();
	    initImageLoader(getApplicationContext());
	}
	
    public void addActivity(Activity activity){
    	activitys.add(activity);
    }
	
    public void destroyActivity(){
    	for(Activity activity : activitys){
    		activity.finish();
    	}
    }
	
	/**
	 * Builds the configuration on the singleton loader: lowered thread priority, one cached size
	 * per image in memory, MD5-named disk cache files, and LIFO order so the most recently
	 * requested images load first.
	 */
	public void initImageLoader(Context context) {
	    // This configuration tuning is custom. You can tune every option, you may tune some of them,
	    // or you can create default configuration by
	    //  ImageLoaderConfiguration.createDefault(this);
	    // method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.enableLogging()
			.build();
	    // Initialize ImageLoader with configuration.
	    ImageLoader.getInstance().init(config);
	}
	
	/**
	 * The options come from DisplayImageOptionsUnits for defaultresId, so that resource shows
	 * until the image loads.
	 */
	public void display(String imgurl,ImageView imageView,int defaultresId/*图片没加载返回前默认的资源ID*/){
	    imageLoader.displayImage(imgurl, imageView, DisplayImageOptionsUnits.getIns().displayImageOptions(defaultresId));
	}
}
