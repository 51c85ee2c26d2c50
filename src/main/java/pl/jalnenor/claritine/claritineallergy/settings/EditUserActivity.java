package pl.jalnenor.claritine.claritineallergy.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.bayer.ch.pylovezpravodajstvi.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts EditUserFragment for the profile whose id comes in the "userId" extra. The save item of
 * the menu is handled by the fragment.
 */
public class EditUserActivity extends AppCompatActivity {

    /**
     * Id of the edited profile; static so EditUserFragment can read it when its view is created.
     */
    public static long userId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.profile_name);
        setSupportActionBar(toolbar);
        // Read before the fragment is added, because its onCreateView loads the profile by it.
        userId = getIntent().getLongExtra("userId", 0);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_container, new EditUserFragment());
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_user, menu);
        return true;
    }
}
