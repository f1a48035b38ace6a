package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static stubserver.StubServer.*;

/**
 * Banners and vote activities, constants, the topic pages (?m=), travel and matches with sign-ups, teaching
 * (courses, feature areas, masters, free videos) and the online-teaching feed with likes and comments.
 */
final class Golf {

	static final String API = "http://api.example/server_api/";

	static JSONObject item(JSONObject o, String url) {
		JSONObject m = new JSONObject(true);
		m.putAll(o);
		m.put("url", url);
		m.put("img", obj("url", o.getString("picUrl")));
		return m;
	}

	static JSONObject travel(JSONObject o) {
		JSONObject m = item(o, API + "matchtravel/ctravelDetails?Id=" + o.get("id"));
		m.put("isEnd", System.currentTimeMillis() > time(o.getString("endTime")) ? 1 : 0);
		return m;
	}

	static JSONObject match(JSONObject o, JSONObject me) {
		JSONObject m = travel(o);
		m.put("url", API + "matchtravel/cmatchDetails?Id=" + o.get("id"));
		m.put("isAdd", me != null && !where("matchSignups", s -> s.getString("matchId").equals(o.getString("id")) && s.getIntValue("userId") == me.getIntValue("userId")).isEmpty() ? 1 : 0);
		return m;
	}

	static List<JSONObject> search(String table, String content) {
		return where(table, o -> !content.isEmpty() && (o.getString("title").contains(content) || Objects.toString(o.getString("introduce"), "").contains(content)));
	}

	static JSONObject speakOf(JSONObject s) {
		JSONArray liked = new JSONArray();
		for (JSONObject l : where("speakLikes", l -> l.get("speakId").equals(s.get("speakId")))) liked.add(obj("identityId", l.get("userId")));
		return obj("onlineTeachLikedlist", liked, "identityBase", Accounts.ident(user(s.get("userId"))),
				"onlineTeachSpeak", obj("speakId", s.get("speakId"), "content", s.get("content"), "realPicUrl", s.get("realPicUrl"),
						"realAudioUrl", s.get("realAudioUrl"), "createTime", s.get("createTime"), "likeNum", liked.size(),
						"commentCount", where("speakComments", c -> c.get("speakId").equals(s.get("speakId"))).size()));
	}

	/** The voting activity of a participant list: the banner whose parentId groups it gives endTime and ismultiple. */
	static JSONObject banner(int activityId) {
		JSONObject a = find("activities", "id", activityId);
		return a == null ? null : find("ads", "parentId", a.get("parentId"));
	}

