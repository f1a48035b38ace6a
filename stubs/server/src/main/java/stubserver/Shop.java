package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/** Course booking (parks, prices, bargains, packages, staff), the shop (goods, snap-up, attributes, comments) and orders. */
final class Shop {

	static JSONObject park(Object id) {
		return find("parks", "id", id);
	}

	static JSONObject agentPrice(JSONObject p) {
		return obj("ballParkAgent", obj("agentName", p.get("agentName"), "userId", p.get("userId")), "ballParkPrice", p);
	}

	/** The park with its agents' prices and its staff by kind (seller 2, caddie 1, instructor 3). */
	static JSONObject parkData(JSONObject park) {
		JSONObject d = obj("ballPark", park);
		JSONArray prices = new JSONArray();
		for (JSONObject p : where("parkPrices", p -> p.getString("ballParkId").equals(park.getString("id")))) prices.add(agentPrice(p));
		d.put("ballParkPrices", prices);
		String[] kinds = {"caddie", "seller", "instructor"};
		for (int k = 1; k <= 3; k++) {
			int type = k;
			List<JSONObject> s = where("staff", x -> x.getString("ballparkId").equals(park.getString("id")) && x.getIntValue("staffType") == type);
			d.put(kinds[k - 1], s);
			d.put(kinds[k - 1] + "num", s.size());
		}
		return d;
	}

	static double minPrice(JSONObject park) {
		return where("parkPrices", p -> p.getString("ballParkId").equals(park.getString("id"))).stream().mapToDouble(p -> p.getDoubleValue("workPrice")).min().orElse(0);
	}

