/*
 * Hosts the six-page profile setup in a CustomViewPager. On each page change it retitles the
 * activity toolbar and rewires the toolbar's skip button to post a page-specific event on the
 * default EventBus. Some pages also post an event simply by being selected. onCreateView chooses
 * the starting page from the activity's skipIntro flag and calls onPageSelected itself, so the
 * toolbar matches that page. The host must be a CreateProfileActivity whose layout has a toolbar
 * containing the title and skip views.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import de.greenrobot.event.EventBus;
import pl.jalnenor.claritine.claritineallergy.events.CalendarEvent;
import pl.jalnenor.claritine.claritineallergy.events.ErrorEvent;
import pl.jalnenor.claritine.claritineallergy.events.DismissEvent;
import pl.jalnenor.claritine.claritineallergy.events.RefreshEvent;
import pl.jalnenor.claritine.claritineallergy.events.ResetEvent;
import pl.jalnenor.claritine.claritineallergy.events.ReloadEvent;
import pl.jalnenor.claritine.claritineallergy.events.SaveEvent;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

public class ProfilePagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private PagerAdapter pagerAdapter;
    private CustomViewPager pager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_profile_pager, container, false);

        pager = (CustomViewPager) v.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        // Start on the profile name page, or on the intro page (last) otherwise
        if (((CreateProfileActivity) getActivity()).skipIntro) {
            pager.setCurrentItem(0);
            onPageSelected(0);
        } else {
            pager.setCurrentItem(5);
            onPageSelected(5);
        }
        return v;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The toolbar belongs to the activity, not this fragment, so its views are looked up
        // through getActivity on every page change.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView skip = (ImageView) toolbar.findViewById(R.id.skip);

        if (position == 0) {
            title.setText(R.string.profile_name);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ResetEvent());
                }
            });
        } else if (position == 1) {
            title.setText(R.string.choose_allergen_level);
            // SaveEvent is posted as soon as page 1 is selected, not from the skip button.
            EventBus.getDefault().post(new SaveEvent());
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new ErrorEvent());
                }
            });
        } else if (position == 2) {
            title.setText(R.string.additional_profile);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new RefreshEvent());
                }
            });
            // ReloadEvent is sent only when at least one user is already stored and the intro was
            // not skipped.
            if (AllergyRepository.getInstance(getActivity()).countUsers() >= 1 &&
                    !((CreateProfileActivity) getActivity()).skipIntro) {
                EventBus.getDefault().post(new ReloadEvent());
            }
        } else if (position == 3) {
            title.setText(R.string.localization);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new DismissEvent());
                }
            });
        } else if (position == 4) {
            // The welcome page removes the skip button and clears the title, then posts
            // CalendarEvent.
            skip.setOnClickListener(null);
            skip.setVisibility(View.GONE);
            title.setText("");
            EventBus.getDefault().post(new CalendarEvent());
        } else if (position == 5) {
            title.setText(R.string.intro);
            toolbar.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps straight to page 0 without animation; the page change then reaches
                    // this listener, which sets up the toolbar for page 0.
                    pager.setCurrentItem(0, false);
                }
            });
        }
    }

    /**
     * Required by OnPageChangeListener; scroll state is not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
