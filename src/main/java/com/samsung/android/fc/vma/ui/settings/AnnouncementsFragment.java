/*
 * Shows a remote announcements page in a full-size WebView with a centered spinner over it, with
 * both views built in code rather than from a layout. onCreate sets the action bar title.
 * onCreateView builds the page URL from carrier, region and language query values, starts the load
 * and then stacks the progress bar above the web view. The page client's start and finish
 * callbacks show and hide the spinner.
 */
package com.samsung.android.fc.vma.ui.settings;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.framework.utils.NSupportModule;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.vma.ViewMobileApp;

/**
 * An {@link Fragment} subclass to show announcements list
 * 
 */
public class AnnouncementsFragment extends Fragment {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getActionBar().setTitle(R.string.title_announcements);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout layout = new RelativeLayout(getActivity());

		mWebView = new WebView(getActivity());
		// These callbacks read mProgressBar, which is assigned further down, after loadUrl. This
		// works because WebView delivers page callbacks on the UI thread only after this method
		// has returned.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}
		});
    	// JavaScript is enabled for the loaded page.
    	mWebView.getSettings().setJavaScriptEnabled(true);
		RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Four query parameters are appended in a fixed order, producing
		// "...notice?csc=A&mcc=B&mnc=C&lang=D". Each value is appended as returned by its helper.
		String url = "https://notice.example/view#/notice?";
		url += "csc=" + AndroidUtil.getCSC();
		url += "&mcc=" + NetworkUtil.getMCC(ViewMobileApp.getInstance());
		url += "&mnc=" + NetworkUtil.getMNC(ViewMobileApp.getInstance());
		url += "&lang=" + NSupportModule.getLanguageCode(ViewMobileApp.getInstance());
		
		// The assembled string is passed through NetworkUtil.webUrl, and the WebView opens
		// whatever that returns.
		mWebView.loadUrl(NetworkUtil.webUrl(url));

		// The web view is added before the progress bar, so the bar is drawn on top of the page
		// while it loads.
		layout.addView(mWebView, webViewLp);

		mProgressBar = new ProgressBar(getActivity());
		RelativeLayout.LayoutParams pbLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT with WRAP_CONTENT keeps the spinner at its natural size in the middle
		// of the screen.
		pbLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(mProgressBar, pbLp);
		return layout;
	}
}
