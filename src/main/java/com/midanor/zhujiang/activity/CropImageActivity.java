/*
 * Reads the image at the passed path at roughly preview size, crops its centred square and shows
 * it. Cancel returns RESULT_CANCELED. Save scales that square to the requested width and height,
 * writes it as a JPEG at quality 90 beside the source file and returns the new path. The square
 * field links the two steps: onCreate fills it, onClick scales it.
 */
package com.midanor.zhujiang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：取拍照图片（extra "path"）中间的正方形，缩放到 width x height 保存为 jpg，
 * 以 extra "path" 返回新文件的路径。
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sampling keeps halving while the shorter side would still be at least this size, so the
	 * decoded side usually lands between 640 and 1279 pixels.
	 */
	private static final int PREVIEW_SIZE = 640; // 预览图的最大边长

	private String path;
	private int width;
	private int height;
	private Bitmap square; // 中间的正方形（预览大小）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);
		Intent intent = getIntent();
		path = intent.getStringExtra("path");
		// Both output sizes default to 90 pixels when the caller passes none.
		width = intent.getIntExtra("width", 90);
		height = intent.getIntExtra("height", 90);

		square = loadSquare(path);
		// A null result means the path was missing or could not be decoded. Finishing here means
		// onClick never sees a null square.
		if (square == null) {
			MyApplication.showToast(this, "图片读取失败");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.gl_modify_avatar_image)).setImageBitmap(square);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(this);
	}

	/** 按采样读入图片，再截取中间的正方形 */
	private Bitmap loadSquare(String file) {
		if (file == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the dimensions, so the sample size can be chosen before any
		// pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		int side = Math.min(opts.outWidth, opts.outHeight);
		// A file that cannot be decoded gives no positive size, so it is rejected here before the
		// real decode.
		if (side <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Worked case with a shorter side of 3000: 3000/2=1500 gives 2, 3000/4=750 gives 4, and
		// 3000/8=375 is below 640, so it stops at 4 and decodes a 750-pixel side.
		while (side / (opts.inSampleSize * 2) >= PREVIEW_SIZE) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file, opts);
		if (bitmap == null) {
			return null;
		}
		int s = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square. For a 750x1000 bitmap, s=750, x=0 and y=125.
		Bitmap result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - s) / 2, (bitmap.getHeight() - s) / 2, s, s);
		// createBitmap can hand back the source itself when the crop covers all of it, so the
		// source is recycled only when it is a different object.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.gl_modify_avatar_save:
			// The scale starts from the preview square, so the output never has more detail than
			// the preview.
			Bitmap avatar = Bitmap.createScaledBitmap(square, width, height, true);
			// The millisecond timestamp gives each save its own name in the source image's
			// directory.
			File out = new File(new File(path).getParentFile(), "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(out);
				avatar.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				Intent data = new Intent();
				data.putExtra("path", out.getAbsolutePath());
				setResult(RESULT_OK, data);
				finish();
			} catch (IOException e) {
				// On failure the activity stays open, so the user can try saving again.
				MyApplication.showToast(this, "保存失败");
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
			break;
		}
	}
}
