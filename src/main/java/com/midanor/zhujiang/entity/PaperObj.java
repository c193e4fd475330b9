/*
 * A paper offer: year, cover photo, half-year and one-year totals, price and digest, all strings
 * with getters and setters.
 */
package com.midanor.zhujiang.entity;

/**
 * The subscribable paper of Newsbook/index.
 */
public class PaperObj extends BaseObj {
	private String year;
	private String photo;
	/**
	 * The totals and the price are strings, so any arithmetic needs parsing first.
	 */
	private String half_year_total;
	private String one_year_total;
	private String price;
	private String digest;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getHalf_year_total() {
		return half_year_total;
	}

	public void setHalf_year_total(String half_year_total) {
		this.half_year_total = half_year_total;
	}

	public String getOne_year_total() {
		return one_year_total;
	}

	public void setOne_year_total(String one_year_total) {
		this.one_year_total = one_year_total;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}
}
