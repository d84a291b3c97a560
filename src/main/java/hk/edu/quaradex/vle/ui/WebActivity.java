/*
 * Opens a link passed in the launching intent's extras, either handing it to another app or
 * showing it in an in-app WebView. onCreate reads the url, id and flags, optionally rewrites the
 * url through Utils.getSSOUrl, then picks one route: external viewer, PDF viewer, an online
 * document viewer for Office files, or a Custom Tab for everything else, with the WebView as
 * fallback when Custom Tabs are unsupported. Routes that leave the app finish this activity, while
 * the WebView route keeps it open and drives the progress bar.
 */
package hk.edu.quaradex.vle.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Utils;

public class WebActivity extends AppCompatActivity {

    private static final String TAG = "WebActivity";

    /**
     * Shared with the chrome client callback, which updates it as pages load; it starts at 1 of
     * 100 so it is visible before the first progress report.
     */
    private ProgressBar pbMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        App.getInstance().setContext(getApplicationContext());

        pbMessage = findViewById(R.id.pbMessage);
        pbMessage.setMax(100);
        pbMessage.setProgress(1);

        // All values come from the extras, so starting the activity without extras makes
        // getExtras() return null and throws here; missing boolean keys read as false and a
        // missing "id" reads as 0.
        String url = getIntent().getExtras().getString("url");
        String id = String.valueOf(getIntent().getExtras().getInt("id"));
        Boolean sso = getIntent().getExtras().getBoolean("sso");
        String ssodomain = getIntent().getExtras().getString("ssodomain");
        Boolean ssostudent = getIntent().getExtras().getBoolean("ssostudent");
        Boolean external = getIntent().getExtras().getBoolean("external");

        WebView wvBrowser = findViewById(R.id.wvBrowser);
        wvBrowser.getSettings().setJavaScriptEnabled(true);
        wvBrowser.getSettings().setUseWideViewPort(true);
        wvBrowser.getSettings().setBuiltInZoomControls(true);
        wvBrowser.getSettings().setDisplayZoomControls(false);
        wvBrowser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        wvBrowser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                pbMessage.setProgress(progress);
                if (progress == 100) {
                    pbMessage.setVisibility(View.GONE);
                } else {
                    pbMessage.setVisibility(View.VISIBLE);
                }
            }
        });

        if (sso) {
            Log.d(TAG, "SSO");
            // Student SSO keeps only the last five decimal digits of the id, e.g. 1234567 becomes
            // 34567; Integer.valueOf parses back the string made from the int above.
            if (ssostudent) {
                int newid = Integer.valueOf(id) % 100000;
                id = String.valueOf(newid);
            }
            // The target is made a valid URL first; getSSOUrl then encodes it as one parameter.
            url = Utils.getSSOUrl(ssodomain, Utils.encodeUrl(url), id, ssostudent);
        }
        Log.d(TAG, "open url : " + url);

        // The external flag is checked before any extension, and the extension checks see the
        // SSO-rewritten url in lower case.
        if (external) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            finish();
        } else if (Utils.getExtension(url.toLowerCase()).equals("pdf")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setDataAndType(Uri.parse(url), "application/pdf");
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(browserIntent);
            finish();
        } else if (Utils.getExtension(url.toLowerCase()).equals("doc") || Utils.getExtension(url.toLowerCase()).equals("docx") ||
                Utils.getExtension(url.toLowerCase()).equals("xls") || Utils.getExtension(url.toLowerCase()).equals("xlsx")) {
            // Office files are wrapped in the Google Docs viewer URL, with the original url
            // appended as its url parameter.
            url = "https://docs.google.com/gview?embedded=true&url=" + url;
            if (Utils.supportCustomTab(this)) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(this, Uri.parse(url));
                finish();
            } else {
                wvBrowser.loadUrl(url);
            }
        } else {
            if (Utils.supportCustomTab(this)) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                // Prefers Chrome as the Custom Tab provider when it can serve Custom Tabs;
                // otherwise the default provider opens the link.
                String packageName = "com.android.chrome";
                if (Utils.supportCustomTabPackage(this, packageName)) {
                    customTabsIntent.intent.setPackage(packageName);
                }
                customTabsIntent.launchUrl(this, Uri.parse(url));
                finish();
            } else {
                // Without Custom Tab support the page loads in this WebView and the activity stays
                // open.
                wvBrowser.loadUrl(url);
            }
        }
    }
}
