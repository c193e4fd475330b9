/*
 * Shows one image from imagePath, scaled to the screen width. httpImage is created in onCreate
 * with this fragment as its delegate. onCreateView asks it for the bitmap: when one comes back at
 * once it is shown there, otherwise img_return shows it when it is delivered later. imagePath has
 * to be set before the view is created.
 */
package com.midanor.zhujiang.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midanor.zhujiang.R;

import m.framework.utils.Utils;

import tool.imageDelegate;
import tool.pts_HttpImage;

public class Fragment03 extends Fragment implements imageDelegate{
	
	private ImageView img;
	private pts_HttpImage httpImage;
	public String imagePath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpImage = new pts_HttpImage(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_array_page_view, null);
		img = (ImageView)view.findViewById(R.id.imageview);
		Bitmap bitmap = httpImage.getimg(imagePath,0);
		if(bitmap != null){
			setImage(bitmap);
		}
		return view;
	}

	private void setImage(Bitmap bitmap){
		int windowWidth = Utils.getScreenWidth(getActivity());
		// The height keeps the bitmap's aspect ratio, e.g. a 400x300 bitmap on a 1080-pixel-wide
		// screen gets height 300*1080/400 = 810.
		int height=bitmap.getHeight()*windowWidth/bitmap.getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowWidth,height);
		img.setLayoutParams(params);
		img.setImageBitmap(bitmap);
	}
	@Override
	public void img_return(Bitmap bit, int type) {
		if(bit != null){
			setImage(bit);
		}
	}

}
