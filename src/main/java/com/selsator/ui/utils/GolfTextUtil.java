/*
 * Static text helpers for the UI: short user messages from exceptions, location codes such as
 * 105003 mapped to and from province and city names held in string-array resources, joining values
 * with separators, bold clickable spans, and a word filter whose pattern comes from cached data.
 * The filter keeps one compiled pattern in a static field, so initPattern, or FilterTex which
 * calls it, must run before doFilter has any effect. The class also declares mutable static values
 * shared across the app and shows a list-picker dialog that writes the chosen item into a
 * TextView.
 */
package com.selsator.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.TextView;

import com.selsator.android.util.CaChUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.error.FoxflyException;
import com.selsator.error.NetworkException;
import com.selsator.error.ParseException;
import com.selsator.error.PlainException;
import com.selsator.text.style.SignupTextSpan;
import com.selsator.text.style.WebTextSpan;
import com.selsator.type.IdentityInfo;
import com.mygolfs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class GolfTextUtil {

	public static final String TITLE_SEGMENT_SEPERATOR = "-";
	public static final String ENTER_NEXT = "\n";
	public static final String MAOHAO = ": ";
	public static final String ETC_STRING = "...";
	public static final String SPACE = " ";


	/**
	 * Holds the single string-array resource listing province names; index k of that list
	 * corresponds to CITY[k].
	 */
	public static final int[] PROVINCE = { R.array.province_item };

	/**
	 * One string-array resource per province, in the same order as the province list; a code's
	 * thousands part picks the entry here, its last three digits pick a name inside it, and index
	 * 0 serves as the whole-province name.
	 */
	public static final int[] CITY = { R.array.shanghai_city_item,
			R.array.beijin_city_item, R.array.tianjin_city_item,
			R.array.chongqing_city_item, R.array.zhejiang_province_item,
			R.array.guangdong_province_item, R.array.jiangsu_province_item,
			R.array.shandong_province_item, R.array.fujian_province_item,
			R.array.anhui_province_item, R.array.sichuan_province_item,
			R.array.heibei_province_item, R.array.hubei_province_item,
			R.array.yunnan_province_item, R.array.heilongjiang_province_item,
			R.array.jilin_province_item, R.array.liaoning_province_item,
			R.array.hainan_province_item, R.array.hunan_province_item,
			R.array.henan_province_item, R.array.guizhou_province_item,
			R.array.jiangxi_province_item, R.array.guangxi_province_item,
			R.array.shanxi2_province_item, R.array.shanxi1_province_item,
			R.array.qinghai_province_item, R.array.ningxia_province_item,
			R.array.gansu_province_item, R.array.xizang_province_item,
			R.array.neimenggu_province_item, R.array.xinjiang_province_item,
			R.array.taiwan_province_item, R.array.hongkong_province_item,
			R.array.aomen_province_item, R.array.haiwai_item };



	/**
	 * Picks a message by exception type: network errors and any unlisted type get the network
	 * text, and parse errors get the parse text; PlainException gets null here, so the method
	 * falls back to e.getMessage().
	 */
	public static final String getShortenExceptionMessage(FoxflyException e) {
		String extraMessage = null;
		if (e instanceof NetworkException) {
			extraMessage = ResourceUtil.getString(R.string.network_error);
		} else if (e instanceof ParseException) {
			extraMessage = ResourceUtil.getString(R.string.parse_error);
		} else if (e instanceof PlainException) {
			extraMessage = null;
		} else {
			extraMessage = ResourceUtil.getString(R.string.network_error);
		}

		// The raw message is also used when a resource string resolves to empty.
		return TextUtils.isEmpty(extraMessage) ? e.getMessage() : extraMessage;
	}

	public static final String getProvince(int locationCode) {
		String cityLocation = "";

		String[] province = ResourceUtil.getStringArray(PROVINCE[0]);

		// The digits above the last three, taken mod 100, index the province: 105003 gives 105 %
		// 100 = 5, so province[5].
		cityLocation = province[locationCode / 1000 % 100];

		return cityLocation;
	}

	public static final String getLocation(int locationCode) {
		// Same index into CITY as getProvince: 105003 reads CITY[5] and, since 3 is not 0, returns
		// its entry 0, a dash and entry 3, while 105000 returns entry 0 alone.
		String[] city = ResourceUtil.getStringArray(CITY[locationCode / 1000
				% 100]);

		return locationCode % 1000 == 0 ? city[0] : city[0]
				+ TITLE_SEGMENT_SEPERATOR + city[locationCode % 1000];
	}

	/**
	 * Builds codes in the same layout: a name without a dash is matched against provinces and
	 * gives 100000 + i*1000, while "province-city" is matched against every province and city pair
	 * and gives 100000 + i*1000 + j; empty input and names that match nothing return 0.
	 */
	public static final int getLocationId(String cityLocation) {
		int locationCodeValue = 0;

		if (TextUtils.isEmpty(cityLocation)
				|| cityLocation.contains(TITLE_SEGMENT_SEPERATOR)) {

			if (!TextUtils.isEmpty(cityLocation)) {
				String[] province = ResourceUtil.getStringArray(PROVINCE[0]);

				for (int i = 0; i < province.length; i++) {
					// Relies on CITY having an entry for every province index; the first matching
					// pair wins.
					String[] city = ResourceUtil.getStringArray(CITY[i]);
					for (int j = 0; j < city.length; j++) {
						if (cityLocation.equals(province[i]
								+ TITLE_SEGMENT_SEPERATOR + city[j])) {
							locationCodeValue = 100000 + i * 1000 + j;
							return locationCodeValue;
						}
					}
				}
			}
		} else {
			String[] province = ResourceUtil.getStringArray(PROVINCE[0]);

			for (int i = 0; i < province.length; i++) {
				if (cityLocation.equals(province[i])) {
					locationCodeValue = 100000 + i * 1000;
					return locationCodeValue;
				}
			}
		}
		return locationCodeValue;
	}

	public static final <T> String getDelimiterSeperatedString(String seperator,
			List<T> list) {
		return TextUtils.join(seperator, list);
	}

	public static final <T> String getDelimiterSeperatedString(String seperator,
			T... array) {
		return TextUtils.join(seperator, array);
	}

	public static final <T> String getTitleString(T... array) {
		return getDelimiterSeperatedString(TITLE_SEGMENT_SEPERATOR, array);
	}

	/**
	 * Boxes the ints first so that the call at the end resolves to the generic varargs overload
	 * and joins each number as its own element.
	 */
	public static final String getDelimiterSeperatedString(String seperator,
			int... array) {
		Integer[] oarray = new Integer[array.length];

		for (int i = 0; i < array.length; i++) {
			oarray[i] = array[i];
		}

		return getDelimiterSeperatedString(seperator, oarray);
	}

	/**
	 * Copies the span-carrying string into a SpannableStringBuilder, so the caller gets an
	 * editable sequence whose spans still cover the original text.
	 */
	public static final CharSequence getSignupText(Activity activity, String text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		ssb.append(getSignupSpannableString(activity, text));

		return ssb;
	}

	public static final SpannableString getSignupSpannableString(
			Activity activity, String text) {
		SpannableString ss = new SpannableString(text);
		// Both spans run over the whole text; EXCLUSIVE_EXCLUSIVE keeps text later inserted at
		// either end outside them.
		ss.setSpan(new SignupTextSpan(activity), 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

	public static final SpannableString getTermsServiceSpannableString(
			Context context, String text) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new WebTextSpan(context, ""), 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

	public static final CharSequence getTermsServiceText(Context context,
			String text) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		ssb.append(GolfTextUtil.getTermsServiceSpannableString(context,text));

		return ssb;
	}

	/**
	 * Collects, in list order, the user ids of entries whose display name is null or empty; named
	 * entries are left out, and an empty list gives an empty result.
	 */
	public static final List<Integer> getBaseFriendIds(
			final List<IdentityInfo> wantFriends) {
		List<Integer> friendIds = new ArrayList<Integer>();

		for (IdentityInfo identityInfo : wantFriends) {
			if (TextUtils.isEmpty(identityInfo.getDisplayName()))
				friendIds.add(identityInfo.getUserId());
		}

		return friendIds;
	}
	
	/**
	 * The year of a picked day "MM月dd日 周X": a day already past this year is one of next year.
	 */
	public static int getYear(String date) {
		Calendar calendar = Calendar.getInstance();
		String today = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(calendar.getTime());
		// Comparison is by string order, which follows calendar order because month and day are
		// zero-padded in both; a picked day equal to today compares greater, since its weekday
		// suffix makes it longer, so today stays in the current year.
		return calendar.get(Calendar.YEAR) + (date.compareTo(today) < 0 ? 1 : 0);
	}

	public static boolean isEmptyText(TextView edit){
		// True when the view's text is null or has length zero; whitespace counts as text.
		return TextUtils.isEmpty(edit.getText());
		
	}
	/**
	 * Mutable static values shared across the process; this class only declares them.
	 */
	public static double LATITUDE;
	public static double LONGITUDE; 
	public static String APP_UPDATE_LINK="";
	//是否需要更更新
	public static boolean NEED_SHOW_UPDATE=false;
	public static String MY_INTENTION_TAG="";
	public static String info;

	/**
	 * Compiled from the cached INFOS string by initPattern; it stays null until that cache entry
	 * exists, and each later initPattern that finds the entry replaces it.
	 */
	private static Pattern pattern = null;

	public static void initPattern(Activity activity) {

		// When the cache has no INFOS entry, the previous pattern, or null, is kept.
		if (CaChUtil.getCachData("INFOS")!=null) {

			pattern = Pattern.compile(CaChUtil.getCachData("INFOS"));
			Log.e("获取已经保存的过滤词************", "pattern:"+pattern.toString());
		}
	}
	public static String doFilter(String str) {
		try {
			// Every match becomes the same six asterisks whatever its length; if no pattern has
			// been compiled the call throws, the exception is printed, and the input comes back
			// unchanged.
			str = pattern.matcher(str).replaceAll("******");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	public static String FilterTex(Activity activity, String messString) {
		// Reloads the pattern from cache on every call, so a changed cached word list applies to
		// the next message.
		GolfTextUtil.initPattern(activity);
		String stringedtString;

		stringedtString = GolfTextUtil.doFilter(messString);
		return stringedtString;
	}

	/**
	 * Shows a list dialog built from the string-array resource arry; tapping an item writes that
	 * item followed by message into the view, and the cancel button only closes the dialog.
	 */
	public static void Dilog(final Activity activity, int title, final int arry,
			final TextView editText, final String message) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setItems(arry,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Read again with the same resource id given to setItems, so which
								// indexes the entries shown.
								String[] aryShop = activity.getResources()
										.getStringArray(arry);
								editText.setText(aryShop[which] + message);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}
}
