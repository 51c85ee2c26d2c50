/*
 * Pages through a fixed list of HTML documents, one HtmlFragment per page, for the section chosen
 * by HtmlActivity.resourceId: allergy info, allergens, or otherwise the product pages.
 * onCreateView fills items, attaches the adapter and shows the first page's title. It then jumps
 * to the page whose row id is in HtmlContentActivity.resourceId. The adapter and onPageSelected
 * both index into items, so items must hold at least pageCount entries before the adapter is
 * attached.
 */
package pl.jalnenor.claritine.claritineallergy.knowledgebase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.ArrayList;
import java.util.List;

import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

public class HtmlPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private CustomViewPager pager;
    private PagerAdapter adapter;
    /**
     * Filled in onCreateView; an entry's index in this list is its pager position.
     */
    private List<HtmlPageInfo> items = new ArrayList<>();
    /**
     * Page count reported to the pager, set separately from items, so only the first pageCount
     * entries of items are ever shown.
     */
    private int pageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html_pager, container, false);


        // Each branch sets pageCount and appends its pages in display order. That order fixes the
        // positions used by the jump chains below.
        if (HtmlActivity.resourceId == R.id.allergy_info) {
            pageCount = 3;
            items.add(new HtmlPageInfo(R.string.what_is_allergy, R.id.what_is_allergy_tv, "1_czym_jest_alergia.html"));
            items.add(new HtmlPageInfo(R.string.how_to_cure_allergy, R.id.how_to_cure_allergy_tv, "2_czy_alergie_mozna_wyleczyc.html"));
            items.add(new HtmlPageInfo(R.string.allergy_types, R.id.allergy_types_tv, "3_typy_alergii.html"));
        } else if (HtmlActivity.resourceId == R.id.allergens) {
            // Thirteen pages, because allergens 3, 7, 9, 13 and 15 have no entry, so a position is
            // not simply the allergen number minus one.
            pageCount = 13;
            items.add(new HtmlPageInfo(R.string.allergen1, R.id.allergen1, "4_1_pylek_leszczyny.html"));
            items.add(new HtmlPageInfo(R.string.allergen2, R.id.allergen2, "4_2_pylek_olszy.html"));

            items.add(new HtmlPageInfo(R.string.allergen4, R.id.allergen4, "4_4_pylek_topoli.html"));
            items.add(new HtmlPageInfo(R.string.allergen5, R.id.allergen5, "4_5_pylek_brzozy.html"));
            items.add(new HtmlPageInfo(R.string.allergen6, R.id.allergen6, "4_6_pylek_grabu.html"));

            items.add(new HtmlPageInfo(R.string.allergen8, R.id.allergen8, "4_8_pylek_debu.html"));

            items.add(new HtmlPageInfo(R.string.allergen10, R.id.allergen10, "4_10_pylek_sosny.html"));
            items.add(new HtmlPageInfo(R.string.allergen11, R.id.allergen11, "4_11_pylek_traw.html"));
            items.add(new HtmlPageInfo(R.string.allergen12, R.id.allergen12, "4_12_pylek_babki.html"));

            items.add(new HtmlPageInfo(R.string.allergen14, R.id.allergen14, "4_14_pylek_pokrzywy.html"));

            items.add(new HtmlPageInfo(R.string.allergen16, R.id.allergen16, "4_16_pylek_bylicy.html"));
            items.add(new HtmlPageInfo(R.string.allergen17, R.id.allergen17, "4_17_pylek_ambrozji.html"));

            items.add(new HtmlPageInfo(R.string.allergen18, R.id.allergen18, "4_18_grzyby_mikroskopowe.html"));

        } else {
            pageCount = 2;
            items.add(new HtmlPageInfo(R.string.claritine1, R.id.claritine1, "13_zalety_marki_claritine.html"));
            items.add(new HtmlPageInfo(R.string.claritine2, R.id.claritine2, "10_claritine_allergy.html"));
            items.add(new HtmlPageInfo(R.string.claritine3, R.id.claritine3, "11_claritine_allergy_syrop.html"));
            items.add(new HtmlPageInfo(R.string.claritine4, R.id.claritine4, "12_claritine_active_v2.html"));
        }

        pager = (CustomViewPager) view.findViewById(R.id.pager);
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        adapter = new HtmlPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Registers this fragment as the page-change listener through ViewPager's
        // addOnPageChangeListener.
        pager.addOnPageChangeListener(this);
        // ViewPager does not report the initial page to its listeners, so the first title is set
        // by hand. This needs items to be non-empty.
        onPageSelected(0);


        // The jumps run after the listener is registered, so moving to a different page fires
        // onPageSelected and updates the title. The three chains are checked independently, but
        // since the ids differ, at most one of them matches.
        if (HtmlContentActivity.resourceId == R.id.what_is_allergy_tv) {
            pager.setCurrentItem(0);
        } else if (HtmlContentActivity.resourceId == R.id.how_to_cure_allergy_tv) {
            pager.setCurrentItem(1);
        } else if (HtmlContentActivity.resourceId == R.id.allergy_types_tv) {
            pager.setCurrentItem(2);
        }

        // Positions follow the item order and skip allergens without a page: allergen4 maps to 2
        // and allergen18 to 12. An id found in no chain leaves the pager on page 0.
        if (HtmlContentActivity.resourceId == R.id.allergen1) {
            pager.setCurrentItem(0);
        } else if (HtmlContentActivity.resourceId == R.id.allergen2) {
            pager.setCurrentItem(1);
        } else if (HtmlContentActivity.resourceId == R.id.allergen4) {
            pager.setCurrentItem(2);
        } else if (HtmlContentActivity.resourceId == R.id.allergen5) {
            pager.setCurrentItem(3);
        } else if (HtmlContentActivity.resourceId == R.id.allergen6) {
            pager.setCurrentItem(4);
        } else if (HtmlContentActivity.resourceId == R.id.allergen8) {
            pager.setCurrentItem(5);
        } else if (HtmlContentActivity.resourceId == R.id.allergen10) {
            pager.setCurrentItem(6);
        } else if (HtmlContentActivity.resourceId == R.id.allergen11) {
            pager.setCurrentItem(7);
        } else if (HtmlContentActivity.resourceId == R.id.allergen12) {
            pager.setCurrentItem(8);
        } else if (HtmlContentActivity.resourceId == R.id.allergen14) {
            pager.setCurrentItem(9);
        } else if (HtmlContentActivity.resourceId == R.id.allergen16) {
            pager.setCurrentItem(10);
        } else if (HtmlContentActivity.resourceId == R.id.allergen17) {
            pager.setCurrentItem(11);
        } else if (HtmlContentActivity.resourceId == R.id.allergen18) {
            pager.setCurrentItem(12);
        }

        // Only the first two product ids have a jump, which fits a pageCount of 2.
        if (HtmlContentActivity.resourceId == R.id.claritine1) {
            pager.setCurrentItem(0);
        } else if (HtmlContentActivity.resourceId == R.id.claritine2) {
            pager.setCurrentItem(1);
        }

        return view;
    }

    /**
     * Scroll state and progress are not used; only page selection changes the title.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Updates the toolbar title to the selected page's title; position must be below items.size().
     */
    @Override
    public void onPageSelected(int position) {
        // Looks up the toolbar title in the host activity on each call, so the fragment must be
        // attached.
        TextView title = (TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setText(items.get(position).getTitleResId());


    }

    /**
     * getCount caps valid positions at pageCount, and getItem is only asked for positions below
     * it.
     */
    private class HtmlPagerAdapter extends FragmentStatePagerAdapter {

        public HtmlPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new HtmlFragment whose fileName is taken from the items entry at
            // the same position.
            HtmlFragment fragment = new HtmlFragment();
            fragment.fileName = items.get(position).getFileName();
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

    }
}
