/*
 * Works like HtmlActivity, but always shows an HtmlPagerFragment in main_container and stores only
 * the resourceId extra in a static field. When MainActivity.mode is 3, onResume shows the pending
 * poll and message from MainActivity. It then resets mode and both ids so they are shown only
 * once. The Up button navigates to the parent activity.
 */
package pl.jalnenor.claritine.claritineallergy.knowledgebase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bayer.ch.pylovezpravodajstvi.R;

import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.main.PollActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HtmlContentActivity extends PollActivity{
    public static int resourceId;
    @Override
    protected void onResume()
    {
        super.onResume();
        if(MainActivity.mode == 3)
        {
            showPollTeaserIfSet(MainActivity.pollId);
            fetchNotificationIfSet(MainActivity.messageId);
            MainActivity.mode = 0;
            MainActivity.pollId = null;
            MainActivity.messageId = null;
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Throws if the starting intent has no extras; a missing resourceId reads as 0.
        resourceId = getIntent().getExtras().getInt("resourceId");


        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_container, new HtmlPagerFragment());
        trans.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
