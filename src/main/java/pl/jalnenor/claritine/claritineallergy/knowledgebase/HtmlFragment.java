package pl.jalnenor.claritine.claritineallergy.knowledgebase;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bayer.ch.pylovezpravodajstvi.R;

/**
 * Shows one bundled HTML page, named by fileName, in a WebView; the back and forward labels move
 * through the pages opened from its links.
 */
public class HtmlFragment extends Fragment {

    /**
     * Asset file name of the page, e.g. "9_FAQ.html"; set before the fragment is shown.
     */
    public String fileName;

    private WebView webView;
    private ProgressBar progressBar;

    @Bind(R.id.navigation_layout)
    LinearLayout ll;

    @Bind(R.id.back)
    TextView back;

    @Bind(R.id.forward)
    TextView forward;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_html, container, false);
        ButterKnife.bind(this, v);

        // The spinner shows and the web view stays hidden until the page has finished loading.
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        webView = (WebView) v.findViewById(R.id.knowledge_base_wv);
        webView.setVisibility(View.GONE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Links load in this WebView, so they build the history that back and forward use.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 350);
            }
        });
        webView.loadUrl("file:///android_asset/" + fileName);
        return v;
    }

    /**
     * Bound to the back and forward labels; each steps the WebView's history once.
     */
    @OnClick({R.id.back, R.id.forward})
    public void navigate(View view) {
        if (view.getId() == R.id.back) {
            webView.goBack();
        } else {
            webView.goForward();
        }
    }
}
