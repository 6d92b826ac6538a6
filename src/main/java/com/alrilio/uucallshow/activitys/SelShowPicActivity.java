/*
 * Lets the user choose a picture for either the show image or the avatar, as set by the "seltype"
 * extra, previews it on the page and hands the choice back to the caller. onCreate builds the
 * adapter, then asks UServer for the list of candidate URLs, and uListener refills the adapter
 * when that list arrives. New images come from the camera or the gallery. Both go through a crop
 * step that writes a JPEG of mWidth x mHeight into a temp file, and onActivityResult adds that
 * file to the list. finish returns the last tapped or added path under "path", with mResultCode as
 * the result code.
 */
package com.alrilio.uucallshow.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.adapter.UrlListAdapter;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.server.URequestListener;
import com.alrilio.uucallshow.server.UServer;
import com.alrilio.uucallshow.widget.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelShowPicActivity extends BaseActivity {
	private String TAG = "SelShowPicActivity";
	/**
	 * PHOTO_PICKED_WITH_DATA marks a finished camera capture that still needs cropping.
	 * PHOTO_CROP_DATA marks a finished crop, whether it followed the camera or was the gallery
	 * pick itself.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 16;
	private static final int PHOTO_CROP_DATA = 17;
	private AlertDialog chooseImageDialog;
	private HorizontalListView mGridview;
	private UrlListAdapter mUrlListAdapter;
	/**
	 * Path or URL returned to the caller. It is set by a list tap or by AddImgPath, and stays null
	 * if neither happened.
	 */
	private String strPath;
	/**
	 * Temp file the camera writes into. It is cleared once the crop of that capture is launched.
	 */
	private Uri takePhotoUri = null;
	/**
	 * Temp file the cropper writes into; it is read back when PHOTO_CROP_DATA returns.
	 */
	private Uri mSaveUrl = null;
	private String strSelType = "";
	/**
	 * Crop size. These defaults stay only when seltype matches neither value that onCreate checks.
	 */
	private int mWidth = 752;
	private int mHeight = 852;
	/**
	 * Selection mark of the last tapped list item, kept so it can be hidden when another item is
	 * tapped.
	 */
	private ImageView image_select = null;
	private ImageView show_pic = null;
	private ImageView header = null;
	/**
	 * Result code for finish. It stays 0 unless the set-default button sets 101 (show picture) or
	 * 102 (avatar).
	 */
	private int mResultCode = 0;

	/**
	 * This Handler is created with the activity, so it is bound to the UI thread's Looper. The
	 * list callbacks post adapter refreshes through it.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage msg:" + msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectshowpic);
		setBarInfo(this, "设置秀图");
		mGridview = (HorizontalListView) findViewById(R.id.showpic_list);

		strSelType = getIntent().getStringExtra("seltype");
		Bundle b = getIntent().getExtras();
		// The current item's show picture and avatar are displayed before any choice is made, each
		// with its own placeholder.
		FriendShowInfos.ShowInfoItem item = (FriendShowInfos.ShowInfoItem) b.getSerializable("item");

		show_pic = (ImageView) findViewById(R.id.show_pic);
		header = (ImageView) findViewById(R.id.header_img);
		
		UUShowApplication.INSTANCE.display(item.showpic, show_pic, R.drawable.default_show);
		UUShowApplication.INSTANCE.display(item.useravatar, header, R.drawable.default_header);
		// Builds the adapter now, before the list query below, because uListener's callbacks write
		// into mUrlListAdapter and need it to exist.
		notifyDataChanged();
		LinearLayout setDefaultBtn = (LinearLayout) findViewById(R.id.button_set_default);
		setDefaultBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				if(strSelType.equals("showpic")){
					mResultCode = 101;
				} else {
					mResultCode = 102;
				}
				// The overridden finish() puts strPath and mResultCode into the result.
				finish();			
			}			
		});
		LinearLayout upLoadImgBtn = (LinearLayout) findViewById(R.id.button_upload_img);
		upLoadImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickOnCamera(mGridview);
			}
		});

		// Sets the crop size and picks which URL list to load: 728x852 for the show picture,
		// 100x100 for the avatar.
		if (strSelType.equals("showpic")) {
			mWidth = 728;
			mHeight = 852;
			query_showpic_list();
		} else if (strSelType.equals("showheader")) {
			mWidth = 100;
			mHeight = 100;
			query_useravatar_list();
		}

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "onclick:" + position);
				// Keeps the tapped URL as the result and moves the selection mark from the
				// previous item's view to this one.
				strPath = (String) mUrlListAdapter.getItem(position);
				mUrlListAdapter.setSelIndex(position);

				if (image_select != null) {
					image_select.setVisibility(View.INVISIBLE);
				}

				image_select = (ImageView) view.findViewById(R.id.image_select);
				image_select.setVisibility(View.VISIBLE);

				if (strSelType.equals("showpic")) {
					UUShowApplication.INSTANCE.display(strPath, show_pic, R.drawable.default_show);
				} else {
					UUShowApplication.INSTANCE.display(strPath, header, R.drawable.default_header);
				}
			}
		});
	}

	private void query_showpic_list() {
		UServer oUServer = new UServer();
		oUServer.get_showpic_list(UUShowApplication.local_phoneId, uListener);
	}

	private void query_useravatar_list() {
		UServer oUServer = new UServer();
		oUServer.get_useravatar_list(UUShowApplication.local_phoneId, uListener);
	}

	public void clickOnCamera(View view) {
		// The dialog is built once and reused. Item index 0 opens the camera; any other index
		// opens the gallery.
		if (chooseImageDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setTitle(R.string.publish_secret_choose_image_dialog_title);
			builder
					.setItems(
							R.array.choose_image_items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {// open camera
										// The camera gets a fresh temp file. Cropping happens
										// after it returns, in onActivityResult.
										takePhotoUri = getTempUri();
										Intent cameraintent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										cameraintent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												takePhotoUri);
										startActivityForResult(cameraintent,
												PHOTO_PICKED_WITH_DATA);
									} else { // open photo gallery
										// Gallery pick and crop happen in one step. The cropper
										// writes into mSaveUrl and returns no bitmap data
										// (return-data false), so the result is read from the
										// file.
										mSaveUrl = getTempUri();
										Intent intent = new Intent(
												Intent.ACTION_GET_CONTENT, null);
										intent.setType("image/*");
										intent.putExtra("crop", "true");
										// The aspect follows outputX/outputY, e.g. 728x852,
										// so the crop is not distorted.
										intent.putExtra("aspectX", mWidth);
										intent.putExtra("aspectY", mHeight);
										intent.putExtra("outputX", mWidth);
										intent.putExtra("outputY", mHeight);
										intent.putExtra("return-data", false);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												mSaveUrl);
										intent.putExtra("outputFormat",
												Bitmap.CompressFormat.JPEG
														.toString());
										intent.putExtra("noFaceDetection", false);
										startActivityForResult(intent,
												PHOTO_CROP_DATA);
									}
								}
							});
			chooseImageDialog = builder.create();
		}
		if (!chooseImageDialog.isShowing()) {
			chooseImageDialog.show();
		}

	}

	/**
	 * Returns null when no external storage is mounted; onActivityResult then skips the step that
	 * needs this URI.
	 */
	private Uri getTempUri() {
		File file = getTempFile();
		// no external storage: no temp file to write to
		if (file == null) {
			return null;
		}
		return Uri.fromFile(file);
	}

	private boolean isSDCARDMounted() {
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Creates an empty file in the external storage root, named by the current millisecond count
	 * plus ".jpg". An IOException is only printed, and the File is still returned.
	 */
	private File getTempFile() {
		File file = null;
		if (isSDCARDMounted()) {
			file = new File(Environment.getExternalStorageDirectory(),
					System.currentTimeMillis() + ".jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	private URequestListener uListener = new URequestListener() {

		@Override
		public boolean onPostMyShow(int errorCode, String strMsg) {
			Log.d(TAG, "onPostMyShow:" + errorCode);
			return false;
		}

		@Override
		public boolean onUploadPicture(int errorCode, int sendtype, String strPicUrl) {
			Log.d(TAG, "onUploadPicture");
			return false;
		}

		@Override
		public boolean onGetFriendshows(int errorCode,
				ArrayList<FriendShowInfos.ShowInfoItem> itemList) {
			Log.d(TAG, "onGetFriendshows size:" + itemList.size());
			return true;
		}

		@Override
		public boolean onGetMyshow(int errorCode, FriendShowInfos.ShowInfoItem itemInfo) {
			Log.d(TAG, "onGetMyshow");
			return true;
		}

		@Override
		public boolean onUpdateContact(int errorCode,
				ArrayList<String> unregisterPhoneList, String strMd5) {
			Log.d(TAG, "onUpdateContact");
			return true;
		}

		@Override
		public boolean onRegisterUser(int errorCode, String strMsg) {
			return false;
		}

		@Override
		public boolean onGetvifycode(int errorCode, String strMsg) {
			return false;
		}

		@Override
		public boolean onGetLatestShows(int errorCode, ArrayList<FriendShowInfos.ShowInfoItem> itemList) {
			return false;
		}

		// On success, replaces the adapter's contents with the returned URLs. It then posts
		// notifyDataChanged to sHandler so the list view refreshes on the UI thread. On a non-zero
		// errorCode the list is left as it is.
		@Override
		public boolean onGetShowPicList(int errorCode, ArrayList<String> urlList) {
			Log.d(TAG, "onGetShowPicList:" + errorCode);
			if (errorCode == 0) {
				mUrlListAdapter.clearAll();
				for (int i = 0; i < urlList.size(); i++) {
					mUrlListAdapter.addUrl(urlList.get(i));
				}

				sHandler.post(new Runnable() {
					public void run() {
						notifyDataChanged();						
					}
				});
				return false;
			}
			return false;
		}

		// Same steps as onGetShowPicList, for the avatar list.
		@Override
		public boolean onGetUserAvatarList(int errorCode, ArrayList<String> urlList) {
			Log.d(TAG, "onGetUserAvatarList:" + errorCode);
			if (errorCode == 0) {
				mUrlListAdapter.clearAll();
				for (int i = 0; i < urlList.size(); i++) {
					mUrlListAdapter.addUrl(urlList.get(i));
				}

				sHandler.post(new Runnable() {
						public void run() {
							notifyDataChanged();
						}
				});
				return false;
			}
			return false;
		}

		@Override
		public boolean onIncshowgoodnum(int errorCode) {
			return false;
		}

		@Override
		public boolean onCollectshow(int errorCode) {
			return false;
		}

		@Override
		public boolean onGetmyShowHistory(int errorCode, ArrayList<FriendShowInfos.ShowInfoItem> itemList) {
			return false;
		}

	};

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK goes on to the request-code handling below.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case PHOTO_CROP_DATA:
			// Last step of both flows: the cropped JPEG in mSaveUrl becomes a new list entry.
			if (mSaveUrl != null) {
				AddImgPath(mSaveUrl.getPath());
			}

			return;

		case PHOTO_PICKED_WITH_DATA:
			// Second step of the camera flow. It crops the captured photo into a new temp file,
			// using the same size extras as the gallery flow, and the result comes back as
			// PHOTO_CROP_DATA. Clearing takePhotoUri makes a later PHOTO_PICKED_WITH_DATA result
			// without a new capture do nothing.
			if (takePhotoUri != null) {
				mSaveUrl = getTempUri();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(takePhotoUri, "image/*");
				intent.putExtra("crop", "true");

				intent.putExtra("aspectX", mWidth);
				intent.putExtra("aspectY", mHeight);
				intent.putExtra("outputX", mWidth);
				intent.putExtra("outputY", mHeight);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUrl);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", false);
				startActivityForResult(intent, PHOTO_CROP_DATA);
				takePhotoUri = null;
			}

			return;

		default:
			break;
		}
	}

	public void AddImgPath(String path) {
		strPath = "file:///" + path;
		Log.d(TAG, "sentPicToNext,strPath:" + strPath);

		mUrlListAdapter.addUrl(strPath);
		notifyDataChanged();
	}

	@Override
	public void finish() {
		// The result carries strPath under "path" with mResultCode, which is 0 when the user
		// leaves without the set-default button. For a seltype other than the two known values, no
		// result is set.
		Intent intent = new Intent();
		intent.putExtra("path", strPath);
		if (strSelType.equals("showpic")) {
			setResult(mResultCode, intent);
		} else if (strSelType.equals("showheader")) {
			setResult(mResultCode, intent);
		}
		
		Log.d("SelShowPicActivity", "finish,mResultCode:" + mResultCode);
		super.finish();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}
	/**
	 * The first call creates the adapter with the add icon and item layout for the seltype and
	 * attaches it. Later calls reattach it and notify the view that the data changed.
	 */
	private void notifyDataChanged() {
		if (mUrlListAdapter == null) {
			if (strSelType.equals("showpic")) {
				mUrlListAdapter = new UrlListAdapter(this,
						R.drawable.selshowpic_add,
						R.layout.gridview_item_selshowpic);
			} else if (strSelType.equals("showheader")) {
				mUrlListAdapter = new UrlListAdapter(this,
						R.drawable.selheaderpic_add,
						R.layout.gridview_item_selheaderpic);
			}
			Log.d(TAG, "notifyDataChanged new");
			mGridview.setAdapter(mUrlListAdapter);
		} else {
			Log.d(TAG, "notifyDataChanged new");
			mGridview.setAdapter(mUrlListAdapter);
			mUrlListAdapter.notifyDataSetChanged();
		}

	}
}
