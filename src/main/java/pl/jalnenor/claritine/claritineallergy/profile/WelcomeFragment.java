/*
 * Closing page of profile creation. When a CalendarEvent arrives, it loads the active user from
 * the database, greets that user by name and makes them the repository's current user. Its start
 * button opens MainActivity. It receives events only between onStart and onStop.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import de.greenrobot.event.EventBus;

import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.events.CalendarEvent;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;

public class WelcomeFragment extends Fragment {

    @Bind(R.id.start_button)
    TextView mStart;

    @Bind(R.id.user_welcome)
    TextView userWelcome;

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

    public void onEvent(CalendarEvent calendarEvent) {
        // Reads a user saved with active set to true, as saveNewUser does in the first-run flow;
        // executeSingle returns the first matching row.
        UserDB user = new Select().from(UserDB.class).where("active = ?", true).executeSingle();
        userWelcome.setText(this.getString(R.string.welcome) + " " + user.getName());
        AllergyRepository.getInstance(getActivity()).setUser(user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_welcome, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.start_button)
    public void start() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        // Finishing the profile activity keeps the back button from returning into the creation
        // flow.
        getActivity().finish();
    }


}
