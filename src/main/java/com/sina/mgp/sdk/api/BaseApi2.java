/*
 * Base class for annotated API requests. The constructor passes the URL to AnnotationRequest,
 * requires that a Session instance exists, and then loads the account parameters through the
 * session context for subclasses to read.
 */
package com.sina.mgp.sdk.api;

import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.sina.mgp.framework.network.request.annotation.AnnotationRequest;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.sdk.Session;

/**
 * 基类 api.
 * 
 */
public abstract class BaseApi2<P extends BaseHttpParameter, T> extends AnnotationRequest<P, T> {
	protected static final String domain_1 = "http://api1.example";
	protected static final String domain_2 = "http://api2.example";
	protected static final String baseUrlSng = "http://api1.example" + "/api/mgp";
	protected AccountParameter accountInfo;

	public BaseApi2(String url) {
		super(url);
		Session session = Session.getInstance();
		// Without a prior Session.init the constructor fails with a RuntimeException telling the
		// caller to make that call first.
		if (session == null) {
			throw new RuntimeException("plase write \" Session.init(Context context) \"");
		}
		accountInfo = AccountManager.getInstance().loadAccountParameter(Session.getInstance().getContext());
	}
}
