/*
 * Shows one bundled HTML page in a WebView and keeps the WebView hidden behind a progress bar
 * until the page has loaded. onCreateView inflates the layout, binds fields through ButterKnife,
 * sets the toolbar title, hides the navigation row and starts loading the asset page. The
 * WebViewClient keeps link navigation inside the same WebView. After each finished page it waits
 * 350 ms, then hides the progress bar and shows the page. onPrepareOptionsMenu hides the
 * action_mood item while this fragment is shown.
 */
package pl.jalnenor.claritine.claritineallergy.firstaid;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

public class FirstAidFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;

    @Bind(R.id.back)
    TextView back;
    @Bind(R.id.forward)
    TextView forward;
    @Bind(R.id.navigation_layout)
    LinearLayout ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onPrepareOptionsMenu below is never invoked for this fragment.
        setHasOptionsMenu(true);
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_html, container, false);
        ButterKnife.bind(this, vg);


        // Assumes the host activity has a toolbar with a toolbar_title child; if either view is
        // missing, the chained lookup hits a null view.
        TextView title = (TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.first_aid));
        // The back/forward row is bound but stays hidden, because nothing in this fragment makes
        // it visible again.
        ll.setVisibility(View.GONE);
        progressBar = (ProgressBar) vg.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        webView = (WebView) vg.findViewById(R.id.knowledge_base_wv);
        webView.setVisibility(View.GONE);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // The client loads the URL itself and returns true, so every tapped link stays in this
            // WebView instead of going to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                Log.d("utils ", progressBar.getVisibility() + " " + webView.getVisibility());
                // show the page only after a short delay so it is fully rendered
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);

                    }
                }, 350);

            }
        });
        webView.loadUrl("file:///android_asset/5_wstrzas_anafilaktyczny.html");

        return vg;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // findItem returns null when the menu has no action_mood item, so the host menu must
        // define it or setVisible throws.
        MenuItem item = menu.findItem(R.id.action_mood);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);

    }

}
