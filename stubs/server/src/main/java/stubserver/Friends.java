package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * The friend-circle server (http://friends.app.example:8080, endpoints as in /tmp/gen/friends-endpoints.md): posts,
 * share cards, comments, likes and covers. The caller is named by targetUid (its app user id); the circle's friends
 * are the app's friends.
 */
final class Friends {

	static final String FILES = "http://friends.app.example:8080/files/";

	static Reply failure(String msg) {
		return new Reply(400, obj("success", 0, "msg", msg));
	}

	static JSONObject account(Object targetUid) throws Reply {
		JSONObject c = find("circleUsers", "targetUid", targetUid);
		JSONObject u = user(targetUid);
		if (c == null && u == null) throw failure("请先登录好友圈");
		if (c == null) t("circleUsers").add(c = obj("uid", nextId(), "targetUid", u.getIntValue("userId"), "name", u.get("nickname"), "icon", u.get("myLogo"), "covers", ""));
		return c;
	}

	static JSONObject userOf(JSONObject c) {
		return obj("uid", c.get("uid"), "targetUid", c.get("targetUid"), "userId", 0, "name", c.get("name"), "icon", c.get("icon"),
				"covers", c.get("covers"), "speakCount", where("posts", p -> p.get("uid").equals(c.get("uid"))).size());
	}

	static JSONObject comment(JSONObject k) {
		return obj("commentId", k.get("commentId"), "speakId", k.get("speakId"), "content", k.get("content"), "uid", k.get("uid"),
				"userId", k.get("userId"), "user", userOf(find("circleUsers", "uid", k.get("uid"))));
	}

	static JSONObject speak(JSONObject p) {
		JSONArray comments = new JSONArray(), like = new JSONArray();
		for (JSONObject k : where("postComments", k -> k.get("speakId").equals(p.get("speakId")))) comments.add(comment(k));
		for (JSONObject l : where("postLikes", l -> l.get("speakId").equals(p.get("speakId")))) like.add(obj("user", userOf(find("circleUsers", "uid", l.get("uid")))));
		JSONObject o = new JSONObject(true);
		for (String k : new String[] {"speakId", "uid", "content", "createTime", "isOpen", "url", "title", "icon", "isForward", "picUrl", "audioUrl", "audioTime"}) o.put(k, p.get(k));
		o.put("user", userOf(find("circleUsers", "uid", p.get("uid"))));
		o.put("comments", comments);
		o.put("like", like);
		return o;
	}

	static JSONArray feed(List<JSONObject> posts, Req q) {
		posts.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("speakId")).reversed());
		JSONArray a = new JSONArray();
		for (JSONObject p : page(posts, q.i("page"), q.has("pageCount") ? q.i("pageCount") : 20)) a.add(speak(p));
		return a;
	}

	static JSONObject post(JSONObject me, Req q) {
		JSONObject p = obj("speakId", nextId(), "uid", me.get("uid"), "userId", me.get("targetUid"), "content", q.s("content"),
				"createTime", String.valueOf(System.currentTimeMillis() / 1000), "isOpen", q.has("isOpen") ? q.i("isOpen") : 1,
				"url", q.s("linkUrl"), "title", q.s("title"), "icon", q.s("imgUrl"), "isForward", q.has("isForward") ? q.s("isForward") : "0",
				"picUrl", new JSONArray(), "audioUrl", new JSONArray(), "audioTime", new JSONArray());
		t("posts").add(p);
		return p;
	}

	static JSONObject done(Object data) {
		return data == null ? obj("success", 1) : obj("success", 1, "data", data);
	}

	static void routes(Map<String, Route> r) {
		r.put("files/*", StubServer::file);
		r.put("login", q -> {
			if (!q.has("targetUid")) throw failure("缺少targetUid");
			JSONObject c = find("circleUsers", "targetUid", q.i("targetUid"));
			if (c == null) t("circleUsers").add(c = obj("uid", nextId(), "targetUid", q.i("targetUid"), "covers", ""));
			c.put("name", q.s("name"));
			c.put("icon", q.s("icon"));
			return done(userOf(c));
		});
		r.put("speak/list", q -> {
			JSONObject me = account(q.s("targetUid"));
			List<Integer> friends = Social.friendsOf(me.getIntValue("targetUid"));
			return done(feed(where("posts", p -> p.get("uid").equals(me.get("uid")) || p.getIntValue("isOpen") == 1 || friends.contains(p.getIntValue("userId"))), q));
		});
		r.put("speak/userlist", q -> {
			JSONObject me = account(q.s("targetUid"));
			int who = q.i("userId");
			boolean friend = who == me.getIntValue("targetUid") || Social.friendsOf(who).contains(me.getIntValue("targetUid"));
			return done(feed(where("posts", p -> p.getIntValue("userId") == who && (friend || p.getIntValue("isOpen") == 1)), q));
		});
		r.put("speak/add", q -> {
			JSONObject me = account(q.s("targetUid")), p = post(me, q);
			for (int i = 1; i <= 9; i++) if (q.file("pic" + i) != null) p.getJSONArray("picUrl").add(store(q.file("pic" + i), "jpg", FILES));
			for (int i = 1; i <= 9; i++) {
				if (q.file("audio" + i) == null) continue;
				p.getJSONArray("audioUrl").add(store(q.file("audio" + i), "amr", FILES));
				p.getJSONArray("audioTime").add(String.valueOf(q.i("audioTime" + i)));
			}
			return done(speak(p));
		});
		r.put("speak/share", q -> done(speak(post(account(q.s("targetUid")), q))));
		r.put("speak/delete", q -> {
			JSONObject me = account(q.s("targetUid"));
			if (!t("posts").removeIf(p -> p.getString("speakId").equals(q.s("speakId")) && p.get("uid").equals(me.get("uid")))) throw failure("只能删除自己的动态");
			t("postComments").removeIf(k -> k.getString("speakId").equals(q.s("speakId")));
			t("postLikes").removeIf(k -> k.getString("speakId").equals(q.s("speakId")));
			return done(null);
		});
		r.put("speak/like", q -> {
			JSONObject me = account(q.s("targetUid"));
			if (find("posts", "speakId", q.s("speakId")) == null) throw failure("该动态已删除");
			if (where("postLikes", l -> l.getString("speakId").equals(q.s("speakId")) && l.get("uid").equals(me.get("uid"))).isEmpty()) {
				t("postLikes").add(obj("speakId", q.i("speakId"), "uid", me.get("uid")));
			}
			return done(null);
		});
		r.put("speak/unlike", q -> {
			JSONObject me = account(q.s("targetUid"));
			t("postLikes").removeIf(l -> l.getString("speakId").equals(q.s("speakId")) && l.get("uid").equals(me.get("uid")));
			return done(null);
		});
		r.put("comment/add", q -> {
			JSONObject me = account(q.s("targetUid"));
			if (find("posts", "speakId", q.s("speakId")) == null) throw failure("该动态已删除");
			if (q.s("content").isEmpty()) throw failure("评论不能为空");
			JSONObject k = obj("commentId", nextId(), "speakId", q.i("speakId"), "content", q.s("content"), "uid", me.get("uid"), "userId", me.get("targetUid"));
			t("postComments").add(k);
			return done(comment(k));
		});
		r.put("comment/delete", q -> {
			JSONObject me = account(q.s("targetUid"));
			if (!t("postComments").removeIf(k -> k.getString("commentId").equals(q.s("commentId")) && k.get("uid").equals(me.get("uid")))) throw failure("只能删除自己的评论");
			return done(null);
		});
		r.put("cover/list", q -> {
			account(q.s("targetUid"));
			return done(obj("1", obj("covers", t("covers"))));
		});
		r.put("cover/set", q -> {
			JSONObject me = account(q.s("targetUid")), c = find("covers", "id", q.s("coverId"));
			if (c == null) throw failure("封面不存在");
			me.put("covers", c.get("img"));
			return done(obj("covers", c.get("img")));
		});
		r.put("cover/upload", q -> {
			JSONObject me = account(q.s("targetUid"));
			if (q.file("image") == null) throw failure("没有图片");
			me.put("covers", store(q.file("image"), "jpg", FILES));
			return done(obj("covers", me.get("covers")));
		});
		r.put("friend/delete", q -> {
			int me = account(q.s("targetUid")).getIntValue("targetUid"), other = q.i("userId");
			t("friends").removeIf(f -> f.getIntValue("a") == me && f.getIntValue("b") == other || f.getIntValue("a") == other && f.getIntValue("b") == me);
			return done(null);
		});
	}
}
