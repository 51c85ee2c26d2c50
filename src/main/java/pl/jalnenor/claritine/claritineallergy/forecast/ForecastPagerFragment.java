/*
 * Hosts a two-page ViewPager, with the forecast page first and the user chooser second, and keeps
 * the toolbar title in step with the page shown. onCreateView builds the pager, registers this
 * fragment as its page listener, and puts the user count on a button that jumps to the chooser
 * page.
 */
package pl.jalnenor.claritine.claritineallergy.forecast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.profile.ChooseCurrentUserFragment;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

/**
 * Pager with the pollen forecast page and the current user chooser page.
 */
public class ForecastPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private TextView userCountView;
    private ImageButton usersCountButton;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_pager_start, container, false);
        // The title view lives in the activity's toolbar, so the activity's layout has to be set
        // before this runs.
        TextView title = (TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setText(R.string.pollen_forecast);

        AllergyRepository allergyRepository = AllergyRepository.getInstance(getActivity());
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        // This fragment's child fragment manager holds the pages, so they go with it when it is
        // replaced or recreated.
        pagerAdapter = new ForecastPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Registers this fragment as page change listener through ViewPager's addOnPageChangeListener.
        viewPager.addOnPageChangeListener(this);

        usersCountButton = (ImageButton) rootView.findViewById(R.id.users_count);
        usersCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smooth-scrolls to the chooser page and hides the button; nothing in this class
                // shows it again.
                viewPager.setCurrentItem(1, true);
                usersCountButton.setVisibility(View.GONE);
            }
        });
        userCountView = (TextView) rootView.findViewById(R.id.user_count);
        // The count is read once when the view is created, and joining it with an empty string
        // passes text rather than a resource id to setText.
        userCountView.setText("" + allergyRepository.countUsers());

        return rootView;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Page 0 restores the forecast title and page 1 clears it; with only two pages, no other
        // position arrives.
        TextView title = (TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        if (position == 0) {
            title.setText(R.string.pollen_forecast);

        } else if (position == 1) {
            title.setText("");
        }


    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    private class ForecastPagerAdapter extends FragmentStatePagerAdapter {
        public ForecastPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Page 0 gets a new AllergyForecastFragment with empty arguments, and every other
            // position, which with two pages means page 1, gets the chooser.
            if (position == 0) {
                Bundle args = new Bundle();
                Fragment fragment = new AllergyForecastFragment();
                fragment.setArguments(args);
                return fragment;

            }

            return new ChooseCurrentUserFragment();
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and onPageSelected, which both handle only positions
            // 0 and 1.
            return 2;
        }
    }


}
