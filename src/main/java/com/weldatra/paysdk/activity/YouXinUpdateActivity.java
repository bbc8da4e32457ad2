/*
 * Shows an update prompt in an immersive full-screen window. Its title, content, url and code come
 * from a JSON string in the "YOUXIN_UPDATE" extra. Code "2" shows a not-now button and lets back
 * close the screen. Any other code hides both dismiss buttons and centres the update button's
 * text. The update button opens the url with ACTION_VIEW and leaves the prompt in place.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXinUpdateActivity extends MCBaseActivity {

	private static Activity context;
	private String update_json;
	private String update_code;
	private String update_url;
	
	private Button update_bt_close;
	private TextView update_title;
	private TextView update_content;
	private Button submit;
	private Button no_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(MCHInflaterUtils.getLayout(this,
				"youxin_update"));
		 
		//设置全屏
		hideBottomUIMenu();
		
		 if(getIntent() != null){
			 update_json = getIntent().getStringExtra("YOUXIN_UPDATE");
		 }
		 
		 update_title = (TextView)findViewById(getId("youxin_update_title"));
		 update_content = (TextView)findViewById(getId("youxin_update_content"));
		 submit = (Button)findViewById(getId("youxin_update_submit_bt"));
		 
		 update_bt_close = (Button)findViewById(getId("youxin_update_bt_close"));
		 no_submit = (Button)findViewById(getId("youxin_not_update_bt"));
		 
		 if(update_json!=null){
			 // A missing key throws JSONException, which is caught below, and the fields after it
			 // stay unset; a JSON without "code" leaves update_code null, so back is blocked.
			 try {
				JSONObject json = new JSONObject(update_json);
				update_title.setText(json.getString("title"));
				update_content.setText(json.getString("content"));
				update_url = json.getString("url");
				update_code = json.getString("code");
				
				if(update_code.equals("2")){
					// The close button is hidden in both branches, so under code "2" no_submit is
					// the visible way to dismiss.
					update_bt_close.setVisibility(View.GONE);
					no_submit.setVisibility(View.VISIBLE);
				}else{
					update_bt_close.setVisibility(View.GONE);
					no_submit.setVisibility(View.GONE);
					submit.setGravity(Gravity.CENTER);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		
		 
		 submit.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {

				 // update_url is null when the extra was absent or parsing failed before "url";
				 // the tap then does nothing.
				 if(update_url != null){
					 Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(update_url));
					 startActivity(browserIntent);
				 }
			 }
		 });
		 
		 update_bt_close.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 finish();
			 }
		 });
		 
		 no_submit.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 finish();
			 }
		 });
	}
	
	@Override
	public void onBackPressed() {
		// only optional updates ("2") may be dismissed with the back key
		if("2".equals(update_code)){
			super.onBackPressed();
		}
		
	}
	
	@SuppressLint("NewApi")
	protected void hideBottomUIMenu() {
		  //隐藏虚拟按键，并且全屏
		    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
		        View decorView = getWindow().getDecorView();
		        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		                | View.SYSTEM_UI_FLAG_FULLSCREEN
		                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                | View.SYSTEM_UI_FLAG_IMMERSIVE;
		        decorView.setSystemUiVisibility(uiOptions);
		        // Translucent navigation lets the layout draw behind the navigation bar area.
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    }
	}
}
