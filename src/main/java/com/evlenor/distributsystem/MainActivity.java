/*
 * Hosts a tabbed browser over a single portal page: each tab is a WebView inside a TabHost, paired
 * with a WebViewTabButton in a horizontally scrolling strip. onCreate reads an optional session
 * string from the launching intent. setViews then opens the first tab, whose WebView initWebView
 * builds lazily with the session set as a cookie. Once the first page finishes loading, its
 * WebViewClient is replaced, so every later link opens a new tab. The index, currentIndex, webView
 * and list fields are shared by all tab-creating and tab-closing code and must stay consistent
 * with the TabHost.
 */
package com.evlenor.distributsystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.android.view.WebViewTabButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
	/** 进度条 */
	private static ProgressDialog m_processDialog = null;
	/**
	 * Cookie string passed as the sessionString extra; stays empty when the extra is absent.
	 */
	private String sessionString = "";
	private TabHost.TabSpec spec;
	private TabHost tabs;
	private String[] titles;
	/**
	 * Buttons of open tabs in strip order; the tab layout is rebuilt from it after each close.
	 */
	private List<WebViewTabButton> list;
	private LinearLayout tab;
	private Context ctx;
	/**
	 * Index of the most recently created tab; it only grows, and since tabs are never removed from
	 * the TabHost it also equals that tab's TabHost position, e.g. the third tab opened has index
	 * 2.
	 */
	private int index = 0;
	private Activity activity;
	private HorizontalScrollView scrollView;
	/**
	 * Latest WebView built by initWebView; read right after the tab is made current, to tag the
	 * new button.
	 */
	private WebView webView;
	private String url;
	private CookieManager cookieManager;
	/**
	 * Index of the tab currently shown, used on close to decide whether another tab must be
	 * selected.
	 */
	private int currentIndex = 0;
	private AlertDialog.Builder dialogBuilder;
	private static Handler handler;
	private static String errorMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipadqueryinfo);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		ctx = this;
		list = new ArrayList<WebViewTabButton>();
		tab = findViewById(R.id.tabContent);
		tabs = findViewById(R.id.c92_tabhost);
		scrollView = findViewById(R.id.horizontalScrollView);
		handler = new Handler();
		// Must exist before initWebView calls CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);
		if (getIntent().getStringExtra("sessionString") != null)
			sessionString = getIntent().getStringExtra("sessionString");
		setViews();
	}
	private void setViews() {
		url = "http://portal.example/Distributor/";
		tabs.setup();
		spec = tabs.newTabSpec(String.valueOf(index));
		// The factory runs when the tab is first made current, so initWebView executes inside
		// setCurrentTab below.
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return initWebView(url);
			}
		});
		spec.setIndicator("Clock");
		tabs.addTab(spec);
		tabs.setCurrentTab(index);
		setStatus();
		final WebViewTabButton tabButton = new WebViewTabButton(MainActivity.this);
		tabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setStatus();
				tabButton.setCheck(true);
				// The clicked view is this button, so its own index selects the matching TabHost
				// position.
				currentIndex = ((WebViewTabButton)v).getIndex();
				tabs.setCurrentTab(currentIndex);
			}
		});
		tabButton.setOnCloseListener(new WebViewTabButton.OnCloseListener() {
			public void onClose(int indexNum) {
				// Removes and destroys the WebView tied to this button, then drops the button
				// whose index matches and rebuilds the strip from list.
				tabs.getTabContentView().removeView((View) tabButton.getTag());
				((WebView) tabButton.getTag()).destroy();
				for(int i = 0;i < list.size();i ++){
					if(list.get(i).getIndex() == indexNum){
						list.remove(list.get(i));
					}
				}
				tab.removeAllViews();
				for(int i = 0;i < list.size();i ++){
					tab.addView(list.get(i));
				}
				// Closing the last tab ends the activity; closing the shown tab selects the last
				// button in the strip; otherwise the selection is left alone.
				if(list.size() == 0){
					finish();
				}else{
					if(indexNum == currentIndex){
						tabs.setCurrentTab(list.get(list.size() - 1).getIndex());
						list.get(list.size() - 1).setCheck(true);
						currentIndex = list.get(list.size() - 1).getIndex();
					}
				}
			}
		});
		tabButton.setCheck(true);
		tabButton.setIndex(index);
		// webView now holds the view the factory made during setCurrentTab; onReceivedTitle and
		// onClose find the page through this tag.
		tabButton.setTag(webView);
		tab.addView(tabButton);
		list.add(tabButton);
		
	}
	private void setStatus() {
		for(WebViewTabButton button : list){
			button.setCheck(false);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private View initWebView(String url) {
		webView = new WebView(this);
		webView.setInitialScale(39);
		
		final WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		ws.setBuiltInZoomControls(true);
		ws.setUseWideViewPort(true);
		
		webView.setWebViewClient(new FirstPageWebViewClient());
		webView.setWebChromeClient(new ChromeClient());
		webView.requestFocus();
		// The session cookie is set and synced before loadUrl so the first request carries it.
		if (cookieManager == null)
			cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, sessionString);
		CookieSyncManager.getInstance().sync();
		webView.loadUrl(url);
		
		// Posted so the scroll runs after the caller has added the new tab button, keeping it
		// visible at the right end of the strip.
		handler.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
		return webView;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	// Opens every followed link in a new tab
	class NewTabWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning true cancels navigation in the current view; the target url loads instead
			// in a freshly created tab that is made current, so currentIndex follows the new
			// index.
			index ++;
			currentIndex = index;
			spec = tabs.newTabSpec(String.valueOf(index));
			spec.setContent(new TabHost.TabContentFactory() {
				public View createTabContent(String tag) {
					return initWebView(url);
				}
			});
			spec.setIndicator("Clock");
			tabs.addTab(spec);
			tabs.setCurrentTab(index);
			setStatus();
			final WebViewTabButton tabButton = new WebViewTabButton(ctx);
			tabButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setStatus();
					tabButton.setCheck(true);
					currentIndex = ((WebViewTabButton)v).getIndex();
					tabs.setCurrentTab(currentIndex);
				}
			});
			tabButton.setOnCloseListener(new WebViewTabButton.OnCloseListener() {
				public void onClose(int indexNum) {
					tabs.getTabContentView().removeView((View) tabButton.getTag());
					((WebView) tabButton.getTag()).destroy();
					for(int i = 0;i < list.size();i ++){
						if(list.get(i).getIndex() == indexNum){
							list.remove(list.get(i));
						}
					}
					tab.removeAllViews();
					for(int i = 0;i < list.size();i ++){
						tab.addView(list.get(i));
					}
					if(list.size() == 0){
						finish();
					}else{
						if(indexNum == currentIndex){
							tabs.setCurrentTab(list.get(list.size() - 1).getIndex());
							list.get(list.size() - 1).setCheck(true);
							currentIndex = list.get(list.size() - 1).getIndex();
						}
					}
				}
			});
			tabButton.setCheck(true);
			tabButton.setIndex(index);
			tabButton.setTag(webView);
			tab.addView(tabButton);
			list.add(tabButton);
			return true;
		}
	}
	//加载第一个
	class FirstPageWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning false lets the first page and its redirects load in this same view.
			return false;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After the first page is done, later link clicks go through NewTabWebViewClient and
			// open new tabs.
			view.setWebViewClient(new NewTabWebViewClient());
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
	class ChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Tags are compared by reference, so the title goes to the button whose tag is this
			// exact WebView.
			for(WebViewTabButton button : list){
				if(button.getTag() == view)
					button.setTextViewText(title);
			}
			super.onReceivedTitle(view, title);
		}
	}
}
