// Stand-in for the AndBase library's AbHttpUtil: form POST with Apache HttpClient on a worker thread, callbacks on the UI thread.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {

	private static AbHttpUtil instance;

	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/** Call from the UI thread: onStart runs at once, the rest once the answer is in. */
	public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
		listener.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int statusCode = 0;
				String content = null;
				Throwable error = null;
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(new UrlEncodedFormEntity(params.getParamsList(), HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					statusCode = response.getStatusLine().getStatusCode();
					content = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					if (statusCode != 200) {
						error = new Exception("HTTP " + statusCode);
					}
				} catch (Exception e) {
					error = e;
					content = e.getMessage();
				} finally {
					client.getConnectionManager().shutdown();
				}
				final int code = statusCode;
				final String body = content;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							listener.onSuccess(code, body);
						} else {
							listener.onFailure(code, body, failure);
						}
						listener.onFinish();
					}
				});
			}
		});
	}
}
