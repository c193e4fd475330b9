/*
 * Starts media pickers from the host activity with startActivityForResult, so every choice returns
 * to that activity's onActivityResult tagged with one of the request codes below. choicePic offers
 * the in-app album, passing max_imgNum as imgNum, or the camera. For the camera it chooses a
 * timestamp-named file under FILE_PIC_SCREENSHOT and keeps its name in the static
 * localTempImageFileName, which the result handler needs to find the photo. choiceVideo and
 * choiceVoice open the system pickers for video and audio.
 */
package com.midanor.zhujiang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.activity.PhotoAlbumActivity;

import java.io.File;
import java.util.Date;

public class GetPhoneFileUtil {

	private static final int FLAG_CHOOSE_VEDIO = 4;

	private static final int FLAG_CHOOSE_IMG = 5;

	private static final int FLAG_CHOOSE_PHONE = 6;

	private static final int FLAG_MODIFY_FINISH = 7;


	Activity context;

	public GetPhoneFileUtil(Activity context) {
		this.context = context;
	}

    /**
     * Kept on the instance because the dialog's click listener reads it after choicePic has
     * returned.
     */
    public int max_imgNum;
	public void choicePic(int max_imgNum) {
        this.max_imgNum = max_imgNum;
		String[] str = { "本地相册", "相机拍照" };
		new AlertDialog.Builder(context)
				.setTitle("提示：")
				.setItems(str, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent (context, PhotoAlbumActivity.class);
                            intent.putExtra("imgNum",GetPhoneFileUtil.this.max_imgNum);
							context.startActivityForResult(intent, FLAG_CHOOSE_IMG);
						} else if (which == 1) {
							// Without mounted external storage the camera choice does nothing and
							// the dialog simply closes.
							if (Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED)) {
								try {
									localTempImageFileName = "";
									// Current milliseconds make each capture's name distinct;
									// because the field is static, a later capture replaces the
									// earlier name.
									localTempImageFileName = String
											.valueOf((new Date()).getTime())
											+ ".png";
									File filePath = FILE_PIC_SCREENSHOT;
									if (!filePath.exists()) {
										filePath.mkdirs();
									}
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									File f = new File(filePath,localTempImageFileName);
									Uri u = Uri.fromFile(f);
									intent.putExtra("orientation", 0);
									// EXTRA_OUTPUT makes the camera write the full image to this
									// file instead of returning only a thumbnail in the result.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
									context.startActivityForResult(intent,FLAG_CHOOSE_PHONE);
								} catch (ActivityNotFoundException e) {
									MyApplication.showToast(context, "没有找到相机");
								}
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
		AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
		AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		String dTitle = "请选择";
		spannable.append(dTitle);
		spannable.setSpan(span, 0, dTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span_size, 0, dTitle.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 选择视屏
	 */
	public void choiceVideo() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("video/*");
		context.startActivityForResult(intent, FLAG_CHOOSE_VEDIO);
	}

	/**
	 * 从相册获取语音文件
	 */
	public void choiceVoice() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("audio/*");
		context.startActivityForResult(intent, FLAG_CHOOSE_IMG);
	}

	/**
	 * Static so the name outlives this instance between the camera request and its result; empty
	 * until the camera option is chosen.
	 */
	public static String localTempImageFileName = "";

	/* 保存截屏的路径地址 */
	public static final File FILE_PIC_SCREENSHOT = new File(Environment.getExternalStorageDirectory(),"ZhuJiang/screenshots");
}
