package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static stubserver.StubServer.*;

/** Accounts, sessions, identities and profiles, security questions, addresses and travellers. */
final class Accounts {

	/** A mobile number without country code or punctuation: "+86 138-0000" and "86138..." give "138...". */
	static String phone(String s) {
		String d = String.valueOf(s).replaceAll("\\D", "");
		return d.length() > 11 && d.startsWith("86") ? d.substring(2) : d;
	}

	/** The identity as every client reads it (IdentityInfo, both UserInfo beans, identityBase). The identity id is the user id. */
	static JSONObject ident(JSONObject u) {
		int id = u.getIntValue("userId");
		String logo = u.getString("myLogo"), about = u.getString("aboutMe"), nick = u.getString("nickname");
		int friendCount = Social.friendsOf(id).size();
		return obj("userId", id, "identityId", id, "displayName", nick, "nickName", nick, "myLogo", logo, "mylogo", logo,
				"aboutMe", about, "aboutme", about, "identityTitle", u.getString("identityTitle"), "isDefault", true, "default", true,
				"verified", u.getIntValue("verified"), "followingNum", friendCount, "followedNum", friendCount,
				"speakCount", where("posts", p -> p.getIntValue("userId") == id).size(), "viewCount", 0, "autoFollowing", 0,
				"autoFollowed", 0, "createTime", u.getLongValue("createTime"), "updateTime", u.getLongValue("updateTime"),
				"gender", u.getIntValue("sex"), "sex", u.getIntValue("sex"), "cityCode", u.getIntValue("cityCode"),
				"myCard", u.getString("mingpianPic"));
	}

	static JSONArray idents(List<Integer> ids) {
		JSONArray a = new JSONArray();
		for (int id : ids) if (user(id) != null) a.add(ident(user(id)));
		return a;
	}

	/** The sign-in answer (RoosherInfo): the session token and the user id. */
	static JSONObject signedIn(JSONObject u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		SESSIONS.put(token, u.getIntValue("userId"));
		int id = u.getIntValue("userId");
		return obj("auth_token", token, "user_id", id, "identity_id", id, "nickname", u.getString("nickname"), "mobile", u.getString("mobile"));
	}

	static JSONObject byPhone(String mobile) {
		String m = phone(mobile);
		return m.isEmpty() ? null : find("users", "mobile", m);
	}

	static JSONObject newUser(String mobile, String password, String nickname, int sex) {
		long now = System.currentTimeMillis();
		JSONObject u = obj("userId", nextId(), "mobile", phone(mobile), "password", password, "nickname", nickname, "sex", sex,
				"cityCode", 0, "aboutMe", "", "myLogo", "", "mingpianPic", "", "email", "", "identityTitle", "", "verified", 0,
				"createTime", now, "updateTime", now);
		t("users").add(u);
		return u;
	}

