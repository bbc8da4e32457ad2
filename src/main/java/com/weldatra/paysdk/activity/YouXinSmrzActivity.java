/*
 * Collects a real name and an 18-character ID number, posts them through CertificateProcess, and
 * reports the outcome to the SmrzCallback obtained from MCApiFactory. mHandler handles the reply.
 * On message 88 it reads age_status and msg from the bundle; status "3" shows a non-cancelable
 * dialog before reporting success, and any other status reports success and finishes at once.
 * Message 89 toasts the error, reports failure -1002 and keeps the screen open. The close button
 * is hidden and back presses do nothing here.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.http.process.CertificateProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.ToastUtil;

public class YouXinSmrzActivity extends MCBaseActivity {
	
	private Button youxin_smrz_bt_close;
	private EditText youxin_smrz_et_name;
	private EditText youxin_smrz_et_numbers;
	private Button youxin_smrz_bt_confirm;
	private TextView youxin_smrz_tv_msg;

	/**
	 * Static so the handler and the dialog builder can reach the current activity; each onCreate
	 * reassigns it.
	 */
	private static Activity context;
	private static String accesstoken;

	private int flag;
	private String age_status;
	private String age_msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(MCHInflaterUtils.getLayout(this,
				"youxin_smrz_view"));
		
		accesstoken = getIntent().getStringExtra("YouXin_AccessToken");
		// Defaults to 1 when the extra is absent.
		flag = getIntent().getIntExtra("YouXin_Identify_Flag", 1);
		youxin_smrz_bt_close = (Button) findViewById(getId("youxin_smrz_bt_close"));
		youxin_smrz_bt_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reports failure code -1003 before finishing, though the button is hidden at the
				// end of onCreate.
				MCApiFactory.getMCApi().getSmrzCallback().onFailed(-1003);
				YouXinSmrzActivity.this.finish();
			}
		});

		youxin_smrz_tv_msg = (TextView) findViewById(getId("youxin_smrz_tv_msg"));
		
		youxin_smrz_et_name = (EditText) findViewById(getId("youxin_smrz_et_name"));
		youxin_smrz_et_numbers = (EditText) findViewById(getId("youxin_smrz_et_numbers"));
		youxin_smrz_bt_confirm = (Button) findViewById(getId("youxin_smrz_bt_confirm"));
		youxin_smrz_bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAuth();
			}
		});
		
		// Hidden so the screen cannot be dismissed without submitting.
		youxin_smrz_bt_close.setVisibility(View.GONE);
	}

	private void startAuth() {
		// Checks run in order on the trimmed text: empty name, then empty ID, then an ID length
		// other than 18. Only when all three pass is the request posted.
		if (youxin_smrz_et_name.getText().toString().trim().length() == 0) {
			Toast.makeText(YouXinSmrzActivity.this, "请输入姓名！", Toast.LENGTH_SHORT)
					.show();

		} else if (youxin_smrz_et_numbers.getText().toString().trim().length() == 0) {
			Toast.makeText(YouXinSmrzActivity.this, "请输入身份证号码！",
					Toast.LENGTH_SHORT).show();

		} else if (youxin_smrz_et_numbers.getText().toString().trim().length() != 18) {
			Toast.makeText(YouXinSmrzActivity.this, "身份证号码输入有误！",
					Toast.LENGTH_SHORT).show();
		} else {
			CertificateProcess process = new CertificateProcess();
			process.setReal_name(youxin_smrz_et_name.getText().toString()
					.trim());
			process.setIdcard(youxin_smrz_et_numbers.getText().toString()
					.trim());
			process.post(mHandler);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88:
				Log.d("youxin", "showShiMingRenZhengView 000111");
				Log.d("youxin", "showShiMingRenZhengView 0000000 ");
				
				
				Bundle data = msg.getData();
				// Status and message come from the message's Bundle, while the failure case reads
				// its text from obj.
				age_status = data.getString("age_status");
				age_msg = data.getString("msg");
				
				Log.d("youxin", "showShiMingRenZhengView 0000000 "+age_status+"==="+age_msg);
				
				Log.d("youxin", "showShiMingRenZhengView 111111111 ");
				// For status "3" the user must acknowledge age_msg. The dialog cannot be
				// cancelled, so onSuccess fires only from its button.
				if(age_status.equals("3")){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("实名限制");
					builder.setMessage(age_msg);

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MCApiFactory.getMCApi().getSmrzCallback().onSuccess("success");
							YouXinSmrzActivity.this.finish();
						}
					});
					builder.setCancelable(false);
					builder.show();
				}else{
					MCApiFactory.getMCApi().getSmrzCallback().onSuccess("success");
					YouXinSmrzActivity.this.finish();
				}
				
				break;

			case 89:
				String error_msg = (String) msg.obj;
		
				ToastUtil.show(YouXinSmrzActivity.context, error_msg);
				// Failure leaves the activity open so the user can correct the input and submit
				// again.
				MCApiFactory.getMCApi().getSmrzCallback().onFailed(-1002);
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Logs the back key and returns false without calling super.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			Log.d("kxd","KEYCODE_BACK");
		}
		return false;
	}
	
	/**
	 * Empty body, so a back press does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
