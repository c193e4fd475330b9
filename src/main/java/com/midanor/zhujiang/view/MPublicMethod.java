/*
 * Fills the common top bar of any activity whose layout contains the item_Top ids: a title and
 * left and right icons, each of which can be skipped with null or -1.
 */
package com.midanor.zhujiang.view;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.zhujiang.R;

public class MPublicMethod {

	public MPublicMethod() {
		
	}
	
	public static TextView item_TopCenterText ;
	public static ImageView item_TopLeftImg ;
	public static ImageView item_TopRightImg ;
	
	
	/**
	 * 设置顶部栏样式，有标题、左右图标
	 * @param act Activity（需要设置窗口对象）
	 * @param title 标题 null不设置
	 * @param id_imgLeft 左边图标 -1不设置
	 * @param id_imgRight 右边图标 -1不设置
	 */
	public static void setTopLayout(Activity act,String title,int id_imgLeft,int id_imgRight){
		// 局部变量：静态字段不持有界面的视图（和整个Activity）
		TextView item_TopCenterText = (TextView) act.findViewById(R.id.item_TopCenterText);
		ImageView item_TopLeftImg = (ImageView) act.findViewById(R.id.item_TopLeftImg);
		ImageView item_TopRightImg = (ImageView) act.findViewById(R.id.item_TopRightImg);
		
		// For example, setTopLayout(act, null, R.drawable.x, -1) changes only the left icon. If
		// the layout lacks an id, findViewById returns null and the matching set call throws.
		if(title!=null){
			item_TopCenterText.setText(title);
		}
		if(id_imgLeft!=-1){
			item_TopLeftImg.setImageResource(id_imgLeft);
		}
		if(id_imgRight!=-1){
			item_TopRightImg.setImageResource(id_imgRight);
		}
		
	}

}
