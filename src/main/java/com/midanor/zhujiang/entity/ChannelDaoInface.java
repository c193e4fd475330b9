/*
 * Declares cache operations for channel data: add a ChannelItem, update or delete rows by a where
 * clause with arguments, read one or many rows as string maps, and clear the feed table.
 */
package com.midanor.zhujiang.entity;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	boolean addCache(ChannelItem info);
	boolean updateCache(ContentValues values, String where, String[] whereValue);  
	boolean deleteCache(String where, String[] whereValue);  
	Map<String, String> viewCache(String where,String[] whereValue);  
	List<Map<String, String>> listCache(String where, String[] whereValue);
	void clearFeedTable();

}
