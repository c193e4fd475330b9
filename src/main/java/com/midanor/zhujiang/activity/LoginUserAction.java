/*
 * Keeps the signed-in user in shared preferences and the JPush alias: loginUser copies a login
 * response in, and loginUserReturn blanks it on sign-out.
 */
package com.midanor.zhujiang.activity;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LoginUserAction {

	/*记录登录用户本地信息*/
	public static void loginUser(Context context, JSONObject json) {
		try {
			SharedPreferences sp = context.getSharedPreferences("ClockTime",
					context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			// getString throws if start_time or end_time is missing, so the catch then skips every
			// later step, including userLoginInfo and the alias.
			edit.putString("start_time", json.getString("start_time"));
			edit.putString("end_time", json.getString("end_time"));
			edit.commit();

			sp = context.getSharedPreferences("userLoginInfo",
					context.MODE_PRIVATE);
			edit = sp.edit();
			Iterator<?> it = json.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				// Every top-level field is stored as a string, with nested objects as their JSON
				// text, and replaces any entry of the same name.
				edit.putString(key, json.opt(key).toString());
			}
			edit.commit();
			// The push alias is set to the user's token string.
			JPushInterface.setAlias(context, json.getString("token"), null);
		} catch (Exception e) {
			System.out.println("error : " + e.getMessage());
		}
	}
	
	public static void loginUserReturn(Context context){
		try {
			SharedPreferences sp = context.getSharedPreferences("ClockTime",
					context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			// Putting null removes these entries.
			edit.putString("start_time", null);
			edit.putString("end_time", null);
			edit.commit();

			sp = context.getSharedPreferences("userLoginInfo",
					context.MODE_PRIVATE);
			edit = sp.edit();
			Map<String, ?> map = sp.getAll();
			// The keys stay in userLoginInfo but hold "", so readers get empty strings rather than
			// their defaults.
			for (String key : map.keySet()) {
				edit.putString(key, "");
			}
			edit.commit();
			// An empty alias replaces the token set at login.
			JPushInterface.setAlias(context, "", null);
		} catch (Exception e) {
			System.out.println("error : " + e.getMessage());
		}
	}
}
