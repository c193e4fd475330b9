/*
 * Wraps each server call of the app in a blocking static method that builds a URL-encoded form,
 * POSTs it through postMethod, and turns a status-200 reply body into an entity object with the
 * matching JsonStringUtil parser. postMethod and getMethod open a fresh DefaultHttpClient for
 * every call, read the reply into memory and shut the client down, so no connection or cookie
 * carries over between calls. User identity travels only as uid and token form fields. Every
 * method returns null when the request throws, the status is not 200, or the body cannot be read.
 * Several methods also write the raw reply or login details into SharedPreferences before parsing,
 * and all of them do network I/O on the calling thread, so they must run off the Android main
 * thread.
 */
package com.midanor.zhujiang.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.midanor.zhujiang.entity.ActionsObj;
import com.midanor.zhujiang.entity.BaoLiaoInputObj;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.entity.GuangGaosObj;
import com.midanor.zhujiang.entity.HomeGuangGaoObj;
import com.midanor.zhujiang.entity.MemShouCangObj;
import com.midanor.zhujiang.entity.MyChannelObj;
import com.midanor.zhujiang.entity.MyCouponListObj;
import com.midanor.zhujiang.entity.MyNewsContentObj;
import com.midanor.zhujiang.entity.NewsInCommsObj;
import com.midanor.zhujiang.entity.NewsInObj;
import com.midanor.zhujiang.entity.PaperObj;
import com.midanor.zhujiang.entity.PhotoObj;
import com.midanor.zhujiang.entity.SearchListObj;
import com.midanor.zhujiang.entity.SearchTextObj;
import com.midanor.zhujiang.entity.UserObj;
import com.midanor.zhujiang.entity.VersionObj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Has no fields, so calls share no in-memory state; the only lasting effects are the
 * SharedPreferences files "LiXian", "UserObj", "userLoginInfo" and "Three", plus the per-way login
 * file that toThreeLogin writes.
 */
public class JsonUtil {

	/** 通过get方式获取 Json 数据 **/
	public static HttpResponse getMethod(String url) {
		// A GET sends no body, so any parameters must already be in the query string of url.
		HttpGet get = new HttpGet(url);
		// A new client per call means no connection pool or cookie store is shared with any other
		// request made by this class.
		HttpClient client = new DefaultHttpClient();
		// Stays null only if execute throws; callers treat null as a failed request.
		HttpResponse response = null;
		try {
			// HttpClient returns normally for every HTTP status, including 4xx and 5xx; only
			// transport and protocol errors reach the catch blocks, so the status check is left to
			// the caller.
			response = client.execute(get);
			// 回复读入内存后关闭连接，调用方照旧读取
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on both the success and the exception path, so no client is left open; any part
			// of the body not read into memory before this point can no longer be read.
			client.getConnectionManager().shutdown();
		}
		// Can be a response with any status code; callers compare it with SC_OK themselves.
		return response;
	}

	/** 通过post方式获取 Json 数据 **/
	public static HttpResponse postMethod(String url, List<NameValuePair> list) {
		// Stays null if encoding or execute throws; UnsupportedEncodingException is an
		// IOException, so it ends in the second catch.
		HttpResponse response = null;
		HttpPost post = new HttpPost(url);
		HttpClient client = new DefaultHttpClient();
		try {
			// Encodes the pairs as application/x-www-form-urlencoded in UTF-8, so Chinese text
			// goes out as percent-encoded UTF-8 bytes, three bytes per character, for example
			// "%E4%B8%AD" for one character. An empty list gives an empty body, which is how
			// parameterless calls still POST.
			HttpEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
			post.setEntity(entity);
			// The URL keeps its own query string, which selects the server action; the form fields
			// travel separately in the body.
			response = client.execute(post);
			// 回复读入内存后关闭连接，调用方照旧读取
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the connection on every path; the reply has already been read into memory
			// when execution gets here without an exception.
			client.getConnectionManager().shutdown();
		}
		// Non-null does not mean success; every caller below checks for status 200 before reading.
		return response;
	}

