/*
 * Adds one field, file_url, to the error code and message it inherits.
 */
package com.midanor.zhujiang.entity;

/**
 * Reply of a tip attachment upload: the stored file url.
 */
public class BaoLiaoInputObj extends BaseObj {
	private String file_url;

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
}
