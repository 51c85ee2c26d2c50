/*
 * Shows one of two clickable lists, chosen by the static HtmlActivity.resourceId: the allergy info
 * topics or the allergen rows. Clicking a row opens HtmlContentActivity with the row's view id as
 * the "resourceId" extra. After inflation, a pending selection stored in HtmlActivity.secondLevel
 * and thirdLevel is replayed by simulating a click on the matching row. thirdLevel is then cleared
 * so the jump happens once. HtmlActivity.resourceId must hold one of the two list ids before the
 * view is created.
 */
package pl.jalnenor.claritine.claritineallergy.knowledgebase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

/**
 * One listener serves every registered row, so onClick tells rows apart only by view id.
 */
public class AllergyListFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title lives in the host activity's toolbar, not in this fragment's layout, so the
        // activity's views must already exist when this runs.
        TextView title = (TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        // Stays null when resourceId matches neither case, and that null is what gets returned.
        ViewGroup view = null;

        switch (HtmlActivity.resourceId) {
            case R.id.allergens:
                title.setText(R.string.allergens);

                // All 18 allergen rows share this fragment as listener; a row's id is the only
                // thing that identifies it later.
                view = (ViewGroup) inflater.inflate(R.layout.list_allergns_html, container, false);
                view.findViewById(R.id.allergen1).setOnClickListener(this);
                view.findViewById(R.id.allergen2).setOnClickListener(this);
                view.findViewById(R.id.allergen3).setOnClickListener(this);
                view.findViewById(R.id.allergen4).setOnClickListener(this);
                view.findViewById(R.id.allergen5).setOnClickListener(this);
                view.findViewById(R.id.allergen6).setOnClickListener(this);
                view.findViewById(R.id.allergen7).setOnClickListener(this);
                view.findViewById(R.id.allergen8).setOnClickListener(this);
                view.findViewById(R.id.allergen9).setOnClickListener(this);
                view.findViewById(R.id.allergen10).setOnClickListener(this);
                view.findViewById(R.id.allergen11).setOnClickListener(this);
                view.findViewById(R.id.allergen12).setOnClickListener(this);
                view.findViewById(R.id.allergen13).setOnClickListener(this);
                view.findViewById(R.id.allergen14).setOnClickListener(this);
                view.findViewById(R.id.allergen15).setOnClickListener(this);
                view.findViewById(R.id.allergen16).setOnClickListener(this);
                view.findViewById(R.id.allergen17).setOnClickListener(this);
                view.findViewById(R.id.allergen18).setOnClickListener(this);

                break;
            case R.id.allergy_info:
                title.setText(R.string.allergy_info_title);

                view = (ViewGroup) inflater.inflate(R.layout.list_allergy_info_html, container, false);
                view.findViewById(R.id.what_is_allergy_tv).setOnClickListener(this);
                view.findViewById(R.id.how_to_cure_allergy_tv).setOnClickListener(this);
                view.findViewById(R.id.allergy_types_tv).setOnClickListener(this);
                break;
        }

        // Must run after the listeners are attached, because the selection is replayed with
        // performClick, which reaches onClick only through them.
        selectPendingItem(view);

        return view;
    }

    /**
     * Replays a stored two-level selection. secondLevel "1" picks an allergy info row by
     * thirdLevel "1" to "3", and "2" picks an allergen row by "1" to "18". For example,
     * secondLevel "2" with thirdLevel "7" clicks allergen7, which starts HtmlContentActivity with
     * R.id.allergen7. Values matching no case click nothing. The row looked up must exist in the
     * layout that was inflated, so secondLevel has to agree with the list chosen by resourceId.
     */
    private void selectPendingItem(ViewGroup view) {
        // Both levels are needed. If either is null, nothing is clicked and thirdLevel is left as
        // it is.
        if (HtmlActivity.thirdLevel != null && HtmlActivity.secondLevel != null) {
            if (HtmlActivity.secondLevel.equals("1")) {


                switch (HtmlActivity.thirdLevel) {
                    case "1":
                        view.findViewById(R.id.what_is_allergy_tv).performClick();
                        break;
                    case "2":
                        view.findViewById(R.id.how_to_cure_allergy_tv).performClick();
                        break;
                    case "3":
                        view.findViewById(R.id.allergy_types_tv).performClick();
                        break;
                }
            }
            if (HtmlActivity.secondLevel.equals("2")) {


                switch (HtmlActivity.thirdLevel) {
                    case "1":
                        view.findViewById(R.id.allergen1).performClick();
                        break;
                    case "2":
                        view.findViewById(R.id.allergen2).performClick();
                        break;
                    case "3":
                        view.findViewById(R.id.allergen3).performClick();
                        break;
                    case "4":
                        view.findViewById(R.id.allergen4).performClick();
                        break;
                    case "5":
                        view.findViewById(R.id.allergen5).performClick();
                        break;
                    case "6":
                        view.findViewById(R.id.allergen6).performClick();
                        break;
                    case "7":
                        view.findViewById(R.id.allergen7).performClick();
                        break;
                    case "8":
                        view.findViewById(R.id.allergen8).performClick();
                        break;
                    case "9":
                        view.findViewById(R.id.allergen9).performClick();
                        break;
                    case "10":
                        view.findViewById(R.id.allergen10).performClick();
                        break;
                    case "11":
                        view.findViewById(R.id.allergen11).performClick();
                        break;
                    case "12":
                        view.findViewById(R.id.allergen12).performClick();
                        break;
                    case "13":
                        view.findViewById(R.id.allergen13).performClick();
                        break;
                    case "14":
                        view.findViewById(R.id.allergen14).performClick();
                        break;
                    case "15":
                        view.findViewById(R.id.allergen15).performClick();
                        break;
                    case "16":
                        view.findViewById(R.id.allergen16).performClick();
                        break;
                    case "17":
                        view.findViewById(R.id.allergen17).performClick();
                        break;
                    case "18":
                        view.findViewById(R.id.allergen18).performClick();
                        break;
                }
            }
            // Consumes the selection so a later view recreation does not reopen the page.
            // secondLevel is kept, and the null check above blocks further replays.
            HtmlActivity.thirdLevel = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The extra carries the clicked row's view id rather than an index. HtmlPagerFragment
        // compares HtmlContentActivity.resourceId against these same ids to pick its start page.
        Intent intent = new Intent(getActivity(), HtmlContentActivity.class);
        intent.putExtra("resourceId", view.getId());
        startActivity(intent);
    }


}
