/*
 * Static helpers for the SDK: string storage in SharedPreferences, saving a screenshot of an
 * account screen to storage and the gallery, dp/px conversion, timestamp formatting, marker files
 * on external storage, and toasts posted to the UI thread. checkUserLoginOnThisDevice joins the
 * marker-file helpers with the user database: a file named after the username records that the
 * account has been seen on this device.
 */
package com.weldatra.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.weldatra.paysdk.db.YouXinUserDBManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YouXinUtils{

	
	/*****************************文件相关操作的方法********************************************/
	
	//写文件
	public static void writeSharePreferenceFile(Context context, String fileName, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	//读文件
	public static String readSharePreferenceFile(Context context, String fileName, String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		// A missing key reads as "0", so an absent entry can't be told apart from a stored "0".
		return sp.getString(key, "0");
	}
	
	/*****************************保存帐号图片的方法********************************************/
	
	public static void saveAccountPic(Activity activity,String type, String toastMsg, String layoutId) {
		// Draws the view whose id name is layoutId into a display-sized bitmap, writes it as a PNG
		// in the external storage root, then adds it to MediaStore and broadcasts a media scan so
		// the gallery shows it.
		WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);  
		int w = manager.getDefaultDisplay().getWidth();  
		int h = manager.getDefaultDisplay().getHeight();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
	    // The pattern gives 14 digits, so names change once per second and two saves of the same
	    // type in one second write to the same file.
	    String fileName = "sjhy_"+type+"_" + formatter.format(curDate)+".png";
        String imgFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
        
        // layoutId must name an id in the activity's current layout; otherwise getIdentifier gives
        // 0 and no view is found.
        View rootView = activity.findViewById(activity.getResources().getIdentifier(layoutId, "id", activity.getPackageName()));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);
		File file = new File(imgFile);
        FileOutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// If the file can't be opened, the toast, gallery insert and scan are all skipped.
			return;
		}
		// For PNG the quality value is ignored, since the format is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        Toast.makeText(activity, type+"成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!\n为了您的帐号安全，请前往个人中心绑定手机和邮箱！", Toast.LENGTH_LONG).show();
        try {
			// insertImage adds a gallery copy alongside the file already written to external
			// storage.
			MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(intent);
	}
	
	/*****************************安卓窗口大小像素换算的方法********************************************/
	
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dp * scale + 0.5f);
	}
 
	public static int Px2Dp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, which truncates to 3
		// dp.
		return (int) (px / scale + 0.5f);
	}
	
	 /*****************************处理获取时间戳的方法********************************************/
    public static String timeStampToDate(long time,String format) {
		// Both null and empty fall back to the full date-and-time pattern.
		if (format==null||format.isEmpty()) {
			format="yyyy-MM-dd HH:mm:ss";
		}
    	// Formats in the device's default time zone and locale.
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(time));
    }
	 
	/*****************************游戏数据库相关操作方法********************************************/
    /**
     * 判断文件是否存在
     * @param path 文件路径
     * @param fileName 文件名称
     * @return 文件存在true，文件不存在false
     */
    public static boolean checkFileExist(String path, String fileName) {
    	// An empty path selects the yxsdk folder under external storage; any other path is joined
    	// to the name as is, so it must not be null and must end with a separator.
    	String folder = path.equals("")?Environment.getExternalStorageDirectory().getAbsolutePath()+"/yxsdk/":path;
    	File file = new File(folder + fileName);
    	return file.exists();
    }
    /**
     * 生成文件
     * @param path 文件路径
     * @param fileName 文件名称
     */
    public static void createFile(String path, String fileName){
    	String folder = path.equals("")?Environment.getExternalStorageDirectory().getAbsolutePath()+"/yxsdk/":path;
    	File file = new File(folder + fileName);
    	if(!file.exists()){
    		try {
    			// mkdirs creates the folder on first use; IO errors are only printed.
    			file.getParentFile().mkdirs();
    			file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /*****************************帐号在该手机上是否登录过的判断逻辑********************************************/
    public static boolean checkUserLoginOnThisDevice(String username){
		// Returns true when the marker file exists; otherwise a hit in the normal or tourist table
		// creates the marker, so later checks skip the database. Only a name missing from the file
		// and both tables gives false.
		boolean result = true;
		if (!YouXinUtils.checkFileExist("",username)) {
			if (YouXinUserDBManager.getInstance().searchNormalUserInfoByUserName(username)!=null||YouXinUserDBManager.getInstance().searchTouristUserInfoByUserName(username)!=null) {
				YouXinUtils.createFile("",username);
			}else{
				result = false;
			}
		}
		return result;
	}
	
	/*****************************显示toast信息方法 **************************************************/
	public static void showToastMsg(final Activity activity, final int msgId){
		// Posting through runOnUiThread lets background threads call this; msgId is a string
		// resource id.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msgId, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/*****************************异步线程显示toast信息方法 **************************************************/
	public static void showToastMsg(final Activity activity, final String msg, final int time){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// time goes straight to Toast, so it should be LENGTH_SHORT or LENGTH_LONG.
				Toast.makeText(activity, msg, time).show();
			}
		});
	}
}
