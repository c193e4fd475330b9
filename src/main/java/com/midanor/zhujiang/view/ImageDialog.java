/*
 * Shows one remote image in a centered dialog with a progress bar, then lets the user zoom the
 * image and close the dialog with a tap. The constructor sizes the window, finds the views and
 * starts the download through the application's shared ImageDownLoader. The download callback sets
 * the bitmap, attaches a PhotoViewAttacher for gestures and hides the progress bar. Cancelling the
 * dialog releases the attacher.
 */
package com.midanor.zhujiang.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.photocontrol.PhotoViewAttacher;
import com.midanor.zhujiang.util.ImageDownLoader;

public class ImageDialog extends Dialog implements OnCancelListener{
	
	/**
	 * The three-argument constructor uses these sizes and passes them directly to the window
	 * parameters, so they are in pixels.
	 */
	private static final int default_width = 300; // 默认宽度
	private static final int default_height = 240;
	private String img_url="";
	
	private ImageView imageView;
	private PhotoViewAttacher mAttacher;
	
	public ImageDialog(Context context,int width,int height,int theme,String url) {
		super(context, theme);
		// The content view must be set before init runs, or its findViewById calls find nothing.
		this.setContentView(R.layout.image_dialog); // 创建内容
		
		Window window = getWindow(); // 获取窗口
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		img_url = url;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		myApplication = (MyApplication) ((Activity)context).getApplication();
		setOnCancelListener(this);
		init();
		loadImg();
	}
	
	public ImageDialog(Context context,int theme,String url) {
		this(context, default_width,default_height, theme,url);
	}

	private MyApplication myApplication;
	private ProgressBar progressBar;
	private void init(){
		imageView = (ImageView) this.findViewById(R.id.image_dialog);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		
	}
	
	private void loadImg(){
		myApplication.getImageDownLoader().downloadImage(imageView, img_url, 
				new ImageDownLoader.onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url,
					ImageView iv) {
				// A failed download delivers a null bitmap: no image or attacher is set, but the
				// progress bar still hides.
				if(bitmap != null){
					iv.setImageBitmap(bitmap);
					
					mAttacher = new PhotoViewAttacher(iv);
			        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {
							// A tap anywhere on the image cancels the dialog, which leads to
							// onCancel.
							ImageDialog.this.cancel();
						}
					});
				}
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// mAttacher is null if the image never loaded; nulling it after cleanup keeps a second
		// cancel from cleaning up again.
		if(mAttacher != null){
			mAttacher.cleanup();
			mAttacher = null;
		}
	}
	

}