	static void routes(Map<String, Route> r) {
		r.put("golfconst/appAdvList", q -> data(where("ads", a -> a.getIntValue("columnType") == q.i("columnType"))));
		r.put("golfconst/appActivityList", q -> data(where("activities", a -> a.getIntValue("parentId") == q.i("parentId"))));
		r.put("golfconst/appAdvDetails", q -> {
			JSONObject a = find("activities", "id", q.i("Id"));
			if (a == null) a = find("ads", "id", q.i("Id"));
			return a == null ? notFound("活动") : html(a.getString("title"), a.get("picUrl"), a.get("content"), a.get("endTime") == null ? null : "截止时间：" + a.get("endTime"));
		});
		r.put("golfconst/appVoteList", q -> {
			JSONObject a = find("activities", "id", q.i("activityId"));
			if (a == null) return notFound("活动");
			List<Object> lines = new ArrayList<>();
			for (JSONObject p : where("participants", p -> p.getIntValue("activityId") == q.i("activityId"))) lines.add(p.get("number") + "号 " + p.get("userName") + "：" + p.get("voteNum") + "票");
			return html(a.getString("title"), lines.toArray());
		});
		r.put("golfconst/getConstByConstKey", q -> data(obj("constKey", q.s("constKey"), "constValue", consts.getString(q.s("constKey")))));
		r.put("golfconst/appCurrentTime", q -> obj("currentTime", System.currentTimeMillis()));
		r.put("golfconst/getVoteList", q -> {
			List<JSONObject> l = where("participants", p -> p.getIntValue("activityId") == q.i("activityId"));
			l.sort(q.i("sort") == 0 ? Comparator.comparingInt((JSONObject p) -> p.getIntValue("voteNum")).reversed()
					: Comparator.comparingInt((JSONObject p) -> p.getIntValue("number")).reversed());
			JSONObject o = data(page(l, q.page("pageIndex"), q.has("count") ? q.i("count") : 10));
			if (q.me != null) {
				int sum = 0;
				for (JSONObject p : l) if (p.getIntValue("userId") == q.me.getIntValue("userId")) sum += p.getIntValue("voteNum");
				if (l.stream().anyMatch(p -> p.getIntValue("userId") == q.me.getIntValue("userId"))) o.put("myVoteSum", String.valueOf(sum));
			}
			return o;
		});
		r.put("golfconst/searchVoteList", q -> data(page(where("participants", p -> p.getIntValue("activityId") == q.i("activityId")
				&& !q.s("content").isEmpty() && (p.getString("userName").contains(q.s("content")) || p.getString("number").equals(q.s("content")))),
				q.page("pageIndex"), q.has("count") ? q.i("count") : 12)));
		r.put("golfconst/appVote", q -> {
			JSONObject p = find("participants", "id", q.s("participantId")), b = banner(q.i("activityId"));
			if (p == null) return "fail";
			if (b != null && System.currentTimeMillis() > time(b.getString("endTime"))) return "voteEnd";
			int voter = q.me != null ? q.uid() : q.i("voteId");
			boolean single = b != null && b.getIntValue("ismultiple") == 1;
			if (!where("votes", v -> v.getIntValue("voterId") == voter && v.getIntValue("activityId") == q.i("activityId")
					&& (single || v.getString("participantId").equals(p.getString("id")))).isEmpty()) return "voted";
			t("votes").add(obj("voterId", voter, "activityId", q.i("activityId"), "participantId", p.getString("id"), "time", System.currentTimeMillis()));
			p.put("voteNum", String.valueOf(p.getIntValue("voteNum") + 1));
			return "success";
		});
		r.put("golfconst/addActivityParticipant", q -> {
			int me = q.uid(), activity = q.i("activityId");
			if (!where("participants", p -> p.getIntValue("activityId") == activity && p.getIntValue("userId") == me).isEmpty()) return err(10, "您已经报过名了");
			int number = where("participants", p -> p.getIntValue("activityId") == activity).size() + 1;
			t("participants").add(obj("id", String.valueOf(nextId()), "activityId", String.valueOf(activity), "userId", me, "number", String.valueOf(number),
					"userName", q.s("userName"), "mobile", q.s("mobile"), "aboutme", q.s("aboutme"), "belongId", q.s("belongId"),
					"belong", q.s("belong"), "picUrl", store(q.file("picUrlFile"), "jpg"), "voteNum", "0"));
			return ok();
		});

		r.put("", q -> {
			String m = q.s("m"), a = q.s("a");
			if (m.equals("content") && a.equals("agreement")) return html("服务条款及隐私声明", consts.getString("agreement"));
			if (m.equals("content") && a.equals("about")) return html("关于我们", consts.getString("about"));
			if (m.equals("content") && a.equals("flow")) return html("服务流程", consts.getString("flow"));
			if (m.equals("content")) {
				JSONObject c = find("cms", "id", q.i("id"));
				return c == null ? notFound("文章") : html(c.getString("title"), c.get("picUrl"), c.get("content"), c.get("location"), c.get("tel"));
			}
			if (m.equals("signup_gameing")) return signupGameing(q, a);
			if (m.equals("search")) {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject c : where("cms", c -> !q.s("tag").isEmpty() && c.getString("title").contains(q.s("tag")))) l.add(item(c, "http://golf.example/?m=content&a=show&id=" + c.get("id")));
				return obj("success", "1", "data", obj("total", String.valueOf(l.size()), "list", page(l, q.page("page"), 10)));
			}
			List<JSONObject> l = new ArrayList<>();
			if (m.endsWith("_travel")) for (JSONObject t : where("travels", t -> t.getIntValue("travelType") == (m.startsWith("overseas") ? 2 : 1))) l.add(travel(t));
			else for (JSONObject c : where("cms", c -> m.equals(c.getString("m")))) l.add(item(c, "http://golf.example/?m=content&a=show&id=" + c.get("id")));
			return obj("success", "1", "data", page(l, q.page("page"), 10));
		});