	/** Metres between the park and "lng,lat" (either order). */
	static double distance(JSONObject park, String point) {
		String[] v = point.split(",");
		if (v.length < 2) return 0;
		try {
			double a = Double.parseDouble(v[0].trim()), b = Double.parseDouble(v[1].trim());
			double lat = Math.abs(a) > 90 ? b : a, lng = Math.abs(a) > 90 ? a : b;
			double p1 = Math.toRadians(lat), p2 = Math.toRadians(park.getDoubleValue("lat"));
			double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(park.getDoubleValue("lng") - lng) / 2), 2);
			return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static List<JSONObject> goods(int type, int byOrder) {
		List<JSONObject> l = where("goods", g -> type == 0 || g.getIntValue("goodsType") == type || type == 24 && g.containsKey("recommend"));
		Comparator<JSONObject> c = byOrder == 2 ? Comparator.comparingInt((JSONObject g) -> g.getIntValue("selledNum")).reversed()
				: byOrder == 3 ? Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue("discountPrice"))
				: byOrder == 4 ? Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue("discountPrice")).reversed()
				: byOrder == 5 ? Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue("discount") == 0 ? 100 : g.getDoubleValue("discount"))
				: byOrder == 6 ? Comparator.comparingInt((JSONObject g) -> g.getIntValue("id")).reversed()
				: Comparator.comparingInt((JSONObject g) -> g.getIntValue("id"));
		l.sort(c);
		return l;
	}

	static JSONObject order(Req q) throws Reply {
		JSONObject o = find("orders", "orderId", q.i("orderId"));
		if (o == null || o.getIntValue("userId") != q.uid()) throw new Reply(200, obj("msg", "订单不存在"));
		return o;
	}

	/** Tabs of the order lists: 0 all, 1 waiting for payment, 2 waiting for delivery, 3 waiting for a review. */
	static boolean inTab(JSONObject o, int tab) {
		boolean open = o.getIntValue("orderStatus") == 1;
		switch (tab) {
			case 1: return open && o.getIntValue("payStatus") == 0 && o.getIntValue("payType") == 1;
			case 2: return open && o.getIntValue("shippingStatus") < 2 && (o.getIntValue("payStatus") == 1 || o.getIntValue("payType") == 0);
			case 3: return open && o.getIntValue("shippingStatus") == 2 && o.getIntValue("isComment") == 0;
			default: return true;
		}
	}

	static final String[] NUMBERS = {"orderType", "payType", "goodsNum", "goodsPrice", "goodsAmount", "orderAmount", "shippingFee", "isComment", "isReal", "isSnapUp", "foxId"};

	static void routes(Map<String, Route> r) {
		r.put("golfpark/cfindRegion", q -> data(t("regions")));
		r.put("golfpark/cSearchBallPark", q -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject p : where("parks", p -> (!q.has("regionId") || p.getString("regionId").equals(q.s("regionId"))) && (!q.has("ballParkId") || p.getString("id").equals(q.s("ballParkId"))))) {
				l.add(obj("ballParkId", p.getIntValue("id"), "parkName", p.get("parkName"), "parkMode", p.get("parkMode"), "address", p.get("address"),
						"price", minPrice(p), "logo", p.get("logo"), "distance", distance(p, q.s("point"))));
			}
			if (q.i("orderType") == 2) l.sort(Comparator.comparingDouble(p -> p.getDoubleValue("price")));
			if (q.i("orderType") == 3) l.sort(Comparator.comparingDouble(p -> p.getDoubleValue("distance")));
			return data(page(l, q.page("pageIndex"), 10));
		});
		r.put("golfpark/cSearchBallParkName", q -> {
			JSONArray a = new JSONArray();
			for (JSONObject p : where("parks", p -> !q.s("content").isEmpty() && p.getString("parkName").contains(q.s("content")))) a.add(obj("parkName", p.get("parkName"), "ballParkId", p.getIntValue("id")));
			return data(a);
		});
		r.put("golfpark/cGetBallParkAgentPrice", q -> {
			JSONObject p = park(q.s("ballParkId"));
			return p == null ? new Reply(404, err(404, "球场不存在")) : data(parkData(p));
		});
		r.put("golfpark/cGetBallParkBargain", q -> {
			Calendar c = Calendar.getInstance();
			while ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 != q.i("week")) c.add(Calendar.DATE, 1);
			JSONArray a = new JSONArray();
			for (JSONObject b : where("bargains", b -> b.getIntValue("week") == q.i("week"))) {
				JSONObject p = park(b.get("ballParkId")), price = find("parkPrices", "id", b.get("priceId"));
				if (p == null || q.has("regionId") && !p.getString("regionId").equals(q.s("regionId"))) continue;
				a.add(obj("ballparkId", p.getIntValue("id"), "parkName", p.get("parkName"), "workPrice", price == null ? minPrice(p) : price.get("workPrice"), "ballParkBargain", b));
			}
			return obj("date", date(c.getTimeInMillis(), "MM月dd日"), "data", a);
		});
		r.put("golfpark/cBallParkBargainPrice", q -> {
			JSONObject p = park(q.s("ballParkId")), b = find("bargains", "id", q.s("bargainId"));
			if (p == null || b == null) return new Reply(404, err(404, "特价不存在"));
			JSONObject d = parkData(p);
			JSONArray prices = new JSONArray();
			JSONObject price = find("parkPrices", "id", b.get("priceId"));
			if (price != null) {
				JSONObject e = agentPrice(price);
				e.put("ballParkBargain", b);
				prices.add(e);
			}
			d.put("bargainPrices", prices);
			return data(d);
		});
		r.put("golfpark/cGetPriceMinBallParkPackage", q -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject p : where("parks", p -> !q.has("regionId") || p.getString("regionId").equals(q.s("regionId")))) {
				where("packages", k -> k.getString("ballParkId").equals(p.getString("id"))).stream().min(Comparator.comparingDouble(k -> k.getDoubleValue("price")))
						.ifPresent(k -> l.add(obj("ballparkId", p.getIntValue("id"), "packageId", k.get("id"), "title", p.get("parkName"), "price", k.get("price"), "picUrl", p.get("picUrl"))));
			}
			return data(page(l, q.page("pageIndex"), 10));
		});
		r.put("golfpark/cGetBallParkPackage", q -> {
			JSONArray a = new JSONArray();
			for (JSONObject k : where("packages", k -> k.getString("ballParkId").equals(q.s("ballParkId")))) {
				a.add(obj("packageId", k.getIntValue("id"), "ballparkId", k.getIntValue("ballParkId"), "title", k.get("title"), "price", k.get("price"),
						"agentName", k.get("agentName"), "picUrl", k.get("picUrl")));
			}
			return data(a);
		});
		r.put("golfpark/cGetBallParkPackageDetail", q -> {
			JSONObject k = find("packages", "id", q.s("packageId"));
			return k == null ? new Reply(404, err(404, "套餐不存在")) : data(obj("ballParkPackage", k, "ballPark", park(k.get("ballParkId")), "packagePrices", k.get("packagePrices")));
		});
		r.put("golfpark/cGetBookBallParkDetail", q -> {
			JSONObject p = find("parkPrices", "id", q.s("agentPriceId"));
			if (p == null) return new Reply(404, err(404, "价格不存在"));
			return data(obj("ballParkId", p.getString("ballParkId"), "priceInclude", p.get("priceInclude"), "parkTel", park(p.get("ballParkId")).get("parkTel"), "explicit", p.get("explicit")));
		});
		r.put("golfpark/cBallParkStaffList", q -> data(page(where("staff", s -> s.getString("ballparkId").equals(q.s("ballParkId"))
				&& (!q.has("staffType") || s.getString("staffType").equals(q.s("staffType")))), q.page("pageIndex"), 10)));
		r.put("golfpark/ballParkStaffIsExist", q -> {
			int me = q.uid();
			List<JSONObject> l = where("staff", s -> s.getIntValue("userId") == me && (!q.has("ballparkId") || s.getString("ballparkId").equals(q.s("ballparkId"))));
			return l.isEmpty() ? new JSONObject() : obj("result", l.get(0));
		});
		r.put("golfpark/addBallParkStaff", q -> {
			int me = q.uid();
			JSONObject s = q.has("id") ? find("staff", "id", q.i("id")) : null;
			if (s == null || s.getIntValue("userId") != me) t("staff").add(s = obj("id", nextId(), "userId", me, "selfPics", "", "papersUrl", ""));
			for (String k : new String[] {"realName", "mobile", "hometown", "language", "staffNum", "ballparkId", "experience", "selfInfo"}) s.put(k, q.s(k));
			for (String k : new String[] {"sex", "staffAge", "staffType", "instructorType"}) s.put(k, q.i(k));
			s.put("courseFee", q.d("courseFee"));
			if (q.file("picUrlFile") != null) s.put("papersUrl", store(q.file("picUrlFile"), "jpg"));
			List<String> pics = new ArrayList<>();
			for (Req.Part f : q.files.getOrDefault("picUrlFiles", new ArrayList<>())) pics.add(store(f, "jpg"));
			if (!pics.isEmpty()) s.put("selfPics", String.join(",", pics));
			return ok();
		});

		r.put("golfconst/cMemberClubList", q -> data(t("memberClubs")));

		r.put("golfgoods/cgoodsType", q -> data(t("goodsTypes")));
		r.put("golfgoods/cGoodsList", q -> data(page(goods(q.i("goodsType"), q.i("byOrder")), q.page("pageIndex"), 10)));
		r.put("golfgoods/cRecommendGoodsList", q -> {
			JSONArray a = new JSONArray();
			for (JSONObject g : page(goods(24, q.i("byOrder")), q.page("pageIndex"), 10)) {
				JSONObject rec = new JSONObject(true);
				rec.putAll(g.getJSONObject("recommend"));
				rec.put("goodsId", g.get("id"));
				a.add(obj("golfGoods", g, "golfGoodsRecommend", rec));
			}
			return data(a);
		});
		r.put("golfgoods/cSnapupGoodsList", q -> {
			JSONArray a = new JSONArray();
			for (JSONObject s : page(t("snapups"), q.page("pageIndex"), 10)) a.add(obj("golfGoods", find("goods", "id", s.get("goodsId")), "golfGoodsSnapUp", s));
			return obj("currentDate", System.currentTimeMillis(), "data", a);
		});
		r.put("golfgoods/cSearchGoods", q -> data(page(where(goods(0, 1), g -> !q.s("content").isEmpty() && g.getString("goodsName").contains(q.s("content"))), q.page("pageIndex"), 10)));
		r.put("golfgoods/cgoodsAttr", q -> data(where("goodsAttrs", a -> a.getString("goodsId").equals(q.s("goodsId")))));
		for (String page : new String[] {"golfgoods/cfindGoodsDeatils", "golfgoods/cgoodsShareDetails"}) {
			r.put(page, q -> {
				JSONObject g = find("goods", "id", q.s("goodsId"));
				if (g == null) return notFound("商品");
				List<Object> lines = new ArrayList<>();
				lines.add("价格：" + g.get("discountPrice") + "（原价 " + g.get("originPrice") + "）");
				lines.add(g.get("introduce"));
				for (String pic : g.getString("bigPicUrl").split(",")) lines.add(pic);
				lines.add(g.get("buyKnow"));
				return html(g.getString("goodsName"), lines.toArray());
			});
		}
		r.put("golfgoods/clistComment", q -> {
			List<JSONObject> all = where("goodsComments", c -> c.getString("goodsId").equals(q.s("goodsId")));
			JSONArray a = new JSONArray();
			for (JSONObject c : page(where(all, c -> c.getIntValue("commentType") == q.i("commentType")), q.page("pageIndex"), 10)) {
				JSONObject id = Accounts.ident(user(c.get("userId")));
				id.put("createTime", c.get("createTime"));
				a.add(obj("identity", id, "comment", c));
			}
			int[] n = new int[4];
			for (JSONObject c : all) n[Math.min(Math.max(c.getIntValue("commentType"), 1), 3)]++;
			return obj("good", n[1], "common", n[2], "bad", n[3], "data", a);
		});
		r.put("golfgoods/addComment", q -> {
			int me = q.uid();
			JSONObject o = q.has("orderId") ? order(q) : null;
			// a snap-up order carries the snap-up's id as its goodsSn, which the app sends as goodsId
			JSONObject snap = o != null && o.getIntValue("isSnapUp") == 1 ? find("snapups", "id", q.s("goodsId")) : null;
			if (find("goods", "id", snap != null ? snap.get("goodsId") : q.s("goodsId")) == null) return obj("msg", "商品不存在");
			t("goodsComments").add(obj("id", nextId(), "goodsId", snap != null ? snap.getIntValue("goodsId") : q.i("goodsId"), "userId", me, "identityId", me, "content", q.s("content"),
					"commentType", q.i("commentType"), "orderId", q.i("orderId"), "createTime", System.currentTimeMillis()));
			if (o != null) o.put("isComment", 1);
			return ok();
		});

		r.put("order/create", q -> {
			int me = q.uid();
			long now = System.currentTimeMillis();
			int id = nextId();
			JSONObject o = obj("orderId", id, "id", id, "orderSn", date(now, "yyyyMMddHHmmss") + id, "userId", me, "orderStatus", 1, "payStatus", 0,
					"shippingStatus", 0, "isComment", 0, "createTime", now, "confirmTime", now, "shippingFee", 0, "invoiceCompany", "", "invoiceNo", "");
			JSONObject invoice = new JSONObject(true), signup = new JSONObject(true);
			for (Map.Entry<String, String> e : q.p.entrySet()) {
				String k = e.getKey();
				if (k.startsWith("invoice.")) invoice.put(k.substring(8), e.getValue());
				else if (k.startsWith("matchSignup.")) signup.put(k.substring(12), e.getValue());
				else if (!k.startsWith("%")) o.put(k, e.getValue());
			}
			for (String k : NUMBERS) if (o.containsKey(k)) o.put(k, q.d(k) == Math.rint(q.d(k)) ? (Object) q.i(k) : (Object) q.d(k));
			if (!invoice.isEmpty()) o.put("invoice", invoice);
			if (o.getIntValue("goodsNum") < 1) return obj("errorCode", obj("msg", "数量不正确"), "msg", "数量不正确");
			if (!signup.isEmpty()) {
				String match = signup.getString("matchId");
				if (find("matches", "id", match) == null) return obj("errorCode", obj("msg", "赛事不存在"), "msg", "赛事不存在");
				if (!where("matchSignups", s -> s.getString("matchId").equals(match) && s.getIntValue("userId") == me).isEmpty()) return obj("errorCode", obj("msg", "您已报名"), "msg", "您已报名");
				t("matchSignups").add(obj("matchId", match, "userId", String.valueOf(me), "name", q.s("consignee"), "sex", signup.getString("sex"),
						"mobile", q.s("mobile"), "city", signup.getString("city"), "payStatus", "0", "orderId", id));
			}
			JSONObject snap = q.i("isSnapUp") == 1 ? find("snapups", "id", q.s("goodsSn")) : null;
			if (q.i("isSnapUp") == 1) {
				if (snap == null || snap.getIntValue("residueNum") < o.getIntValue("goodsNum") || now > time(snap.getString("endSnapUpTime"))) return obj("errorCode", obj("msg", "抢购已结束"), "msg", "抢购已结束");
				snap.put("residueNum", snap.getIntValue("residueNum") - o.getIntValue("goodsNum"));
			}
			JSONObject g = o.getIntValue("orderType") == 1 ? find("goods", "id", snap != null ? snap.get("goodsId") : q.s("goodsSn")) : null;
			if (g != null) g.put("selledNum", g.getIntValue("selledNum") + o.getIntValue("goodsNum"));
			t("orders").add(o);
			push(me, obj("orderId", id, "orderType", o.getIntValue("orderType"), "message", "您的订单已提交：" + o.getString("goodsName")).toJSONString());
			return obj("errorCode", obj("msg", "success"), "msg", "success", "data", o);
		});
		r.put("order/myOrder", q -> {
			int me = q.uid();
			List<JSONObject> mine = where("orders", o -> o.getIntValue("userId") == me && (!q.has("orderType") || o.getString("orderType").equals(q.s("orderType"))));
			mine.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed());
			return obj("allOrder", mine.size(), "nopay", where(mine, o -> inTab(o, 1)).size(), "payed", where(mine, o -> inTab(o, 2)).size(),
					"nocomment", where(mine, o -> inTab(o, 3)).size(), "data", page(where(mine, o -> inTab(o, q.i("orderStatus"))), q.page("pageIndex"), 10));
		});
		r.put("order/cancel", q -> {
			JSONObject o = order(q);
			if (o.getIntValue("orderStatus") != 1 || o.getIntValue("payStatus") != 0) return obj("msg", "该订单不能取消");
			o.put("orderStatus", 2);
			JSONObject snap = o.getIntValue("isSnapUp") == 1 ? find("snapups", "id", o.get("goodsSn")) : null;
			if (snap != null) snap.put("residueNum", snap.getIntValue("residueNum") + o.getIntValue("goodsNum"));
			t("matchSignups").removeIf(s -> s.getIntValue("orderId") == o.getIntValue("orderId"));
			return ok();
		});
		r.put("order/delete", q -> {
			t("orders").remove(order(q));
			return ok();
		});
		r.put("order/received", q -> {
			JSONObject o = order(q);
			if (o.getIntValue("orderStatus") != 1) return obj("msg", "该订单不能确认收货");
			o.put("shippingStatus", 2);
			o.put("receivedTime", System.currentTimeMillis());
			if (o.getIntValue("payType") == 0) o.put("payStatus", 1); // cash on delivery: paid on receipt
			return ok();
		});
		r.put("matchtravel/getOrderTravelInfo", q -> {
			JSONObject o = order(q);
			JSONArray invoice = new JSONArray();
			if (o.containsKey("invoice")) invoice.add(o.get("invoice"));
			List<String> ids = java.util.Arrays.asList(q.s("travelerIds").split("\\s*,\\s*"));
			return obj("invoice", invoice, "travelers", where("travelers", t -> ids.contains(t.getString("id"))));
		});
		r.put("matchtravel/cfindTripOrder", q -> {
			JSONObject o = find("orders", "orderId", q.i("orderId"));
			if (o == null) return notFound("行程单");
			return html("行程单 " + o.get("orderSn"), o.get("goodsName"), "出发日期：" + o.get("goodsAttr"), "人数：" + o.get("goodsNum"),
					"联系人：" + o.get("consignee") + " " + o.get("mobile"), "金额：" + o.get("orderAmount"),
					o.getIntValue("orderStatus") == 2 ? "已取消" : o.getIntValue("payStatus") == 1 ? "已付款" : "未付款");
		});
		r.put("wap_result.jsp", q -> {
			for (JSONObject o : t("orders")) {
				if (o.getIntValue("shippingStatus") >= 1 && q.s("id").equals(o.getString("invoiceCompany")) && q.s("postid").equals(o.getString("invoiceNo"))) {
					return html("快递查询", "查询结果如下所示：", "·" + date(o.getLongValue("shippingTime"), "yyyy-MM-dd HH:mm") + " 已发货",
							o.getIntValue("shippingStatus") == 2 ? "·" + date(o.getLongValue("receivedTime"), "yyyy-MM-dd HH:mm") + " 已签收" : "·运输中", "触屏版");
				}
			}
			return html("快递查询", "没有查到该单号的物流信息");
		});
	}
}
