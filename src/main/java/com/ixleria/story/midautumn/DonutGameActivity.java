/*
 * Hosts the Cocos2d-x game, loads the native game library and hands requests from static entry
 * points to a handler bound to the main thread. Each static sendMSG_ style method packs a what
 * code and optional Bundle data into a Message. MYhander.handleMessage then dispatches it to an
 * instance method that opens a page, shows a dialog, saves an image, drives RecordManager or
 * reports analytics. The static myhandler and context fields are set in onCreate, so those entry
 * points work only after the activity has been created. A finished video returns through
 * onActivityResult, which posts PLAY_END so the native side is notified on its GL thread.
 */
package com.ixleria.story.midautumn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixleria.nativetools.AndroidToolsForNative;
import com.ixleria.utils.ComtonDialog;
import com.ixleria.utils.NetWorkIsConnect;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("HandlerLeak")
public class DonutGameActivity extends Cocos2dxActivity {

	/**
	 * Shared by every static entry point; it is replaced each time onCreate runs.
	 */
	public static MYhander myhandler;

	static {
		System.loadLibrary("game");
		// Starting the timer at class load means a close request within two seconds of loading
		// goes straight to the dialog.
		exitdialogtime = System.currentTimeMillis();
	}

	public static Context context;
	public static long exitdialogtime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created on the main thread, so every message it receives runs there,
		// whichever thread sent it.
		myhandler = new MYhander();
		context = this;
		AndroidToolsForNative.setContext(this);
		
