/*
 * Hosts a web page in a toolbar-framed activity whose colour, title, toolbar visibility and board
 * id come from intent extras. onCreate configures the view through setWeb, then loads either the
 * main contract page or a board detail page, each with the session id. It also installs a client
 * that intercepts navigation. Links with the pm scheme are parsed by doWebUrl and dispatched to
 * attr, which sets the title, or op, which goes back; all other links load in the same WebView.
 * Back, whether from the toolbar button, a pm link or the hardware key, steps through WebView
 * history before finishing.
 */
package com.dalvinia.mobliepm.view.base;

import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;

import java.net.URI;

public class WebActivity extends BaseActivity {

	private WebView webView;
	private TextView viewTitle;
    /**
     * Colour for both the toolbar and the status bar, resolved from the back_color colour resource
     * id extra, with header_background as the default.
     */
    int backColor;
	private View toolbar;

	private int boardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so any call to the setStartBarColor override made during
        // superclass setup already has the colour.
        backColor = getResources().getColor(getIntent().getIntExtra("back_color",R.color.header_background));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		webView = (WebView) this.findViewById(R.id.webView1);
		viewTitle = (TextView) this.findViewById(R.id.web_title);
		toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(backColor);
		if (getIntent().getBooleanExtra("toolbar_hidden", false)) {
			toolbar.setVisibility(View.GONE);
		}
		findViewById(R.id.task_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				opGoBack();
			}
		});
		((TextView) this.findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
		// A value of -1 means no board. Any other value selects the board detail page, so id 5
		// gives HttpCommon.IP + /mobilepm/board/boarddetail.do?id=5&sid= followed by the session
		// id.
		boardId = getIntent().getIntExtra("boardId", -1);

        setWeb();

		String url;
		if (-1 == boardId) {
			url = HttpCommon.HOST + "www/index.html";
			url += "#/tab/mainContract?userid=" + LoginInfo.curUserId + "&sid=" + Utility.getLoginInfo().getSid();
		} else {
			url = HttpCommon.IP + "/mobilepm";
			url += "/board/boarddetail.do?id=" + boardId + "&sid=" + Utility.getLoginInfo().getSid();
		}

		// 如果不设置WebViewClient，请求会跳转系统浏览器
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so no link is ever handed to another browser: pm
				// links are consumed here, and everything else is reloaded in this WebView.
				if (doWebUrl(url)) {
					return true;
				} else {
					// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
					view.loadUrl(url);
				}
				return true;

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(WebActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});
	}

    @Override
    public void setStartBarColor(int color) {
        // Ignores the requested colour and always passes backColor, which keeps the status bar
        // matched to the toolbar.
        super.setStartBarColor(backColor);
    }

    // 处理 pm:// 协议的链接，已处理返回true
    private boolean doWebUrl(String url) {
		try {
			URI requeUrl = new URI(url);
			if (requeUrl.getScheme().equalsIgnoreCase("pm")) {
				String action = requeUrl.getHost();
				UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
				// No parameters are registered, so unregistered ones must be allowed or title and
				// action would be dropped; the all-but-NUL sanitizer keeps every character of
				// their values except NUL.
				sanitizer.setAllowUnregisteredParamaters(true);
				sanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal());
				sanitizer.parseQuery(requeUrl.getQuery());
				doWebAction(action, sanitizer);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	private boolean doWebAction(String action, UrlQuerySanitizer sanitizer) {
		if (action.equalsIgnoreCase("attr")) {
			attr(sanitizer);
		} else if (action.equalsIgnoreCase("op")) {
			op(sanitizer);
		}
		return false;
	}

	private void attr(UrlQuerySanitizer sanitizer) {
		String title = sanitizer.getValue("title");
		if (title != null) {
			viewTitle.setText(title);
		}
	}

	private void op(UrlQuerySanitizer sanitizer) {
		String action = sanitizer.getValue("action");
		if (action != null) {
			switch (action) {
			case "goback":
				opGoBack();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shared by the toolbar back button and the pm goback action: it steps back one history entry,
	 * or closes the activity when already on the first page.
	 */
	private void opGoBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	private void setWeb() {
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getCacheDir().getAbsolutePath()+"webview";
		Log.i("webview","cacheDirPath="+cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		// 设置cache
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 支持js
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// 启用设置触摸反馈
		webView.getSettings().setLightTouchEnabled(true);
        // 设置文字
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 启用第三方cookie
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
		// 同步cookie
		HttpCommon.duplicateCookiesToWebkit(HttpCommon.HOST);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键退回
		if ((keyCode == KeyEvent. KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
