/*
 * Carries three separate lists of MyChannelItemObj on top of BaseObj fields, each starting empty.
 * The first is typed as List and the other two as ArrayList. Setters store the given list
 * reference as is. Because the class is Serializable, its elements must also be serializable for
 * it to be written out.
 */
package com.midanor.zhujiang.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyChannelObj extends BaseObj implements Serializable{
	List<MyChannelItemObj> channelItemObjs = new ArrayList<MyChannelItemObj>();
	ArrayList<MyChannelItemObj> channel2PSD = new ArrayList<MyChannelItemObj>();
	ArrayList<MyChannelItemObj> channel2ZBM = new ArrayList<MyChannelItemObj>();

	public List<MyChannelItemObj> getChannelItemObjs() {
		return channelItemObjs;
	}

	public void setChannelItemObjs(List<MyChannelItemObj> channelItemObjs) {
		this.channelItemObjs = channelItemObjs;
	}

	public ArrayList<MyChannelItemObj> getChannel2PSD() {
		return channel2PSD;
	}

	public void setChannel2PSD(ArrayList<MyChannelItemObj> channel2psd) {
		channel2PSD = channel2psd;
	}

	public ArrayList<MyChannelItemObj> getChannel2ZBM() {
		return channel2ZBM;
	}

	public void setChannel2ZBM(ArrayList<MyChannelItemObj> channel2zbm) {
		channel2ZBM = channel2zbm;
	}


}
