/*
 * Turns server JSON replies into lists of beans for the video, course, comment, like, mall and
 * order screens. Every method expects a top-level object whose "data" key holds an array, and
 * walks that array either by hand with org.json getters or by handing it to fastjson, which maps
 * fields by name. An org.json JSONException is caught and printed, and the list built so far is
 * returned, so callers get an empty or partial list instead of an exception. Common and OrderInfo
 * also post summary counts to a screen's static handler before parsing the array, so they depend
 * on that handler being set.
 */
package com.selsator.ui.utils;

import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;

import com.selsator.mark.CommentBean;
import com.selsator.mark.GoodSattrBean;
import com.selsator.mark.MarkCommentBean;
import com.selsator.mark.MarkIdentityBean;
import com.selsator.mark.MarkOrderTabMAinActivity;
import com.selsator.mark.MarkPinglunActivity;
import com.selsator.mark.MarkShopBean;
import com.selsator.mark.OrderBean;
import com.selsator.mark.SelectMallRecommendBean;
import com.selsator.mark.SnapupGoodBean;
import com.selsator.type.VideoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析
 */
public class JsonParse {

	/**
	 * 解析视频
	 */
	public static List<VideoBean> parseVideo(String content) {
		// Created before the try so that a parse failure still returns a non-null list holding
		// whatever items were added before the failing one.
		List<VideoBean> dates = new ArrayList<VideoBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			// getString returns the array's text and JSONArray parses it again; a missing "data"
			// key throws here, which yields an empty list.
			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			for (int i = 0; i < ja.length(); i++) {
				VideoBean vipRoomBean = new VideoBean();
				// Each get* call throws on a missing or mistyped key, which ends the whole loop,
				// so one incomplete item drops itself and every later item. For example, with
				// three items where the second lacks timeLen, only the first is returned.
				vipRoomBean.picUrl = ja.getJSONObject(i).getString("picUrl");
				vipRoomBean.videoUrl = ja.getJSONObject(i).getString("videoUrl");
				vipRoomBean.timeLen = ja.getJSONObject(i).getString("timeLen");
				vipRoomBean.id = ja.getJSONObject(i).getInt("id");
				vipRoomBean.title = ja.getJSONObject(i).getString("title");
				dates.add(vipRoomBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/**
	 * 解析资讯
	 */
	public static List<VideoBean> parseInfo(String content) {
		List<VideoBean> dates = new ArrayList<VideoBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			for (int i = 0; i < ja.length(); i++) {
				// Follows the parseVideo shape but reads introduce instead of videoUrl and
				// timeLen; all four keys are required.
				VideoBean vipRoomBean = new VideoBean();
				vipRoomBean.picUrl = ja.getJSONObject(i).getString("picUrl");
				vipRoomBean.introduce = ja.getJSONObject(i).getString(
						"introduce");
				vipRoomBean.id = ja.getJSONObject(i).getInt("id");
				vipRoomBean.title = ja.getJSONObject(i).getString("title");

				dates.add(vipRoomBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/**
	 * 解析课程
	 */
	public static List<VideoBean> parse_kechen(String content) {
		List<VideoBean> dates = new ArrayList<VideoBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			for (int i = 0; i < ja.length(); i++) {
				VideoBean vipRoomBean = new VideoBean();
				// Course items carry price and level as strings and no picture URL; price is kept
				// as text, not parsed as a number.
				vipRoomBean.introduce = ja.getJSONObject(i).getString(
						"introduce");
				vipRoomBean.price = ja.getJSONObject(i).getString("price");
				vipRoomBean.id = ja.getJSONObject(i).getInt("id");
				vipRoomBean.title = ja.getJSONObject(i).getString("title");
				vipRoomBean.level = ja.getJSONObject(i).getString("level");
				dates.add(vipRoomBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/**
	 * 解析初学
	 */
	public static List<VideoBean> parse_chuxue(String content) {
		List<VideoBean> dates = new ArrayList<VideoBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			for (int i = 0; i < ja.length(); i++) {
				// Reads the same four keys as parseInfo, so both methods fill identical beans from
				// the same input.
				VideoBean vipRoomBean = new VideoBean();
				vipRoomBean.picUrl = ja.getJSONObject(i).getString("picUrl");
				vipRoomBean.introduce = ja.getJSONObject(i).getString(
						"introduce");
				vipRoomBean.id = ja.getJSONObject(i).getInt("id");
				vipRoomBean.title = ja.getJSONObject(i).getString("title");

				dates.add(vipRoomBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/**
	 * 新课堂首页解析LinVideos
	 */
	@SuppressLint("NewApi")
	public static List<VideoBean> parse_LinVideos(String content) {
		List<VideoBean> dates = new ArrayList<VideoBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			for (int i = 0; i < ja.length(); i++) {
				VideoBean vipRoomBean = new VideoBean();

				// onlineTeachLikedlist must be present, though an empty array is accepted; its
				// text is parsed again into an array.
				JSONArray jb = new JSONArray(ja.getJSONObject(i).getString(
						"onlineTeachLikedlist"));

				// Each pass overwrites newidentityId, so the bean keeps the identityId of the last
				// entry; with an empty list the field is not assigned here.
				if (jb.length() > 0) {
					for (int j = 0; j < jb.length(); j++) {
						vipRoomBean.newidentityId = jb.getJSONObject(j)
								.getLong("identityId");
					}
				}

				// identityBase and onlineTeachSpeak are both required nested objects, and every
				// key inside them is read with a throwing getter.
				JSONObject identityBase = ja.getJSONObject(i).getJSONObject(
						"identityBase");
				vipRoomBean.identityTitle = identityBase
						.getString("identityTitle");
				vipRoomBean.myLogo = identityBase.getString("myLogo");
				vipRoomBean.aboutMe = identityBase.getString("aboutMe");
				vipRoomBean.verified = identityBase.getInt("verified");
				vipRoomBean.isDefault = identityBase.getBoolean("isDefault");
				vipRoomBean.userId = identityBase.getInt("userId");
				vipRoomBean.identityId = identityBase.getLong("identityId");
				vipRoomBean.followingNum = identityBase.getInt("followingNum");
				vipRoomBean.followedNum = identityBase.getInt("followedNum");
				vipRoomBean.speakCount = identityBase.getInt("speakCount");
				vipRoomBean.autoFollowing = identityBase.getInt("autoFollowing");
				vipRoomBean.autoFollowed = identityBase.getInt("autoFollowed");
				vipRoomBean.displayName = identityBase.getString("displayName");
				vipRoomBean.viewCount = identityBase.getInt("viewCount");

				JSONObject onlineTeachSpeak = ja.getJSONObject(i)
						.getJSONObject("onlineTeachSpeak");
				vipRoomBean.commentCount = onlineTeachSpeak
						.getInt("commentCount");
				vipRoomBean.realAudioUrl = onlineTeachSpeak
						.getString("realAudioUrl");
				vipRoomBean.realPicUrl = onlineTeachSpeak
						.getString("realPicUrl");
				vipRoomBean.speakId = onlineTeachSpeak.getInt("speakId");
				vipRoomBean.likeNum = onlineTeachSpeak.getInt("likeNum");
				vipRoomBean.createTime = onlineTeachSpeak.getLong("createTime");
				vipRoomBean.content = onlineTeachSpeak.getString("content");

				dates.add(vipRoomBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/*
	 * 解析评论列表
	 */
	public static List<VideoBean> parse_pinlun(String content) {
		List<VideoBean> dates = new ArrayList<VideoBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			for (int i = 0; i < ja.length(); i++) {
				VideoBean vipRoomBean = new VideoBean();

				// Only identityTitle is required here; the other identity and comment fields use
				// opt* getters, which give an empty string, 0 or false when a key is absent, so a
				// sparse item is still added.
				JSONObject identityBase = ja.getJSONObject(i).getJSONObject(
						"identityBase");
				vipRoomBean.identityTitle = identityBase
						.getString("identityTitle");
				vipRoomBean.myLogo = identityBase.optString("myLogo");
				vipRoomBean.aboutMe = identityBase.optString("aboutMe");
				vipRoomBean.verified = identityBase.optInt("verified");
				vipRoomBean.isDefault = identityBase.optBoolean("isDefault");
				vipRoomBean.userId = identityBase.optInt("userId");
				vipRoomBean.identityId = identityBase.optLong("identityId");
				vipRoomBean.followingNum = identityBase.optInt("followingNum");
				vipRoomBean.followedNum = identityBase.optInt("followedNum");
				vipRoomBean.speakCount = identityBase.optInt("speakCount");
				vipRoomBean.autoFollowing = identityBase.optInt("autoFollowing");
				vipRoomBean.autoFollowed = identityBase.optInt("autoFollowed");
				vipRoomBean.displayName = identityBase.optString("displayName");
				vipRoomBean.viewCount = identityBase.optInt("viewCount");

				// The onlineTeachComment object itself must exist, because getJSONObject throws
				// when it is absent.
				JSONObject onlineTeachComment = ja.getJSONObject(i)
						.getJSONObject("onlineTeachComment");
				vipRoomBean.speakId = onlineTeachComment.optInt("speakId");
				vipRoomBean.commentId = onlineTeachComment.optInt("commentId");
				vipRoomBean.createTime = onlineTeachComment
						.optLong("createTime");
				vipRoomBean.content = onlineTeachComment.optString("content");
				vipRoomBean.annotations = onlineTeachComment
						.optString("annotations");
				// The audioUrl value is stored in the audioId field.
				vipRoomBean.audioId = onlineTeachComment.optString("audioUrl");
				dates.add(vipRoomBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/*
	 * 点赞activity的网络参数
	 */
	public static List<VideoBean> parse_zan(String content) {
		List<VideoBean> dates = new ArrayList<VideoBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			for (int i = 0; i < ja.length(); i++) {
				// Like items need identityBase and onlineTeachLiked; from the latter only
				// createTime is kept.
				JSONObject identityBase = ja.getJSONObject(i).getJSONObject(
						"identityBase");

				VideoBean vipRoomBean = new VideoBean();
				vipRoomBean.identityTitle = identityBase
						.getString("identityTitle");
				vipRoomBean.myLogo = identityBase.getString("myLogo");
				vipRoomBean.aboutMe = identityBase.getString("aboutMe");
				vipRoomBean.verified = identityBase.getInt("verified");
				vipRoomBean.isDefault = identityBase.getBoolean("isDefault");
				vipRoomBean.userId = identityBase.getInt("userId");
				vipRoomBean.identityId = identityBase.getLong("identityId");
				vipRoomBean.followingNum = identityBase.getInt("followingNum");
				vipRoomBean.followedNum = identityBase.getInt("followedNum");
				vipRoomBean.speakCount = identityBase.getInt("speakCount");
				vipRoomBean.autoFollowing = identityBase.getInt("autoFollowing");
				vipRoomBean.autoFollowed = identityBase.getInt("autoFollowed");
				vipRoomBean.displayName = identityBase.getString("displayName");
				vipRoomBean.viewCount = identityBase.getInt("viewCount");

				JSONObject onlineTeachLiked = ja.getJSONObject(i)
						.getJSONObject("onlineTeachLiked");
				vipRoomBean.createTime = onlineTeachLiked.getLong("createTime");

				dates.add(vipRoomBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/**
	 * 选球解析MarkShopBean数据
	 */

	public static List<MarkShopBean> Mark_parseInfo_title(String content) {
		List<MarkShopBean> dates = new ArrayList<MarkShopBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			// fastjson maps each array element to a MarkShopBean by matching key names to bean
			// properties; dates is replaced only when that call returns, so an org.json failure
			// leaves the empty list.
			JSONArray ja = new JSONArray(jsonobject.getString("data"));

			// FastJson方式解析
			dates = com.alibaba.fastjson.JSON.parseArray(ja.toString(),
					MarkShopBean.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	// 解析猜你喜欢MarkShopBean数据
	public static List<MarkShopBean> cGoodsList(String content) {
		List<MarkShopBean> dates = new ArrayList<MarkShopBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			// Performs the same steps as Mark_parseInfo_title on the same "data" layout.
			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			// FastJson方式解析
			dates = com.alibaba.fastjson.JSON.parseArray(ja.toString(),
					MarkShopBean.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	// 解析商城推荐MarkShopBean数据
	public static List<MarkShopBean> golfGoodsRecommend(String content) {
		List<MarkShopBean> dates = new ArrayList<MarkShopBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			JSONArray ja = new JSONArray(jsonobject.getString("data"));

			// Logs the whole raw array at error level on every call.
			Log.e("log", "--- 推荐数据-------" + ja.toString());

			for (int i = 0; i < ja.length(); i++) {
				// Each element wraps a golfGoods object and a golfGoodsRecommend object. optString
				// gives their JSON text, which is empty when a key is absent, and fastjson parses
				// each into its own bean.
				MarkShopBean markShopBean = com.alibaba.fastjson.JSON.parseObject(ja
						.getJSONObject(i).optString("golfGoods"),
						MarkShopBean.class);
				// When the goods part yields null, the recommend part is skipped but the null is
				// still added below, so the returned list can contain null entries.
				if (markShopBean != null) {
					markShopBean.bean = com.alibaba.fastjson.JSON.parseObject(ja
							.getJSONObject(i).optString("golfGoodsRecommend"),
							SelectMallRecommendBean.class);
				}
				dates.add(markShopBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	// 解析限时抢购数据，并赋值当前时间用于倒计时
	public static List<MarkShopBean> SnapupGood(String content) {
		List<MarkShopBean> dates = new ArrayList<MarkShopBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);
			MarkShopBean markShopBean = new MarkShopBean();

			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			for (int i = 0; i < ja.length(); i++) {
				markShopBean = com.alibaba.fastjson.JSON.parseObject(ja
						.getJSONObject(i).optString("golfGoods"),
						MarkShopBean.class);
				// Unlike golfGoodsRecommend, this method skips an item entirely when its goods
				// part parses to null.
				if (markShopBean == null) {
					continue;
				}
				markShopBean.snapupGoodBean = com.alibaba.fastjson.JSON
						.parseObject(ja.getJSONObject(i).optString(
								"golfGoodsSnapUp"), SnapupGoodBean.class);
				// The same top-level currentDate is copied into every bean as the server's
				// reference time for its countdown. getLong throws when the key is missing, which
				// stops before the first bean is added and returns an empty list.
				markShopBean.currentDate = jsonobject.getLong("currentDate");
				dates.add(markShopBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/**
	 * 解析购买页面的评论列表，并把好评、中评、差评数量发给评论页面
	 */
	public static List<MarkIdentityBean> Common(String content) {
		List<MarkIdentityBean> dates = new ArrayList<MarkIdentityBean>();
		MarkIdentityBean markIdentityBean = new MarkIdentityBean();
		CommentBean commentBean = new CommentBean();
		try {
			JSONObject jsonobject = new JSONObject(content);

			// optInt yields 0 for absent counts, so the summary is sent even when the reply lacks
			// them.
			commentBean.good = jsonobject.optInt("good");
			commentBean.common = jsonobject.optInt("common");
			commentBean.bad = jsonobject.optInt("bad");

			Message message = new Message();
			message.obj = commentBean;
			// The counts are posted to the comment screen's static handler before "data" is
			// parsed, so they arrive even when the array is missing or malformed. A null handler
			// throws NullPointerException, which this catch does not handle.
			MarkPinglunActivity.handler.sendMessage(message);

			JSONArray ja = new JSONArray(jsonobject.getString("data"));
			for (int i = 0; i < ja.length(); i++) {

				// Each element pairs an identity object with a comment object. Items whose
				// identity parses to null are skipped, and the comment bean is attached to the
				// identity bean.
				markIdentityBean = com.alibaba.fastjson.JSON.parseObject(ja
						.getJSONObject(i).optString("identity"),
						MarkIdentityBean.class);
				if (markIdentityBean == null) {
					continue;
				}

				markIdentityBean.markCommentBean = com.alibaba.fastjson.JSON
						.parseObject(ja.getJSONObject(i).optString("comment"),
								MarkCommentBean.class);

				dates.add(markIdentityBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/**
	 * 解析SelectMallRecommendBean列表
	 */
	public static List<SelectMallRecommendBean> addShopBeans(String content) {
		List<SelectMallRecommendBean> dates = new ArrayList<SelectMallRecommendBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);

			JSONArray ja = new JSONArray(jsonobject.getString("data"));

			// Maps the "data" array directly to SelectMallRecommendBean instances, the same type
			// that golfGoodsRecommend attaches to each goods bean.
			dates = com.alibaba.fastjson.JSON.parseArray(ja.toString(),
					SelectMallRecommendBean.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/**
	 * 解析商品属性GoodSattrBean列表
	 */
	public static List<GoodSattrBean> SattrShopdattes(String content) {
		List<GoodSattrBean> dates = new ArrayList<GoodSattrBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);

			JSONArray ja = new JSONArray(jsonobject.getString("data"));

			// Goods attribute entries are mapped by key name, with no nested objects unwrapped
			// first.
			dates = com.alibaba.fastjson.JSON.parseArray(ja.toString(),
					GoodSattrBean.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dates;
	}

	/**
	 * 解析订单列表，并把各个状态的订单数量发给订单页面
	 */
	public static List<OrderBean> OrderInfo(String content) {
		List<OrderBean> dates = new ArrayList<OrderBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);

			// The four status counts default to 0 through optInt.
			OrderBean orderBean = new OrderBean();
			orderBean.allOrder = jsonobject.optInt("allOrder");
			orderBean.payed = jsonobject.optInt("payed");
			orderBean.nopay = jsonobject.optInt("nopay");
			orderBean.nocomment = jsonobject.optInt("nocomment");

			Message message = new Message();
			message.obj = orderBean;

			// The counts reach the order screen through the handler held by its static instance
			// field, before the array is parsed. That instance must be set, or the call throws a
			// NullPointerException that is not caught here.
			MarkOrderTabMAinActivity.markOrderTabMAinActivity.handler
					.sendMessage(message);

			JSONArray ja = new JSONArray(jsonobject.getString("data"));

			// Each pass parses the whole array again and replaces dates, so the result equals a
			// single parse. With an empty array the loop does not run and the initial empty list
			// is returned.
			for (int i = 0; i < ja.length(); i++) {

				dates = com.alibaba.fastjson.JSON.parseArray(ja.toString(),
						OrderBean.class);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

	/**
	 * 解析订单列表
	 */
	public static List<OrderBean> OrderInfo_LineTeach(String content) {
		List<OrderBean> dates = new ArrayList<OrderBean>();
		try {
			JSONObject jsonobject = new JSONObject(content);

			OrderBean orderBean = new OrderBean();
			orderBean.allOrder = jsonobject.optInt("allOrder");
			orderBean.payed = jsonobject.optInt("payed");
			orderBean.nopay = jsonobject.optInt("nopay");
			orderBean.nocomment = jsonobject.optInt("nocomment");

			JSONArray ja = new JSONArray(jsonobject.getString("data"));

			// Repeats the whole-array parse used in OrderInfo, without posting any counts.
			for (int i = 0; i < ja.length(); i++) {

				dates = com.alibaba.fastjson.JSON.parseArray(ja.toString(),
						OrderBean.class);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dates;
	}

}
