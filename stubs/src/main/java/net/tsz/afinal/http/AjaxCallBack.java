/* Stand-in for afinal's AjaxCallBack: the callbacks of a FinalHttp request, all called on the main thread. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Called before the request is sent. */
	public void onStart() {
	}

	/** Called while the answer is read: count = its length (-1 if unknown), current = bytes read so far. */
	public void onLoading(long count, long current) {
	}

	/** Called with the answer's body. */
	public void onSuccess(T t) {
	}

	/** Called when the request fails: errorNo is the HTTP status (0 when no answer came), strMsg its text. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
