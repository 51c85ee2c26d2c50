/*
 * Last step of profile creation: writes the user held by AllergyRepository to the database, then
 * either leaves the flow, moves the pager to page 3, or rebuilds the pages for one more profile.
 * The click handlers and the RefreshEvent and ReloadEvent handlers all go through saveNewUser.
 * What saveNewUser does depends on the additionalProfile and creatingAnotherProfile flags of the
 * hosting CreateProfileActivity. Events reach this fragment only between onStart and onStop, while
 * it is registered on the default EventBus.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.bayer.ch.pylovezpravodajstvi.R;

import de.greenrobot.event.EventBus;

import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.events.ReloadEvent;
import pl.jalnenor.claritine.claritineallergy.events.RefreshEvent;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

public class CreateAdditionalProfileFragment extends Fragment {


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Bind(R.id.back)
    TextView back;

    @Bind(R.id.forward)
    TextView forward;

    @Bind(R.id.create_additional_profile_button)
    ImageButton mImageButton;

    /**
     * Saves, then scrolls to page 3 with animation; the ReloadEvent handler below does the same
     * without the smooth scroll.
     */
    public void onEvent(RefreshEvent event) {
        saveNewUser();
        CustomViewPager pager = (CustomViewPager) getActivity().findViewById(R.id.pager);
        pager.setCurrentItem(3, true);
    }

    public void onEvent(ReloadEvent event) {
        saveNewUser();
        CustomViewPager pager = (CustomViewPager) getActivity().findViewById(R.id.pager);
        pager.setCurrentItem(3);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_create_additional_profile, container,
                false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick({R.id.back, R.id.forward})
    public void chooseAllergens(View view) {
        CustomViewPager pager = (CustomViewPager) getActivity().findViewById(R.id.pager);
        // Back returns to page 0 without saving. Forward saves first, then closes the activity
        // when it was opened to add a profile, or otherwise goes on to page 3.
        if (view.getId() == R.id.back) {
            pager.setCurrentItem(0, true);
        } else {
            this.saveNewUser();
            if (((CreateProfileActivity) getActivity()).additionalProfile) {
                this.getActivity().finish();
            } else {
                pager.setCurrentItem(3, true);
            }
        }
    }

    /**
     * Persists the current user, then sets the repository's user to null, so the saved user is no
     * longer the one being edited.
     */
    private void resetCurrentUser() {
        saveNewUser();
        AllergyRepository ar = AllergyRepository.getInstance(getActivity());
        ar.setUser(null);
    }

    /**
     * The user is marked active only when both activity flags are false; an additional profile, or
     * a further one started here, is saved as it is. save returns the row id, and that id is
     * written into each allergen's user id to link the allergens to this user.
     */
    private void saveNewUser() {
        AllergyRepository ar = AllergyRepository.getInstance(getActivity());
        UserDB user = ar.getUser();
        if (!((CreateProfileActivity) getActivity()).additionalProfile) {
            if (!((CreateProfileActivity) getActivity()).creatingAnotherProfile)
                user.setActive(true);
        }
        long val = user.save();
        Log.d("new USER created:", "" + val);
        if (user.getUserAllergens() == null) {
            return;
        }
        // The allergen rows are saved in one transaction. If any save throws,
        // setTransactionSuccessful is skipped, so endTransaction rolls back every allergen row
        // while the user row stays saved.
        ActiveAndroid.beginTransaction();
        try {
            for (UserAllergenDB uAllergen : user.getUserAllergens()) {
                uAllergen.setUserId(val);
                uAllergen.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @OnClick(R.id.create_additional_profile_button)
    public void createAnotherProfile() {
        // Setting creatingAnotherProfile before the pages are rebuilt has two effects: the next
        // saveNewUser does not mark the new user active, and the recreated name page shows the
        // wording for another person.
        this.resetCurrentUser();
        ((CreateProfileActivity) getActivity()).creatingAnotherProfile = true;
        CustomViewPager pager = (CustomViewPager) getActivity().findViewById(R.id.pager);
        // Back on the name page first, so its title and skip action are set again; a new adapter
        // then recreates the pages instead of reusing the filled-in ones.
        ProfilePagerAdapter adapter = new ProfilePagerAdapter(getFragmentManager());
        pager.setCurrentItem(0, false);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0, true);
    }
}
