/*
 * Turns the JSON reply text of the news app's server interfaces into the app's entity objects,
 * with one static parser per interface. Each parser builds its result object first, then reads the
 * common envelope (`error` as an int and `msg` as a string), then reads any payload under `e` (or
 * `a` for adverts). Some parsers read the payload only when `error` is 0. Relative image paths are
 * turned into full URLs by putting the server base address in front. A `JSONException` is caught
 * and printed, and the partly filled object is still returned; only the channel and login parsers
 * then set `error` to 1. The methods share no state and can be called in any order.
 */
package com.midanor.zhujiang.util;

import com.midanor.zhujiang.entity.ActionItemObj;
import com.midanor.zhujiang.entity.ActionsObj;
import com.midanor.zhujiang.entity.BaoLiaoInputObj;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.entity.GuangGaoItemObj;
import com.midanor.zhujiang.entity.GuangGaosObj;
import com.midanor.zhujiang.entity.HomeGuangGaoObj;
import com.midanor.zhujiang.entity.MemShouCangObj;
import com.midanor.zhujiang.entity.MyChannelItemObj;
import com.midanor.zhujiang.entity.MyChannelObj;
import com.midanor.zhujiang.entity.MyCouponListObj;
import com.midanor.zhujiang.entity.MyCouponObj;
import com.midanor.zhujiang.entity.MyNewsContentObj;
import com.midanor.zhujiang.entity.MyNewsItemObj;
import com.midanor.zhujiang.entity.NewsInCommObj;
import com.midanor.zhujiang.entity.NewsInCommsObj;
import com.midanor.zhujiang.entity.NewsInObj;
import com.midanor.zhujiang.entity.PaperObj;
import com.midanor.zhujiang.entity.PhotoObj;
import com.midanor.zhujiang.entity.SearchItemInObj;
import com.midanor.zhujiang.entity.SearchListObj;
import com.midanor.zhujiang.entity.SearchTextObj;
import com.midanor.zhujiang.entity.UserObj;
import com.midanor.zhujiang.entity.VersionObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and stateless, so the class is only a namespace for the parsers. Each
 * parser needs a reply that is a JSON object whose top level holds the int `error` and the string
 * `msg`; with either missing, `getInt` or `getString` throws before any payload is read.
 */
public class JsonStringUtil {

