/*
 * Holds the newest version string and its download location. This class does no comparison with
 * any other version.
 */
package com.midanor.zhujiang.entity;

/**
 * Reply of Version/index: the newest version and where to download it.
 */
public class VersionObj extends BaseObj {
	private String version;
	private String download;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}
}
