// Stands in for the app's backend, which cannot be had: the calls of the replacement server.
// Each method is one call, named <c>_<a>; it reads the request, checks and changes the in-memory
// state (seeded from data.json) and returns the payload that goes under the request's callback key.
// A refused call throws Refuse with the error code its caller handles and a Chinese message.

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Api {
	static JSONObject data;
	static File uploadDir;
	/** Base of the absolute image URLs for the fields the app loads without adding a base itself. */
	static final String BASE = "http://app.news.example/";
	/** URL prefix under which uploaded files are served from uploadDir. */
	static final String FILES = "upload/files/";
	static final String[] WAYS = { "qq", "weibo", "weixin" };
	static final Map<String, String> tokens = new HashMap<String, String>(); // token -> uid
	static final Map<String, String> smsCodes = new HashMap<String, String>(); // tel -> code
	static final Random random = new SecureRandom();
	static int uploads;

	static class Refuse extends RuntimeException {
		final int code;

		Refuse(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	// ---------------------------------------------------------------- categories, ads, lists

	static Object Category_new_Cate(StubServer.Req r) throws Exception {
		r.msg = "获取成功";
		return data.getJSONArray("categories");
	}

	static Object Ad_index(StubServer.Req r) throws Exception {
		JSONObject ad = data.getJSONObject("ad");
		r.msg = "获取成功";
		return new JSONObject().put("title", ad.getString("title")).put("photo", abs(ad.getString("photo")))
				.put("url", ad.getString("url"));
	}

	/** Banner slides of a category; a sub-category without its own shows its parent's. */
	static Object Gg_index(StubServer.Req r) throws Exception {
		JSONArray out = banners(r.p("cid"));
		if (out.length() == 0) {
			JSONObject parent = parentOf(r.p("cid"));
			if (parent != null) {
				out = banners(parent.getString("id"));
			}
		}
		r.msg = "获取成功";
		return out;
	}

	static Object News_index1(StubServer.Req r) throws Exception {
		List<JSONObject> list = listOf(r);
		int num = intOr(r.p("num"), 20), page = Math.max(1, intOr(r.p("page"), 1));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * num; i < list.size() && i < page * num; i++) {
			out.put(row(list.get(i)));
		}
		r.msg = "获取成功";
		return out;
	}

	/** Like index1, but pages on did: the items that follow the item with that id. */
	static Object News_index(StubServer.Req r) throws Exception {
		List<JSONObject> list = listOf(r);
		int num = intOr(r.p("num"), 20), from = 0;
		if (r.p("did").length() > 0) {
			from = list.size();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getString("id").equals(r.p("did"))) {
					from = i + 1;
				}
			}
		} else if (r.p("page").length() > 0) {
			from = (Math.max(1, intOr(r.p("page"), 1)) - 1) * num;
		}
		JSONArray out = new JSONArray();
		for (int i = from; i < list.size() && i < from + num; i++) {
			out.put(row(list.get(i)));
		}
		r.msg = "获取成功";
		return out;
	}

	/** The news or events (news_sport) of a category and its sub-categories, newest first; sets num. */
	static List<JSONObject> listOf(StubServer.Req r) throws Exception {
		r.top.put("num", 0);
		String cid = r.p("cid");
		if (find("categories", "id", cid) == null && parentOf(cid) == null) {
			throw new Refuse(1, "栏目不存在");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : newest()) {
			JSONObject parent = parentOf(n.getString("cid"));
			boolean inCategory = n.getString("cid").equals(cid) || (parent != null && parent.getString("id").equals(cid));
			if (inCategory && n.getString("news_sport").equals(r.p("news_sport").length() > 0 ? r.p("news_sport") : "0")) {
				list.add(n);
			}
		}
		r.top.put("num", list.size());
		return list;
	}

	// ---------------------------------------------------------------- articles

	static Object News_get_info(StubServer.Req r) throws Exception {
		JSONObject n = article(r.p("id"));
		JSONObject u = optUser(r);
		List<JSONObject> comments = commentsOf(n.getString("id"), 0);
		JSONArray discuss = new JSONArray();
		for (int i = 0; i < comments.size() && i < intOr(r.p("num"), 3); i++) {
			discuss.put(commentJson(comments.get(i), true));
		}
		JSONArray gallery = n.optJSONArray("gallery");
		JSONObject e = new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
				.put("digest", n.optString("digest")).put("content", n.optString("content"))
				.put("source", n.optString("source")).put("add_time", n.getString("open_time"))
				.put("news_sport", n.getString("news_sport")).put("good", n.optInt("good")).put("bad", n.optInt("bad"))
				.put("collect", u != null && collectOf(u, n.getString("id")) >= 0 ? 1 : 0)
				.put("path", n.optString("path")).put("address", n.optString("address"))
				.put("address_location", n.optString("address_location"))
				.put("share_url", BASE + "news/" + n.getString("id") + ".html")
				.put("photo_string", gallery == null ? new JSONArray() : gallery).put("discuss", discuss);
		r.top.put("time", System.currentTimeMillis() / 1000).put("num", comments.size());
		r.msg = "获取成功";
		return e;
	}

	/** good_bad 0 is a vote for, 1 against; a logged-in user votes once per article. */
	static Object News_good_bad(StubServer.Req r) throws Exception {
		JSONObject n = article(r.p("id"));
		String key = r.p("good_bad").equals("1") ? "bad" : r.p("good_bad").equals("0") ? "good" : null;
		if (key == null) {
			throw new Refuse(1, "参数有误");
		}
		JSONObject u = optUser(r);
		if (u != null) {
			JSONArray voters = n.has("voters") ? n.getJSONArray("voters") : new JSONArray();
			for (int i = 0; i < voters.length(); i++) {
				if (voters.getString(i).equals(u.getString("id") + ":" + key)) {
					throw new Refuse(1, key.equals("good") ? "您已点赞" : "您已点踩");
				}
			}
			n.put("voters", voters.put(u.getString("id") + ":" + key));
		}
		n.put(key, n.optInt(key) + 1);
		r.msg = key.equals("good") ? "点赞成功" : "点踩成功";
		return new JSONObject().put("good", n.optInt("good")).put("bad", n.optInt("bad"));
	}

	/** News and events whose title holds the words, newest id first; did pages on the last id shown. */
	static Object News_search(StubServer.Req r) throws Exception {
		String words = r.p("title").trim();
		if (words.length() == 0) {
			throw new Refuse(1, "请输入搜索关键字");
		}
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject n : objects("news")) {
			if (n.getString("title").contains(words)
					&& (r.p("did").length() == 0 || intOr(n.getString("id"), 0) < intOr(r.p("did"), 0))) {
				hits.add(n);
			}
		}
		if (hits.isEmpty() && r.p("did").length() == 0) {
			throw new Refuse(1, "没有找到相关内容");
		}
		Collections.sort(hits, (a, b) -> intOr(b.optString("id"), 0) - intOr(a.optString("id"), 0));
		JSONArray out = new JSONArray();
		for (int i = 0; i < hits.size() && i < intOr(r.p("num"), 10); i++) {
			out.put(row(hits.get(i)));
		}
		r.msg = "搜索成功";
		return out;
	}

	/** A special topic: its header fields and son, its articles' rows. */
	static Object News_special(StubServer.Req r) throws Exception {
		JSONObject n = find("news", "id", r.p("id"));
		if (n == null || !n.optString("is_special").equals("1")) {
			throw new Refuse(1, "专题不存在");
		}
		JSONArray son = new JSONArray();
		JSONArray ids = n.getJSONArray("son");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject member = find("news", "id", ids.getString(i));
			if (member != null) {
				son.put(row(member));
			}
		}
		r.msg = "获取成功";
		return new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
				.put("content", n.optString("content")).put("special_photo", n.getString("special_photo")).put("son", son);
	}

	// ---------------------------------------------------------------- comments

	static Object Newsdiscuss_set(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		JSONObject n = article(r.p("nid"));
		if (r.p("content").trim().length() == 0) {
			throw new Refuse(1, "评论内容不能为空");
		}
		String pid = r.p("pid").length() == 0 ? "0" : r.p("pid");
		if (!pid.equals("0")) {
			JSONObject parent = find("comments", "id", pid);
			if (parent == null || !parent.getString("nid").equals(n.getString("id"))) {
				throw new Refuse(1, "回复的评论不存在");
			}
		}
		JSONObject c = new JSONObject().put("id", nextId("comments")).put("nid", n.getString("id"))
				.put("uid", u.getString("id")).put("pid", pid).put("content", r.p("content").trim()).put("good", 0)
				.put("bad", 0).put("add_time", format(new Date()));
		data.getJSONArray("comments").put(c);
		r.msg = "评论成功";
		return commentJson(c, true);
	}

	/** One page of an article's comments, newest first, up to the time get_info gave; sets num. */
	static Object Newsdiscuss_index1(StubServer.Req r) throws Exception {
		JSONObject n = article(r.p("id"));
		List<JSONObject> comments = commentsOf(n.getString("id"), intOr(r.p("time"), 0));
		int num = intOr(r.p("num"), 20), page = Math.max(1, intOr(r.p("page"), 1));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * num; i < comments.size() && i < page * num; i++) {
			out.put(commentJson(comments.get(i), true));
		}
		r.top.put("num", comments.size());
		r.msg = "获取成功";
		return out;
	}

	// ---------------------------------------------------------------- accounts

	/** Login by phone number (or user name) and password. */
	static Object Username_index(StubServer.Req r) throws Exception {
		String name = r.p("username").trim();
		if (name.length() == 0 || r.p("passwd").length() == 0) {
			throw new Refuse(1, "请输入手机号和密码");
		}
		JSONObject u = find("users", "tel", name);
		if (u == null) {
			u = find("users", "username", name);
		}
		if (u == null) {
			throw new Refuse(1, "用户不存在");
		}
		if (u.optString("passwd").length() == 0 || !u.getString("passwd").equals(r.p("passwd"))) {
			throw new Refuse(1, "密码错误");
		}
		r.msg = "登录成功";
		return userJson(u, login(u));
	}

	/** Third-party login; key is md5(username + "zjsb" + way). A new account gets a new user. */
	static Object Username_third(StubServer.Req r) throws Exception {
		String way = way(r), name = r.p("username");
		if (name.length() == 0 || !r.p("key").equals(md5(name + "zjsb" + way))) {
			throw new Refuse(1, "登录校验失败");
		}
		JSONObject u = find("users", way, name);
		if (u == null) {
			String id = nextId("users");
			u = newUser(id, way + "用户" + id, "", "");
			u.put(way, name);
			data.getJSONArray("users").put(u);
		}
		if (u.optString("photo").length() == 0) {
			u.put("photo", r.p("photo"));
		}
		r.msg = "登录成功";
		return userJson(u, login(u));
	}

	/** Register with the SMS code that Sms/index sent to the phone. */
	static Object Username_set(StubServer.Req r) throws Exception {
		String name = r.p("username").trim(), tel = r.p("tel").trim();
		if (name.length() < 6 || name.length() > 18) {
			throw new Refuse(1, "请输入6-18位用户名称");
		}
		if (!tel.matches("\\d{11}")) {
			throw new Refuse(1, "请输入11位的手机号码");
		}
		if (r.p("passwd").length() < 6) {
			throw new Refuse(1, "密码长度不能少于6位");
		}
		if (smsCodes.get(tel) == null || !smsCodes.get(tel).equals(r.p("code").trim())) {
			throw new Refuse(1, "验证码错误");
		}
		if (find("users", "tel", tel) != null) {
			throw new Refuse(1, "该手机号已注册");
		}
		if (find("users", "username", name) != null) {
			throw new Refuse(1, "该用户名已被使用");
		}
		smsCodes.remove(tel);
		JSONObject u = newUser(nextId("users"), name, tel, r.p("passwd"));
		data.getJSONArray("users").put(u);
		r.msg = "注册成功";
		return new JSONObject().put("id", u.getString("id")).put("username", name).put("tel", tel);
	}

	static Object Sms_index(StubServer.Req r) throws Exception {
		String tel = r.p("tel").trim();
		if (!tel.matches("\\d{11}")) {
			throw new Refuse(1, "手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(tel, code);
		System.out.println("SMS to " + tel + ": 您的验证码是 " + code);
		System.out.flush();
		// The phone's inbox: the last message to each number, in <tmpdir>/stub-sms/<tel>.txt (tests read it).
		File inbox = new File(System.getProperty("java.io.tmpdir"), "stub-sms");
		inbox.mkdirs();
		Files.write(new File(inbox, tel + ".txt").toPath(), ("您的验证码是 " + code).getBytes("UTF-8"));
		r.msg = "验证码已发送";
		return new JSONObject().put("tel", tel);
	}

	static Object Username_close(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		tokens.remove(r.p("token"));
		r.msg = "已退出登录";
		return new JSONObject().put("id", u.getString("id"));
	}

	/** Profile: user name (6-18, unique), address and e-mail required; sex, profession, phone. */
	static Object Username_finish(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		String name = r.p("username").trim();
		if (name.length() < 6 || name.length() > 18) {
			throw new Refuse(1, "请输入6~18位的用户名");
		}
		JSONObject other = find("users", "username", name);
		if (other != null && other != u) {
			throw new Refuse(1, "该用户名已被使用");
		}
		if (r.p("address").trim().length() == 0 || r.p("email").trim().length() == 0) {
			throw new Refuse(1, "地址和邮箱不能为空");
		}
		u.put("username", name).put("address", r.p("address").trim()).put("email", r.p("email").trim())
				.put("sex", r.p("sex")).put("profession", r.p("profession")).put("phone", r.p("phone"));
		r.msg = "修改成功";
		return userJson(u, r.p("token"));
	}

	/** passwd carries the new password twice, joined by a comma. */
	static Object Username_change_passwd(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		if (!r.p("tel").trim().equals(u.optString("tel"))) {
			throw new Refuse(1, "手机号与账号不符");
		}
		if (u.optString("passwd").length() == 0 || !u.getString("passwd").equals(r.p("old_passwd"))) {
			throw new Refuse(1, "旧密码错误");
		}
		String[] pw = r.p("passwd").split(",", -1);
		if (pw.length != 2 || !pw[0].equals(pw[1])) {
			throw new Refuse(1, "两次输入的新密码不一致");
		}
		if (pw[0].length() < 6 || pw[0].length() > 20) {
			throw new Refuse(1, "密码长度必须6-20位之间");
		}
		u.put("passwd", pw[0]);
		r.msg = "密码修改成功";
		return new JSONObject().put("id", u.getString("id"));
	}

	static Object Username_set_third(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		String way = way(r), name = r.p("username");
		if (name.length() == 0) {
			throw new Refuse(1, "第三方账号有误");
		}
		JSONObject other = find("users", way, name);
		if (other != null && other != u) {
			throw new Refuse(1, "该账号已绑定其他用户");
		}
		u.put(way, name);
		r.msg = "绑定成功";
		return new JSONObject().put("way", way).put("username", name);
	}

	static Object Username_unset_third(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		String way = way(r);
		if (u.optString(way).length() == 0) {
			throw new Refuse(2, "尚未绑定该账号");
		}
		if (u.optString("tel").length() == 0) {
			int bound = 0;
			for (String w : WAYS) {
				bound += u.optString(w).length() > 0 ? 1 : 0;
			}
			if (bound == 1) {
				throw new Refuse(3, "该账号是唯一的登录方式，不能解绑");
			}
		}
		u.put(way, "");
		r.msg = "解绑成功";
		return new JSONObject().put("way", way);
	}

	/** Avatar: data is the image file in hex; it is stored, served back, and becomes the user's photo. */
	static Object Username_set_photo(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		String hex = r.p("data").trim();
		if (hex.length() == 0 || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) {
			throw new Refuse(1, "图片数据有误");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		u.put("photo", store("avatar" + u.getString("id"), r.p("file_ext"), bytes));
		r.msg = "头像上传成功";
		return new JSONObject().put("photo", abs(u.getString("photo")));
	}

	/** Reminder times, sent as "08时30分" or "08:30"; stored as "08:30"; end not before start. */
	static Object Username_set_time(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		String start = clock(r.p("start_time")), end = clock(r.p("end_time"));
		if (start == null || end == null) {
			throw new Refuse(1, "时间格式有误");
		}
		if (end.compareTo(start) < 0) {
			throw new Refuse(1, "结束时间不能早于起始时间");
		}
		u.put("start_time", start).put("end_time", end);
		r.msg = "提醒时间设置成功";
		return new JSONObject().put("start_time", start).put("end_time", end);
	}

	// ---------------------------------------------------------------- collections, events

	static Object Username_collect(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		JSONArray news = new JSONArray(), sport = new JSONArray();
		for (JSONObject c : objects("collects")) {
			JSONObject n = find("news", "id", c.getString("nid"));
			if (c.getString("uid").equals(u.getString("id")) && n != null) {
				(n.getString("news_sport").equals("1") ? sport : news).put(row(n));
			}
		}
		r.msg = "获取成功";
		return new JSONObject().put("news", news).put("sport", sport);
	}

	static Object Username_set_collect(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		JSONObject n = article(r.p("id"));
		if (collectOf(u, n.getString("id")) < 0) {
			data.getJSONArray("collects").put(new JSONObject().put("uid", u.getString("id")).put("nid", n.getString("id")));
		}
		r.msg = "收藏成功";
		return new JSONObject().put("id", n.getString("id")).put("collect", 1);
	}

	static Object Username_del_collect(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		JSONObject n = article(r.p("id"));
		int i = collectOf(u, n.getString("id"));
		if (i < 0) {
			throw new Refuse(1, "尚未收藏");
		}
		data.getJSONArray("collects").remove(i);
		r.msg = "收藏已取消";
		return new JSONObject().put("id", n.getString("id")).put("collect", 0);
	}

	/** Join an event (news_sport 1) with a name and phone; once per user. */
	static Object Usernamesport_set(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		JSONObject n = find("news", "id", r.p("nid"));
		if (n == null || !n.getString("news_sport").equals("1")) {
			throw new Refuse(1, "活动不存在");
		}
		if (r.p("username").trim().length() == 0 || r.p("tel").trim().length() == 0) {
			throw new Refuse(1, "请填写姓名和电话");
		}
		for (JSONObject j : objects("joins")) {
			if (j.getString("uid").equals(u.getString("id")) && j.getString("nid").equals(n.getString("id"))) {
				throw new Refuse(2, "您已报名该活动");
			}
		}
		JSONObject join = new JSONObject().put("id", nextId("joins")).put("uid", u.getString("id"))
				.put("nid", n.getString("id")).put("username", r.p("username").trim()).put("tel", r.p("tel").trim());
		data.getJSONArray("joins").put(join);
		r.msg = "报名成功";
		return new JSONObject().put("id", join.getString("id"));
	}

	// ---------------------------------------------------------------- coupons

	static Object Coupon_index(StubServer.Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : objects("coupons")) {
			out.put(couponJson(c, null));
		}
		r.msg = "获取成功";
		return out;
	}

	static Object Coupon_has_coupon(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		JSONArray out = new JSONArray();
		for (JSONObject owned : objects("user_coupons")) {
			if (owned.getString("uid").equals(u.getString("id"))) {
				out.put(couponJson(find("coupons", "id", owned.getString("cid")), owned.getString("code")));
			}
		}
		r.msg = "获取成功";
		return out;
	}

	static Object Coupon_get_info(StubServer.Req r) throws Exception {
		JSONObject c = coupon(r.p("id"));
		r.msg = "获取成功";
		return new JSONObject().put("id", c.getString("id")).put("title", c.getString("title"))
				.put("speak", c.getString("speak")).put("price", c.getString("price"))
				.put("end_time", c.getString("end_time")).put("num", String.valueOf(c.getInt("num")))
				.put("must_integral", String.valueOf(c.getInt("must_integral"))).put("content", c.getString("content"));
	}

	/** Redeem (again if points last): needs the coupon in date and in stock and enough points; gives a code, lowers stock and points. */
	static Object Coupon_set(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		JSONObject c = coupon(r.p("id"));
		if (!valid(c)) {
			throw new Refuse(4, "该优惠券已过期");
		}
		if (c.getInt("num") <= 0) {
			throw new Refuse(2, "该优惠券已领完");
		}
		int points = intOr(u.optString("integral"), 0);
		if (points < c.getInt("must_integral")) {
			throw new Refuse(3, "积分不足，需要" + c.getInt("must_integral") + "积分");
		}
		String code;
		do {
			code = String.format("%011d", (random.nextLong() & Long.MAX_VALUE) % 100000000000L);
		} while (find("user_coupons", "code", code) != null);
		c.put("num", c.getInt("num") - 1);
		u.put("integral", String.valueOf(points - c.getInt("must_integral")));
		data.getJSONArray("user_coupons").put(new JSONObject().put("uid", u.getString("id"))
				.put("cid", c.getString("id")).put("code", code));
		r.msg = "兑换成功";
		return new JSONObject().put("code", code).put("integral", u.getString("integral"));
	}

	// ---------------------------------------------------------------- paper, tips, search, version

	static Object Newsbook_index(StubServer.Req r) throws Exception {
		r.msg = "获取成功";
		return data.getJSONObject("paper");
	}

	/** Subscribe: month names the offer's period field, whose price must match; a phone subscribes once. */
	static Object Newsbook_set(StubServer.Req r) throws Exception {
		JSONObject paper = data.getJSONObject("paper");
		String month = r.p("month");
		String key = month.equals("half_year_total") ? "half_yeaer_total" : month.equals("one_year_total") ? "one_yeaer_total" : null;
		if (key == null || !paper.getString(key).equals(r.p("total_price")) || !paper.getString("price").equals(r.p("price"))
				|| r.p("username").trim().length() == 0 || r.p("tel").trim().length() == 0) {
			throw new Refuse(1, "订阅数据有误");
		}
		if (find("subscriptions", "tel", r.p("tel").trim()) != null) {
			throw new Refuse(3, "该电话已订阅，不能重复订阅");
		}
		JSONObject s = new JSONObject().put("id", nextId("subscriptions")).put("month", month)
				.put("price", r.p("price")).put("total_price", r.p("total_price")).put("username", r.p("username").trim())
				.put("tel", r.p("tel").trim()).put("in_address", r.p("in_address")).put("out_address", r.p("out_address"))
				.put("add_time", format(new Date()));
		data.getJSONArray("subscriptions").put(s);
		r.msg = "订阅成功";
		return new JSONObject().put("id", s.getString("id"));
	}

	/** Stores the multipart uploadFile; its file_url is then named in Newsfact/set's accessory. */
	static Object Newsfact_accessory(StubServer.Req r) throws Exception {
		byte[] file = r.files.get("uploadFile");
		if (file == null || file.length == 0) {
			throw new Refuse(1, "请选择要上传的文件");
		}
		String name = r.fileNames.get("uploadFile");
		int dot = name.lastIndexOf('.');
		r.msg = "上传成功";
		return new JSONObject().put("file_url", store("fact", dot < 0 ? "" : name.substring(dot + 1), file));
	}

	static Object Newsfact_set(StubServer.Req r) throws Exception {
		if (r.p("username").trim().length() == 0 || r.p("tel").trim().length() == 0 || r.p("content").trim().length() == 0) {
			throw new Refuse(1, "请填写姓名、电话和爆料内容");
		}
		if (r.p("accessory").length() > 0) {
			for (String f : r.p("accessory").split(",")) {
				if (!f.startsWith(FILES) || !new File(uploadDir, f.substring(FILES.length())).isFile()) {
					throw new Refuse(1, "附件不存在，请重新上传");
				}
			}
		}
		JSONObject tip = new JSONObject().put("id", nextId("tips")).put("username", r.p("username").trim())
				.put("tel", r.p("tel").trim()).put("content", r.p("content").trim()).put("position", r.p("position"))
				.put("accessory", r.p("accessory")).put("add_time", format(new Date()));
		data.getJSONArray("tips").put(tip);
		r.msg = "爆料成功，感谢您的参与";
		return new JSONObject().put("id", tip.getString("id"));
	}

	static Object Search_index(StubServer.Req r) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray words = data.getJSONArray("hot_words");
		for (int i = 0; i < words.length(); i++) {
			out.put(new JSONObject().put("title", words.getString(i)));
		}
		r.msg = "获取成功";
		return out;
	}

	static Object Version_index(StubServer.Req r) throws Exception {
		r.msg = "获取成功";
		return data.getJSONObject("version");
	}

	// ---------------------------------------------------------------- helpers

	/** The logged-in user that uid and token name, or a refusal. */
	static JSONObject user(StubServer.Req r) throws Exception {
		JSONObject u = optUser(r);
		if (u == null) {
			throw new Refuse(1, "请先登录");
		}
		return u;
	}

	static JSONObject optUser(StubServer.Req r) throws Exception {
		String uid = tokens.get(r.p("token"));
		return uid != null && uid.equals(r.p("uid")) ? find("users", "id", uid) : null;
	}

	static String login(JSONObject u) throws Exception {
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		tokens.put(token, u.getString("id"));
		return token;
	}

	static JSONObject newUser(String id, String name, String tel, String passwd) throws Exception {
		return new JSONObject().put("id", id).put("username", name).put("tel", tel).put("passwd", passwd)
				.put("photo", "").put("integral", "0").put("start_time", "08:30").put("end_time", "22:30").put("qq", "")
				.put("weibo", "").put("weixin", "").put("email", "").put("address", "").put("sex", "男")
				.put("profession", "").put("phone", tel);
	}

	/** What the app keeps of a user after login (all strings; photo absolute). */
	static JSONObject userJson(JSONObject u, String token) throws Exception {
		JSONObject j = new JSONObject().put("id", u.getString("id")).put("token", token);
		for (String k : new String[] { "username", "tel", "integral", "start_time", "end_time", "qq", "weibo", "weixin",
				"email", "address", "sex", "profession", "phone" }) {
			j.put(k, u.optString(k));
		}
		return j.put("photo", abs(u.optString("photo")));
	}

	static String way(StubServer.Req r) throws Exception {
		for (String w : WAYS) {
			if (w.equals(r.p("way"))) {
				return w;
			}
		}
		throw new Refuse(1, "第三方平台有误");
	}

	/** A list row of a news item or event. */
	static JSONObject row(JSONObject n) throws Exception {
		JSONArray photos = n.optJSONArray("photos");
		if (photos == null) {
			photos = new JSONArray();
		}
		return new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
				.put("status", n.optString("status", "0")).put("source", n.optString("source"))
				.put("open_time", n.getString("open_time")).put("add_time", n.getString("open_time"))
				.put("total", String.valueOf(commentsOf(n.getString("id"), 0).size())).put("digest", n.optString("digest"))
				.put("photo_string", photos).put("photo", photos.length() > 0 ? photos.getString(0) : "")
				.put("is_special", n.optString("is_special", "0")).put("news_sport", n.getString("news_sport"));
	}

	static JSONObject commentJson(JSONObject c, boolean withParent) throws Exception {
		JSONObject u = find("users", "id", c.getString("uid"));
		JSONObject j = new JSONObject().put("id", c.getString("id")).put("uid", c.getString("uid"))
				.put("username", u == null ? "" : u.getString("username")).put("content", c.getString("content"))
				.put("good", String.valueOf(c.optInt("good"))).put("bad", String.valueOf(c.optInt("bad")))
				.put("add_time", c.getString("add_time"));
		for (String k : new String[] { "tel", "qq", "weibo", "weixin" }) {
			j.put(k, u == null ? "" : u.optString(k));
		}
		j.put("photo", u == null ? "" : abs(u.optString("photo")));
		JSONObject parent = c.optString("pid", "0").equals("0") ? null : find("comments", "id", c.getString("pid"));
		return withParent ? j.put("parent", parent == null ? (Object) "" : commentJson(parent, false)) : j;
	}

	/** Comments of an article, newest first; with time > 0 only those made up to that time (seconds). */
	static List<JSONObject> commentsOf(String nid, long time) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : objects("comments")) {
			if (c.getString("nid").equals(nid) && (time <= 0 || parse(c.getString("add_time")) / 1000 <= time)) {
				list.add(c);
			}
		}
		Collections.sort(list, (a, b) -> {
			int t = b.optString("add_time").compareTo(a.optString("add_time"));
			return t != 0 ? t : intOr(b.optString("id"), 0) - intOr(a.optString("id"), 0);
		});
		return list;
	}

	/** All news and events, newest first. */
	static List<JSONObject> newest() throws Exception {
		List<JSONObject> list = objects("news");
		Collections.sort(list, (a, b) -> {
			int t = b.optString("open_time").compareTo(a.optString("open_time"));
			return t != 0 ? t : intOr(b.optString("id"), 0) - intOr(a.optString("id"), 0);
		});
		return list;
	}

	static JSONArray banners(String cid) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject b : objects("banners")) {
			if (b.getString("cid").equals(cid)) {
				out.put(new JSONObject().put("photo", b.getString("photo")).put("title", b.getString("title"))
						.put("url", b.getString("url")).put("on_out", b.getString("on_out")));
			}
		}
		return out;
	}

	/** The tab whose son list holds the sub-category cid (not its own "all" entry), or null. */
	static JSONObject parentOf(String cid) throws Exception {
		for (JSONObject cat : objects("categories")) {
			JSONArray son = cat.getJSONArray("son");
			for (int i = 0; i < son.length(); i++) {
				if (son.getJSONObject(i).getString("id").equals(cid) && !cid.equals(cat.getString("id"))) {
					return cat;
				}
			}
		}
		return null;
	}

	static JSONObject article(String id) throws Exception {
		JSONObject n = find("news", "id", id);
		if (n == null) {
			throw new Refuse(1, "内容不存在或已删除");
		}
		return n;
	}

	static JSONObject coupon(String id) throws Exception {
		JSONObject c = find("coupons", "id", id);
		if (c == null) {
			throw new Refuse(1, "优惠券不存在");
		}
		return c;
	}

	/** List entries carry end_time as a flag, "1" in date and "0" expired; the detail has the date. */
	static JSONObject couponJson(JSONObject c, String code) throws Exception {
		JSONObject j = new JSONObject().put("id", c.getString("id")).put("title", c.getString("title"))
				.put("speak", c.getString("speak")).put("price", c.getString("price")).put("end_time", valid(c) ? "1" : "0")
				.put("must_integral", String.valueOf(c.getInt("must_integral"))).put("num", String.valueOf(c.getInt("num")));
		return code == null ? j : j.put("code", code);
	}

	static boolean valid(JSONObject coupon) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return day.format(new Date()).compareTo(coupon.getString("end_time")) <= 0;
	}

	static int collectOf(JSONObject u, String nid) throws Exception {
		JSONArray all = data.getJSONArray("collects");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("uid").equals(u.getString("id")) && c.getString("nid").equals(nid)) {
				return i;
			}
		}
		return -1;
	}

	/** "8时5分" or "08:05" to "08:05", or null. */
	static String clock(String s) {
		String[] hm = s.replace("时", ":").replace("分", "").trim().split(":");
		if (hm.length != 2 || !hm[0].trim().matches("\\d{1,2}") || !hm[1].trim().matches("\\d{1,2}")) {
			return null;
		}
		int h = Integer.parseInt(hm[0].trim()), m = Integer.parseInt(hm[1].trim());
		return h < 24 && m < 60 ? String.format("%02d:%02d", h, m) : null;
	}

	/** Saves an upload in uploadDir under a new name and gives its served path. */
	static String store(String prefix, String ext, byte[] bytes) throws Exception {
		ext = ext.toLowerCase().matches("[a-z0-9]{1,5}") ? ext.toLowerCase() : "bin";
		String name = prefix + "_" + System.currentTimeMillis() + "_" + (++uploads) + "." + ext;
		Files.write(new File(uploadDir, name).toPath(), bytes);
		return FILES + name;
	}

	static String abs(String path) {
		return path.length() == 0 || path.startsWith("http://") || path.startsWith("https://") ? path : BASE + path;
	}

	static List<JSONObject> objects(String name) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = data.getJSONArray(name);
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	static JSONObject find(String name, String key, String value) throws Exception {
		for (JSONObject o : objects(name)) {
			if (o.optString(key).equals(value) && value.length() > 0) {
				return o;
			}
		}
		return null;
	}

	static String nextId(String name) throws Exception {
		int max = 0;
		for (JSONObject o : objects(name)) {
			max = Math.max(max, intOr(o.optString("id"), 0));
		}
		return String.valueOf(max + 1);
	}

	static int intOr(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static SimpleDateFormat minutes() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f;
	}

	static String format(Date d) {
		return minutes().format(d);
	}

	static long parse(String s) {
		try {
			return minutes().parse(s).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