	/**
	 * 解析ChannelObj
	 */
	public static MyChannelObj parseMainChannel(String jsonString) {
		// The reply's `e` array lists top-level channels. Each entry may carry a `son` array of
		// sub-channels. Besides the full tree, the sub-channels of two particular parent channels
		// are also gathered into two flat lists.
		MyChannelObj myChannelObj = null;
		try {
			// The result exists before parsing starts, so a JSONException yields a partly filled
			// object marked with error 1, never null. Only JSONException is caught; any other
			// exception propagates to the caller.
			myChannelObj = new MyChannelObj();
			List<MyChannelItemObj> channelItemObjs = new ArrayList<MyChannelItemObj>();
			//特定频道的子频道列表
			ArrayList<MyChannelItemObj> channel2PSD = new ArrayList<MyChannelItemObj>();
			ArrayList<MyChannelItemObj> channel2ZBM = new ArrayList<MyChannelItemObj>();
			JSONObject object = new JSONObject(jsonString);
			// `getInt` accepts a number or a numeric string and throws `JSONException` for
			// anything else, so a non-numeric `error` ends parsing at this point with error 1 and
			// no message.
			myChannelObj.setError(object.getInt("error"));
			myChannelObj.setMsg(object.getString("msg"));
			JSONArray array = object.getJSONArray("e");
			for (int i = 0; i < array.length(); i++) {
				MyChannelItemObj channelItemObj = new MyChannelItemObj();
				JSONObject object2 = array.getJSONObject(i);
				channelItemObj.setId(object2.getString("id"));
				channelItemObj.setName(object2.getString("name"));
				 channelItemObj.setNews_sport(object2.getString("news_sport"));
				// `getJSONArray` throws when `son` is absent or is not an array, so every
				// top-level entry must carry the key even if it is empty. With an empty array
				// `setSon` is skipped, and the channel keeps whatever its son value was before.
				JSONArray son = object2.getJSONArray("son");
				if ((son == null) || (son.length() == 0)) {
				} else {
					List<MyChannelItemObj> myChannelItemObjs = new ArrayList<MyChannelItemObj>();
					for (int j = 0; j < son.length(); j++) {
						MyChannelItemObj channelItemObj2 = new MyChannelItemObj();
						JSONObject jsonObject = son.getJSONObject(j);
						channelItemObj2.setId(jsonObject.getString("id"));
						channelItemObj2.setName(jsonObject.getString("name"));
						channelItemObj2.setPhoto("http://api.newsapp.example/"+jsonObject.getString("photo"));
						channelItemObj2.setNews_sport(jsonObject.getString("news_sport"));
						myChannelItemObjs.add(channelItemObj2);
						
						//数组赋值
						if((object2.getString("name")).equals("蒲顺德")){
							channel2PSD.add(channelItemObj2);
						} else if((object2.getString("name")).equals("最便民")){
							channel2ZBM.add(channelItemObj2);
						}
					}
					channelItemObj.setSon(myChannelItemObjs);
				}
				channelItemObjs.add(channelItemObj);
			}
			// The three lists are attached only after every entry has parsed. A failure mid-array
			// leaves them all unset and error 1, while msg keeps the value already read.
			myChannelObj.setChannelItemObjs(channelItemObjs);
			myChannelObj.setChannel2PSD(channel2PSD);
			myChannelObj.setChannel2ZBM(channel2ZBM);
		} catch (JSONException e) {
			// The error flag is overwritten with 1 whatever the server sent, so callers can test
			// `error` alone to tell a failed parse from a normal reply.
			e.printStackTrace();
			myChannelObj.setError(1);
		}
		return myChannelObj;
	}