	/** 获取主页频道对象 **/
	public static MyChannelObj getMainChannel(Context context) {
		// Remains null unless a 200 reply is read and parsed.
		MyChannelObj obj = null;
		// Sends an empty form; the URL's query string alone selects what the server returns.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=Category&a=new_Cate&callback=e&dataType=json",
				list);
		// A null response covers transport failure; any other status skips both the cache write
		// and parsing.
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				// EntityUtils falls back to UTF-8 only when the reply's Content-Type declares no
				// charset; a declared charset takes precedence.
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// The raw reply goes into the "LiXian" file under "Channel", replacing any earlier
				// copy.
				SharedPreferences sp = context.getSharedPreferences("LiXian",
						Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("Channel", json);
				// commit writes synchronously and happens before parsing, so the stored JSON is
				// updated even when parseMainChannel yields no object.
				editor.commit();
				obj = JsonStringUtil.parseMainChannel(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null tells the caller that no fresh channel data was obtained.
		return obj;
	}

	/** 获取新闻页面内容对象 **/
	public static MyNewsContentObj getMainContent(String cid,
			String news_sport, String num, String did, Context context) {
		MyNewsContentObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Fields go out as cid, news_sport and num, followed by did only when one is given.
		BasicNameValuePair pair1 = new BasicNameValuePair("cid", cid);
		BasicNameValuePair pair3 = new BasicNameValuePair("news_sport",
				news_sport);
		BasicNameValuePair pair4 = new BasicNameValuePair("num", num);
		list.add(pair1);
		list.add(pair3);
		list.add(pair4);
		// did must not be null; the value "-1" means the did field is left out entirely. Example:
		// did "-1" sends three fields, did "20" sends four.
		if(!did.equals("-1")){
			BasicNameValuePair pair2 = new BasicNameValuePair("did", did);
			list.add(pair2);
		}
		// Logs every pair before the request, for tracing which page was asked for.
		Log.i("新闻valuePairs-->", list.toString());
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=News&a=index&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				SharedPreferences sp = context.getSharedPreferences("LiXian",
						Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				// The key joins a prefix with cid: cid "5" is stored as "XinWen5", so each cid
				// keeps only its latest reply, and a later call for the same cid overwrites it.
				editor.putString("XinWen" + cid, json);
				editor.commit();
				Log.i("新闻json", json);
				// Parsing runs after the commit, so the stored copy and the returned object come
				// from the same reply.
				obj = JsonStringUtil.parseMainContent(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 新闻页头部广告 **/
	public static GuangGaosObj getGuangGao(String cid, Context context) {
		GuangGaosObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Only cid is sent; the server action comes from the URL's query string.
		BasicNameValuePair pair1 = new BasicNameValuePair("cid", cid);
		list.add(pair1);
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=Gg&a=index&callback=a&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				SharedPreferences sp = context.getSharedPreferences("LiXian",
						Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				// Stored under "GuangGao" plus cid, for example "GuangGao5", in the same "LiXian"
				// file as the news lists; the prefixes keep the two kinds of data from overwriting
				// each other for the same cid.
				editor.putString("GuangGao" + cid, json);
				editor.commit();
				Log.i("新闻广告-->>", json);
				// Parsed after caching, so a reply that parseGuangGao cannot handle is still
				// stored.
				obj = JsonStringUtil.parseGuangGao(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 获取互动对象 **/
	public static ActionsObj getAction(String cid, String news_sport,
			String page, String num, Context context) {
		ActionsObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends the same fields as getMainContent plus page, which is always included, and never
		// sends did.
		BasicNameValuePair pair1 = new BasicNameValuePair("cid", cid);
		BasicNameValuePair pair2 = new BasicNameValuePair("news_sport",
				news_sport);
		BasicNameValuePair pair3 = new BasicNameValuePair("page", page);
		BasicNameValuePair pair4 = new BasicNameValuePair("num", num);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);
		// Uses the same URL as getMainContent; only the page field, the cache key and the parser
		// differ.
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=News&a=index&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				SharedPreferences sp = context.getSharedPreferences("LiXian",
						Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				// Stored under "YouHui" plus cid, for example "YouHui7", which leaves "XinWen7"
				// from getMainContent untouched.
				editor.putString("YouHui" + cid, json);
				editor.commit();
				// parseAction reads the same raw text that was just stored.
				obj = JsonStringUtil.parseAction(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 获取新闻详情对象 **/
	public static NewsInObj getNewsIn(String uid, String token, String id,
			String num, String did, String news_sport) {
		// Takes no Context, so nothing from this reply is stored locally.
		NewsInObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// uid must not be null; "0" means neither uid nor token is sent, so token may be anything
		// in that case. Example: uid "0" and did "-1" sends only id, num and news_sport.
		if (!uid.equals("0")) {
			BasicNameValuePair pair5 = new BasicNameValuePair("uid", uid);
			BasicNameValuePair pair6 = new BasicNameValuePair("token", token);
			list.add(pair5);
			list.add(pair6);
		}
		BasicNameValuePair pair1 = new BasicNameValuePair("id", id);
		BasicNameValuePair pair3 = new BasicNameValuePair("num", num);
		BasicNameValuePair pair4 = new BasicNameValuePair("news_sport",
				news_sport);

		list.add(pair1);
		list.add(pair3);
		list.add(pair4);
		// Same rule as getMainContent: "-1" leaves did out, and any other value is sent.
		if (!did.equals("-1")) {
			BasicNameValuePair pair2 = new BasicNameValuePair("did", did);
			list.add(pair2);
		}

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=News&a=get_info&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Whatever parseNewsIn returns is passed back unchanged.
				obj = JsonStringUtil.parseNewsIn(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 更多评论 **/
	public static NewsInCommsObj getDiscussMore(String id, String num,
			String did) {
		NewsInCommsObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair1 = new BasicNameValuePair("id", id);
		// Unlike getMainContent and getNewsIn, did is always sent here; there is no "-1" check.
		BasicNameValuePair pair2 = new BasicNameValuePair("did", did);
		BasicNameValuePair pair3 = new BasicNameValuePair("num", num);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);

		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=Newsdiscuss&a=index&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// The parser is named paresDiscussMore as it stands in JsonStringUtil.
				obj = JsonStringUtil.paresDiscussMore(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 评论 **/
	public static BaseObj toComm(String nid, String uid, String content,
			String token) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// content goes in the UTF-8 form body, so Chinese text and emoji are sent as
		// percent-encoded UTF-8 bytes.
		BasicNameValuePair pair1 = new BasicNameValuePair("nid", nid);
		BasicNameValuePair pair3 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair4 = new BasicNameValuePair("token", token);
		BasicNameValuePair pair2 = new BasicNameValuePair("content", content);

		list.add(pair1);
		list.add(pair3);
		list.add(pair4);
		list.add(pair2);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Newsdiscuss&a=set&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// No local state is updated after commenting; the caller gets only the parsed
				// BaseObj.
				obj = JsonStringUtil.toComm(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 注册 **/
	public static BaseObj toRegist(String tel, String passwd) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// tel and passwd are sent as given, with no checks or transformation in this method.
		BasicNameValuePair pair1 = new BasicNameValuePair("tel", tel);
		BasicNameValuePair pair2 = new BasicNameValuePair("passwd", passwd);

		list.add(pair1);
		list.add(pair2);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=set&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Result comes from JsonStringUtil.toRegist; nothing is stored, so registering
				// does not log the user in locally.
				obj = JsonStringUtil.toRegist(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 登陆 **/
	public static UserObj toLogin(String username, String passwd,
			Context context) {
		UserObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair1 = new BasicNameValuePair("username", username);
		BasicNameValuePair pair2 = new BasicNameValuePair("passwd", passwd);

		list.add(pair1);
		list.add(pair2);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=index&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				// Reading the body happens only after a 200 status, but a 200 reply may still
				// report a failed login; this method stores it either way.
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("登陆json", json);
				// The whole reply becomes "UserJson" in the "UserObj" file, replacing any previous
				// user, and the write happens before parsing, so an unparseable reply still
				// overwrites it.
				SharedPreferences sp = context.getSharedPreferences("UserObj",
						Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("UserJson", json);
				editor.commit();

				// Stores the username as typed by the caller, not a value read from the reply.
				SharedPreferences sp3 = context.getSharedPreferences(
						"userLoginInfo", Context.MODE_PRIVATE);
				Editor editor3 = sp3.edit();
				editor3.putString("userName", username);
				// On Android, putString with a null value removes the key, so any userPwd left
				// earlier, such as "-1" from toThreeLogin, is cleared.
				editor3.putString("userPwd", null);// 密码不存本地
				editor3.commit();
				// Uses the same parser as toThreeLogin, so both logins return a UserObj.
				obj = JsonStringUtil.toLogin(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 第三方登陆 **/
	public static UserObj toThreeLogin(Context context, String way,
			String username, String key, String photo) {
		UserObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends way, username, key and photo, in that order.
		BasicNameValuePair pair1 = new BasicNameValuePair("way", way);
		BasicNameValuePair pair2 = new BasicNameValuePair("username", username);
		BasicNameValuePair pair3 = new BasicNameValuePair("key", key);
		BasicNameValuePair pair4 = new BasicNameValuePair("photo", photo);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);

		// Logs only way and username, leaving key and photo out of the log.
		Log.i("第三方登陆参数", "way=" + way + ", username=" + username);
		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=third&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("第三方登陆json", json);

				SharedPreferences sp = context.getSharedPreferences("UserObj",
						Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				// Shares the "UserJson" slot with toLogin, so whichever login succeeded last is
				// the one stored.
				editor.putString("UserJson", json);
				editor.commit();

				// The "Three" file holds the latest way, username, key and photo exactly as passed
				// in, overwriting the previous third-party login.
				SharedPreferences sp1 = context.getSharedPreferences("Three",
						Context.MODE_PRIVATE);
				Editor editor1 = sp1.edit();
				editor1.putString("way", way);
				editor1.putString("username", username);
				editor1.putString("key", key);
				editor1.putString("photo", photo);
				editor1.commit();

				SharedPreferences sp3 = context.getSharedPreferences(
						"userLoginInfo", Context.MODE_PRIVATE);
				Editor editor3 = sp3.edit();
				editor3.putString("userName", username);
				// toLogin removes userPwd, but this stores "-1", so after a third-party login the
				// key is present with that value.
				editor3.putString("userPwd", "-1");
				editor3.commit();

				// Both the file name and the key get way as a prefix: way "abc" writes
				// "abcuserName" into "abcuserLoginInfo". Each way keeps its own remembered
				// username, which logins through other ways leave alone.
				SharedPreferences sp4 = context.getSharedPreferences(way
						+ "userLoginInfo", Context.MODE_PRIVATE);
				Editor editor4 = sp4.edit();
				editor4.putString(way + "userName", username);
				editor4.commit();
				// Parsed after all four preference files are committed, so they are updated even
				// when parsing returns null.
				obj = JsonStringUtil.toLogin(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 绑定第三方号 **/
	public static BaseObj toBindThree(Context context, String way,
			String username, String uid, String token) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Binds the given way and username to the account named by uid and token.
		BasicNameValuePair pair1 = new BasicNameValuePair("way", way);
		BasicNameValuePair pair2 = new BasicNameValuePair("username", username);
		BasicNameValuePair pair3 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair4 = new BasicNameValuePair("token", token);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);

		// The log line leaves token out.
		Log.i("绑定第三方参数", "way=" + way + ", username=" + username + ", uid=" + uid);
		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=set_third&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("绑定第三方json", json);
				// Parsed with JsonStringUtil.toLogout, which toCancelThree, toLogout, toChangeInfo
				// and toChangePwd also use. Unlike toThreeLogin, nothing is stored locally.
				obj = JsonStringUtil.toLogout(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 取消绑定第三方号 **/
	public static BaseObj toCancelThree(String way, String uid, String token) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// No username is sent; way together with uid and token names the binding to remove.
		BasicNameValuePair pair1 = new BasicNameValuePair("way", way);
		BasicNameValuePair pair3 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair4 = new BasicNameValuePair("token", token);

		list.add(pair1);
		list.add(pair3);
		list.add(pair4);

		Log.i("取消绑定参数", "way=" + way + ", uid=" + uid);
		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=unset_third&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("取消第三方json", json);
				// None of the "Three" or way-prefixed preference files written by toThreeLogin are
				// cleared here.
				obj = JsonStringUtil.toLogout(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 注销 **/
	public static BaseObj toLogout(String uid, String token) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Only uid and token are sent to end the server session.
		BasicNameValuePair pair1 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("token", token);

		list.add(pair1);
		list.add(pair2);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=close&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("注销json", json);
				// Only the server call and parsing happen; the "UserObj" and "userLoginInfo"
				// entries written at login are left as they are.
				obj = JsonStringUtil.toLogout(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 修改用户信息 **/
	public static BaseObj toChangeInfo(String uid, String token,
			String address, String email) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair1 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("token", token);
		// address and email are sent as given, with no format check in this method.
		BasicNameValuePair pair3 = new BasicNameValuePair("address", address);
		BasicNameValuePair pair4 = new BasicNameValuePair("email", email);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=finish&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("修改用户信息json", json);
				// Returns only a status object; no stored user JSON is refreshed with the new
				// address or email.
				obj = JsonStringUtil.toLogout(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 修改密码 **/
	public static BaseObj toChangePwd(String uid, String token, String tel,
			String old_passwd, String passwd) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends uid and token together with tel, the old password and the new one, so the server
		// can check the old password before changing it.
		BasicNameValuePair pair1 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("token", token);
		BasicNameValuePair pair3 = new BasicNameValuePair("tel", tel);
		BasicNameValuePair pair4 = new BasicNameValuePair("old_passwd",
				old_passwd);
		BasicNameValuePair pair5 = new BasicNameValuePair("passwd", passwd);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);
		list.add(pair5);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=change_passwd&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("修改密码json", json);
				// The stored "userLoginInfo" is not touched, so toLogin's removal of userPwd stays
				// in effect.
				obj = JsonStringUtil.toLogout(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 爆料 **/
	public static BaseObj toBaoLiao(String tel, String username,
			String content, String position, String[] strFile) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Starts empty; the loop uses this emptiness to decide whether a comma separator is
		// needed.
		String files = "";

		BasicNameValuePair pair1 = new BasicNameValuePair("username", username);
		BasicNameValuePair pair2 = new BasicNameValuePair("tel", tel);
		BasicNameValuePair pair3 = new BasicNameValuePair("content", content);
		BasicNameValuePair pair4 = new BasicNameValuePair("position", position);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);

		// Joins the entries with commas: {"a.jpg", "b.jpg"} gives "a.jpg,b.jpg", and a null array
		// leaves the value empty. The strings are sent as text only; no file content is uploaded
		// by this method.
		if (strFile != null) {
			for (int i = 0; i < strFile.length; i++) {
				if ("".equals(files)) {
					files = strFile[i];
				} else {
					files += ("," + strFile[i]);
				}
			}
		}
		// accessory is always added, even when no entries were given.
		BasicNameValuePair pair5 = new BasicNameValuePair("accessory", files);
		list.add(pair5);
		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Newsfact&a=set&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Returns the object from JsonStringUtil.toBaoLiao; nothing is cached.
				obj = JsonStringUtil.toBaoLiao(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 爆料第一步，传图片 **/
	public static BaoLiaoInputObj toBaoLiaoInput(String uri, String name,
			String type) {
		BaoLiaoInputObj obj = null;
		// Uses its own client instead of postMethod because the body is multipart. The reply is
		// not read into memory here, so the body must be read before the shutdown at the end.
		HttpClient webClient = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://app.news-portal.example/index.php?c=Newsfact&a=accessory&callback=e&dataType=json");
		// uri is treated as a filesystem path. FileBody opens the file only when the request is
		// written, so a missing file surfaces as an IOException from execute, is caught below, and
		// the method returns null.
		FileBody file = new FileBody(new File(uri));

		MultipartEntity muEntity = new MultipartEntity();
		try {
			// The file goes in a single part named "uploadFile".
			muEntity.addPart("uploadFile", file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		post.setEntity(muEntity);

		HttpResponse response = null;
		try {
			// Unlike postMethod, nothing here returns early, so failures fall through to the
			// status check and then to the shutdown.
			response = webClient.execute(post);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				// Reads the body straight from the open connection; this must stay before the
				// shutdown at the end of the method.
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				obj = JsonStringUtil.toBaoLiaoInput(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs on every path, because all exceptions above are caught; moving it before the read
		// would leave the body unreadable.
		webClient.getConnectionManager().shutdown();
		return obj;
	}

	/** 获取优惠劵 **/
	public static MyCouponListObj getCoupon() {
		MyCouponListObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends no fields, so every caller gets the same general coupon list.
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=Coupon&a=index&callback=e&dataType=",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("所有优惠券", json);
				// Shares its parser with getMyCoupon, so both general and personal coupons come
				// back as MyCouponListObj.
				obj = JsonStringUtil.getCoupon(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 获取个人优惠劵 **/
	public static MyCouponListObj getMyCoupon(String uid, String token) {
		MyCouponListObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Unlike getCoupon, uid and token are sent, so the server can return the coupons held by
		// this user.
		BasicNameValuePair pair1 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("token", token);
		list.add(pair1);
		list.add(pair2);
		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Coupon&a=has_coupon&callback=e&dataType=",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Logs the full reply at error level under the class's simple name.
				Log.e(JsonUtil.class.getSimpleName(), "---json----" + json);
				obj = JsonStringUtil.getCoupon(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 获取搜索字 **/
	public static SearchTextObj getSearchText() {
		SearchTextObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends no fields and caches nothing; every call asks the server again.
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=Search&a=index&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				obj = JsonStringUtil.getSearchText(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 获取报纸 **/
	public static PaperObj getPaper() {
		PaperObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Same pattern as getSearchText: an empty form and no local storage.
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=Newsbook&a=index&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				obj = JsonStringUtil.getPaper(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 订阅报纸 **/
	public static BaseObj toGetPaper(String month, String price,
			String total_price, String username, String tel, String in_address,
			String out_address) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends seven text fields as given; total_price is not computed from month and price here,
		// so the caller must keep the three values consistent.
		BasicNameValuePair pair1 = new BasicNameValuePair("month", month);
		BasicNameValuePair pair2 = new BasicNameValuePair("price", price);
		BasicNameValuePair pair3 = new BasicNameValuePair("total_price",
				total_price);
		BasicNameValuePair pair4 = new BasicNameValuePair("username", username);
		BasicNameValuePair pair5 = new BasicNameValuePair("tel", tel);
		BasicNameValuePair pair6 = new BasicNameValuePair("in_address",
				in_address);
		BasicNameValuePair pair7 = new BasicNameValuePair("out_address",
				out_address);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);
		list.add(pair5);
		list.add(pair6);
		list.add(pair7);
		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Newsbook&a=set&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Result comes from JsonStringUtil.toGetPaper.
				obj = JsonStringUtil.toGetPaper(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 获取搜索结果 **/
	public static SearchListObj getSearchIn(String title, String num, String did) {
		SearchListObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair1 = new BasicNameValuePair("title", title);
		BasicNameValuePair pair2 = new BasicNameValuePair("num", num);
		list.add(pair1);
		list.add(pair2);
		// A missing did is signalled here by null, not by "-1" as in getMainContent and getNewsIn;
		// passing "-1" would send did=-1.
		if (did != null) {
			BasicNameValuePair pair3 = new BasicNameValuePair("did", did);
			list.add(pair3);
		}
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=News&a=search&callback=e&dataType=json",
				list);

		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("搜索详情", json);
				// The reply is logged before parsing, so it appears in the log even when parsing
				// fails.
				obj = JsonStringUtil.getSearchIn(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 获取我的收藏 **/
	public static MemShouCangObj getMemShouCang(String uid, String token) {
		MemShouCangObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// uid and token alone identify whose saved items are returned.
		BasicNameValuePair pair0 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair1 = new BasicNameValuePair("token", token);
		list.add(pair0);
		list.add(pair1);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=collect&callback=e&dataType=json",
				list);

		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("我的收藏json", json);
				// Nothing is stored locally, so the list is fetched again on every call.
				obj = JsonStringUtil.getMemShouCang(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 收藏
	public static BaseObj toNewsInCollection(String uid, String token,
			String news_sport, String id) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends uid and token for the user, plus news_sport and id for the item being saved.
		BasicNameValuePair pair1 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("token", token);
		BasicNameValuePair pair3 = new BasicNameValuePair("news_sport",
				news_sport);
		BasicNameValuePair pair4 = new BasicNameValuePair("id", id);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=set_collect&callback=a&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Parsed by its own JsonStringUtil.toNewsInCollection rather than the shared
				// toLogout parser.
				obj = JsonStringUtil.toNewsInCollection(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 设置起止时间
	public static BaseObj setClockTime(String uid, String token,
			String start_time, String end_time) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair1 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("token", token);
		// start_time and end_time are sent as given; nothing here checks their format or that the
		// start comes before the end.
		BasicNameValuePair pair3 = new BasicNameValuePair("start_time",
				start_time);
		BasicNameValuePair pair4 = new BasicNameValuePair("end_time", end_time);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=set_time&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Only the parsed status is returned; the times are not stored locally.
				obj = JsonStringUtil.setClockTime(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 新闻赞或者踩
	public static BaseObj toNewsGoodOrBad(String id, String uid, String token,
			String good_bad) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair1 = new BasicNameValuePair("id", id);
		BasicNameValuePair pair2 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair3 = new BasicNameValuePair("token", token);
		// good_bad is sent as given; this method does not restrict its value.
		BasicNameValuePair pair4 = new BasicNameValuePair("good_bad", good_bad);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=News&a=good_bad&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Gives back the parsed status object from JsonStringUtil.toNewsGoodOrBad.
				obj = JsonStringUtil.toNewsGoodOrBad(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 参加活动 **/
	public static BaseObj toActionJoin(String uid, String token, String nid,
			String username, String tel) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair1 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("token", token);
		BasicNameValuePair pair3 = new BasicNameValuePair("nid", nid);
		BasicNameValuePair pair4 = new BasicNameValuePair("username", username);
		BasicNameValuePair pair5 = new BasicNameValuePair("tel", tel);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);
		list.add(pair5);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Usernamesport&a=set&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				// Reuses the toNewsGoodOrBad parser, so joining returns the same kind of status
				// object as voting.
				obj = JsonStringUtil.toNewsGoodOrBad(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 领取优惠券 **/
	public static BaseObj toGetCoupon(String uid, String token, String id) {
		BaseObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair1 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("token", token);
		// id names the coupon being claimed, and uid with token name the claimant.
		BasicNameValuePair pair3 = new BasicNameValuePair("id", id);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);

		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Coupon&a=set&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("系统优惠券", json);
				// Also parsed by toNewsGoodOrBad, like toActionJoin.
				obj = JsonStringUtil.toNewsGoodOrBad(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 检查版本是否更新 **/
	public static VersionObj toGetVersion() {
		VersionObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends no fields; the reply alone describes the version, and it is not stored.
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=Version&a=index&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				obj = JsonStringUtil.toGetVersion(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 上传头像图片 **/
	public static PhotoObj toPicImg(String uid, String token, String data,
			String file_ext) {
		PhotoObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair pair1 = new BasicNameValuePair("uid", uid);
		BasicNameValuePair pair2 = new BasicNameValuePair("token", token);
		// The image travels as the text field data inside the URL-encoded body, not as a multipart
		// part like in toBaoLiaoInput. Each reserved character grows to three, so "+" becomes
		// "%2B".
		BasicNameValuePair pair3 = new BasicNameValuePair("data", data);
		BasicNameValuePair pair4 = new BasicNameValuePair("file_ext", file_ext);

		list.add(pair1);
		list.add(pair2);
		list.add(pair3);
		list.add(pair4);
		// Logs uid and file_ext only, never the data field.
		Log.i("上传图片", "uid=" + uid + ", file_ext=" + file_ext);
		HttpResponse response = postMethod(
				"https://app.news-portal.example/index.php?c=Username&a=set_photo&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				obj = JsonStringUtil.toPicImg(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/** 获取首页广告 等 **/
	public static HomeGuangGaoObj toHomeGuangGao() {
		HomeGuangGaoObj obj = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Sends no fields and, unlike getGuangGao, stores nothing in "LiXian".
		HttpResponse response = postMethod(
				"http://app.news-portal.example/index.php?c=Ad&a=index&callback=e&dataType=json",
				list);
		if (response != null
				&& HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			try {
				String json = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.i("首页广告json", json);
				// The reply is logged before parsing with JsonStringUtil.getHomeGuangGao.
				obj = JsonStringUtil.getHomeGuangGao(json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
}
