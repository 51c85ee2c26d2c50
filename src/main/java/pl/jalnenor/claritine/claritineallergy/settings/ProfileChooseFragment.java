/*
 * Shows the stored profiles as a list in the settings screen and lets the user edit one, create
 * another, or swipe left to delete one. Profiles are read from AllergyRepository into the shared
 * profiles list, which the inner ProfileAdapter renders directly, so that list must change before
 * notifyDataSetChanged is called. A delete runs in one ActiveAndroid transaction that removes the
 * user's moods and allergens and hands the active flag to a neighbouring profile when needed.
 * onStart repeats the list setup from onCreateView and reloads the active user into the repository
 * each time the fragment starts.
 */
package pl.jalnenor.claritine.claritineallergy.settings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.List;

import de.greenrobot.event.EventBus;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.events.LoadEvent;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.database.UserMoodDB;
import pl.jalnenor.claritine.claritineallergy.profile.CreateProfileActivity;
import pl.jalnenor.claritine.claritineallergy.tools.BaseListAdapter;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

/**
 * Fragment class - it displays profiles list in the Settings section
 * <p>
 * {@link ProfileChooseFragment#onStart()}
 */
public class ProfileChooseFragment extends Fragment implements View.OnClickListener {

    @Bind(R.id.create_additional_profile_button)
    ImageButton mImageButton;
    @Bind(R.id.listView)
    SwipeMenuListView listView;
    /**
     * Backing list for the adapter and for the index-based delete and click handlers; positions in
     * the list view map straight to indexes here.
     */
    private List<UserDB> profiles;
    private ProfileAdapter profileAdapter;
    /**
     * Built in onCreateView, which runs before onStart, so onStart can reuse it.
     */
    private SwipeMenuCreator menuCreator;

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilds the list from the repository on every start, so profiles created or edited in
        // other activities show up when the user returns.
        AllergyRepository allergyRepository = AllergyRepository.getInstance(getActivity());
        profiles = allergyRepository.getUsers();
        profileAdapter = new ProfileAdapter();
        listView.setAdapter(profileAdapter);
        // The swipe delete menu is only attached when more than one profile exists at this moment;
        // with a single profile the rows cannot be swiped open.
        if (profiles.size() > 1) {
            listView.setMenuCreator(menuCreator);

            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            // Checked again at click time because profiles can shrink after the
                            // menu was attached; the last remaining profile is never deleted.
                            if (profiles.size() == 1) {
                                Toast.makeText(getActivity(), R.string.user_delete_not_available, Toast.LENGTH_SHORT).show();
                            } else {
                                // deleteProfileAt reads the profile and its neighbours by index,
                                // so it must run before the entry is removed from the list.
                                deleteProfileAt(position);
                                profiles.remove(position);
                                profileAdapter.notifyDataSetChanged();
                            }

                            break;
                    }
                    return false;
                }
            });
        }

        // Reloads the active user from the database and stores it in the repository with its
        // allergens attached; an active row must exist, since user is dereferenced straight away.
        UserDB user = new Select().from(UserDB.class).where("active = ?", true).executeSingle();
        user.setUserAllergens(getUserAllergens(user));
        allergyRepository.setUser(user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_profile_choose, container, false);

        // Fills the @Bind fields, so listView and mImageButton are usable only after this call.
        ButterKnife.bind(this, view);

        // Needed for onPrepareOptionsMenu to be called on this fragment.
        setHasOptionsMenu(true);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(getString(R.string.settings));

        profiles = AllergyRepository.getInstance(getActivity()).getUsers();

        menuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(ProfileChooseFragment.this.getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // 90 dp converted to pixels for the current screen density, e.g. 180 px at density
                // 2.0.
                deleteItem.setWidth(dpToPx(90));
                deleteItem.setTitle(ProfileChooseFragment.this.getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }
        };

        if (profiles.size() > 1) {
            listView.setMenuCreator(menuCreator);

            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            if (profiles.size() == 1) {
                                Toast.makeText(getActivity(), R.string.user_delete_not_available, Toast.LENGTH_SHORT).show();
                            } else {
                                deleteProfileAt(position);
                                profiles.remove(position);
                                profileAdapter.notifyDataSetChanged();
                            }

                            break;
                    }
                    return false;
                }
            });
        }

        // Rows open by swiping left, which reveals the red delete item on the right.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        profileAdapter = new ProfileAdapter();


        listView.setAdapter(profileAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), EditUserActivity.class);
                // The clicked row's position indexes profiles, and that profile's database id is
                // passed to EditUserActivity as userId.
                intent.putExtra("userId", profiles.get(position).getId());
                startActivity(intent);

            }
        });
        return view;
    }

    @OnClick(R.id.create_additional_profile_button)
    public void createAnotherProfile() {
        // Clears the repository's current user before opening the creation screen, so that screen
        // starts without a loaded profile.
        AllergyRepository.getInstance(getActivity()).setUser(null);

        Intent intent = new Intent(getActivity(), CreateProfileActivity.class);
        // Tells CreateProfileActivity that profiles already exist and this one is an extra.
        intent.putExtra(CreateProfileActivity.EXTRA_ANOTHER_PROFILE, true);
        startActivity(intent);
    }

    /**
     * Moves the active flag from the repository's current user to profiles[pos], saving both rows,
     * and then makes the new user the repository's current one; the repository must already hold a
     * user.
     */
    private void activateProfile(int pos) {
        AllergyRepository allergyRepository = AllergyRepository.getInstance(getActivity());

        UserDB user = allergyRepository.getUser();
        user.setActive(false);
        user.save();

        user = profiles.get(pos);
        user.setActive(true);
        // Allergens are loaded before the save and before the user is handed to the repository, so
        // callers see the full profile.
        user.setUserAllergens(getUserAllergens(user));
        user.save();
        allergyRepository.setUser(user);
    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be an Integer index into profiles; the cast unboxes
        // it.
        int position = (int) v.getTag();
        activateProfile(position);

        // After switching profiles, listeners are told to reload, the users count view is shown
        // and the pager goes back to its first page with animation.
        EventBus.getDefault().post(new LoadEvent());
        CustomViewPager pager = (CustomViewPager) getActivity().findViewById(R.id.pager);
        getActivity().findViewById(R.id.users_count).setVisibility(View.VISIBLE);
        pager.scrollToPage(0,true);
    }

    /**
     * Fetches every UserAllergenDB row whose userId matches the given user; the list is empty when
     * the user has none.
     */
    public List<UserAllergenDB> getUserAllergens(UserDB user) {
        return new Select().from(UserAllergenDB.class)
                .where("userId = ?", user.getId())
                .execute();
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the mood action while this screen's options menu is shown.
        menu.findItem(R.id.action_mood).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reads the fragment's profiles list directly, so any change to that list needs a
     * notifyDataSetChanged call to update the rows.
     */
    class ProfileAdapter extends BaseListAdapter {

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        @Override
        public int getCount() {
            return profiles.size();
        }

        public UserDB getUser(int position) {
            return profiles.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;
            // A new row gets a ViewHolder, whose constructor stores itself in the view's tag;
            // recycled rows already carry one.
            if (view == null) {
                view = View.inflate(ProfileChooseFragment.this.getActivity(), R.layout.user_item, null);
                holder = new ViewHolder(view);
            }
            // Read from the tag in both cases, which is why the holder assigned above is not used
            // directly.
            holder = (ViewHolder) view.getTag();
            holder.nameView.setText(getUser(position).getName());
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable once a profile is removed.
            return position;

        }

        class ViewHolder {
            TextView nameView;

            public ViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }
        }
    }

    /**
     * Deletes profiles[position] with its moods and allergens in one transaction; the list itself
     * is left to the caller.
     */
    private void deleteProfileAt(int position) {
        ActiveAndroid.beginTransaction();
        try {
            UserDB profile = profiles.get(position);
            // When the active profile is deleted the active flag moves to a neighbour: the
            // previous one if it is last, otherwise the next. With profiles A, B, C and C active,
            // B becomes active; with A active, B becomes active.
            if (profile.isActive()) {
                // the neighbouring profile becomes the active one
                UserDB newActiveUser;
                if (position == profiles.size() - 1) {
                    newActiveUser = profiles.get(position - 1);
                    newActiveUser.setActive(true);
                } else {
                    newActiveUser = profiles.get(position + 1);
                    newActiveUser.setActive(true);
                }
                newActiveUser.setUserAllergens(getUserAllergens(newActiveUser));
                newActiveUser.save();
                AllergyRepository.getInstance(getActivity()).setUser(newActiveUser);
            }

            // Dependent mood and allergen rows are removed first so that no rows are left pointing
            // at the deleted user id.
            deleteUserMoods(profile);
            deleteUserAllergens(profile);
            profile.delete();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure skips setTransactionSuccessful, so endTransaction rolls back every
            // change in this call, including the new active flag.
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void deleteUserAllergens(UserDB profile) {
        new Delete().from(UserAllergenDB.class).where("userId = ?", profile.getId()).execute();
    }

    private void deleteUserMoods(UserDB user) {
        new Delete().from(UserMoodDB.class).where("userId = ?", user.getId()).execute();
    }
}
