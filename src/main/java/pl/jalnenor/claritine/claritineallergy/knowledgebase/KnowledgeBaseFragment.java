/*
 * Shows the knowledge base menu and opens the chosen section in HtmlActivity. onCreateView binds
 * the eight rows through ButterKnife, makes this fragment the buy button's click listener and sets
 * the toolbar title. It then follows any section id left on the host MainActivity. Each section
 * row click goes to goToDetails, which passes the row's view id, plus the pending item and section
 * ids when an item id is set, and then clears both ids on the activity. The host must be a
 * MainActivity, since every method casts to it.
 */
package pl.jalnenor.claritine.claritineallergy.knowledgebase;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.HashMap;

import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;

public class KnowledgeBaseFragment extends Fragment implements View.OnClickListener {


    @Bind(R.id.allergy_info)
    RelativeLayout allergyInfo;

    @Bind(R.id.allergens)
    RelativeLayout allergens;

    @Bind(R.id.first_aid)
    RelativeLayout firstAid;

    @Bind(R.id.decrease_allergy)
    RelativeLayout decreaseAllergy;

    @Bind(R.id.curiosity)
    RelativeLayout curiosity;

    @Bind(R.id.faq)
    RelativeLayout faq;

    @Bind(R.id.advices)
    RelativeLayout advices;

    @Bind(R.id.where_to_buy_button)
    RelativeLayout buyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_knowledge_base, container, false);
        setHasOptionsMenu(true);
        ButterKnife.bind(this, vg);

        // Only the buy button uses this fragment as its click listener, so onClick below always
        // opens the purchase dialog.
        buyButton.setOnClickListener(this);


        TextView title = (TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setText(R.string.knowledge_base);
        // Runs after ButterKnife.bind, because goToDetails needs the bound rows for their ids.
        applyPendingSelection();
        return vg;
    }

    // opens the section requested through the main activity, if any
    private void applyPendingSelection() {
        // The null check is needed because a switch on a null String throws a
        // NullPointerException.
        if(((MainActivity)getActivity()).getSectionId() != null)
        {
            // Example: section id "3" selects the firstAid row, whose id makes HtmlActivity show
            // the first aid page. Any value outside "1"–"7" opens nothing, but the id is still
            // cleared.
            switch (((MainActivity)getActivity()).getSectionId()) {
                case "1": goToDetails(allergyInfo); break;
                case "2": goToDetails(allergens); break;
                case "3": goToDetails(firstAid); break;
                case "4": goToDetails(decreaseAllergy); break;
                case "5": goToDetails(curiosity); break;
                case "6": goToDetails(advices); break;
                case "7": goToDetails(faq); break;
                default: break;
            }
            ((MainActivity)getActivity()).setSectionId(null);
        }
    }

    /**
     * v is the clicked row, or the row chosen in applyPendingSelection; only its id is used.
     */
    @OnClick({R.id.allergy_info, R.id.allergens, R.id.first_aid, R.id.decrease_allergy, R.id.curiosity, R.id.faq, R.id.advices})
    public void goToDetails(RelativeLayout v) {
        Intent i = new Intent(getActivity(), HtmlActivity.class);
        i.putExtra("resourceId", v.getId());
        // The item and section ids are read before both are cleared, so the order of these calls
        // matters. When no item id is set, neither level extra is added and HtmlActivity reads
        // null for both.
        if(((MainActivity)getActivity()).getItemId() != null) {
            i.putExtra("thirdLevel", ((MainActivity) getActivity()).getItemId());
            i.putExtra("secondLevel", ((MainActivity) getActivity()).getSectionId());
        }
        ((MainActivity)getActivity()).setItemId(null);
        ((MainActivity)getActivity()).setSectionId(null);
        startActivity(i);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(R.id.action_mood);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onClick(View view) {

        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must come before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ceneo_dialog);
        // A transparent background with no dimming leaves the dialog layout itself to cover the
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the window's current attributes first keeps everything except the size
        // unchanged.
        lp.copyFrom(window.getAttributes());
        //This makes the dialog fill the whole screen
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
        ImageView ceneo = (ImageView) dialog.findViewById(R.id.ceneo_button);

        ceneo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> parameters = new HashMap<String, String>();
                String uuid = AppPreferences.getInstance(getActivity()).getMobileAppId();
                parameters.put("applicationId", uuid);

                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens a product search page in whatever app handles web links.
                i.setData(Uri.parse("https://www.heureka.cz/?h%5Bfraze%5D=Claritine+por.tbl.nob."));
                startActivity(i);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
