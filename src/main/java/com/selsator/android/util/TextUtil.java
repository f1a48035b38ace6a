/*
 * Static text helpers that filter names to letter codes, check user input, pull numbers out of
 * chat address strings and read src and duration attributes from message markup. Other helpers
 * turn counts and account age into bucket labels and build localized option arrays for menus.
 * Option labels come from string resources through ResourceUtil, and the screen size is read
 * through the application instance. Several parsers assume non-null, well-formed input and let the
 * runtime exception escape to the caller.
 */
package com.selsator.android.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.selsator.android.LaijiaoliuApp;
import com.mygolfs.R;

import java.util.Calendar;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

public class TextUtil {
	
	public static final int MIN_INFO_COMPLETION = 15;
	public static final int MIN_INFO_COMPLETION_GAP = 20;
	public static final int USER_FROZEN_STATE = 3;
	public static String myHeadImaage;
	public static String myName;

	/**
	 * Maps each char through getAlpha and keeps every result except "-1", so "aB3!" becomes "AB3":
	 * 'a' is upper-cased, and '!' has no two-byte GB2312 form. Any exception for a single char is
	 * swallowed and that char skipped; null input gives "".
	 */
	public static String getAlphaString(final String str) {

		StringBuilder sb = new StringBuilder();
		if (str == null)
			return sb.toString();

		String tmp = "";
		for (int i = 0; i < str.length(); i++) {
			try {
				tmp = getAlpha(str.charAt(i));
				if (tmp.charAt(0) != (char) 0 && !"-1".equals(tmp))
					sb.append(tmp);
			} catch (Exception e) {
			}
		}

		return sb.toString();
	}

	/**
	 * Digits and upper-case letters pass through unchanged, and lower-case letters are
	 * upper-cased. Any other char becomes the decimal value of its code when GB2312 encodes it in
	 * two bytes; otherwise the result is "-1".
	 */
	public static String getAlpha(char ch) {
		String str = "";
		if (ch >= '0' && ch <= '9') {
			str = "" + ch; // 數字 0..9
		} else if (ch >= 'a' && ch <= 'z') {
			// 'a' is 97 and 'A' is 65, so this subtracts 32: 'q' (113) becomes 'Q' (81).
			str = "" + ((char) (ch - 97 + 65)); // 小寫 a..z
		} else if (ch >= 'A' && ch <= 'Z') {
			str = "" + ch; // 大寫 A..Z
		} else {
			// For example, '中' (code 20013) is two bytes in GB2312, so it yields the string
			// "20013".
			int p = gbValue(ch);
			str = p + "";
		}
		return str;
	}
	
	// Returns the char code if the char is a two-byte GB2312 character, otherwise -1
	private static int gbValue(char ch) {  
	    String str = String.valueOf(ch);  
	    byte[] bytes = null;  
	    try {  
	        bytes = str.getBytes("GB2312");  
	    } catch (Exception e) {  
	    }  
	    // A failed encoding leaves bytes null, and a one-byte result such as ASCII punctuation
	    // also gives -1.
	    if (bytes == null || bytes.length != 2)  
	        return -1;  
	    return ch;  
	} 

	/**
	 * An empty string returns true, and null throws. Character.isDigit also accepts non-ASCII
	 * Unicode digits.
	 */
	public static final boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static final boolean isValidEmailAddress(String email) {
		return email
				.matches("^[_A-Za-z0-9._%+-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9.-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	}

	public static final boolean isValidName(String name) {
		return name
				.matches("(^[a-zA-Z\u4E00-\u9FA5][a-zA-Z \\-\u4E00-\u9FA5]*[a-zA-Z\u4E00-\u9FA5]$)");
	}

	public static final boolean isValidEmailLength(String email) {
		return email.length() >= 1 && email.length() <= 50;
	}

	public static final boolean isInvalidPasswordLength(String password) {
		// True for lengths 0 through 5, so an empty password also counts as too short.
		return password.length() >= 0 && password.length() < 6;
	}
	
	public static final boolean isValidPassword(String password) {
		// Valid means 1 to 20 chars; null counts as invalid through TextUtils.isEmpty.
		return !TextUtils.isEmpty(password) && password.length() <= 20;
	}

	public static final int asInt(String jid) {
		// Without that substring, digits before the first '@' are joined: "u12ab3@host" gives 123.
		// The id must contain '@', or charAt runs past the end and throws. If no digits come
		// before '@', new Integer("") throws NumberFormatException.
		if (jid.indexOf("conference.chat.demo.example") == -1) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; jid.charAt(i) != '@'; i++) {
				if (Character.isDigit(jid.charAt(i))) {
					sb.append(jid.charAt(i));
				}
			}
			return new Integer(sb.toString());
		}
		// Otherwise everything after the first '/' is parsed, for example "room/789" gives 789.
		// With no '/', indexOf returns -1, so the whole string is parsed and throws.
		return new Integer(jid.substring(jid.indexOf("/") + 1, jid.length()));
	}
	
	public static final int getGroupId(String jid) {
		// Parses the text before the first '@': "42@host" gives 42. Without '@', substring(0, -1)
		// throws.
		return new Integer(jid.substring(0, jid.indexOf("@")));
	}

	public static final boolean isValidMsgImage(String msg) {
		// Detection is a plain substring test on the markup, not a parse.
		return msg.contains("<img src=\"http");
	}

	public static final boolean isValidMsgAudio(String msg) {
		return msg.contains("<audio src=\"http");
	}

