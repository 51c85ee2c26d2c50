/*
 * Shows a bundled HTML page about the app in a WebView inside a fragment. onCreateView inflates
 * the layout, binds the annotated fields, sets the activity's toolbar title and hides the
 * navigation row. It then loads the page with the progress bar shown and the WebView hidden, and
 * the two swap once the page finishes. Links are never followed inside the WebView: ones starting
 * with http open through a view intent. While this fragment is shown, the mood menu item is
 * hidden.
 */
package pl.jalnenor.claritine.claritineallergy.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bayer.ch.pylovezpravodajstvi.R;

/**
 * Fragment with web view with html info about application
 */
public class AboutFragment extends Fragment {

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
        // Without this the fragment takes no part in the options menu, and onPrepareOptionsMenu
        // below is not called.
        setHasOptionsMenu(true);

        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_html, container, false);
        // Must run before ll is used below, since the annotated fields stay null until bound.
        ButterKnife.bind(this, v);

        // Reads from the hosting activity's view tree, so that activity must contain a toolbar
        // with a toolbar_title view inside it.
        TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.about_app));
        ll.setVisibility(View.GONE);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        webView = (WebView) v.findViewById(R.id.knowledge_base_wv);
        // Stays hidden until onPageFinished, so a half-loaded page is never shown.
        webView.setVisibility(WebView.GONE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("test", url);
                // Matches both http and https links. Returning true for every URL stops the
                // WebView from navigating itself, so links with any other scheme do nothing.
                if(url.startsWith("http")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("utils ", progressBar.getVisibility() + " " + webView.getVisibility());
                // The swap is posted through a Handler on the current thread's looper with a 1 ms
                // delay, instead of running directly inside the callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(ProgressBar.GONE);
                        webView.setVisibility(WebView.VISIBLE);
                    }
                }, 1);
            }
        });
        webView.loadUrl("file:///android_asset/o_aplikacji.html");
        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu built by the activity must contain action_mood for this lookup to find it.
        menu.findItem(R.id.action_mood).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}
