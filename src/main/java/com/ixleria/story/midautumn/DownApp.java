/*
 * Describes an app offered for download: its display name, package, download address and a local
 * apk path. It can be built from a JSON string that must hold all three keys apppackage, downurl
 * and appname.
 */
package com.ixleria.story.midautumn;

import org.json.JSONException;
import org.json.JSONObject;

class DownApp {
	private String packeage, downurl, apklocpath,name;

	public String getPackeage() {
		return packeage;
	}

	public void setPackeage(String packeage) {
		this.packeage = packeage;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getApklocpath() {
		return apklocpath;
	}

	public void setApklocpath(String apklocpath) {
		this.apklocpath = apklocpath;
	}

	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DownApp(String _appname,String _packeage, String _downrul) {
		this.packeage = _packeage;
		this.downurl = _downrul;
		this.name = _appname;
	}

	
	
	/**
	 * Returns null when the JSON fails to parse, when any key is missing (getString throws) or
	 * when the package or download address is empty.
	 */
	public static DownApp initWithJsonData(String jsondata){
		DownApp app = null;
		try {
			JSONObject jo = new JSONObject(jsondata);
			String locpackeage = jo.getString("apppackage");
			String locdonwurl = jo.getString("downurl");
			String locappname = jo.getString("appname");
			// An empty appname is still accepted; only the package and address are checked for
			// length.
			if((null != locdonwurl) && (null != locpackeage) && (locpackeage.length()>0) && (locdonwurl.length()>0)){
				app = new DownApp(locappname,locpackeage, locdonwurl);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return app;
	}
}
