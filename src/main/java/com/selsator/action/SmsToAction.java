package com.selsator.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Action to send SMS
 *
 */
public class SmsToAction extends PhoneAction {

	// body of the sms
	private String content;

	/**
	 * Constructor
	 * @param context Application context
	 */
	public SmsToAction(final Context context) {
		// Passes an empty phone; the body stays null until setContent is called.
		this(context, "");
	}

	/**
	 * Constructor
	 * @param context Application context
	 * @param phone Target of the SMS
	 */
	public SmsToAction(final Context context, final String phone) {
		super(context, phone);
	}

	/**
	 * Constructor
	 * @param context Application context
	 * @param phone Target of the SMS
	 * @param content Body of the SMS
	 */
	public SmsToAction(final Context context, final String phone, final String content) {
		super(context, phone);
		this.content = content;
	}

	/**
	 * Setter for the SMS body
	 * @param content Body to send
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Getter for the SMS body
	 * @return Return the SMS body
	 */
	public String getContent() {
		return content;
	}

	@Override
	public void launch() {
		try {
			StringBuilder uriStringBuilder = new StringBuilder("smsto:");
			// With a null phone the URI is just "smsto:".
			if (getPhone() != null) uriStringBuilder.append(getPhone());
			Uri uri = Uri.parse(uriStringBuilder.toString());
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			String content = getContent();
			// Body extras are added only for non-empty content; otherwise the composer opens with
			// no text.
			if (!TextUtils.isEmpty(content)) {
				intent.putExtra("sms_body", content);
				intent.putExtra("compose_mode", true);
			}
			// If no app handles ACTION_SENDTO, the exception is printed and nothing else happens.
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