	/**
	 * 解析NewObj
	 */
	public static MyNewsContentObj parseMainContent(String jsonString) {
		// A news list reply has an `e` array of articles. Each article needs every key read below,
		// or the whole list is dropped. Unlike the channel parser, a failure here leaves `error`
		// as already read.
		MyNewsContentObj myNewsContentObj = null;
		ArrayList<MyNewsItemObj> myNewsItemObjs = new ArrayList<MyNewsItemObj>();
		try {
			myNewsContentObj = new MyNewsContentObj();
			JSONObject object = new JSONObject(jsonString);
			myNewsContentObj.setError(object.getInt("error"));
			myNewsContentObj.setMsg(object.getString("msg"));
			JSONArray array = object.getJSONArray("e");
			for (int i = 0; i < array.length(); i++) {
				MyNewsItemObj newsItemObj = new MyNewsItemObj();
				JSONObject object2 = array.getJSONObject(i);
				newsItemObj.setId(object2.getString("id"));
				newsItemObj.setTitle(object2.getString("title"));
				newsItemObj.setStatus(object2.getString("status"));
				newsItemObj.setSource(object2.getString("source"));
				// The article's `open_time` is stored in the item's `add_time` field. The
				// favourites parser further down reads `add_time` directly into the same field.
				newsItemObj.setAdd_time(object2.getString("open_time"));
				newsItemObj.setTotal(object2.getString("total"));
				newsItemObj.setDigest(object2.getString("digest"));
				// `photo_string` must be an array. It may be empty, which gives a zero-length
				// array rather than null.
				JSONArray array2 = object2.getJSONArray("photo_string");
				String[] photo_string = new String[array2.length()];
				for (int j = 0; j < array2.length(); j++) {
					photo_string[j] = "http://api.newsapp.example/" + (String) array2.get(j);

				}
				newsItemObj.setPhoto_string(photo_string);
				myNewsItemObjs.add(newsItemObj);
			}
			myNewsContentObj.setMyNewsItemObjs(myNewsItemObjs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myNewsContentObj;
	}

	/**
	 * 解析广告接口
	 */
	public static GuangGaosObj parseGuangGao(String jsonString) {
		GuangGaosObj guangGaosObj = null;
		ArrayList<GuangGaoItemObj> guangGaoItemObjs = new ArrayList<GuangGaoItemObj>();
		try {
			guangGaosObj = new GuangGaosObj();
			JSONObject object = new JSONObject(jsonString);
			guangGaosObj.setError(object.getInt("error"));
			guangGaosObj.setMsg(object.getString("msg"));
			// Adverts are read from the key `a`, not `e` as in the other list replies.
			JSONArray array = object.getJSONArray("a");
			for (int i = 0; i < array.length(); i++) {
				GuangGaoItemObj guangGaoItemObj = new GuangGaoItemObj();
				JSONObject object2 = array.getJSONObject(i);
				// Every advert needs `photo`, `title` and `url`. A missing key drops the whole
				// list, because it is attached only after the loop ends.
				guangGaoItemObj.setPhoto("http://api.newsapp.example/"
						+ object2.getString("photo"));
				guangGaoItemObj.setTitle(object2.getString("title"));
				guangGaoItemObj.setUrl(object2.getString("url"));
				guangGaoItemObjs.add(guangGaoItemObj);
			}
			guangGaosObj.setGuangGaoItemObjs(guangGaoItemObjs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return guangGaosObj;
	}

	/**
	 * 解析Action
	 */
	public static ActionsObj parseAction(String jsonString) {
		// Activity list: each item keeps its id, its title and a full photo URL. The same item
		// shape is built again for the activity half of the favourites list.
		ActionsObj actionsObj = null;
		ArrayList<ActionItemObj> actionItemObjs = new ArrayList<ActionItemObj>();
		try {
			actionsObj = new ActionsObj();
			JSONObject object = new JSONObject(jsonString);
			actionsObj.setError(object.getInt("error"));
			actionsObj.setMsg(object.getString("msg"));
			JSONArray array = object.getJSONArray("e");
			for (int i = 0; i < array.length(); i++) {
				ActionItemObj actionItemObj = new ActionItemObj();
				JSONObject object2 = array.getJSONObject(i);
				actionItemObj.setPhoto("http://api.newsapp.example/"
						+ object2.getString("photo"));
				actionItemObj.setTitle(object2.getString("title"));
				actionItemObj.setId(object2.getString("id"));
				actionItemObjs.add(actionItemObj);
			}
			actionsObj.setActionItemObjs(actionItemObjs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actionsObj;
	}

	/**
	 * 解析NewsIn
	 */
	public static NewsInObj parseNewsIn(String jsonString) {
		NewsInObj newsInObj = null;
		ArrayList<NewsInCommObj> newsInCommObjs = new ArrayList<NewsInCommObj>();
		try {
			newsInObj = new NewsInObj();
			JSONObject object = new JSONObject(jsonString);
			newsInObj.setError(object.getInt("error"));
			newsInObj.setMsg(object.getString("msg"));
			// In an article detail reply, `e` is a single object rather than an array. All scalar
			// fields are set before `discuss` is read, so a bad comment list still leaves title,
			// content and the counts filled in.
			JSONObject object2 = object.getJSONObject("e");
			newsInObj.setTitle(object2.getString("title"));
			// `digest` is assigned to the field directly, while the other values go through
			// setters.
			newsInObj.digest = object2.getString("digest");
			newsInObj.setContent(object2.getString("content"));
			// `good`, `bad` and `collect` of the article are parsed as ints. The same names on a
			// comment are kept as strings.
			newsInObj.setGood(object2.getInt("good"));
			newsInObj.setBad(object2.getInt("bad"));
			newsInObj.setCollect(object2.getInt("collect"));
			// `path` is prefixed with the server base address to form a full URL. `share_url` and
			// the commenters' `photo` values below are stored exactly as sent.
			newsInObj.setPath("http://api.newsapp.example/" + object2.getString("path"));
			newsInObj.setAdd_time(object2.getString("add_time"));
			newsInObj.setAddress(object2.getString("address"));
			newsInObj.setShare_url(object2.getString("share_url"));
			newsInObj.setAddress_location(object2.getString("address_location"));
			newsInObj.setSource(object2.getString("source"));
			// Inline comments must each carry all twelve keys, including `username`. The first bad
			// comment discards the whole list, because `setDiscuss` is reached only after the
			// loop.
			JSONArray array = object2.getJSONArray("discuss");
			for (int i = 0; i < array.length(); i++) {
				NewsInCommObj newsInCommObj = new NewsInCommObj();
				JSONObject object3 = array.getJSONObject(i);
				newsInCommObj.setId(object3.getString("id"));
				newsInCommObj.setUid(object3.getString("uid"));
				newsInCommObj.setUsername(object3.getString("username"));
				newsInCommObj.setContent(object3.getString("content"));
				newsInCommObj.setGood(object3.getString("good"));
				newsInCommObj.setBad(object3.getString("bad"));
				newsInCommObj.setAdd_time(object3.getString("add_time"));
				newsInCommObj.setTel(object3.getString("tel"));
				newsInCommObj.setQq(object3.getString("qq"));
				newsInCommObj.setWeibo(object3.getString("weibo"));
				newsInCommObj.setWeixin(object3.getString("weixin"));
				newsInCommObj.setPhoto(object3.getString("photo"));
				newsInCommObjs.add(newsInCommObj);
			}
			newsInObj.setDiscuss(newsInCommObjs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsInObj;
	}

	/**
	 * 解析新闻评论更多
	 */
	public static NewsInCommsObj paresDiscussMore(String jsonString) {
		NewsInCommsObj newsInCommsObj = null;
		ArrayList<NewsInCommObj> newsInCommObjs = new ArrayList<NewsInCommObj>();
		try {
			newsInCommsObj = new NewsInCommsObj();
			// Further pages of comments come as a top-level `e` array. Each comment needs the same
			// keys as the inline ones except `username`, which is not read, so that field stays
			// unset on these items.
			JSONObject object = new JSONObject(jsonString);
			newsInCommsObj.setError(object.getInt("error"));
			newsInCommsObj.setMsg(object.getString("msg"));
			JSONArray array = object.getJSONArray("e");
			for (int i = 0; i < array.length(); i++) {
				NewsInCommObj newsInCommObj = new NewsInCommObj();
				JSONObject object3 = array.getJSONObject(i);
				newsInCommObj.setId(object3.getString("id"));
				newsInCommObj.setUid(object3.getString("uid"));
				newsInCommObj.setContent(object3.getString("content"));
				newsInCommObj.setGood(object3.getString("good"));
				newsInCommObj.setBad(object3.getString("bad"));
				newsInCommObj.setAdd_time(object3.getString("add_time"));
				newsInCommObj.setTel(object3.getString("tel"));
				newsInCommObj.setQq(object3.getString("qq"));
				newsInCommObj.setWeibo(object3.getString("weibo"));
				newsInCommObj.setWeixin(object3.getString("weixin"));
				newsInCommObj.setPhoto(object3.getString("photo"));
				newsInCommObjs.add(newsInCommObj);
			}
			newsInCommsObj.setNewsInCommObjs(newsInCommObjs);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsInCommsObj;
	}

	/**
	 * 对评论结果解析
	 */
	public static BaseObj toComm(String jsonString) {
		// The status-only parsers from here on read just the envelope. Whatever fields the server
		// sends besides `error` and `msg` are ignored.
		BaseObj baseObj = null;
		try {
			baseObj = new BaseObj();
			JSONObject object = new JSONObject(jsonString);
			baseObj.setError(object.getInt("error"));
			baseObj.setMsg(object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseObj;
	}

	/**
	 * 对注册解析
	 */
	public static BaseObj toRegist(String jsonString) {
		BaseObj baseObj = null;
		try {
			baseObj = new BaseObj();
			JSONObject object = new JSONObject(jsonString);
			baseObj.setError(object.getInt("error"));
			baseObj.setMsg(object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseObj;
	}

	/**
	 * 对新闻收藏解析
	 */
	public static BaseObj toNewsInCollection(String jsonString) {
		BaseObj baseObj = null;
		try {
			baseObj = new BaseObj();
			JSONObject object = new JSONObject(jsonString);
			baseObj.setError(object.getInt("error"));
			baseObj.setMsg(object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseObj;
	}

	/**
	 * 对提醒时间接口解析
	 */
	public static BaseObj setClockTime(String jsonString) {
		BaseObj baseObj = null;
		try {
			baseObj = new BaseObj();
			JSONObject object = new JSONObject(jsonString);
			baseObj.setError(object.getInt("error"));
			baseObj.setMsg(object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseObj;
	}

	/**
	 * 对点赞接口解析
	 */
	public static BaseObj toNewsGoodOrBad(String jsonString) {
		BaseObj baseObj = null;
		try {
			baseObj = new BaseObj();
			JSONObject object = new JSONObject(jsonString);
			baseObj.setError(object.getInt("error"));
			baseObj.setMsg(object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseObj;
	}

	/**
	 * 对版本更新解析
	 */
	public static VersionObj toGetVersion(String jsonString) {
		// When `error` is not 0 the payload is skipped, so a failure reply need not contain `e`,
		// and version and download stay unset.
		VersionObj versionObj = null;
		try {
			versionObj = new VersionObj();
			JSONObject object = new JSONObject(jsonString);
			versionObj.setError(object.getInt("error"));
			versionObj.setMsg(object.getString("msg"));
			// `error` is read a second time instead of reusing the value stored above; both reads
			// return the same number.
			if (object.getInt("error") == 0) {
				JSONObject object2 = object.getJSONObject("e");
				versionObj.setVersion(object2.getString("version"));
				versionObj.setDownload(object2.getString("download"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return versionObj;
	}

	/**
	 * 上传图片解析
	 */
	public static PhotoObj toPicImg(String jsonString) {
		PhotoObj photoObj = null;
		try {
			photoObj = new PhotoObj();
			JSONObject object = new JSONObject(jsonString);
			photoObj.setError(object.getInt("error"));
			photoObj.setMsg(object.getString("msg"));
			if (object.getInt("error") == 0) {
				JSONObject object2 = object.getJSONObject("e");
				// The uploaded photo path is stored as sent, without the base-address prefix used
				// for list images.
				photoObj.setPhoto(object2.getString("photo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photoObj;
	}

	/**
	 * 登录结果解析
	 */
	public static UserObj toLogin(String jsonString) {
		UserObj userObj = null;
		try {
			userObj = new UserObj();
			JSONObject object = new JSONObject(jsonString);
			userObj.setError(object.getInt("error"));
			userObj.setMsg(object.getString("msg"));
			// Account fields are read only on error 0. All eleven keys are required: a single
			// missing key leaves the later fields unset and marks the result with error 1.
			if (object.getInt("error") == 0) {
				JSONObject object2 = object.getJSONObject("e");
				userObj.setId(object2.getString("id"));
				userObj.setPhoto(object2.getString("photo"));
				userObj.setToken(object2.getString("token"));
				userObj.setTel(object2.getString("tel"));
				userObj.setStart_time(object2.getString("start_time"));
				userObj.setEnd_time(object2.getString("end_time"));
				userObj.setQq(object2.getString("qq"));
				userObj.setWeibo(object2.getString("weibo"));
				userObj.setWeixin(object2.getString("weixin"));
				userObj.setUsername(object2.getString("username"));
				userObj.setIntegral(object2.getString("integral"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The error flag is forced to 1, so a login reply with error 0 but an incomplete `e`
			// object is not taken as a success.
			userObj.setError(1);
		}
		return userObj;
	}

	/***
	 * 对退出登录解析
	 */
	public static BaseObj toLogout(String jsonString) {
		BaseObj baseObj = null;
		try {
			baseObj = new BaseObj();
			JSONObject object = new JSONObject(jsonString);
			baseObj.setError(object.getInt("error"));
			baseObj.setMsg(object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseObj;

	}

	/**
	 * 获取首页广告
	 */
	public static HomeGuangGaoObj getHomeGuangGao(String jsonString) {
		HomeGuangGaoObj homeGuangGaoObj = null;
		try {
			homeGuangGaoObj = new HomeGuangGaoObj();
			JSONObject object = new JSONObject(jsonString);
			homeGuangGaoObj.setError(object.getInt("error"));
			homeGuangGaoObj.setMsg(object.getString("msg"));
			// The home advert is a single object in `e`, read only on error 0. `photo` is stored
			// as sent, unprefixed, unlike the advert list.
			if (object.getInt("error") == 0) {
				JSONObject object2 = object.getJSONObject("e");
				homeGuangGaoObj.setTitle(object2.getString("title"));
				homeGuangGaoObj.setPhoto(object2.getString("photo"));
				homeGuangGaoObj.setUrl(object2.getString("url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return homeGuangGaoObj;
	}

	/**
	 * 报料结果解析
	 */
	public static BaseObj toBaoLiao(String jsonString) {
		BaseObj baseObj = null;
		try {
			baseObj = new BaseObj();
			JSONObject object = new JSONObject(jsonString);
			baseObj.setError(object.getInt("error"));
			baseObj.setMsg(object.getString("msg"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseObj;
	}

	/**
	 * 报料 上传 视频 图片结果解析
	 */
	public static BaoLiaoInputObj toBaoLiaoInput(String jsonString) {
		BaoLiaoInputObj baoLiaoInputObj = null;
		try {
			baoLiaoInputObj = new BaoLiaoInputObj();
			JSONObject object = new JSONObject(jsonString);
			baoLiaoInputObj.setError(object.getInt("error"));
			baoLiaoInputObj.setMsg(object.getString("msg"));
			if (object.getInt("error") == 0) {
				// `file_url` is the only payload field. It is read only on success, so on failure
				// it stays unset.
				JSONObject object2 = object.getJSONObject("e");
				baoLiaoInputObj.setFile_url(object2.getString("file_url"));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baoLiaoInputObj;
	}

	/**
	 * 优惠券 解析
	 */
	public static MyCouponListObj getCoupon(String jsonString) {
		MyCouponListObj myCouponListObj = null;
		ArrayList<MyCouponObj> couponObjs = new ArrayList<MyCouponObj>();
		try {
			myCouponListObj = new MyCouponListObj();
			JSONObject object = new JSONObject(jsonString);
			myCouponListObj.setError(object.getInt("error"));
			myCouponListObj.setMsg(object.getString("msg"));
			JSONArray array = object.getJSONArray("e");
			for (int i = 0; i < array.length(); i++) {
				MyCouponObj myCouponObj = new MyCouponObj();
				JSONObject object2 = array.getJSONObject(i);
				// The raw JSON object of each coupon is kept on the item, so fields not copied
				// here can still be read from it later.
				myCouponObj.json = object2;
				myCouponObj.setId(object2.getString("id"));
				myCouponObj.setTitle(object2.getString("title"));
				myCouponObj.setSpeak(object2.getString("speak"));
				myCouponObj.setPrice(object2.getString("price"));
				myCouponObj.setEnd_time(object2.getString("end_time"));
				// `must_integral` is optional and is checked with `has`. Every other coupon key is
				// required, and a missing one drops the whole list.
				if (object2.has("must_integral")) {
					myCouponObj
							.setMust_integral(object2.getString("must_integral"));
				}
				couponObjs.add(myCouponObj);
			}
			myCouponListObj.setMyCouponObjs(couponObjs);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myCouponListObj;
	}

	/**
	 * 搜索关键字 解析
	 */
	public static SearchTextObj getSearchText(String jsonString) {
		SearchTextObj searchTextObj = null;
		ArrayList<String> strList = new ArrayList<String>();
		try {
			searchTextObj = new SearchTextObj();
			JSONObject object = new JSONObject(jsonString);
			searchTextObj.setError(object.getInt("error"));
			searchTextObj.setMsg(object.getString("msg"));
			// Suggested search words are collected only on error 0, so on failure `strList` is
			// never set. Each entry must be an object with a `title`, and the titles keep the
			// server's order.
			if (object.getInt("error") == 0) {
				JSONArray array = object.getJSONArray("e");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object2 = array.getJSONObject(i);
					String keyString = object2.getString("title");
					strList.add(keyString);
				}
				searchTextObj.setStrList(strList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchTextObj;
	}

	/**
	 * 获取随书报刊资料
	 */
	public static PaperObj getPaper(String jsonString) {
		PaperObj paperObj = null;
		try {
			paperObj = new PaperObj();
			JSONObject object = new JSONObject(jsonString);
			paperObj.setError(object.getInt("error"));
			paperObj.setMsg(object.getString("msg"));
			// The keys `half_yeaer_total` and `one_yeaer_total` are read exactly as spelled here,
			// so they must match the server's reply letter for letter.
			if (object.getInt("error") == 0) {
				JSONObject object2 = object.getJSONObject("e");
				paperObj.setYear(object2.getString("year"));
				paperObj.setPhoto("http://api.newsapp.example/" + object2.getString("photo"));
				paperObj.setHalf_year_total(object2
						.getString("half_yeaer_total"));
				paperObj.setOne_year_total(object2.getString("one_yeaer_total"));
				paperObj.setPrice(object2.getString("price"));
				paperObj.setDigest(object2.getString("digest"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paperObj;
	}

	/**
	 * 对获取随书报刊接口解析
	 */
	public static BaseObj toGetPaper(String jsonString) {
		// Status-only parse of the paper request reply. It reads the same envelope as the other
		// status parsers.
		BaseObj baseObj = null;
		try {
			baseObj = new BaseObj();
			JSONObject object = new JSONObject(jsonString);
			baseObj.setError(object.getInt("error"));
			baseObj.setMsg(object.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseObj;
	}

	/**
	 * 对关键字搜索结果解析
	 */
	public static SearchListObj getSearchIn(String jsonString) {
		SearchListObj searchListObj = null;
		ArrayList<SearchItemInObj> searchItemInObjs = new ArrayList<SearchItemInObj>();
		try {
			searchListObj = new SearchListObj();
			JSONObject object = new JSONObject(jsonString);
			searchListObj.setError(object.getInt("error"));
			searchListObj.setMsg(object.getString("msg"));
			JSONArray array = object.getJSONArray("e");
			for (int i = 0; i < array.length(); i++) {
				SearchItemInObj searchItemInObj = new SearchItemInObj();
				JSONObject object2 = array.getJSONObject(i);
				// `news_sport` chooses the item kind. "0" reads the article fields with a photo
				// array, and "1" reads an activity with a single prefixed photo.
				if (object2.getString("news_sport").equals("0")) {
					searchItemInObj.setId(object2.getString("id"));
					searchItemInObj.setTitle(object2.getString("title"));
					searchItemInObj.setStatus(object2.getString("status"));
					searchItemInObj.setSource(object2.getString("source"));
					searchItemInObj.setAdd_time(object2.getString("open_time"));
					searchItemInObj.setTotal(object2.getString("total"));
					searchItemInObj.setDigest(object2.getString("digest"));
					searchItemInObj.setNews_sport(object2
							.getString("news_sport"));
					JSONArray array2 = object2.getJSONArray("photo_string");
					String[] photo_string = new String[array2.length()];
					for (int j = 0; j < array2.length(); j++) {
						photo_string[j] = "http://api.newsapp.example/"
								+ (String) array2.get(j);

					}
					searchItemInObj.setPhoto_string(photo_string);

				} else if (object2.getString("news_sport").equals("1")) {
					searchItemInObj.setPhoto("http://api.newsapp.example/"
							+ object2.getString("photo"));
					searchItemInObj
							.setNews_sport(object2.getString("news_sport"));
					searchItemInObj.setTitle(object2.getString("title"));
					searchItemInObj.setId(object2.getString("id"));

				}
				// Items are added whatever `news_sport` holds. A value other than "0" or "1"
				// yields an empty item in the list instead of being skipped.
				searchItemInObjs.add(searchItemInObj);
			}
			searchListObj.setSearchItemInObjs(searchItemInObjs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchListObj;
	}

	/**
	 * 获取个人中心收藏列表
	 */
	public static MemShouCangObj getMemShouCang(String jsonString) {
		MemShouCangObj memShouCangObj = null;
		ArrayList<MyNewsItemObj> newsItemInObjs = new ArrayList<MyNewsItemObj>();
		ArrayList<ActionItemObj> sportItemInObjs = new ArrayList<ActionItemObj>();
		try {
			memShouCangObj = new MemShouCangObj();
			JSONObject object = new JSONObject(jsonString);
			memShouCangObj.setError(object.getInt("error"));
			memShouCangObj.setMsg(object.getString("msg"));
			// Favourites come as an object in `e` holding two arrays, `news` and `sport`. Both
			// keys must be present, even when one of the arrays is empty.
			JSONObject object2 = object.getJSONObject("e");
			JSONArray newsArray = object2.getJSONArray("news");
			for (int i = 0; i < newsArray.length(); i++) {
				MyNewsItemObj newsItemObj = new MyNewsItemObj();
				JSONObject object3 = newsArray.getJSONObject(i);
				newsItemObj.setId(object3.getString("id"));
				newsItemObj.setTitle(object3.getString("title"));
				newsItemObj.setStatus(object3.getString("status"));
				newsItemObj.setSource(object3.getString("source"));
				// Saved articles are read from `add_time`, whereas the news list fills the same
				// field from `open_time`.
				newsItemObj.setAdd_time(object3.getString("add_time"));
				newsItemObj.setTotal(object3.getString("total"));
				newsItemObj.setDigest(object3.getString("digest"));
				JSONArray array2 = object3.getJSONArray("photo_string");
				String[] photo_string = new String[array2.length()];
				for (int j = 0; j < array2.length(); j++) {
					photo_string[j] = "http://api.newsapp.example/" + (String) array2.get(j);
				}
				newsItemObj.setPhoto_string(photo_string);
				newsItemInObjs.add(newsItemObj);
			}
			// Saved activities use the same three keys as the activity list, with the photo
			// prefixed in the same way.
			JSONArray sportArray = object2.getJSONArray("sport");
			for (int i = 0; i < sportArray.length(); i++) {
				ActionItemObj actionItemObj = new ActionItemObj();
				JSONObject object3 = sportArray.getJSONObject(i);
				actionItemObj.setPhoto("http://api.newsapp.example/"
						+ object3.getString("photo"));
				actionItemObj.setTitle(object3.getString("title"));
				actionItemObj.setId(object3.getString("id"));
				sportItemInObjs.add(actionItemObj);
			}
			// Both lists are attached only after both arrays have parsed. A bad entry in either
			// array therefore leaves the result with neither list, while `error` and `msg` keep
			// the values already read.
			memShouCangObj.setNewsItemInObjs(newsItemInObjs);
			memShouCangObj.setSportItemInObjs(sportItemInObjs);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return memShouCangObj;
	}

}