		// Runs after context is assigned, because the push setup reads the static field rather
		// than this.
		initUmengPush();
		
	}


	@Override
	public void onResume() {
		super.onResume();
		// The analytics session calls are paired with the activity's resume and pause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {	
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts only a what code; the handler calls showGrade on the main thread.
	 */
	public static void sendMSG_showGrade(){
		myhandler.sendEmptyMessage(MYhander.TO_NET_GRADE);
	}
	
	public void showGrade(){
		 // Builds a store details link from this app's own package name and opens it with
		 // ACTION_VIEW.
		 Uri uri=Uri.parse("market://details?id="+getPackageName());
		 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 startActivity(intent);
	}
	
	
	public static void sendMSG_toDonutHome(){
		myhandler.sendEmptyMessage(MYhander.TO_NET_DONUT_HOME);
	}
	
	public void toDonutHome(){
		// Opens a fixed web page in whichever app handles ACTION_VIEW for that link.
		String homeUrl = "http://home.example";
		 Uri uri=Uri.parse(homeUrl);
		 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 startActivity(intent);
	}
	
	
	public static void sendMSG_toShowMail(){
		myhandler.sendEmptyMessage(MYhander.TO_NET_SHOW_MAIL);
	}
	
	public void toShowMail(){
		 // Shows an information dialog whose single button only dismisses it; toNetQQ and
		 // toNetWeixing follow the same pattern with other messages.
		 new AlertDialog.Builder(this).setTitle(R.string.DialogTitle)
		 .setMessage(R.string.mailmsg)
		 .setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		}).create().show();
	}
	
	
	
	public static void sendMSG_toNetQQ(){
		myhandler.sendEmptyMessage(MYhander.TO_NET_QQ);
	}
	
	public void toNetQQ(){
		 new AlertDialog.Builder(this).setTitle(R.string.DialogTitle)
		 .setMessage(R.string.donutqq)
		 .setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		}).create().show();
	}
	
	
	public static void sendMSG_toNetWeixing(){
		myhandler.sendEmptyMessage(MYhander.TO_NET_WEIXING);
	}
	
	public void toNetWeixing(){
		 new AlertDialog.Builder(this).setTitle(R.string.DialogTitle)
		 .setMessage(R.string.donutweixin)
		 .setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		}).create().show();
	}
	
	
	public static void sendMSG_toNetWeibo(){
		myhandler.sendEmptyMessage(MYhander.TO_NET_WEIBO);
	}
	
	public void toNetWeibo(){
		String weiboUrl = "http://weibo.com/exampleaccount";
		 Uri uri=Uri.parse(weiboUrl);
		 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 startActivity(intent);
	}
	
	/**
	 * The path travels in the Bundle under the key "path", which the PLAY_VOICE case reads back.
	 */
	public static void playVoice(String path) {
		Message msg = Message.obtain();
		msg.what = MYhander.PLAY_VOICE;
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		msg.setData(bundle);
		myhandler.sendMessage(msg);

	}

	public static void startRecord() {
		Message msg = Message.obtain();
		msg.what = MYhander.START_RECORD;
		myhandler.sendMessage(msg);
	}

	/**
	 * Unlike its neighbours this call skips the handler and runs on the caller's thread.
	 */
	public static void foceExit() {
		RecordManager.foceExit();
	}

	/**
	 * The key "imagepath" must match the one read in the UPDATA_MEDIAIMAGE case.
	 */
	public static void sendMSG_UpdateMediaImages(String path) {
		Message msg = Message.obtain();
		msg.what = MYhander.UPDATA_MEDIAIMAGE;
		Bundle b = new Bundle();
		b.putString("imagepath", path);
		msg.setData(b);
		myhandler.sendMessage(msg);
	}

	public void updateMediaImage(String path){
		AlbumUtils.shareAlbumUtils(this).installImagetoAlbum(path);
	}
	
	public static void sendMSG_ColoseAPPDialog() {
		myhandler.sendEmptyMessage(MYhander.EXIT_DIALOG);
	}

	/**
	 * A first request shows a hint toast, and a second within 2000 ms opens the dialog; for
	 * example a request 5000 ms after the last one toasts and resets the time, and one 1500 ms
	 * later shows the dialog.
	 */
	public void showCloseAppDialog() {
		long currenttime = System.currentTimeMillis();
		if ((currenttime - exitdialogtime) < 2000) {
			exitdialogtime = System.currentTimeMillis();
			Resources res = getResources();
	        ComtonDialog dialog = new ComtonDialog(this,res.getString(R.string.DialogTitle),res.getString(R.string.closeAppMsg));
	        dialog.show();
	        // Consumes the first back key press so the dialog is not dismissed by it.
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	           public boolean onKey(DialogInterface dialog,  int keyCode,  KeyEvent event) {
	                  if ( keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0 )  
	                     return  true ;  
	                  else   
	                     return   false ;
	            }
	        });
			dialog.show();
		}else{
			// Each request resets the timer, so the two-second window is always measured from the
			// latest request.
			exitdialogtime = System.currentTimeMillis();
			Toast.makeText(context, R.string.exittishi, Toast.LENGTH_SHORT).show();
		}
	}

	public static void sendMSG_Exitapp() {
		myhandler.sendEmptyMessage(MYhander.EXIT_APP);
	}

	public static void sendMSG_PlayVedio() {
		myhandler.sendEmptyMessage(MYhander.PLAY_WEDIO);
	}

	/**
	 * Request code 3 must match the check in onActivityResult.
	 */
	private void playVedio() {
		Intent playIntent = new Intent(this, VedioActivity.class);
		startActivityForResult(playIntent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Chirstmas", "#######################playend::requestCode:"+requestCode+"resultCode:"+resultCode);
		// Any result for request 3, including cancellation, counts as the end of playback.
		if (requestCode == 3) {
			 myhandler.sendEmptyMessage(MYhander.PLAY_END);
		}
	}

	/**
	 * Non-static inner class, so its cases can call the activity's private methods directly.
	 */
	class MYhander extends Handler {
		/**
		 * The what codes must stay distinct, because handleMessage switches on them.
		 */
		public final static int PLAY_WEDIO = 0;
		public final static int UMENG_ANALYTICS = 1;
		public final static int PLAY_END = 2;
		public final static int EXIT_DIALOG = 3;
		public final static int EXIT_APP = 4;
		public final static int UPDATA_MEDIAIMAGE = 5;
		public final static int SAVE_FB = 6;
		public final static int PLAY_VOID_END = 7;
		public final static int RECORDEND_AND_PLAIED = 8;
		public final static int PLAY_VOICE = 9;
		public final static int START_RECORD = 10;
		public final static int TO_NET_WEIBO = 11;
		public final static int TO_NET_GRADE = 12;
		public final static int TO_NET_WEIXING = 13;
		public final static int TO_NET_QQ = 14;
		public final static int TO_NET_SHOW_MAIL = 15;
		public final static int TO_NET_DONUT_HOME = 16;
		public final static int UMENG_SHARE = 17;
		public final static int PUSH_DOWN_APP = 18;
		public final static int SHOWCANNOTGETMSG = 19;

		/**
		 * Codes without a case here are dropped silently.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_WEDIO:
				playVedio();
				break;
			// Reads the event id and type that sendMSG_UmengAnalytics stored in the Bundle.
			case UMENG_ANALYTICS:
				// 1.获取消息
				String event_id = msg.getData().getString("event_id");
				int event_type = msg.getData().getInt("event_type");
				// 2.调用方法
				UmengAnalytics(event_id, event_type);
				break;
			case PLAY_END:
				// The native callback is queued onto the GL thread rather than run on the main
				// thread.
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						AndroidToolsForNative.nativePlayMovieEnd();
					}
				});
				getDeviceToken();
				break;
			case EXIT_DIALOG:
				showCloseAppDialog();
				break;
			case EXIT_APP:
				// Finishes the activity, then ends the whole process.
				finish();
				System.gc();
				System.exit(0);
				break;
			case UPDATA_MEDIAIMAGE:
				String imagepath = msg.getData().getString("imagepath");
				updateMediaImage(imagepath);
				break;
			case SAVE_FB:
				RecordManager.keepdb(DonutGameActivity.this);
				break;
			case PLAY_VOID_END:
				RecordManager.audioPlayerDidFinishPlaying();
				break;
			case RECORDEND_AND_PLAIED:
				RecordManager.audioRecorderDidFinishRecording();
				break;
			case START_RECORD:
				RecordManager.startRecord();
				break;
			case PLAY_VOICE:
				String path = msg.getData().getString("path");
				RecordManager.play(path);
				break;
			case TO_NET_WEIBO:
				toNetWeibo();
				break;
			case TO_NET_GRADE:
				showGrade();
				break;
			case TO_NET_WEIXING:
				toNetWeixing();
				break;
			case TO_NET_QQ:
				toNetQQ();
				break;
			case TO_NET_SHOW_MAIL:
				toShowMail();
				break;
			case TO_NET_DONUT_HOME:
				toDonutHome();
				break;
			case PUSH_DOWN_APP:
				// The key "app_path" matches the one written by sendMSG_downApp.
				String apppath = msg.getData().getString("app_path");
				pushDownApp(apppath);
				break;
			case SHOWCANNOTGETMSG:
				// The scene number arrives in arg1, not in a Bundle.
				CantOpenScene(msg.arg1);
				break;
			}
		}
	}

	/**
	 * Logs the event, then queues it, so analytics handling runs on the main thread.
	 */
	public static void sendMSG_UmengAnalytics(String event_id, int type) {
		Log.d(UmengAnalytics.class.getName(), "event_id:" + event_id
				+ "\t type:" + type);
		// 1.创建msg
		Message msg = Message.obtain();
		// 2.设置what指向
		msg.what = MYhander.UMENG_ANALYTICS;
		// 3.携带数据
		Bundle bundle = new Bundle();
		bundle.putString("event_id", event_id);
		bundle.putInt("event_type", type);
		msg.setData(bundle);
		// 4.发送数据
		myhandler.sendMessage(msg);
	}

	private void UmengAnalytics(String event_id, int event_type) {
		UmengAnalytics.shareUmengAnalytics(this).handerEvent(event_id,
				event_type);
	}

	/*
	 * 应用下线推广
	 */
	public static void sendMSG_downApp(String path) {
		Message msg = Message.obtain();
		msg.what = MYhander.PUSH_DOWN_APP;
		Bundle bundle = new Bundle();
		bundle.putString("app_path", path);
		msg.setData(bundle);
		myhandler.sendMessage(msg);
	}

	/**
	 * Starts the download only when the network check passes and otherwise shows an error toast;
	 * the ads_click event is recorded in both cases.
	 */
	@SuppressLint("NewApi")
	private void pushDownApp(String path) {
		
		Log.d(DonutGameActivity.class.getName(), "down path:" + path);
		if(NetWorkIsConnect.theNetIsOK(this)){
			PushDownManager p = new PushDownManager(this);
			p.pushDownAppfromOtherMarket(path);
		}else{
			Toast.makeText(this, R.string.NetError, Toast.LENGTH_SHORT).show();
		}
		UmengAnalytics("ads_click", UmengAnalytics.EventType_EVENT);
	}

	/*
	 * 添加桌面快捷方式
	 */
	private void addShortcut() {
		// Builds a launcher broadcast; duplicate=false asks the launcher not to add a second copy,
		// and the embedded intent relaunches this activity.
		Intent addShortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 设置快捷方式图标
		addShortcut.putExtra("duplicate", false);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, R.string.app_name);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.icon);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 设置快捷方式程序
		Intent launchIntent = new Intent(this, DonutGameActivity.class);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

		// 发送广播
		sendBroadcast(addShortcut);
	}
	
	/**
	 * The scene number is carried in arg1 and later inserted into the cannotgetmsg format string.
	 */
	public static void sendMSG_CantOpenScene(int i){
		Message msg = Message.obtain();
		msg.what = MYhander.SHOWCANNOTGETMSG;
		msg.arg1 = i;
		myhandler.sendMessage(msg);
	}
	
	private void CantOpenScene(int i){
		 Resources res = getResources();
		 // String.format substitutes i into the resource text, so that text must contain a
		 // matching integer placeholder.
		 new AlertDialog.Builder(this).setTitle(R.string.DialogTitle)
		 .setMessage(String.format(res.getString(R.string.cannotgetmsg),i))
		 .setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		}).create().show();
	}
	/**
	 * Uses the static context, so it depends on onCreate having run.
	 */
	public static boolean isNetWork(){
		return NetWorkIsConnect.theNetIsOK(context);
	}
	
	private void initUmengPush(){
		// Enables push and reports the app start through the same PushAgent singleton.
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		PushAgent.getInstance(context).onAppStart();
	}
	
	private void getDeviceToken(){
		// Reads the push registration id and prints it to standard output.
		String device_token = UmengRegistrar.getRegistrationId(context);
		System.out.println("dt:"+device_token);
	}
	
}
