/*
 * Static helpers with four jobs. One resolves a channel id, trying shared preferences first, then
 * a classpath properties file, then cached config. One reads a boolean flag from the app's
 * manifest metadata. One checks whether the current time lies strictly between two formatted
 * timestamps. One copies a map into a JSONObject.
 */
package com.evvanor.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evvanor.utils.ConfigJsonCatchUtil;
import com.evvanor.utils.storage.SpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
	
	/**
	 * 读取渠道号
	 * 允许修改渠道号时优先读取sp中保存的渠道号 若为空 则从配置文件与json中读取
	 * @param context
	 * @return
	 */
	public static String getDemoShowFromId(Context context){
		
		if(getIsChangeChanleId(context)){
			String channelId = SpUtils.getStringValue(context, "key_channelid");
			if(!TextUtils.isEmpty(channelId)){
				return channelId;
			}
		}
		
		 // If the properties resource exists, its value is returned even when it is null. The
		 // cached config is reached only when the resource is absent or loading it throws.
		 URL resources = context.getClass().getResource("/META-INF/gowanConfig.properties");
		 if (resources != null) {
			 	Properties prop = new Properties();
				try (InputStream in = context.getClass().getResourceAsStream("/META-INF/gowanConfig.properties")) {
					prop.load(in);
					// getProperty gives null for a missing key, and that null is returned as is,
					// with no fallback to the cached config.
					return prop.getProperty("gowan_package_id");
				} catch (IOException e) {
					e.printStackTrace();
				}
	      }
		return ConfigJsonCatchUtil.getQxFromId(context);
		
	}
	
	/**
	 * 判断是否可以修改渠道号
	 */
	public static boolean getIsChangeChanleId(Context context){
		PackageManager pm=context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// An absent key reads as false, and a failed package lookup also ends in false below.
			return applicationInfo.metaData.getBoolean("GOWAN_IsChange_ChanleId", false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Both bounds are exclusive: a current time exactly equal to start or end returns false, and
	 * so does a bound that parseDate cannot read.
	 */
	public static boolean checkDownTime(String startTime , String endTime){
    	long nowTimeLong = new Date().getTime();
    	
    	Date startDate = parseDate(startTime);
    	Date endDate = parseDate(endTime);
    	if (startDate == null || endDate == null) {
    		return false;
    	}
    	long startTimeLong = startDate.getTime();
    	long endTimeLong = endDate.getTime();
    	
    	if(startTimeLong < nowTimeLong && nowTimeLong < endTimeLong) {
    		return true;
    	}
    	return false;
    }
	
	public static Date parseDate(String pattern){
		// A new formatter is built on each call. The input must follow year-month-day
		// hour:minute:second, and any exception while parsing leaves date null.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		
		Date date = null;
		try {
			date = format.parse(pattern);
		} catch (Exception e) {
		}
		return date;
	}
	
	/**
	 * Map -> Json
	 */
	public static JSONObject map2Json(Map<String, Object> map){   

	    JSONObject obj = new JSONObject();
	    if(map == null)
	    	return obj;

	    try {
	    	// Values are put unchanged. A JSONException stops the loop and keeps the keys copied
	    	// so far, and a null or empty map gives an empty object.
	    	Iterator<String> entries = map.keySet().iterator();
	    	String name;
	        while (entries.hasNext()) {  
	        	name = entries.next();
	            obj.put(name, map.get(name));  
	        }  
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return obj;  
	}  
}