		r.put("matchtravel/ctravelList", q -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject t : where("travels", t -> t.getIntValue("travelType") == q.i("travelType"))) l.add(travel(t));
			return data(page(l, q.page("pageIndex"), 10));
		});
		r.put("matchtravel/csearchTravelList", q -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject t : search("travels", q.s("content"))) l.add(travel(t));
			return data(page(l, q.page("pageIndex"), 10));
		});
		r.put("matchtravel/cfindTravelById", q -> {
			JSONObject t = find("travels", "id", q.s("Id"));
			return t == null ? new Reply(404, err(404, "该旅游不存在")) : data(travel(t));
		});
		r.put("matchtravel/ctravelDetails", q -> {
			JSONObject t = find("travels", "id", q.s("Id"));
			return t == null ? notFound("旅游") : html(t.getString("title"), t.get("picUrl"), t.get("content"), "目的地：" + t.get("location"),
					"价格：" + t.get("price"), "电话：" + t.get("tel"), "报名截止：" + t.get("endTime"));
		});
		r.put("matchtravel/cmatchList", q -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject m : t("matches")) l.add(match(m, q.me));
			return data(page(l, q.page("pageIndex"), 10));
		});
		r.put("matchtravel/csearchMatchList", q -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject m : search("matches", q.s("content"))) l.add(match(m, q.me));
			return data(page(l, q.page("pageIndex"), 10));
		});
		r.put("matchtravel/cmatchDetails", q -> {
			JSONObject m = find("matches", "id", q.s("Id"));
			if (m == null) return notFound("赛事");
			return html(m.getString("title"), m.get("picUrl"), m.get("content"), "比赛时间：" + m.get("matchTime"), "地点：" + m.get("address"),
					"报名费：" + m.get("price"), "报名截止：" + m.get("endTime"), "已报名：" + where("matchSignups", s -> s.getString("matchId").equals(m.getString("id"))).size() + "人");
		});
		r.put("matchtravel/getMatchSignup", q -> data(where("matchSignups", s -> s.getString("matchId").equals(q.s("matchId")))));

		r.put("golf/cCourseList", q -> data(page(where("courses", c -> c.getString("level").equals(q.s("level"))), q.page("pageIndex"), 10)));
		r.put("golf/cStartAreaList", q -> data(page(where("startAreas", c -> c.getString("teachType").equals(q.s("teachType"))), q.page("pageIndex"), 10)));
		r.put("golf/cMasterList", q -> data(page(t("masters"), q.page("pageIndex"), 10)));
		r.put("golf/cSearchMaster", q -> data(search("masters", q.s("content"))));
		r.put("golf/cTeachVideoList", q -> data(page(t("videos"), q.page("pageIndex"), 10)));
		r.put("golf/cSearchTeachVideo", q -> data(search("videos", q.s("content"))));
		for (String[] p : new String[][] {{"golf/cfindCourse", "courses"}, {"golf/cshareCourse", "courses"}, {"golf/cfindStartArea", "startAreas"}, {"golf/cfindMaster", "masters"}}) {
			r.put(p[0], q -> {
				JSONObject c = find(p[1], "id", q.s("Id"));
				return c == null ? notFound("内容") : html(c.getString("title"), c.get("picUrl"), c.get("introduce"), c.get("content"), c.get("price") == null ? null : "价格：" + c.get("price"));
			});
		}

		r.put("golflimit/listSpeak", q -> {
			List<JSONObject> l = new ArrayList<>(t("speaks"));
			l.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("createTime")).reversed());
			JSONArray a = new JSONArray();
			for (JSONObject s : page(l, q.page("pageIndex"), 10)) a.add(speakOf(s));
			return data(a);
		});
		r.put("golflimit/addSpeak", q -> {
			int me = q.uid();
			String video = "", pic = "";
			for (List<Req.Part> parts : q.files.values()) {
				for (Req.Part part : parts) {
					boolean image = String.valueOf(part.type).startsWith("image") || String.valueOf(part.filename).matches("(?i).*\\.(jpe?g|png|gif)");
					if (image && pic.isEmpty()) pic = store(part, "jpg");
					else if (!image && video.isEmpty()) video = store(part, "mp4");
				}
			}
			int id = nextId();
			t("speaks").add(obj("speakId", id, "userId", me, "content", q.s("content"), "realPicUrl", pic, "realAudioUrl", video, "createTime", System.currentTimeMillis()));
			return obj("msg", "success", "data", obj("speakId", id));
		});
		r.put("golflimit/listComment", q -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : where("speakComments", c -> c.getString("speakId").equals(q.s("speakId")))) {
				JSONObject u = user(c.get("userId"));
				if (u != null) a.add(obj("identityBase", Accounts.ident(u), "onlineTeachComment", c));
			}
			return data(a);
		});
		r.put("golflimit/listLiked", q -> {
			JSONArray a = new JSONArray();
			for (JSONObject l : where("speakLikes", l -> l.getString("speakId").equals(q.s("speakId")))) {
				JSONObject u = user(l.get("userId"));
				if (u != null) a.add(obj("identityBase", Accounts.ident(u), "onlineTeachLiked", obj("createTime", l.get("createTime"))));
			}
			return data(a);
		});
		r.put("golflimit/addLiked", q -> {
			int me = q.uid();
			if (find("speaks", "speakId", q.s("speakId")) == null) return err(90010, "该视频已经删除");
			if (t("speakLikes").removeIf(l -> l.getString("speakId").equals(q.s("speakId")) && l.getIntValue("userId") == me)) return err(60002, "已取消点赞");
			t("speakLikes").add(obj("speakId", q.i("speakId"), "userId", me, "createTime", System.currentTimeMillis()));
			return err(60001, "点赞成功");
		});
		r.put("golflimit/addComment", q -> {
			int me = q.uid();
			if (find("speaks", "speakId", q.s("speakId")) == null) return err(90010, "该视频已经删除");
			String audio = store(q.file("audioFile"), "amr");
			if (audio.isEmpty() && q.s("content").isEmpty()) return err(10, "评论不能为空");
			t("speakComments").add(obj("commentId", nextId(), "speakId", q.i("speakId"), "userId", me, "content", q.s("content"),
					"annotations", q.s("annotations"), "audioUrl", audio, "createTime", System.currentTimeMillis()));
			return ok();
		});
		r.put("golflimit/delComment", q -> {
			int me = q.uid();
			JSONObject s = find("speaks", "speakId", q.s("speakId"));
			return t("speakComments").removeIf(c -> c.getString("commentId").equals(q.s("commentId"))
					&& (c.getIntValue("userId") == me || s != null && s.getIntValue("userId") == me)) ? ok() : err(10, "只能删除自己的评论");
		});
		r.put("golflimit/deleteSpeak", q -> {
			int me = q.uid();
			JSONObject s = find("speaks", "speakId", q.s("speakId"));
			if (s == null) return err(90010, "该视频已经删除");
			if (s.getIntValue("userId") != me) return err(90011, "只能删除自己的视频");
			t("speaks").remove(s);
			t("speakComments").removeIf(c -> c.getString("speakId").equals(q.s("speakId")));
			t("speakLikes").removeIf(c -> c.getString("speakId").equals(q.s("speakId")));
			return ok();
		});
	}

	/** The older match sign-up pages: list (gameingId), a=add (one row per uid and match), a=del&id=. */
	static Object signupGameing(Req q, String a) {
		if (a.equals("del")) return obj("success", t("gameSignups").removeIf(s -> s.getString("id").equals(q.s("id"))) ? 1 : 0);
		if (a.equals("add")) {
			JSONObject s = null;
			for (JSONObject o : t("gameSignups")) if (o.getString("gameingId").equals(q.s("gameingId")) && !"0".equals(q.s("uid")) && o.getString("uid").equals(q.s("uid"))) s = o;
			if (s == null) t("gameSignups").add(s = obj("id", String.valueOf(nextId())));
			for (String k : new String[] {"gameingId", "uid", "name", "sex", "city", "contactInfo"}) s.put(k, q.s(k));
			return obj("success", "1", "data", s);
		}
		return obj("success", "1", "data", where("gameSignups", s -> s.getString("gameingId").equals(q.s("gameingId"))));
	}
}