	static void routes(Map<String, Route> r) {
		r.put("sms/sendcode", q -> {
			if (q.i("type") == 2 && byPhone(q.s("mobile")) != null) return new Reply(500, err(500, "该手机号已经被注册"));
			String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
			t("codes").add(obj("mobile", phone(q.s("mobile")), "type", q.i("type"), "code", code));
			sms(q.s("mobile"), "您的验证码为:" + code + "，10分钟内有效。");
			return ok();
		});
		r.put("register", q -> {
			if (q.has("thirdPart.openid")) {
				JSONObject u = find("users", "openid", q.s("thirdPart.openid"));
				if (u == null) {
					if (byPhone(q.s("mobile")) != null) throw fail(10006, "该手机号已经被注册");
					u = newUser(q.s("mobile"), q.s("password"), q.s("nickname"), q.i("sex"));
					u.putAll(obj("openid", q.s("thirdPart.openid"), "thirdType", q.s("thirdPart.type"), "companyWeb", q.s("companyWeb")));
				}
				return signedIn(u);
			}
			if (phone(q.s("mobile")).length() < 5 || q.s("password").isEmpty()) throw fail(10006, "手机号或密码不能为空");
			if (byPhone(q.s("mobile")) != null) throw fail(10006, "该手机号已经被注册");
			String m = phone(q.s("mobile"));
			List<JSONObject> codes = where("codes", c -> m.equals(c.getString("mobile")) && c.getIntValue("type") == 2);
			if (codes.isEmpty() || !codes.get(codes.size() - 1).getString("code").equals(q.s("verifyCode"))) throw fail(10006, "验证码不正确");
			t("codes").removeAll(codes);
			JSONObject u = newUser(q.s("mobile"), q.s("password"), q.s("nickname"), 1);
			u.put("inviteCode", q.s("inviteCode"));
			return signedIn(u);
		});
		r.put("security_login", q -> {
			JSONObject u = byPhone(q.s("username"));
			if (u == null || !u.getString("password").equals(q.s("password"))) throw fail(10006, "用户名或密码错误");
			return signedIn(u);
		});
		r.put("me", q -> {
			JSONObject o = ident(q.user());
			o.putAll(obj("user_id", q.uid(), "auth_token", q.token));
			return o;
		});
		r.put("logout", q -> {
			SESSIONS.remove(q.token);
			return ok();
		});
		r.put("account/change_password", q -> {
			if (!q.user().getString("password").equals(q.s("old_password"))) throw fail(10006, "原密码不正确");
			if (q.s("password").isEmpty()) throw fail(10006, "新密码不能为空");
			q.user().put("password", q.s("password"));
			return ok();
		});
		r.put("account/password/reset", q -> {
			JSONObject u = byPhone(q.s("phone"));
			if (u == null) return err(10017, "该手机号未注册");
			if (q.s("password").isEmpty()) return err(10, "密码不能为空");
			u.put("password", q.s("password"));
			return ok();
		});
		r.put("user/baseinfo/update", q -> {
			JSONObject u = q.user();
			if (q.has("nickname")) u.put("nickname", q.s("nickname"));
			if (q.p.containsKey("aboutme")) u.put("aboutMe", q.s("aboutme"));
			if (q.has("sex") && q.i("sex") != -1) u.put("sex", q.i("sex"));
			if (q.i("cityCode") > 0) u.put("cityCode", q.i("cityCode"));
			if (q.has("mingpianPic")) u.put("mingpianPic", q.s("mingpianPic"));
			u.put("updateTime", System.currentTimeMillis());
			JSONObject o = ident(u);
			o.putAll(obj("user_id", q.uid(), "auth_token", q.token));
			return o;
		});
		r.put("user/contact/update", q -> {
			JSONObject u = q.user(), other = byPhone(q.s("mobile"));
			if (other != null && other != u) throw fail(10006, "该手机号已被其他账号绑定");
			if (q.has("mobile")) u.put("mobile", phone(q.s("mobile")));
			if (q.p.containsKey("email")) u.put("email", q.s("email"));
			return ok();
		});
		r.put("identity/update", q -> {
			JSONObject u = q.user();
			if (q.has("identityId") && q.i("identityId") != q.uid()) throw fail(10006, "只能修改自己的资料");
			if (q.p.containsKey("aboutme")) u.put("aboutMe", q.s("aboutme"));
			if (q.has("myLogo")) u.put("myLogo", q.s("myLogo"));
			if (q.p.containsKey("images")) u.put("images", q.s("images"));
			u.put("updateTime", System.currentTimeMillis());
			return ok();
		});
		r.put("getSecret", q -> {
			JSONObject u = byPhone(q.s("mobile"));
			if (u == null) return obj("errorCode", 3, "msg", "该手机号还没有注册");
			JSONObject secret = u.getJSONObject("secret");
			if (secret == null || secret.isEmpty()) return obj("errorCode", 2, "msg", "您还没有设置密保问题，请用短信找回");
			JSONArray qs = new JSONArray();
			for (String k : secret.keySet()) qs.add(obj("question", k));
			return obj("errorCode", 1, "msg", "success", "data", qs);
		});
		r.put("setSecret", q -> {
			q.user().put("secret", JSON.parseObject(q.s("secret")));
			return ok();
		});
		r.put("changeBoundMoblie", q -> {
			JSONObject u = q.me != null ? q.me : q.has("openid") ? find("users", "openid", q.s("openid")) : null;
			if (u == null) return q.user();
			JSONObject other = byPhone(q.s("mobile"));
			if (phone(q.s("mobile")).length() < 5) return obj("msg", "手机号不正确");
			if (other != null && other != u) return obj("msg", "该手机号已被其他账号绑定");
			u.put("mobile", phone(q.s("mobile")));
			return ok();
		});

		r.put("identity/my", q -> idents(java.util.Collections.singletonList(q.has("id") ? q.i("id") : q.uid())));
		r.put("identity/show", q -> idents(ids(q.has("identityIds") ? q.s("identityIds") : q.s("id"))));
		r.put("identity/other", q -> idents(ids(q.s("userId"))));
		r.put("identity/detail", q -> {
			JSONObject u = user(q.i("identityId"));
			if (u == null) return obj("msg", "该用户不存在");
			JSONObject basic = obj("nickname", u.getString("nickname"), "sex", u.getIntValue("sex"), "gender", u.getIntValue("sex"),
					"cityCode", u.getIntValue("cityCode"), "mingpianPic", u.getString("mingpianPic"));
			JSONObject contact = obj("mobile", u.getString("mobile"), "email", u.getString("email"), "msn", "", "qq", 0);
			JSONObject id = ident(u);
			return obj("basicInfo", basic, "contact", contact, "identityBase", id, "userInfo", id, "userContactInfo", contact);
		});
		r.put("user/search/phone", q -> {
			JSONObject u = byPhone(q.s("phone"));
			boolean friend = u != null && q.me != null && Social.friendsOf(q.uid()).contains(u.getIntValue("userId"));
			return obj("isFriend", friend ? 1 : 0, "isRegister", u == null ? 0 : 1, "phone", q.s("phone"), "user", u == null ? new JSONObject() : ident(u));
		});
		r.put("user/search/accurate", q -> {
			String a = q.s("account");
			JSONObject u = byPhone(a);
			if (u == null) u = find("users", "nickname", a);
			if (u == null && a.matches("\\d+")) u = user(a);
			if (u == null) return obj("identityId", 0, "msg", "没有找到该用户");
			JSONObject o = ident(u);
			o.put("msg", "success");
			return o;
		});
		r.put("search/complete", q -> {
			JSONArray a = new JSONArray();
			for (JSONObject u : where("users", u -> !q.s("keyword").isEmpty() && u.getString("nickname").contains(q.s("keyword")))) {
				a.add(obj("keyword", u.getString("nickname"), "entity_type_id", q.i("entity_type_id"), "userId", u.get("userId"), "identityId", u.get("userId")));
			}
			return a;
		});

		r.put("upload/avatar", q -> {
			JSONObject u = q.user();
			String link = store(q.file("avatar"), "jpg");
			if (link.isEmpty()) throw fail(10006, "没有图片");
			u.put("myLogo", link);
			return obj("link", link, "store_id", link.replaceAll(".*/", ""), "info_done", 100);
		});
		r.put("upload/image", q -> {
			q.user();
			String link = store(q.file("image"), "jpg");
			if (link.isEmpty()) throw fail(10006, "没有图片");
			return obj("link", link, "store_id", link.replaceAll(".*/", ""), "info_done", 100);
		});
		r.put("upload/audio", q -> {
			q.user();
			String link = store(q.file("audio"), "amr");
			return obj("link", link, "audioLink", link, "length", q.i("length"));
		});

		r.put("version/latest", q -> consts.getJSONObject("version"));
		r.put("collectlog/log", q -> {
			t("logs").add(obj("userId", q.me == null ? 0 : q.uid(), "file", store(q.file("file"), "gz"), "extra", q.s("extra"), "time", System.currentTimeMillis()));
			return ok();
		});
		r.put("appsvc/appsvc.php", q -> {
			t("logs").add(obj("cmd", q.s("cmd"), "dev", q.s("dev"), "bytes", q.body.length, "time", System.currentTimeMillis()));
			return obj("success", true);
		});
		r.put("oauth2/revokeoauth2", q -> obj("result", "true"));

		r.put("identity/userAddressList", q -> {
			int me = q.uid();
			return data(where("addresses", a -> a.getIntValue("userId") == me));
		});
		r.put("identity/addOrUpdateUserAddress", q -> {
			int me = q.uid();
			JSONObject a = q.has("addressId") ? find("addresses", "addressId", q.i("addressId")) : null;
			if (a == null || a.getIntValue("userId") != me) {
				int id = nextId();
				a = obj("addressId", id, "id", id, "userId", me, "level", 0, "createTime", System.currentTimeMillis());
				t("addresses").add(a);
			}
			a.putAll(obj("consignee", q.s("consignee"), "mobile", q.s("mobile"), "address", q.s("address")));
			return ok();
		});
		r.put("identity/delUserAddress", q -> {
			int me = q.uid();
			return t("addresses").removeIf(a -> a.getIntValue("addressId") == q.i("addressId") && a.getIntValue("userId") == me) ? ok() : obj("msg", "地址不存在");
		});

		r.put("matchtravel/getTravelers", q -> {
			int me = q.uid();
			return data(where("travelers", a -> a.getIntValue("userId") == me));
		});
		r.put("matchtravel/addOrUpdateTraveler", q -> {
			int me = q.uid();
			JSONObject a = q.has("id") ? find("travelers", "id", q.s("id")) : null;
			if (a == null || a.getIntValue("userId") != me) {
				a = obj("id", String.valueOf(nextId()), "userId", me);
				t("travelers").add(a);
			}
			for (String k : new String[] {"name", "preName", "sufName", "birth", "sex", "credentials", "credentialsNum", "nationality"}) a.put(k, q.s(k));
			return ok();
		});
		r.put("matchtravel/delTraveler", q -> {
			int me = q.uid();
			return t("travelers").removeIf(a -> a.getString("id").equals(q.s("Id")) && a.getIntValue("userId") == me) ? ok() : obj("msg", "旅客不存在");
		});
	}
}
