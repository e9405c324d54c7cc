/*
 * Wraps MobclickAgent calls around a single Activity in a lazily created singleton. handerEvent
 * maps the type codes 0, 1 and 2 to a plain event, an event begin and an event end, and ignores
 * any other code.
 */
package com.ixleria.story.midautumn;

import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UmengAnalytics {
	public static final int EventType_EVENT = 0;
	public static final int EventType_EVENT_BEGIN = 1;
	public static final int EventType_EVENT_END = 2;
	private static UmengAnalytics _instance = null;
	public Activity context;
	private UmengAnalytics (Activity context_){
		context = context_;
	}
	/**
	 * Later calls get the existing instance and their Activity is ignored until relaseShare drops
	 * it.
	 */
	public static UmengAnalytics shareUmengAnalytics(Activity context_){
        if(_instance==null){
        	_instance = new UmengAnalytics(context_);
        }
        return _instance;
    }
	public static void relaseShare(){
		if(_instance!=null){
      	  _instance = null;
        }
	}
	public void event(String event_id){
		MobclickAgent.onEvent(context, event_id);
	}
	public void beginLogPageView(String pageName){
		MobclickAgent.onEventBegin(context, pageName);
	}
	public void endLogPageView(String pageName){
		MobclickAgent.onEventEnd(context, pageName);
	}
	public void handerEvent(String event_id,int event_type){
		Log.d("handerEvenrt", "event_id:"+event_id+"-------event_id :"+event_type);
		switch (event_type) {
		case EventType_EVENT:
			event(event_id);
			break;
		case EventType_EVENT_BEGIN:
			beginLogPageView(event_id);
			break;
		case EventType_EVENT_END:
			endLogPageView(event_id);
			break;
		default:
			break;
		}
	}
}
