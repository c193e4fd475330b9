/*
 * Binds a list of channel items to reusable rows that show a name and an optional image fetched
 * through the application's shared image downloader. getView inflates a row only when no recycled
 * one is offered and caches its views in a Hold tag. On each bind it tags the ImageView with the
 * current photo URL, so the asynchronous callback only paints a bitmap if the row still shows that
 * URL. Items without a photo have their image hidden.
 */
package com.midanor.zhujiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.MyChannelItemObj;
import com.midanor.zhujiang.util.ImageDownLoader;

import java.util.ArrayList;
import java.util.List;

public class MainTopPopAdapter extends BaseAdapter {

	List<MyChannelItemObj>channelItemObjs;
	LayoutInflater inflater;
	ImageDownLoader imageDownLoader;
	Context context;
	MyApplication myApplication;
	/**
	 * The context and application are used here only to get an inflater and the downloader. The
	 * list is kept by reference, so callers must call notifyDataSetChanged after changing it.
	 */
	public MainTopPopAdapter(Context context,ArrayList<MyChannelItemObj>channelItemObjs,MyApplication myApplication){
		this.channelItemObjs=channelItemObjs;
		inflater=LayoutInflater.from(context);
		imageDownLoader=myApplication.getImageDownLoader();
	}
	
	@Override
	public int getCount() {
		
		return channelItemObjs.size();
	}

	@Override
	public Object getItem(int position) {
		
		return channelItemObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hold hold;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are stored in the tag to skip findViewById on later binds.
		if(convertView==null){
			hold=new Hold();
			convertView=inflater.inflate(R.layout.adapter_maintoppop, null);
			hold.title=(TextView)convertView.findViewById(R.id.title);
			hold.img=(ImageView)convertView.findViewById(R.id.img);
			convertView.setTag(hold);
		}else{
			hold=(Hold)convertView.getTag();
		}
		
		MyChannelItemObj myChannelItemObj=channelItemObjs.get(position);
		//加载图片
		if(myChannelItemObj.getPhoto()!=null){
			final String mUrl = myChannelItemObj.getPhoto();
			// The URL tag detects reuse: if the row is recycled for another item before the
			// download ends, its tag no longer equals mUrl and the callback drops the stale
			// bitmap.
			hold.img.setTag(mUrl);
			imageDownLoader.downloadImage(hold.img, myChannelItemObj.getPhoto(), new ImageDownLoader.onImageLoaderListener() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String url,ImageView imageView) {
					if(bitmap!=null && imageView.getTag().equals(mUrl)){
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}else{
			// INVISIBLE keeps the image's space in the layout, so titles line up whether or not an
			// item has a photo.
			hold.img.setVisibility(View.INVISIBLE);
		}
		
		hold.title.setText(myChannelItemObj.getName());
		return convertView;
	}
	
	private class Hold{
		TextView title;
		ImageView img;
	}
}
