// Stand-in for the AndBase library's AbStringHttpResponseListener: callbacks of an AbHttpUtil request, on the UI thread.
package com.ab.http;

public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	/** HTTP 200, content = the response body. */
	public abstract void onSuccess(int statusCode, String content);

	/** Any other status (statusCode 0 when no answer came). */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	/** After onSuccess or onFailure. */
	public abstract void onFinish();
}
