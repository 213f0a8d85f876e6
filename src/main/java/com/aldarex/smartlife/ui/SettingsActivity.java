/*
 * Settings screen with rows for update check, cache clearing, logout, feature introduction, user
 * agreement, sharing and feedback, plus a push switch. onCreate binds the views, hides the logout
 * row when useCookie is false, creates the cache handler and restores the push switch from
 * preferences. onResume refreshes the cache size and the update indicator every time the screen is
 * shown. onCheckedChanged and onLoadingChanged both store the push flag under
 * app_public/slide_status and, when useCookie is set, call enablePush or disablePush. onClick
 * opens the other screens, the dialog or the popups.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.OnLoadingChangedListener;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

import java.io.File;

public class SettingsActivity extends DialogBaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener,OnLoadingChangedListener {	
	/**
	 * Set in onCreate to a ClearCacheHandler built with this activity.
	 */
	Handler handler;
	//清除缓存提示框
	LinearLayout clearAlertLayout;
	//checkbox按钮
	private CheckBox checkBox;
	//退出layout
	RelativeLayout exitLayout;
	//检查跟新layout
	private RelativeLayout checkUpdateLayout,feedbackLayout,introLayout,shareLayout,clearDataLayout,agreementLayout;
	//版本更新提示文字
	private TextView updateText;
	//缓存大小文字
	TextView cacheSizeText;
	//返回按钮
	private ImageView backButton;
	//有更新可执行，请下载图片。
	private ImageView updatePoint;
	private TextView bottomText;
	/**
	 * Download address read from preferences in onResume; null when none is stored.
	 */
	String downloadAddress = null;
	/**
	 * Must run after setContentView and before restorePushSwitchState, which uses checkBox.
	 */
	private void initViews(){
		checkUpdateLayout = (RelativeLayout) this.findViewById(R.id.setting_checkUpdate);
		clearDataLayout = (RelativeLayout) this.findViewById(R.id.setting_cleardata);
		exitLayout = (RelativeLayout) this.findViewById(R.id.setting_exitload);
		introLayout = (RelativeLayout) this.findViewById(R.id.setting_gnjs);
		shareLayout = (RelativeLayout) this.findViewById(R.id.setting_share);
		feedbackLayout = (RelativeLayout) this.findViewById(R.id.setting_yjfk);	
		agreementLayout = (RelativeLayout) this.findViewById(R.id.setting_yhxy);
		backButton = (ImageView) this.findViewById(R.id.settings_back);
		cacheSizeText = (TextView) this.findViewById(R.id.setting_data);
		
		clearAlertLayout = (LinearLayout) this.findViewById(R.id.setting_clearTextAlert);
		
		checkBox = (CheckBox) this.findViewById(R.id.settings_checkbox);
		// The listener is attached before restorePushSwitchState sets the stored state. If that state
		// differs from the layout's initial one, setChecked fires onCheckedChanged, which writes
		// the value back and, with useCookie, calls enablePush or disablePush.
		checkBox.setOnCheckedChangeListener(this);
		updatePoint = (ImageView) this.findViewById(R.id.setting_point);
		updateText= (TextView) this.findViewById(R.id.setting_updateText);
		bottomText = (TextView) this.findViewById(R.id.setting_bootom_text);
		
		agreementLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		clearDataLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this);
		
		introLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		
	}
	/**
	 * Changes only the alpha of this activity's window. For example, 0.5f makes it half
	 * transparent and 1f makes it fully opaque.
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}
	/**
	 * Static, package-visible way into the private setWindowAlpha for code that holds a
	 * SettingsActivity.
	 */
	static void setWindowAlpha(SettingsActivity activity, float alpha) {
		activity.setWindowAlpha(alpha);
	}
	/**
	 * Must follow initViews, which binds checkBox. Applying the value can fire onCheckedChanged,
	 * which stores it again.
	 */
	private void restorePushSwitchState(){
		//默认是true。
		boolean pushStatus = PreferenceHelper.getInstance().getBoolean
				(getApplicationContext(), 
				getResources().getString(R.string.app_public), 
				getResources().getString(R.string.slide_status), true);
		
		checkBox.setChecked(pushStatus);
		
	}
	/**
	 * slider的状态发生改变时调用
	 */
	@Override
	public void onLoadingChanged(boolean isLoading) {
		// Same effect as onCheckedChanged: the flag is stored first, and the push call follows
		// only when useCookie is set.
		if(isLoading) {
			PreferenceHelper.getInstance().
			putBoolean(getApplicationContext(), 
					getResources().getString(R.string.app_public), 
					getResources().getString(R.string.slide_status), true);
			if(this.useCookie) {
				enablePush();
			}
		} else {
			PreferenceHelper.getInstance().
			putBoolean(getApplicationContext(), 
					getResources().getString(R.string.app_public), 
					getResources().getString(R.string.slide_status), false);
			if(this.useCookie) {
				disablePush();
			}
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// true stores true and, with useCookie, enables push; false stores false and disables it.
		// Without useCookie, only the stored flag changes.
		if(isChecked) {
			PreferenceHelper.getInstance().
			putBoolean(getApplicationContext(), 
					getResources().getString(R.string.app_public), 
					getResources().getString(R.string.slide_status), true);
			if(this.useCookie) {
				enablePush();
			}
		} else {
			PreferenceHelper.getInstance().
			putBoolean(getApplicationContext(), 
					getResources().getString(R.string.app_public), 
					getResources().getString(R.string.slide_status), false);
			if(this.useCookie) {
				disablePush();
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_back:
			this.finish();
			break;
		case R.id.setting_share:
			settings.startActivity(this, ShareSettingActivity.class);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
			
		case R.id.setting_checkUpdate:
		// updatePoint's visibility is what onResume set from the smallVersion flag, so this check
		// reuses that result instead of reading preferences again.
		if(updatePoint.getVisibility()==View.VISIBLE){//有新
			// The positive button has a null listener, so it only closes the dialog. The negative
			// button passes control to OpenUrlDialogListener2.
			new AlertDialog.Builder(SettingsActivity.this)
					.setTitle("版本更新") 
					.setMessage("有新版本可供下载了")
					.setPositiveButton("以后再说", null)
					.setNegativeButton("立即更新", new OpenUrlDialogListener2(this))
					.show();
		} else {
			CustomToast.showToast(this.getApplicationContext(), "已是最新版本");//没有新版本
		}
			
			break;
		case R.id.setting_yhxy:
			// The user agreement and feature introduction rows both open IntroduceActivity. The
			// only difference is the name extra in the bundle.
			Bundle bundle3 = new Bundle();
			bundle3.putString("name", "用户协议");
			settings.startActivityWithBundle(this,IntroduceActivity.class,bundle3);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.setting_gnjs:
			Bundle bundle2 = new Bundle();
			bundle2.putString("name", "功能介绍");
			settings.startActivityWithBundle(this,IntroduceActivity.class,bundle2);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.setting_yjfk:
			// ACTION_SEND with a text/plain type lets any app that accepts text handle it. The
			// chooser makes the user pick one each time rather than using a default.
			Intent intent=new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {"support@feedback.example"});
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "乐家Android版本意见反馈");
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, "EMail"));
			break;
		case R.id.setting_cleardata:
			// This activity is passed for all three constructor arguments. The popup is shown at
			// the bottom centre over the setting_main view, and its dismiss listener also holds
			// this activity.
			PopupWindow popupWindow = new ClearDataPopupWindow(this,this,this);
			popupWindow.setOnDismissListener(new SettingsPopupDismissListener(this));
			popupWindow.showAtLocation((View) findViewById(R.id.setting_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.setting_exitload:
			PopupWindow popupWindow2 = new LogoutPopupWindow(this,this,this);
        	popupWindow2.setOnDismissListener(new SettingsPopupDismissListener2(this));
        	popupWindow2.showAtLocation((View) findViewById(R.id.setting_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		this.initViews();
		
		// GONE removes the row's space as well as its content.
		if(!useCookie) {
			exitLayout.setVisibility(View.GONE);
		} 
		handler = new ClearCacheHandler(this);
		
		this.restorePushSwitchState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			
		//请求SD是否有读取数据的权利
		if(fileStorage.isSdCardMounted()){
			//该路径是否存在改文件 路径文件，是否有权限
			if(fileStorage.existsOnExternalStorage("/Android/data/com.aldarex.smartlife")){
				// Size of the app folder on external storage, formatted by fileStorage. If the
				// card is mounted but the folder is missing, the text keeps its previous value.
				File file = new File(Environment.getExternalStorageDirectory()+"/"+"Android/data/com.aldarex.smartlife");
				Logger.error("存在改目录", file.toString());
				String dataSize = fileStorage.formatSize(fileStorage.getDirectorySize(file));
				cacheSizeText.setText(dataSize);
			}
		}else{
			// When no card is mounted, a fixed 0Kb is shown.
			cacheSizeText.setText("0Kb");
		}
		// Both values are read again on every resume, so a flag saved elsewhere shows up when the
		// user returns to this screen.
		boolean existVersion = PreferenceHelper.getInstance().getBoolean
				(getApplicationContext(), 
				getResources().getString(R.string.app_public), 
				getResources().getString(R.string.smallVersion), false);
		downloadAddress = PreferenceHelper.getInstance().getString
				(getApplicationContext(), 
				getResources().getString(R.string.app_public), 
				getResources().getString(R.string.smallVersion_address), null);
		//true 为有新版本
		if(existVersion){
			// With an update, the dot replaces the text; otherwise the text shows and the dot is
			// hidden. onClick later reads this visibility.
			updateText.setVisibility(View.GONE);
			updatePoint.setVisibility(View.VISIBLE);
		} else {
			updateText.setVisibility(View.VISIBLE);
			updatePoint.setVisibility(View.GONE);
		}
		
		// The bottom label is reset on every resume.
		bottomText.setText("退出登录");


	}
	
	
}
