/*
 * Keeps friends, friend requests, circles, conversations and messages as rows in StubServer's
 * in-memory tables, and routes() registers handlers that read and change them for the session's
 * user. Chat messages arrive through archive(), which finds or creates the conversation row keyed
 * by the lower and higher of the two user ids. messages() returns a pair's messages that the
 * caller has not hidden, ordered by message id, and message() reshapes one from the caller's side,
 * taking image and audio links from the body's tags. Deleting a message only adds the caller to
 * its hidden list, so the other user still sees it.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.*;

/** Friends, circles (group chats) and their members, the chat archive (conversations, history), phone-book matching. */
final class Social {

	static List<Integer> friendsOf(int uid) {
		List<Integer> l = new ArrayList<>();
		for (JSONObject f : t("friends")) {
			if (f.getIntValue("a") == uid) l.add(f.getIntValue("b"));
			else if (f.getIntValue("b") == uid) l.add(f.getIntValue("a"));
		}
		return l;
	}

	/** The chat server files each delivered chat message here (history and conversations are read from it). */
	static JSONObject archive(int from, int to, String body, String serialId) {
		JSONObject c = conversation(from, to);
		JSONObject m = obj("message_id", nextId(), "from", from, "to", to, "body", body, "subject", "", "type", "chat",
				"time", System.currentTimeMillis(), "serial_id", serialId, "conversation_id", c.get("conversation_id"), "hidden", new JSONArray());
		t("messages").add(m);
		return m;
	}

	static JSONObject conversation(int a, int b) {
		for (JSONObject c : t("conversations")) if (c.getIntValue("a") == Math.min(a, b) && c.getIntValue("b") == Math.max(a, b)) return c;
		JSONObject c = obj("conversation_id", nextId(), "a", Math.min(a, b), "b", Math.max(a, b));
		t("conversations").add(c);
		return c;
	}

	static List<JSONObject> messages(int me, int peer) {
		List<JSONObject> l = where("messages", m -> !m.getJSONArray("hidden").contains(me)
				&& (m.getIntValue("from") == me && m.getIntValue("to") == peer || m.getIntValue("from") == peer && m.getIntValue("to") == me));
		l.sort(Comparator.comparingInt(m -> m.getIntValue("message_id")));
		return l;
	}

	static JSONObject message(JSONObject m, int me) {
		String body = m.getString("body");
		return obj("message_id", m.get("message_id"), "time", m.get("time"), "direction", m.getIntValue("from") == me ? "to" : "from",
				"type", m.get("type"), "subject", m.get("subject"), "body", body, "conversation_id", m.get("conversation_id"),
				"serial_id", m.get("serial_id"), "imageLink", src(body, "img"), "audioLink", src(body, "audio"));
	}

	static String src(String body, String tag) {
		Matcher k = Pattern.compile("<" + tag + "\\s[^>]*src=\"([^\"]+)\"").matcher(String.valueOf(body));
		return k.find() ? k.group(1) : null;
	}

	static JSONObject circle(int id) throws Reply {
		JSONObject c = find("circles", "id", id);
		if (c == null) throw new Reply(404, err(404, "该群不存在"));
		return c;
	}

	/** GroupInfo (snake case) and CircleParticipatedInfo (camel case) in one object. */
	static JSONObject group(JSONObject c) {
		int n = c.getJSONArray("members").size();
		return obj("id", c.get("id"), "natural_name", c.get("natural_name"), "naturalName", c.get("natural_name"), "logo", c.get("logo"),
				"now_users", n, "nowUsers", n, "update_time", c.get("update_time"), "owner", c.get("owner"));
	}

