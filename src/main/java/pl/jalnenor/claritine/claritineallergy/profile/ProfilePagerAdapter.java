/*
 * Supplies the six pages of the profile setup pager in a fixed order, building a new fragment for
 * each requested position. Any position outside 0 to 5 falls back to a CreateProfileFragment.
 * Because FragmentStatePagerAdapter can discard pages that are off screen, a page may be created
 * more than once.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import pl.jalnenor.claritine.claritineallergy.location.LocationFragment;

class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    public ProfilePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CreateProfileFragment();
            case 1:
                return new ChooseAllergensFragment();
            case 2:
                return new CreateAdditionalProfileFragment();
            case 3:
                return new LocationFragment();
            case 4:
                return new WelcomeFragment();
            case 5:
                return new PreProfileFragment();
            default:
                return new CreateProfileFragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the switch above; ProfilePagerFragment also uses 5 as the last
        // index.
        return 6;
    }


}
