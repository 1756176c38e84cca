/*
 * Profile fragment that shows the signed-in user's avatar, gender icon and nickname, and starts
 * the app's other screens and actions from click handlers. Once views are bound it requests the
 * user record. parseJson saves the returned user to shared preferences, reloads
 * LoveApplication.sUser from there and redraws the views. Mode switching asks for confirmation and
 * requests the opposite login type. It flips the saved and in-memory type only after a success
 * code. Returning from the edit screen fetches the profile again.
 */
package com.obvavan.love.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;
import com.obvavan.love.activities.AboutActivity_;
import com.obvavan.love.activities.FeedbackSimpleActivity;
import com.obvavan.love.activities.MainActivity;
import com.obvavan.love.activities.UserDetailEditActivity_;
import com.obvavan.love.activities.UserMaopaoActivity;
import com.obvavan.love.listeners.ClickSmallImage;
import com.obvavan.love.utils.SharedPreferencesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_my_detail)
public class MyFragment extends BaseFragment{
	/**
	 * Used as the request code when starting the edit screen and as the key of onResult, so the
	 * two must stay equal.
	 */
	public final int RESULT_EDIT = 0;
	@ViewById
	ImageView userBackground;// 背景头像
	@ViewById
	ImageView icon;// 用户头像
	@ViewById
	ImageView sex;// 性别
	@ViewById
	TextView name;// 姓名
	/**
	 * Set in onCreate and used later for shared preferences and the options menu.
	 */
	public MainActivity mActivity;
	/**
	 * The %s is filled with the account id. The template itself is also the tag that parseJson
	 * matches on.
	 */
	final String HOST_USER = "http://www.app-server.example/open/user/view/%s";
	/**
	 * The %s is filled with the login type being switched to, not the current one.
	 */
	final String HOST_USER_TYPE = "http://www.app-server.example/open/user/change/logintype/%s";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) getActivity();
	}

	
	@AfterViews
	protected final void initMyFragment() {
		resizeHead();
		// The second argument is the unformatted template, which parseJson compares against to
		// pick its branch.
		getNetwork(String.format(HOST_USER,LoveApplication.sUser.getAccountId()), HOST_USER);
		userBackground.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int width;
						ViewGroup.LayoutParams lp = userBackground.getLayoutParams();
						width = lp.width;
						// A width of 0 or less means no fixed pixel width yet. The listener stays
						// registered and retries on the next layout pass.
						if (width <= 0) {
							return;
						}
						// Keeps a 1080:560 ratio with integer division, e.g. width 720 gives
						// 720*560/1080 = 373.
						lp.height = width * 560 / 1080;
						userBackground.setLayoutParams(lp);
						// The listener is removed only after a real resize, so it does not run
						// again on every later layout.
						userBackground.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}
	
	@OnActivityResult(RESULT_EDIT)
	void onResult(){
		getNetwork(String.format(HOST_USER,LoveApplication.sUser.getAccountId()), HOST_USER);
	}

	private void resizeHead() {
		// Only asks the host activity to rebuild its options menu.
		mActivity.invalidateOptionsMenu();
	}
	
	void displayUserinfo(){
		iconfromNetwork(icon, "http://203.0.113.10/upload/"+LoveApplication.sUser.getAvatar(),new AnimateFirstDisplayListener());
		// The same avatar URL is stored as the view tag for ClickSmallImage to use when the avatar
		// is tapped.
		icon.setTag(new DestinyFragment.ClickImageParam("http://203.0.113.10/upload/"+LoveApplication.sUser.getAvatar()));
		icon.setOnClickListener(new ClickSmallImage(MyFragment.this));

		// Any gender other than the exact female string, including null, keeps index 0, the boy
		// icon.
		int sexIndex = 0;
		if ("女".equals(LoveApplication.sUser.getGender())) {
			sexIndex = 1;
		}
		sex.setImageResource(sexs[sexIndex]);
		
		name.setText(LoveApplication.sUser.getNick());
	}
	int[] sexs = { R.drawable.ic_sex_boy, R.drawable.ic_sex_girl,
			android.R.color.transparent };

	@Click
	void loginOut(){
		// Logs out, finishes the host activity, then starts the app again from its launch intent.
		LoveApplication.loginOut(getActivity());
		getActivity().finish();
		// 重新启动应用
		PackageManager packageManager = getActivity().getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(getActivity().getPackageName());
		startActivity(intent);
	}

	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos,
			Object data) throws JSONException {
		if(tag.equals(HOST_USER)){
			// Code 0 means success. The user is saved first, and sUser is then read back from
			// preferences, so memory matches the stored copy.
			if (code == 0) {
				SharedPreferencesUtils
						.saveUserInfo(mActivity, respanse.getJSONObject("user")
								.toString());
				LoveApplication.sUser = SharedPreferencesUtils
						.getUserInfo(mActivity);
				displayUserinfo();
			} else {
				showButtomToast("获取用户信息错误");
			}
		} else if(tag.equals(HOST_USER_TYPE)){
			if (code == 0) {
				// The saved value and the in-memory value are both computed from the old type
				// before setLoginType runs. For example, type 1 saves 2 and then sets 2. Reversing
				// the order would save the old type.
				SharedPreferencesUtils.saveType(getActivity(),LoveApplication.sUser.getLoginType()==1 ? 2:1);
				LoveApplication.sUser.setLoginType(LoveApplication.sUser.getLoginType()==1?2:1);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				String message = "";
				// The type has already been flipped here, so the message describes the new mode.
				if(LoveApplication.sUser.getLoginType()==1){
					message = "切换成“自己找对象”后，系统将会帮您进行缘份匹配，找到适合您的异性进行相互推荐，为了保护您的隐私，您的手机通讯录好友不会发现您。";
				} else {
					message = "切换成“帮人找对象”后，系统不再帮您进行缘份匹配，同时还会把您从其他人的列表中删除，但您的通讯录好友将能在“热心帮手”栏发现您。";
				}
				builder.setTitle("切换已成功")
				.setMessage(message).setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							}
						})
				;
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				showButtomToast("切换失败");
			}
		}
	}
	
	@Click
	public void clickInformation(){
		UserDetailEditActivity_.intent(this).startForResult(RESULT_EDIT);
	}
	
	@Click
	public void share() {
		Intent sendIntent = new Intent();   
		sendIntent.setAction(Intent.ACTION_SEND);   
		sendIntent.setType("text/plain");   
		sendIntent.putExtra(Intent.EXTRA_TEXT, "鹊桥App是信得过的相亲App");
		startActivity(sendIntent); 
	}
	
	@Click
	public void feedback() {
		Intent intent = new Intent(getActivity(), FeedbackSimpleActivity.class);
		startActivity(intent);
	}
	
	@Click
	void about(){
		AboutActivity_.intent(getActivity()).start();
	}
	
	@Click
	void mode(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String message = "";
		if(LoveApplication.sUser.getLoginType()==1){
			message = "当前模式：自己找对象。\n要切换到：帮人找对象";
		} else {
			message = "当前模式：帮人找对象。\n要切换到：自己找对象";
		}
		builder.setTitle("模式切换")
		.setMessage(message).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Requests the opposite type (1 becomes 2, anything else becomes 1). Local
					// state changes only when parseJson gets code 0.
					getNetwork(String.format(HOST_USER_TYPE,LoveApplication.sUser.getLoginType()==1?2:1), HOST_USER_TYPE);
					dialog.dismiss();
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Click
	void dongTai(){
		Intent intent = new Intent(getActivity(),
				UserMaopaoActivity.class);
		// Passes the current account id under the "ID" extra.
		intent.putExtra("ID", LoveApplication.sUser.getAccountId());
		startActivity(intent);
	}
	
	/**
	 * 如果成功加载图片，则显示
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// On a non-null bitmap it shows the image's parent and fades that parent in over 300
			// ms. The parent is assumed to be a View.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				((View) imageView.getParent()).setVisibility(View.VISIBLE);
				FadeInBitmapDisplayer.animate((View) imageView.getParent(), 300);
			}
		}
	}
}
