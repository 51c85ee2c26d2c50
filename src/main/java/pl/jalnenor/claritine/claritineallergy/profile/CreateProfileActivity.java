/*
 * Hosts the profile-creation screens. Reads whether it was started to add a profile, applies the
 * font wrapper, sets up the toolbar and places a ProfilePagerFragment in main_container. The pages
 * inside that pager read and write the public flags, so the flags act as shared state for the
 * whole flow.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bayer.ch.pylovezpravodajstvi.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CreateProfileActivity extends AppCompatActivity {

    public static String ADDING_PROFILE_EXTRA = "ADDING_PROFILE";
    /**
     * Both "+" buttons (forecast pager user page, Settings) start the same additional-profile
     * flow, so their extras share one key.
     */
    public static String EXTRA_ADDITIONAL_PROFILE = ADDING_PROFILE_EXTRA;
    /**
     * Same key again, so an intent that sets this extra also sets additionalProfile in onCreate.
     */
    public static String EXTRA_ANOTHER_PROFILE = ADDING_PROFILE_EXTRA;
    public boolean additionalProfile = false;
    /**
     * Both follow additionalProfile: an additional profile starts on the name page without the
     * intro and uses the wording for another person.
     */
    public boolean skipIntro = false;
    public boolean otherProfile = false;


    /**
     * Set by CreateAdditionalProfileFragment when the user asks for one more profile; this class
     * never clears it.
     */
    public boolean creatingAnotherProfile = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply custom fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Without extras the flag keeps its false default; with extras but no such key,
        // getBooleanExtra also yields false.
        if (getIntent().getExtras() != null)
            additionalProfile = getIntent().getBooleanExtra(ADDING_PROFILE_EXTRA, false);
        skipIntro = otherProfile = additionalProfile;
        if (additionalProfile) {
            // An additional profile gets no skip action in the toolbar.
            toolbar.findViewById(R.id.skip).setVisibility(View.GONE);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment profilePagerFragment = new ProfilePagerFragment();

        fragmentTransaction.replace(R.id.main_container, profilePagerFragment);

        fragmentTransaction.commit();

    }
}
