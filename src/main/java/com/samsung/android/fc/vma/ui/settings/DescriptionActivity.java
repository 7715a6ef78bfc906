/*
 * Shows one of three documents chosen by the int "target" extra: 0 for terms and conditions, 1 for
 * the privacy policy, 2 for open-source licences read from assets into a TextView. For the web
 * documents it adds a WebView and a spinner, then asks a country-code service through Volley. The
 * reply picks a URL that is probed with a GET and loaded into the WebView only if the probe
 * succeeds, with default pages as fallback. When offline, a dialog offers retry or closes the
 * activity. The single request queue is stopped in onDestroy.
 */
package com.samsung.android.fc.vma.ui.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * An activity showing the terms and conditions, the privacy policy web page
 * or the open source licences
 * 
 */
public class DescriptionActivity extends Activity {
    private static String TAG = DescriptionActivity.class.getSimpleName();

    /**
     * Together with PP_DEFAULT_COUNTRY, forms the last privacy-policy fallback path; the cascade
     * stops once it reaches these values.
     */
    private static final String PP_DEFAULT_LANGUAGE = "default";
    private static final String PP_DEFAULT_COUNTRY = "global";
    /**
     * Only used for the licence text. It is hidden for the two web documents.
     */
    private TextView mDescriptionBody;
    
    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Created in loadHtmlWithCountryCode and null until then, which is why onDestroy checks it.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description_layout);
        mDescriptionBody = (TextView) findViewById(R.id.description_body);
        // An absent extra defaults to 0, the terms page. Any value other than 0, 1 or 2 leaves an
        // empty web view with the spinner showing.
        final int from = getIntent().getIntExtra("target", 0);
        ActionBar actionBar = getActionBar();
        // Must run before the branches, which use mWebView and mProgressBar.
        initLayout();
        if (from == 0) {
            try {
                mDescriptionBody.setVisibility(View.GONE);
                actionBar.setTitle(getString(R.string.terms_and_conditions));
                loadHtmlWithCountryCode(from);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (from == 1) {

            try {
                mDescriptionBody.setVisibility(View.GONE);
                actionBar.setTitle(getString(R.string.privacy_policy));
                loadHtmlWithCountryCode(from);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (from == 2) {
            try {
            	// No page loads for the licence, so the spinner is hidden here; the WebView's
            	// finish callback would never hide it.
            	mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                actionBar.setTitle(getString(R.string.title_open_source_license));
                // A failed asset read is caught below and leaves the body empty.
                String OpenSourceTxt = readText("description/OpenSourceLicence.txt");
                mDescriptionBody.setText(OpenSourceTxt);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no further requests are processed after
        // destruction.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * The buffer is sized from available() and filled by one read, so the text is whatever that
     * single call returns. The bytes are decoded with the platform default charset.
     */
    private String readText(String file) throws IOException {
        InputStream is = getAssets().open(file);

        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);

        is.close();

        String text = new String(buffer);
        return text;
    }

    private void initLayout() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.description_layout);

        mWebView = new WebView(getApplicationContext());
        // Only onPageFinished hides the spinner; load errors are just logged.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "Start to load html: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished" + url);
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(
                    WebView view,
                    int errorCode,
                    String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "onReceivedError" + failingUrl);
            }
        });
        // UTF-8 is the default encoding for pages that declare none.
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(webViewLp);
        layout.addView(mWebView, webViewLp);

        mProgressBar = new ProgressBar(getApplicationContext());
        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.description_layout);
        RelativeLayout.LayoutParams pbLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pbLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The spinner is added after the web view, so it is drawn on top of it. layout1 is the
        // same view as layout.
        layout1.addView(mProgressBar, pbLp);
    }

    private void loadHtmlWithCountryCode(final int from) {
        if (NetworkUtil.isOnline(getApplicationContext())) {

            // The queue is created here and reused by loadPrivacyPolicyUrl and loadTocUrl, which
            // are only reached from this request's callbacks.
            queue = Volley.newRequestQueue(this);
            // The locale's language, for example "en", is captured for the terms URL.
            final String langCode = getResources().getConfiguration().locale
                    .getLanguage();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET, NetworkUtil.webUrl("https://country.example/sa/countryCode"),
                    new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            // optInt returns 0 when resultCode is absent, so a reply without it
                            // takes the success branch, with optString giving an empty country
                            // code.
                            int resultCode = jsonObject.optInt("resultCode");

                            // from is 1 for the privacy policy. Any other value reaching this
                            // method, which is only 0, gets the terms page.
                            if(from == 1)
                            {
                                if (resultCode == 0) {
                                    String countryCode = jsonObject
                                            .optString("countryCode");
                                    // Both Korean codes load a fixed page directly, with no probe
                                    // request.
                                    if(countryCode.equalsIgnoreCase("kr") || countryCode.equalsIgnoreCase("kor"))
                                    {
                                        mWebView.loadUrl(NetworkUtil.webUrl("https://cdn.example/pp/family_square_pp_kor.html"));
                                    } else
                                    {
                                        loadPrivacyPolicyUrl(countryCode, langCode);
                                    }
                                } else {
                                    DLog.d(TAG, "PP url", "Show default PP page");
                                    loadPrivacyPolicyUrl(PP_DEFAULT_COUNTRY, PP_DEFAULT_LANGUAGE);
                                }
                            } else
                            {
                                if (resultCode == 0) {
                                    String countryCode = jsonObject
                                            .optString("countryCode");
                                    // The format arguments are positional: country "us" and
                                    // language "en" give familysquare_tos_us_en.html. Unlike the
                                    // privacy-policy URL, this one is not lowercased.
                                    String tocUrl = NetworkUtil.webUrl(String.format("https://cdn.example/pp/familysquare_tos_%1$s_%2$s.html", countryCode, langCode));
                                    DLog.d(TAG, "T&C url", tocUrl);
                                    loadTocUrl(tocUrl);
                                } else {
                                    DLog.d(TAG, "T&C url", "Show default T&C page");
                                    mWebView.loadUrl(NetworkUtil.webUrl("https://cdn.example/pp/familysquare_tos_us_en.html"));
                                }
                            }
                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed country lookup falls back to the same defaults as a
                            // non-zero resultCode.
                            if(from == 1)
                            {
                                DLog.d(TAG, "PP url", "Show default PP page");
                                loadPrivacyPolicyUrl(PP_DEFAULT_COUNTRY, PP_DEFAULT_LANGUAGE);
                            } else 
                            {
                                DLog.d(TAG, "T&C url", "Show default T&C page");
                                mWebView.loadUrl(NetworkUtil.webUrl("https://cdn.example/pp/familysquare_tos_us_en.html"));

                            }
                        }
                    });

            queue.add(jsonObjectRequest);
        } else {
            CustomAlertDialogBuilder.showNoNetworkDialog(this,
                    new CustomAlertDialogBuilder.TryAgainButtonClickListener() {

                        @Override
                        public void onRetryButtonClicked(
                                DialogInterface dialog) {
                            dialog.dismiss();
                            // Retry checks the network again through a recursive call. The
                            // negative button closes the activity.
                            loadHtmlWithCountryCode(from);
                        }

                        @Override
                        public void onNegativeButtonClicked(
                                DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }

    }

    /**
     * Requires queue to exist, which holds because this method is only reached from callbacks of
     * the country request. The URL is built as country/language/pp_esu.html and lowercased as a
     * whole: ("DE", "fr") becomes .../de/fr/pp_esu.html.
     */
    private void loadPrivacyPolicyUrl(final String countryCode,
            final String langCode) {
        String ppUrl = "";
        ppUrl += "https://legal.example/contents/legal/" ;
        ppUrl += countryCode + "/" + langCode;
        ppUrl += "/pp_esu.html";
        ppUrl = NetworkUtil.webUrl(ppUrl.toLowerCase());
        getResources().getConfiguration().locale.getLanguage();
        
        final String finalPpUrl = ppUrl;
        DLog.d(TAG, "loadPrivatePolicyUrl", finalPpUrl);
        // The GET only probes the URL. The WebView loads the same address after a successful
        // response.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ppUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mWebView.loadUrl(finalPpUrl);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // fall back to the default language first, then to the global page
                        if (!countryCode.equalsIgnoreCase(PP_DEFAULT_COUNTRY) && !langCode
                                .equalsIgnoreCase(PP_DEFAULT_LANGUAGE)) {
                            // Trace for ("de", "fr"): on failure it tries ("de", "default"), then
                            // ("global", "default"). If that last one fails as well, neither
                            // branch matches, and the WebView stays empty with the spinner
                            // showing.
                            loadPrivacyPolicyUrl(countryCode, PP_DEFAULT_LANGUAGE);

                        } else if (!countryCode
                                .equalsIgnoreCase(PP_DEFAULT_COUNTRY) && langCode
                                .equalsIgnoreCase(PP_DEFAULT_LANGUAGE)) {
                            loadPrivacyPolicyUrl(PP_DEFAULT_COUNTRY, PP_DEFAULT_LANGUAGE);

                        }
                    }
                });

        queue.add(stringRequest);
    }

    /**
     * Probes the composed terms URL and loads it on success. Any error falls back once, to the
     * default US English terms page.
     */
    private void loadTocUrl(final String tocUrl) {
        DLog.d(TAG, "loadTocUrl", tocUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, tocUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mWebView.loadUrl(tocUrl);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DLog.d(TAG, "T&C url", "Show default T&C page");
                        mWebView.loadUrl(NetworkUtil.webUrl("https://cdn.example/pp/familysquare_tos_us_en.html"));
                    }
                });

        queue.add(stringRequest);
    }
}
