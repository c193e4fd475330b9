/*
 * Holds the news server's endpoint addresses as public string constants that other classes pass to
 * their HTTP requests. Each address sits on the same base as HEAD_URL, selects a server controller
 * with the c parameter and an action with the a parameter, and names a callback wrapper for the
 * reply. The class has no state or methods, so editing one constant changes every caller that
 * reads it.
 */
package com.midanor.zhujiang.util;

public class UrlUtil {
	/**
	 * HEAD_URL is not concatenated into the constants below; each holds the full base itself, so a
	 * change of host must be repeated in every string.
	 */
	public static final String HEAD_URL = "http://app.newsclient.example/";
	/**
	 * ACTION and MAIN_NEWSCONTENT hold the same address (News controller, index action), so both
	 * names reach one endpoint.
	 */
	public static final String ACTION = "http://app.newsclient.example/index.php?c=News&a=index&callback=e&dataType=json";
	public static final String MAIN_HEAD = "http://app.newsclient.example/index.php?c=Category&a=new_Cate&callback=e&dataType=json";
	public static final String TO_COMM ="http://app.newsclient.example/index.php?c=Newsdiscuss&a=set&callback=e&dataType=json";
	/**
	 * The Username controller serves logout, register, login, collections, profile, password,
	 * third-party binding and photo; only the a parameter tells these requests apart.
	 */
	public static final String TO_LOGOUT ="http://app.newsclient.example/index.php?c=Username&a=close&callback=e&dataType=json";
	public static final String TO_REGIST ="http://app.newsclient.example/index.php?c=Username&a=set&callback=e&dataType=json";
	public static final String TO_LOGIN ="http://app.newsclient.example/index.php?c=Username&a=index&callback=e&dataType=json";
	public static final String MEM_SHOUCANG ="http://app.newsclient.example/index.php?c=Username&a=collect&callback=e&dataType=json";
	public static final String TO_CAHNGEINFO ="http://app.newsclient.example/index.php?c=Username&a=finish&callback=e&dataType=json";
	public static final String TO_CAHNGEPWD ="http://app.newsclient.example/index.php?c=Username&a=change_passwd&callback=e&dataType=json";
	public static final String TO_USERCENTER ="http://app.newsclient.example/index.php?c=Username&a=third&callback=e&dataType=json";
	public static final String TO_BINDTHREE ="http://app.newsclient.example/index.php?c=Username&a=set_third&callback=e&dataType=json";
	public static final String TO_CACELLTHREE ="http://app.newsclient.example/index.php?c=Username&a=unset_third&callback=e&dataType=json";
	public static final String TO_PHOTO ="http://app.newsclient.example/index.php?c=Username&a=set_photo&callback=e&dataType=json";
	/**
	 * TO_NEWSCOLLECTION and GUANGGAO pass a as the callback value where the other constants pass
	 * e.
	 */
	public static final String TO_NEWSCOLLECTION = "http://app.newsclient.example/index.php?c=Username&a=set_collect&callback=a&dataType=json";
	/**
	 * TOGET_PAPER and GET_PAPER share the Newsbook controller; set and index are the only
	 * difference between them.
	 */
	public static final String TOGET_PAPER = "http://app.newsclient.example/index.php?c=Newsbook&a=set&callback=e&dataType=json";
	public static final String GET_PAPER = "http://app.newsclient.example/index.php?c=Newsbook&a=index&callback=e&dataType=json";
	/**
	 * BAOLIAO and BAOLIAO_INPUT share the Newsfact controller, with the set and accessory actions.
	 */
	public static final String BAOLIAO = "http://app.newsclient.example/index.php?c=Newsfact&a=set&callback=e&dataType=json";
	public static final String BAOLIAO_INPUT = "http://app.newsclient.example/index.php?c=Newsfact&a=accessory&callback=e&dataType=json";
	public static final String JOIN_ACTION = "http://app.newsclient.example/index.php?c=Usernamesport&a=set&callback=e&dataType=json";
	/**
	 * GET_SEARCH calls the Search controller, while GET_SEARCHIN calls the search action of the
	 * News controller.
	 */
	public static final String GET_SEARCH = "http://app.newsclient.example/index.php?c=Search&a=index&callback=e&dataType=json";
	public static final String GET_SEARCHIN = "http://app.newsclient.example/index.php?c=News&a=search&callback=e&dataType=json";
	public static final String CLOCK_TIME = "http://app.newsclient.example/index.php?c=Username&a=set_time&callback=e&dataType=json";
	/**
	 * NEWS_IN and MAIN_NEWS_INTO are identical, so both names reach the same get_info endpoint.
	 */
	public static final String NEWS_IN = "http://app.newsclient.example/index.php?c=News&a=get_info&callback=e&dataType=json";//获取新闻内容
	public static final String DISCUSSGOOD_BAD = "http://app.newsclient.example/index.php?c=Newsdiscuss&a=good_bad&callback=e&dataType=json";
	public static final String NEWSGOOD_BAD ="http://app.newsclient.example/index.php?c=News&a=good_bad&callback=e&dataType=json";
	public static final String MAIN_NEWSCONTENT = "http://app.newsclient.example/index.php?c=News&a=index&callback=e&dataType=json";
	public static final String MAIN_NEWS_INTO = "http://app.newsclient.example/index.php?c=News&a=get_info&callback=e&dataType=json";
	public static final String GUANGGAO = "http://app.newsclient.example/index.php?c=Gg&a=index&callback=a&dataType=json";
	public static final String HOME_GUANGGAO ="http://app.newsclient.example/index.php?c=Ad&a=index&callback=e&dataType=json";//获取首页广告
	public static final String GET_COUPON = "http://app.newsclient.example/index.php?c=Coupon&a=set&callback=e&dataType=json";
	public static final String COUPON = "http://app.newsclient.example/index.php?c=Coupon&a=index&callback=e&dataType=json";//获取优惠券
	/**
	 * MYCOUPON and SYSTEMCOUPON end in dataType= with no value, and SYSTEMCOUPON otherwise matches
	 * COUPON.
	 */
	public static final String MYCOUPON = "http://app.newsclient.example/index.php?c=Coupon&a=has_coupon&callback=e&dataType=";//获取我的优惠券
	public static final String SYSTEMCOUPON = "http://app.newsclient.example/index.php?c=Coupon&a=index&callback=e&dataType=";//获取系统优惠券
	public static final String MORE_DISCUSS = "http://app.newsclient.example/index.php?c=Newsdiscuss&a=index&callback=e&dataType=json";//获取更多评论
	public static final String GET_VERSION = "http://app.newsclient.example/index.php?c=Version&a=index&callback=e&dataType=json";//检查更新
}
