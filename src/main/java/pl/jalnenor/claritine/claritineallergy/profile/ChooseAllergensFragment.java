/*
 * Shows the allergen list as one page of the profile-creation pager and turns the choice into
 * UserAllergenDB entries on the repository's current user. onCreateView binds the views, fills the
 * info text and loads every AllergenDB row sorted by name into an AllergenAdapter. That same list
 * object is later read by saveUserSelection and by the ErrorEvent handler, so the allergy levels
 * held on those objects at that moment are what gets stored. Events arrive only between onStart
 * and onStop. Forward asks about notifications before saving and moving to page 2, and back
 * returns to page 0.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.events.ErrorEvent;
import pl.jalnenor.claritine.claritineallergy.events.SaveEvent;
import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.gcm.RegistrationIntentService;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;
import pl.jalnenor.claritine.claritineallergy.tools.StyledTypefaceSpan;

/**
 * Custom page fragment for allergens selection. Used by ViewPager.
 *
 * @see CreateProfileActivity
 */
public class ChooseAllergensFragment extends Fragment {

    /**
     * Allergens list used for allergens GUI.
     */
    private List<AllergenDB> allergens;
    /**
     * These four fields stay null until ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.back)
    TextView back;
    @Bind(R.id.forward)
    TextView forward;
    /**
     * To provide allergens selection UI.
     */
    @Bind(R.id.choose_allergen_level_listview)
    ListView mAllergenLv;
    @Bind(R.id.choose_allergen_level_info)
    TextView chooseAllergenLevelInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_choose_allergens, container, false);
        // Binding must come before the info text and list view below are touched, since their
        // fields are null until then.
        ButterKnife.bind(this, rootView);

        SpannableStringBuilder spannableStringBuilder = buildInfoText();
        chooseAllergenLevelInfo.setText(spannableStringBuilder);
        chooseAllergenLevelInfo.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        // The list is kept in a field because saving and error handling read it after the page has
        // been built.
        allergens = loadAllergens();


        mAllergenLv.setAdapter(new AllergenAdapter(allergens, getActivity()));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to the onEvent
        // methods below to the time the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Rebuilds the info text on a SaveEvent, which picks up a changed current user name for the
     * other-profile variant.
     */
    public void onEvent(SaveEvent event) {
        SpannableStringBuilder spannableStringBuilder = buildInfoText();
        chooseAllergenLevelInfo.setText(spannableStringBuilder);
        chooseAllergenLevelInfo.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    /**
     * On an ErrorEvent, every allergen is stored on the repository user with its current level,
     * with no filtering of level 0. GCM registration then starts if Play Services pass the check,
     * and the pager moves to page 2.
     */
    public void onEvent(ErrorEvent errorEvent) {
        CustomViewPager customViewPager= (CustomViewPager) getActivity().findViewById(R.id.pager);

        List<UserAllergenDB> userAllergenDBs = new ArrayList<>();

        for(AllergenDB allergenDB : allergens) {
            userAllergenDBs.add(new UserAllergenDB(0L, allergenDB.getAllergenId(), allergenDB.getAllergyLevel(), allergenDB.getName()));
        }

        AllergyRepository.getInstance(getActivity()).getUser().setUserAllergens(userAllergenDBs);
        if(checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
            getActivity().startService(intent);
        }
        customViewPager.setCurrentItem(2, true);
    }


    /**
     * Applies the regular Open Sans face over fixed character ranges 0 to 6, 7 to 19 and 20 to the
     * end of the text. Because the offsets are absolute, the chosen text must be at least 20
     * characters long or setSpan throws. For example, a 30-character text gets ranges 0 to 6, 7 to
     * 19 and 20 to 30.
     */
    private SpannableStringBuilder buildInfoText() {
        Typeface regularTf = Typeface.createFromAsset(getActivity().getAssets(), "Open_Sans/OpenSans-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "Open_Sans/OpenSans-Bold.ttf");

        StyledTypefaceSpan ts2 = new StyledTypefaceSpan("", regularTf);
        StyledTypefaceSpan ts3 = new StyledTypefaceSpan("", regularTf);

        String text = getString(R.string.choose_allergen_level_info);
        // For an additional or other profile, the variant string is formatted with the current
        // user's name, so that user must already be set in the repository.
        if(((CreateProfileActivity)getActivity()).additionalProfile || ((CreateProfileActivity)getActivity()).otherProfile) {
            text = getString(R.string.choose_allergen_level_info_other, AllergyRepository.getInstance(getActivity()).getUser().getName());
        }

        SpannableStringBuilder ssb =
                new SpannableStringBuilder(text);
        ssb.setSpan(ts2, 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(ts3, 7, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(ts2, 20, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    @OnClick({R.id.forward, R.id.back})
    public void navigate(View view) {
        // The hosting activity must contain a CustomViewPager with the id pager.
        final CustomViewPager customViewPager = (CustomViewPager) getActivity().findViewById(R.id.pager);
        if(view.getId() == R.id.forward) {
            // GCM registration starts as soon as forward is pressed and the check passes, before
            // the dialog is answered.
            if(checkPlayServices()) {
                // Start IntentService to register this application with GCM.
                Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
                getActivity().startService(intent);
            }
            //show notifications dialog
            final AlertDialog ad = new AlertDialog.Builder(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext()).create();
            ad.setTitle("");
            ad.setMessage(getString(R.string.notifications_info));
            ad.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Either button saves the selection with its notification flag and then moves
                    // to page 2. Closing the dialog in any other way does neither.
                    saveUserSelection(true);
                    dialog.dismiss();
                    customViewPager.setCurrentItem(2, true);
                }
            });
            ad.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveUserSelection(false);
                    dialog.dismiss();
                    customViewPager.setCurrentItem(2, true);
                }
            });
            ad.show();
        } else {
            customViewPager.setCurrentItem(0, true);
        }

    }

    /**
     * Query for allergens.
     *
     * @return allergens fetched from database
     */
    public static List<AllergenDB> loadAllergens() {
        // ActiveAndroid query that returns all AllergenDB rows ordered by the name column; it is
        // static, so no fragment instance is needed.
        return new Select().from(AllergenDB.class).orderBy("name ASC").execute();
    }

    /**
     * Applies the allergens selection and the notification setting to the current user.
     */
    private void saveUserSelection(boolean notificationValue) {
        // The repository's current user is changed in place and written back with setUser at the
        // end.
        AllergyRepository r = AllergyRepository.getInstance(getActivity());
        UserDB userDB = r.getUser();
        userDB.setNotofications(notificationValue);
        List<UserAllergenDB> userAllergenDBList = new ArrayList<>();
        //find if user choose some option and if not choose everything
        boolean b = false;
        for(AllergenDB a : allergens) {
            if(a.getAllergyLevel()>0) {
                b = true;
            }
        }

        if(b) {
            for (AllergenDB a : allergens) {
                if (a.getAllergyLevel() > 0) {
                    UserAllergenDB ua = new UserAllergenDB(0L, a.getAllergenId(),
                            a.getAllergyLevel(), a.getName());
                    userAllergenDBList.add(ua);
                }
            }
        } else {
            for (AllergenDB a : allergens) {
                UserAllergenDB ua = new UserAllergenDB(0L, a.getAllergenId(),
                        a.getAllergyLevel(), a.getName());
                userAllergenDBList.add(ua);
            }
        }

        userDB.setUserAllergens(userAllergenDBList);
        r.setUser(userDB);
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A user-resolvable error also shows the
     * library's error dialog, and any other error only logs that the device is unsupported.
     */
    private boolean checkPlayServices() {
        int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(getActivity(), resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("ChooseAllergensFragment", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

}