	public static final String getImageUrl(String msg) {
		// Commons Lang returns the text between the first "src=\"" and the next quote, or null
		// when either marker is missing; getAudioSrc uses the same logic.
		return StringUtils.substringBetween(msg, "src=\"", "\"");
	}

	public static final String getAudioSrc(String mgs) {
		return StringUtils.substringBetween(mgs, "src=\"", "\"");
	}

	public static final String getAudioDuration(String msg) {
		return StringUtils.substringBetween(msg, "duration=\"", "\"");
	}

	public static final String getRandomString() {
		// Builds 20 chars, each picked from the 36-symbol alphabet, giving 36^20 possible strings.
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 20; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
	
	public static String getNetworkSize(int size) {
		// Every int lands in one bucket: 0 or less gives "0", 7 gives "6-10", and 501 or more
		// gives ">500".
		String result = null;
		if (size <= 0) {
			result = "0";
		} else if (size == 1) {
			result = "1";
		} else if (size >= 2 && size <= 5) {
			result = "2-5";
		} else if (size >= 6 && size <= 10) {
			result = "6-10";
		} else if (size >= 11 && size <= 20) {
			result = "11-20";
		}  else if (size >= 21 && size <= 50) {
			result = "21-50";
		} else if (size >= 51 && size <= 100) {
			result = "51-100";
		} else if (size >= 101 && size <= 200) {
			result = "101-200";
		}else if (size >= 201 && size <= 500) {
			result = "201-500";
		} else{
			result = ">500";
		}
		return result;
	}
	/**
	 * 老新用户
	 */
	public static String getOldness(long registerDate) {
		String dayStr = "";
		
		Calendar regCalendar = Calendar.getInstance();
		regCalendar.setTimeInMillis(registerDate);
		Calendar calendarNow = Calendar.getInstance(); 
		
		// Whole days come from integer division of elapsed milliseconds by 86,400,000, which
		// truncates. A future date gives a negative count and "0Day". Past a year, days are
		// divided by 365: 366 days gives "1Year", and 800 gives "2Years".
		long differ = calendarNow.getTimeInMillis() - regCalendar.getTimeInMillis();
		
		final long DAY = 86400000l;
		long dayNumber = differ/DAY;
		
		if (dayNumber <= 0) {
			dayStr = "0Day";
		} else if (dayNumber >= 1 && dayNumber <= 3) {
			dayStr = "1-3Days";
		} else if (dayNumber >= 4 && dayNumber <= 7) {
			dayStr = "4-7Days";
		} else if (dayNumber >= 8 && dayNumber <= 14) {
			dayStr = "8-14Days";
		} else if (dayNumber >= 15 && dayNumber <= 30) {
			dayStr = "15-30Days";
		} else if (dayNumber >= 31 && dayNumber <= 90) {
			dayStr = "31-90Days";
		} else if (dayNumber >= 91 && dayNumber <= 365) {
			dayStr = "91-365Days";
		} else if (dayNumber > 365) {
			long year = dayNumber/365;
			if (year == 1) {
				dayStr = "1Year";
			} else {
				dayStr = year+"Years";
			}
		}
		
		return dayStr;
	}
	/**
	 * 新用户
	 */
	public static String getType(long registerDate) {
		long currentTime = System.currentTimeMillis();
		// The long suffixes are needed because 30 × 86,400,000 = 2,592,000,000 exceeds the int
		// range. Exactly 30 days elapsed counts as "Normal".
		return (currentTime - registerDate < 30l * 86400000l) ? "Recent"
				: "Normal";
	}

	public static final ClipboardManager getClipBoard(Context context) {
		return (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public static final String[] getOtherMessageOptions(boolean isImg, boolean isGif) {
		// Menus for images have three entries, and all other messages have four; isGif only
		// decides the fourth entry and is ignored when isImg is true. Callers that map a clicked
		// index to an action depend on this order.
		String[] options = null;
		if (isImg) {
			options = new String[3];
			options[0] = ResourceUtil.getString(R.string.forward);
			options[1] = ResourceUtil.getString(R.string.delete);
			options[2] = ResourceUtil.getString(R.string.delete_all);
		} else {
			options = new String[4];
			options[0] = ResourceUtil.getString(R.string.copy);
			options[1] = ResourceUtil.getString(R.string.forward);
			options[2] = ResourceUtil.getString(R.string.delete);
			if (isGif) {
				options[3] = ResourceUtil.getString(R.string.favorites);
			} else {
				options[3] = ResourceUtil.getString(R.string.delete_all);
			}
		}
		return options;
	}

	public static final String[] getDeleteOptions() {
		String[] options = new String[1];
		options[0] = ResourceUtil.getString(R.string.delete_conversation);
		return options;
	}

	public static final String[] getDeleteFriendOptions(String friendName) {
		String[] options = new String[1];
		// The friend name is substituted into the resource's format template.
		options[0] = String.format(
				ResourceUtil.getString(R.string.delete_friend), friendName);
		return options;
	}

	public static final String[] getCheckOutCircleOptions(String circleName) {
		String[] options = new String[1];
		options[0] = String.format(
				ResourceUtil.getString(R.string.checkout_circle), circleName);
		return options;
	}

	public static final String getScreenResolution() {
		WindowManager manager = (WindowManager) LaijiaoliuApp.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		// Returns "WIDTHxHEIGHT", for example "1080x1920", or "" when the window service or its
		// default display is null.
		return (manager != null && manager.getDefaultDisplay() != null) ? String
				.format("%dx%d", manager.getDefaultDisplay().getWidth(),
						manager.getDefaultDisplay().getHeight()) : "";
	}
}
