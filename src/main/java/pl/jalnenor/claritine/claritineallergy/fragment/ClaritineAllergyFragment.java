/*
 * Shows the product section screen. It sets the toolbar title, wires the section cards, and can
 * open one section at once when the hosting MainActivity has a pending section id. Clicking a
 * wired card starts HtmlContentActivity with the clicked view's id. The menu's mood action is
 * hidden while this screen is shown.
 */
package pl.jalnenor.claritine.claritineallergy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import pl.jalnenor.claritine.claritineallergy.knowledgebase.HtmlActivity;
import pl.jalnenor.claritine.claritineallergy.knowledgebase.HtmlContentActivity;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;

public class ClaritineAllergyFragment extends Fragment implements View.OnClickListener
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Without this call, onPrepareOptionsMenu below is never invoked for this fragment.
        setHasOptionsMenu(true);

        ((TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).setText(R.string.claritine_allergy);
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.fragment_claritine_allergy, container, false);

        // Only cards 1 and 2 get this fragment as their listener. Cards 3 and 4 get null, so
        // clicking them, including through selectPendingItem, opens nothing.
        view.findViewById(R.id.claritine1).setOnClickListener(this);
        view.findViewById(R.id.claritine2).setOnClickListener(this);
        view.findViewById(R.id.claritine3).setOnClickListener( null);
        view.findViewById(R.id.claritine4).setOnClickListener(null);

        // Runs after the listeners are attached, so a performClick on cards 1 or 2 reaches
        // onClick.
        selectPendingItem(view);

        return view;
    }

    // Opens the section requested by the activity, then clears the request
    private void selectPendingItem(ViewGroup view)
    {
        // The host must be a MainActivity, or the casts throw. Ids are matched as the strings "1"
        // to "4", and any other value is ignored. The id is cleared in every case, so recreating
        // the view does not reopen the section.
        if(((MainActivity)getActivity()).getSectionId()!=null)
            switch (((MainActivity)getActivity()).getSectionId())
            {
                case  "1" :
                    view.findViewById(R.id.claritine1).performClick();
                    break;
                case  "2" :
                    view.findViewById(R.id.claritine2).performClick();
                    break;
                case  "3" :
                    view.findViewById(R.id.claritine3).performClick();
                    break;
                case  "4" :
                    view.findViewById(R.id.claritine4).performClick();
                    break;
            }
        ((MainActivity)getActivity()).setSectionId(null);
    }

    @Override
    public void onClick(View view)
    {
        // Every click sets the static HtmlActivity.resourceId to the first card's id. The clicked
        // view's own id is sent in the "resourceId" extra.
        HtmlActivity.resourceId=R.id.claritine1;
        Intent i = new Intent(getActivity(), HtmlContentActivity.class);
        i.putExtra("resourceId", view.getId());
        startActivity(i);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Assumes the menu contains action_mood, because findItem returns null otherwise.
        MenuItem moodItem = menu.findItem(R.id.action_mood);
        moodItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}
