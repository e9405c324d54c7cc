/*
 * Starts and tracks a download of one app package described by JSON, and also acts as the
 * broadcast receiver that reacts when that download finishes. pushDownApp parses the JSON into the
 * static dp and keeps one download at a time: the id from DownloadManager.enqueue is saved under
 * DL_ID in the default SharedPreferences. A later call finds the key and checks that download's
 * status instead of starting a new one. onReceive compares each completion broadcast with the
 * saved id and posts a notification that opens the package installer. The no-argument constructor
 * leaves downloadManager, prefs and _context null, so only onReceive and sendinstallNotifation,
 * which take their own Context, work on such an instance.
 */
package com.ixleria.story.midautumn;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class PushDownManager extends BroadcastReceiver{
    /**
     * Set only by the Context constructor; pushDownApp, installApk and queryDownloadStatus
     * dereference them.
     */
    private DownloadManager downloadManager;private SharedPreferences prefs;
    private Context _context;
    
    public PushDownManager(){}
    public PushDownManager(Context context){
        downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        _context = context;
    }
	@SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))  
        {
           // Downloads whose id differs from the one pushDownApp saved under DL_ID are logged and
           // ignored.
           long id= intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);  
           SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(context);  
           long downid= pref.getLong(DL_ID, -1); 
           Log.d("PushDownLoadingCompleteReceiver", "loacaldownid :"+downid+"---downid:"+id);
           if(downid==id){
               sendinstallNotifation(context);
               Log.d("PushDownLoadingCompleteReceiver", "download complit");
               // Reported as a plain event (EventType_EVENT, 0) through
               // DonutGameActivity.sendMSG_UmengAnalytics.
               DonutGameActivity.sendMSG_UmengAnalytics("ads_downloading", UmengAnalytics.EventType_EVENT);
           }
        }
        else if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){  
          
        }
    }
	/**
	 * Re-queries DownloadManager by the saved id and builds a notification only when the first row
	 * reports STATUS_SUCCESSFUL. Tapping the notification sends ACTION_VIEW with the
	 * package-archive MIME type for the downloaded file, and auto-cancel removes the notification
	 * after the tap.
	 */
	protected void sendinstallNotifation(Context context) {
	    	DownloadManager downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        	DownloadManager.Query query= new DownloadManager.Query();
        	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
        	query.setFilterById(prefs.getLong(DL_ID, 0));
        	Cursor c= downloadManager.query(query);
        	if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
        		String localfile = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        		String localfilename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        		// COLUMN_LOCAL_URI holds a URI string, and new File(URI) accepts only an absolute
        		// hierarchical file: URI.
        		File file = new File(URI.create(localfile));
        		Intent intent = new Intent();   
                intent.setAction(android.content.Intent.ACTION_VIEW);    
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("下载完成")
                        .setContentText(localfilename);
                    mBuilder.setTicker("New message");
                    mBuilder.setNumber(12);
                    mBuilder.setAutoCancel(true); 
                PendingIntent resultPendingIntent =PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                // The fixed notification id 0 makes each new completion notice replace the
                // previous one.
                mNotificationManager.notify(0, mBuilder.build());
        	}
        	// The cursor is closed whether or not a matching row was found.
        	c.close();
    }
	
	/**
	 * Acts only on paths ending in ".apk"; any other file is silently ignored. It uses _context,
	 * so it needs an instance built with a Context.
	 */
	protected void installApk(File file) {
        if(file.toString().endsWith(".apk"))  
        {  
            Intent intent = new Intent();    
            intent.setAction(android.content.Intent.ACTION_VIEW);    
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            _context.startActivity(intent);
        }  

    }
	
	/**
	 * Replaces the static dp and stops if the JSON does not parse. It first asks a store app to
	 * show the package's details page. If startActivity throws, for example because no app handles
	 * market: URIs, it opens the raw download URL instead.
	 */
	public void pushDownAppfromOtherMarket(String jsondata){
	    dp = DownApp.initWithJsonData(jsondata);
	    if(dp == null){
	        return;
	    }
	    try  
        {  
            Uri uri = Uri.parse("market://details?id=" +dp.getPackeage());  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(intent);  
        }  
        catch (Exception e)  
        {
            e.printStackTrace();
            String url = dp.getDownurl();
            Uri uri = Uri.parse(url);
            _context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } 
	}
	/**
	 * The most recently parsed app, shared across instances; queryDownloadStatus reads its
	 * download URL when a saved download has succeeded.
	 */
	public static DownApp dp;
	/**
	 * While this key exists, a download is treated as in progress or not yet handled.
	 * queryDownloadStatus removes it, together with every other default preference, after success
	 * or failure.
	 */
	public static final String DL_ID="downloadId";
	@SuppressLint("NewApi")
	public void pushDownApp(String jsondata){
	    dp = DownApp.initWithJsonData(jsondata);
	    if(dp == null){
	        return;
	    }
	    String url = dp.getDownurl();
	    // Only one download is tracked: with an id already saved, this call never enqueues a
	    // second request.
	    if(!prefs.contains(DL_ID)){
	        Uri uri=Uri.parse(encodeGB(url));  
            DownloadManager.Request request=new DownloadManager.Request(uri);  
            //WIFI only
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);  
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();  
            // getMimeTypeFromExtension returns null for an unknown extension, which leaves the
            // request without a MIME type.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));  
            request.setMimeType(mimeString);  
            request.setVisibleInDownloadsUi(false);
            String downloadDir = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/";
            // The destination and apklocpath are set only when the Downloads folder exists or can
            // be created; otherwise DownloadManager chooses where the file goes.
            if(makeDirScurss(downloadDir)){
                String FileName = url.substring(url.lastIndexOf("/")+1);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FileName);
                request.setTitle(FileName);
                dp.setApklocpath(downloadDir+FileName);
            }
            long id= downloadManager.enqueue(request);
            // commit() writes synchronously, so the id is stored before this method returns and
            // before onReceive can look it up.
            prefs.edit().putLong(DL_ID, id).commit(); 
            Toast.makeText(_context, "亲，有 WIFI 才下载.", Toast.LENGTH_LONG).show();
            Toast.makeText(_context, "开始下载...", Toast.LENGTH_SHORT).show();
	    }else{
	        queryDownloadStatus();
	    }
	}
	
	/**
	 * Returns true if the path is already a directory, otherwise the result of mkdirs(); this is
	 * false when a plain file already has that name.
	 */
	private Boolean makeDirScurss(String folderName) {
        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
    }
	
	public String encodeGB(String string)  
    {  
        String  split[] = string.split("/");  
        
        // encode each path segment after the first as GB2312 and join them back
        for(int i = 1 ;i< split.length;i++){  
            try  
            {  
                split[i] = URLEncoder.encode(split[i],"GB2312");  
            }  
            catch (UnsupportedEncodingException e)  
            {  
                // A segment that fails to encode is appended unchanged.
                e.printStackTrace();  
            }  
            split[0] = split[0] + "/" +split[i];
        }  
         // URLEncoder turns spaces into '+', which a URL path reads literally. Any '+' already in
         // the input was encoded as %2B, so this replacement changes only encoded spaces.
         split[0] = split[0].replaceAll("\\+", "%20");
        return split[0];  
    }  
	/**
	 * Paused and pending fall through to the running case: they only log and leave the saved id in
	 * place. If the id has no row, nothing changes and the key stays saved.
	 */
	private void queryDownloadStatus() {
        DownloadManager.Query query=new DownloadManager.Query();  
        query.setFilterById(prefs.getLong(DL_ID, 0));  
        Cursor c=downloadManager.query(query);  
        if(c.moveToFirst()){  
            int status=c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));  
            switch (status) {  
                case DownloadManager.STATUS_PAUSED:  
                    Log.v("down", "STATUS_PAUSED");  
                case DownloadManager.STATUS_PENDING:  
                    Log.v("down", "STATUS_PENDING");  
                case DownloadManager.STATUS_RUNNING:  
                    //正在下载，不做任何事情  
                    Log.v("down", "STATUS_RUNNING");  
                    break;  
                case DownloadManager.STATUS_SUCCESSFUL:  
                    //完成  
                    Log.v("down", "下载完成");  
                    String downloadDir = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/";
                    // dp is non-null here because its only caller, pushDownApp, returns early when
                    // parsing gives null.
                    String FileName = dp.getDownurl().substring(dp.getDownurl().lastIndexOf("/")+1);
                    dp.setApklocpath(downloadDir+FileName);
                    File f = new File(dp.getApklocpath());
                    installApk(f);
                    downloadManager.remove(prefs.getLong(DL_ID, 0));  
                    // clear() wipes every key in the default SharedPreferences, not just DL_ID, so
                    // the next pushDownApp enqueues a fresh download.
                    prefs.edit().clear().commit();
                    break;  
                case DownloadManager.STATUS_FAILED:  
                    //清除已下载的内容，重新下载  
                    Log.v("down", "STATUS_FAILED");  
                    downloadManager.remove(prefs.getLong(DL_ID, 0));  
                    prefs.edit().clear().commit();  
                    break;  
            }  
        }  
        c.close();
    }
}
