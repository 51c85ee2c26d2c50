/*
 * Hosts one knowledge base section, chosen by the resourceId extra, which holds the view id of the
 * tapped row in KnowledgeBaseFragment. onCreate copies the extras into static fields. It then puts
 * into main_container either an HtmlFragment for the matching asset page or an
 * AllergyListFragment. When MainActivity.mode is 2, onResume shows the pending poll teaser and
 * notification held in MainActivity's static fields. The Up button returns to the parent activity.
 */
package pl.jalnenor.claritine.claritineallergy.knowledgebase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bayer.ch.pylovezpravodajstvi.R;

import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.main.PollActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HtmlActivity extends PollActivity {
    /**
     * These fields are static, so the values outlive this instance and each onCreate overwrites
     * the previous ones.
     */
    public static int resourceId;
    public static String thirdLevel;
    public static String secondLevel;
    @Override
    protected void onResume()
    {
        super.onResume();
        // Mode and both ids are reset after use, so a pending poll or message is shown only on the
        // first resume that sees them.
        if(MainActivity.mode == 2)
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
        // getExtras is null when the intent carries no extras, so every caller must put
        // resourceId. A missing int reads as 0, and the activity then falls through to the list.
        // A recreated activity does not take thirdLevel again, so the selection fires once.
        resourceId = getIntent().getExtras().getInt("resourceId");
        thirdLevel = savedInstanceState == null ? getIntent().getExtras().getString("thirdLevel") : null;
        secondLevel = getIntent().getExtras().getString("secondLevel");

        // Example: the first_aid row passes R.id.first_aid and gets an HtmlFragment for its asset
        // page. The allergy_info and allergens rows match no branch and get the
        // AllergyListFragment.
        if (resourceId== R.id.first_aid) {
            HtmlFragment fr = new HtmlFragment();
            fr.fileName = "5_wstrzas_anafilaktyczny.html";
            showFragment(fr);
        } else if (resourceId == R.id.decrease_allergy) {
            HtmlFragment fr = new HtmlFragment();
            fr.fileName = "6_jak_zmniejszyc_objawy_alergii.html";
            showFragment(fr);
        } else if (resourceId == R.id.faq) {
            HtmlFragment fr = new HtmlFragment();
            fr.fileName = "9_FAQ.html";
            showFragment(fr);
        } else if (resourceId == R.id.curiosity) {

            HtmlFragment fr = new HtmlFragment();
            fr.fileName = "8_ciekawostki.html";
            showFragment(fr);
        } else if (resourceId == R.id.advices) {

            HtmlFragment fr = new HtmlFragment();
            fr.fileName = "7_porady_dla_rodzicow.html";
            showFragment(fr);
        } else {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.main_container, new AllergyListFragment());
            trans.commit();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Goes to the parent activity declared for this activity in the manifest, using
                // the same task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showFragment(Fragment f) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_container, f);
        trans.commit();

    }
}
