/*
 * Lists every stored user as a clickable row and lets the person switch the active user or start
 * creating another profile. Rows are built with the same code in onCreateView and again in
 * onStart, and each row is tagged with its index in the users list so onClick can find its UserDB.
 * onStart also reloads the active user and its allergens from the database and makes it the
 * repository's current user. switchUser relies on that when it deactivates the current user. A
 * click saves the new active flags, posts a LoadEvent and sends the pager back to page 0.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.events.LoadEvent;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

public class ChooseCurrentUserFragment extends Fragment implements View.OnClickListener{

    /**
     * Both fields stay null until ButterKnife.bind runs in onCreateView.
     */
    @Bind(R.id.create_additional_profile_button) ImageButton mImageButton;
    @Bind(R.id.users_layout) LinearLayout ll;
    private List<UserDB> users;

    public ChooseCurrentUserFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        AllergyRepository allergyRepository = AllergyRepository.getInstance(getActivity());
        users = allergyRepository.getUsers();
        // Clearing first keeps the rows added by onCreateView, or by an earlier onStart, from
        // appearing twice.
        ll.removeAllViews();
        LinearLayout.LayoutParams ll_item_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each divider is one pixel high and spans the full width.
        LinearLayout.LayoutParams ll_item_divider_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        Typeface open_sans_bold = Typeface.createFromAsset(getActivity().getAssets(), "Open_Sans/OpenSans-Bold.ttf");
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        for(int i =0;i<users.size(); i++) {
            TextView item = new TextView(getActivity());
            item.setPadding(padding, padding, padding, padding);
            // The tag is the row's index into users, and onClick reads it back to pick the user.
            item.setTag(i);
            item.setTextColor(getResources().getColor(R.color.black));
            item.setTextSize(16);
            item.setTypeface(open_sans_bold);
            item.setText(users.get(i).getName());
            item.setLayoutParams(ll_item_params);
            item.setGravity(Gravity.LEFT);
            item.setOnClickListener(this);
            ll.addView(item);
            View divider = new View(getActivity());
            divider.setLayoutParams(ll_item_divider_params);
            divider.setBackgroundColor(getResources().getColor(R.color.black));
            ll.addView(divider);
        }

        // The next line calls methods on this result, so an active user must be stored when the
        // page starts.
        UserDB userDB = new Select().from(UserDB.class).where("active = ?", true).executeSingle();
        userDB.setUserAllergens(getUserAllergens(userDB));
        allergyRepository.setUser(userDB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_choose_current_user, container, false);
        ButterKnife.bind(this, rootView);
        AllergyRepository allergyRepository = AllergyRepository.getInstance(getActivity());
        // The list is loaded here as well so that the rows built before onStart match it.
        users = allergyRepository.getUsers();
        LinearLayout.LayoutParams ll_item_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams ll_item_divider_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        Typeface open_sans_bold = Typeface.createFromAsset(getActivity().getAssets(), "Open_Sans/OpenSans-Bold.ttf");
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        for(int i =0;i<users.size(); i++) {
            TextView item = new TextView(getActivity());
            item.setPadding(padding, padding, padding, padding);
            item.setTag(i);
            item.setTextColor(getResources().getColor(R.color.black));
            item.setTextSize(16);
            item.setTypeface(open_sans_bold);
            item.setText(users.get(i).getName());
            item.setLayoutParams(ll_item_params);
            item.setGravity(Gravity.LEFT);
            item.setOnClickListener(this);
            ll.addView(item);
            View divider = new View(getActivity());
            divider.setLayoutParams(ll_item_divider_params);
            divider.setBackgroundColor(getResources().getColor(R.color.black));
            ll.addView(divider);
        }
        return rootView;
    }

    @OnClick(R.id.create_additional_profile_button)
    public void createAnotherProfile() {
        // The current user is cleared before CreateProfileActivity starts, and the extra marks the
        // new profile as an additional one.
        AllergyRepository.getInstance(getActivity()).setUser(null);
        Intent intent = new Intent(getActivity(), CreateProfileActivity.class);
        intent.putExtra(CreateProfileActivity.EXTRA_ADDITIONAL_PROFILE, true);
        startActivity(intent);
    }

    /**
     * The current user is deactivated and saved before the selected one is activated, so a click
     * on the already active user still leaves that row active. The selected user gets its
     * allergens reloaded before it becomes the repository's current user.
     */
    private void switchUser(int position) {
        AllergyRepository allergyRepository = AllergyRepository.getInstance(getActivity());
        UserDB currentUser = allergyRepository.getUser();
        currentUser.setActive(false);
        currentUser.save();
        UserDB selectedUser = users.get(position);
        selectedUser.setActive(true);
        selectedUser.setUserAllergens(getUserAllergens(selectedUser));
        selectedUser.save();
        allergyRepository.setUser(selectedUser);
    }

    @Override
    public void onClick(View v) {
        // The cast relies on the Integer tag set when the row was built. switchUser runs first, so
        // the repository already holds the new user when the LoadEvent is posted.
        switchUser((Integer)v.getTag());
        EventBus.getDefault().post(new LoadEvent());
        CustomViewPager customViewPager = (CustomViewPager) getActivity().findViewById(R.id.pager);
        getActivity().findViewById(R.id.users_count).setVisibility(View.VISIBLE);
        customViewPager.setCurrentItem(0, true);
    }

    /**
     * ActiveAndroid query for all UserAllergenDB rows whose userId column equals the given user's
     * database id.
     */
    public List<UserAllergenDB> getUserAllergens(UserDB user) {
        return new Select().from(UserAllergenDB.class).where("userId = ?", user.getId()).execute();
    }
}
