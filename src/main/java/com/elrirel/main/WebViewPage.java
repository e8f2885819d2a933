/*
 * Loads the page whose address arrives in the "linkUrl" intent extra into a WebView.
 */
package com.elrirel.main;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 显示通过 linkUrl 传入的网页
 * 
 */
public class WebViewPage extends BaseActivity {

	private WebView webView;
	private String webUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_page);

		// getStringExtra returns null when the extra is absent, replacing the "" default.
		webUrl = getIntent().getStringExtra("linkUrl");
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(webUrl);
	}

	@Override
	protected void setBaseValues() {
		THISFILE = WebViewPage.class.getName();
	}
}
