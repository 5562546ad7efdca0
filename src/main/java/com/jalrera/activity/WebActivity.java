package com.jalrera.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrera.BaseActivity;
import com.fenrevio.xiaoshigr.R;

/**
 * Shows the page named by the "url" extra.
 */
public class WebActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initHead();
		findViews();
		addAction();
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void findViews() {
		webView = (WebView) findViewById(R.id.web_view);
		// Links open in this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void addAction() {
		addBackAction();
	}

	@Override
	public void call(int callID, Object... args) {
	}

	@Override
	public void onClick(View v) {
	}
}
