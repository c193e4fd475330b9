/*
 * Checks for a newer app release. The constructor sends the version request at once and, when
 * loadAction is true, shows a loading indicator that http_complete hides. http_Success compares
 * the server's android_version with the installed version name segment by segment and offers the
 * download link in a dialog. The up-to-date result and failures are reported by toast only when
 * loadAction is true, so a background check stays silent.
 */
package com.midanor.zhujiang.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.load_alert;

/***
 * 检查是否有应用升级
 * 
 */

public class CheckUpdateApp implements ajaxDelegate {
	private Context context;
	/**
	 * Set in http_Success and read later by the dialog's confirm button.
	 */
	private String updateUrl;
	private Boolean loadAction;
	private load_alert load;

	public CheckUpdateApp(Context context, Boolean loadAction) {
		this.context = context;
		this.loadAction = loadAction;
		if (loadAction) {
			load = new load_alert(context);
		}
		new ajax(this, "https://app.news.example/?c=Version&a=index&callback=e", null, 1).execute(1);
		if(load != null){
			load.show(null);
		}
	}

	@Override
	public void http_Success(String data, int tag) {
		try {
			JSONObject json = new JSONObject(data);
			// A nonzero error field is thrown so it reaches the same failure handling as malformed
			// JSON.
			if(json.optInt("error") != 0){
				throw new Exception(json.optString("msg"));
			}
			json = json.getJSONObject("e");
			
			updateUrl = json.getString("download");
			// 版本号按段比较（1.10 比 1.9 新，1.0.1 比 1.0 新）
			String[] versionName = AppUtil.getVersionName(context).split("\\.");
			String[] versionServer = json.getString("android_version").split("\\.");
			int newer = 0;
			// Stops at the first differing segment, and missing segments count as 0: local 1.9
			// against server 1.10 gives 1-1=0, then 10-9=1, so an update is offered. A non-numeric
			// segment throws and counts as a failure.
			for (int i = 0; newer == 0 && i < Math.max(versionName.length, versionServer.length); i++) {
				newer = (i < versionServer.length ? Integer.parseInt(versionServer[i]) : 0)
						- (i < versionName.length ? Integer.parseInt(versionName[i]) : 0);
			}
			if (newer > 0) {
				AlertDialog alertDialog = new AlertDialog.Builder(context)
						.setTitle("App更新")
						.setMessage("存在更新版本，是否下载最新？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										Uri content_url = Uri
												.parse(updateUrl);
										intent.setData(content_url);
										context.startActivity(intent);
									}
								})
						.setNegativeButton("取消", null).create();
				alertDialog.show();
			} else if (loadAction == true) {
				Toast.makeText(context, "已是最新版本！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			System.out.println(this + "  " + e);
			if (loadAction) {
				Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void http_error(String data, int tag) {

	}

	@Override
	public void http_complete(int tag) {
		if(load != null){
			load.hide();
		}
	}
}