	static void routes(Map<String, Route> r) {
		r.put("friends/index", q -> {
			int me = q.uid();
			JSONArray a = new JSONArray();
			for (JSONObject f : t("friends")) {
				if (f.getIntValue("a") != me && f.getIntValue("b") != me) continue;
				int other = f.getIntValue("a") == me ? f.getIntValue("b") : f.getIntValue("a");
				a.add(obj("fox_id", other, "identity_id", me, "sub", 3, "connect_time", date(f.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"),
						"friendIdentity_id", other, "group_id", 0));
			}
			return a;
		});
		r.put("friend/send-request-one", q -> {
			int me = q.uid(), to = q.i("userId");
			if (user(to) == null || to == me) throw fail(10006, "该用户不存在");
			boolean asked = t("friendRequests").removeIf(f -> f.getIntValue("from") == to && f.getIntValue("to") == me);
			if (asked && !friendsOf(me).contains(to)) t("friends").add(obj("a", me, "b", to, "time", System.currentTimeMillis()));
			else if (!asked && !friendsOf(me).contains(to) && where("friendRequests", f -> f.getIntValue("from") == me && f.getIntValue("to") == to).isEmpty()) {
				t("friendRequests").add(obj("from", me, "to", to, "time", System.currentTimeMillis()));
			}
			return obj("msg", "success", "data", obj("success", true, "userId", to, "isFriend", friendsOf(me).contains(to) ? 1 : 0));
		});
		r.put("phonebook/match", q -> {
			int me = q.uid();
			Req.Part f = q.file("file");
			String text = f == null ? "" : decrypt(f.data, md5(String.valueOf(me)).substring(0, 8));
			JSONArray data = new JSONArray();
			JSONObject existing = new JSONObject(true);
			for (String token : text.split("[,;\"\\[\\]{}:\\n]")) {
				JSONObject u = Accounts.phone(token).length() >= 5 ? Accounts.byPhone(token) : null;
				if (u == null || u.getIntValue("userId") == me) continue;
				data.add(obj("phone", token.trim(), "identity", Accounts.ident(u)));
				existing.put(token.trim(), u.get("userId"));
			}
			return obj("data", data, "existing", existing);
		});

		r.put("circle/participated", q -> {
			int me = q.uid();
			JSONArray a = new JSONArray();
			for (JSONObject c : t("circles")) if (c.getJSONArray("members").contains(me)) a.add(group(c));
			return data(a);
		});
		r.put("circle/info", q -> group(circle(q.i("id"))));
		r.put("circle/create", q -> {
			JSONArray members = new JSONArray();
			members.add(q.uid());
			JSONObject c = obj("id", nextId(), "natural_name", q.s("naturalName"), "logo", "", "owner", q.uid(), "members", members,
					"update_time", System.currentTimeMillis());
			t("circles").add(c);
			return group(c);
		});
		r.put("circle/update", q -> {
			JSONObject c = circle(q.i("id"));
			if (!c.getJSONArray("members").contains(q.uid())) throw new Reply(403, err(403, "您不是该群成员"));
			if (q.has("naturalName")) c.put("natural_name", q.s("naturalName"));
			if (q.has("logo")) c.put("logo", q.s("logo"));
			c.put("update_time", System.currentTimeMillis());
			return group(c);
		});
		r.put("circle/importmember", q -> {
			JSONObject c = circle(q.has("circleId") ? q.i("circleId") : q.i("id"));
			if (!c.getJSONArray("members").contains(q.uid())) return obj("msg", "您不是该群成员");
			for (int id : ids(q.s("userIds"))) if (user(id) != null && !c.getJSONArray("members").contains(id)) c.getJSONArray("members").add(id);
			return ok();
		});
		r.put("circle/removemember", q -> {
			JSONObject c = circle(q.has("id") ? q.i("id") : q.i("circleId"));
			if (c.getIntValue("owner") != q.uid()) return obj("msg", "您不是群主");
			for (int id : ids(q.s("userIds"))) if (id != q.uid()) c.getJSONArray("members").remove((Integer) id);
			return ok();
		});
		r.put("circle/checkout", q -> {
			JSONObject c = circle(q.i("id"));
			JSONArray m = c.getJSONArray("members");
			if (!m.remove((Integer) q.uid())) return obj("msg", "您不是该群成员");
			if (m.isEmpty()) t("circles").remove(c);
			else if (c.getIntValue("owner") == q.uid()) c.put("owner", m.get(0));
			return ok();
		});
		r.put("circle/searchmember", q -> {
			JSONObject c = circle(q.i("id"));
			List<Integer> ids = new ArrayList<>();
			for (Object o : c.getJSONArray("members")) ids.add((Integer) o);
			return data(Accounts.idents(page(ids, q.i("page_index"), 25)));
		});

		r.put("message/conversations", q -> {
			int me = q.uid(), size = q.has("page_count") ? q.i("page_count") : 10;
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : t("conversations")) {
				if (c.getIntValue("a") != me && c.getIntValue("b") != me) continue;
				int peer = c.getIntValue("a") == me ? c.getIntValue("b") : c.getIntValue("a");
				List<JSONObject> l = messages(me, peer);
				if (l.isEmpty() || user(peer) == null) continue;
				JSONObject u = user(peer);
				rows.add(obj("conversation_id", c.get("conversation_id"), "owner_id", me, "with_id", peer, "count", l.size(), "type", 0,
						"latest_message", message(l.get(l.size() - 1), me), "mylogo", u.get("myLogo"), "full_name", u.get("nickname"),
						"identityInfoId", peer, "aboutme", u.get("aboutMe"), "user", Accounts.ident(u)));
			}
			rows.sort(Comparator.comparingInt((JSONObject o) -> o.getJSONObject("latest_message").getIntValue("message_id")).reversed());
			return obj("all_page_count", (rows.size() + size - 1) / size, "page_index", q.i("page_index"), "page_count", size,
					"data", page(rows, q.i("page_index"), size));
		});
		r.put("message/history", q -> {
			int me = q.uid(), count = q.has("count") ? q.i("count") : 20;
			List<JSONObject> l = messages(me, q.i("userId"));
			if (q.has("message_id")) {
				boolean newer = "true".equals(q.s("forward"));
				l = where(l, m -> newer ? m.getIntValue("message_id") > q.i("message_id") : m.getIntValue("message_id") < q.i("message_id"));
			}
			if (l.size() > count) l = "true".equals(q.s("forward")) ? l.subList(0, count) : l.subList(l.size() - count, l.size());
			JSONArray a = new JSONArray();
			for (JSONObject m : l) a.add(message(m, me));
			if ("true".equals(q.s("desc"))) java.util.Collections.reverse(a);
			return a;
		});
		r.put("message/delete", q -> {
			int me = q.uid();
			List<String> ids = java.util.Arrays.asList(q.s("ids").split(","));
			for (JSONObject m : messages(me, q.i("with_id"))) {
				if (ids.contains(m.getString("message_id")) || ids.contains(m.getString("serial_id"))) m.getJSONArray("hidden").add(me);
			}
			return ok();
		});
		r.put("message/delete_batch", q -> {
			int me = q.uid();
			for (JSONObject m : messages(me, q.i("with_id"))) m.getJSONArray("hidden").add(me);
			return ok();
		});
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
		return b.toString();
	}

	/** The app DES-encrypts (ECB, PKCS5) the uploaded numbers with the first 8 characters of md5(user id). */
	static String decrypt(byte[] data, String key) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
			return new String(c.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
