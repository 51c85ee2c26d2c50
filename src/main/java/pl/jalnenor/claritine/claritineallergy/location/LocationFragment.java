/*
 * Lets the user choose a city from an autocomplete list of CityDB rows whose parentId is null, and
 * keeps the choice by flagging the chosen row selected in the database. The forward button, bound
 * through ButterKnife, moves the activity's CustomViewPager to page index 4 once a city has been
 * picked in this fragment; otherwise it shows an error alert. A DismissEvent received over
 * EventBus, registered only between onStart and onStop, moves the pager to the same page.
 */
package pl.jalnenor.claritine.claritineallergy.location;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import pl.jalnenor.claritine.claritineallergy.events.DismissEvent;
import pl.jalnenor.claritine.claritineallergy.events.SyncEvent;
import pl.jalnenor.claritine.claritineallergy.forecast.CityAdapter;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

public class LocationFragment extends Fragment {

    public static int cityCode = 3067695;

    /**
     * Row picked in this fragment instance. It starts null for each new instance, so forward
     * proceeds only after a pick made here, even if a row was flagged selected earlier.
     */
    private CityDB selectedCity;

    @Bind(R.id.back)
    TextView back;

    @Bind(R.id.forward)
    TextView forward;

    public LocationFragment() {
        // Required empty public constructor
    }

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

    public void onEvent(SyncEvent event) {

    }

    /**
     * Looks up the pager in the host activity's views, so the host must contain a CustomViewPager
     * with id pager; the true argument animates the page change.
     */
    public void onEvent(DismissEvent event) {
        ((CustomViewPager) getActivity().findViewById(R.id.pager)).setCurrentItem(4, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_location, container, false);
        // Must run before back is used, since binding fills the back and forward fields.
        ButterKnife.bind(this, rootView);
        // INVISIBLE hides the back view but keeps its space in the layout.
        back.setVisibility(View.INVISIBLE);

        final AutoCompleteTextView cityInput = (AutoCompleteTextView) rootView.findViewById(R.id.city_autocomplete);
        // The list is loaded once per view creation, and the click listener below indexes into
        // this same list by position.
        final List<CityDB> cities = new Select().from(CityDB.class).where("parentId IS NULL").execute();
        CityAdapter adapter = new CityAdapter(this.getActivity(), R.id.lbl_name, cities);
        cityInput.setAdapter(adapter);
        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i("tag", ""+cities.get(position).getCityId());
                // Hides the soft keyboard once a suggestion is taken.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cityInput.getWindowToken(), 0);

                // Marks the row selected and saves it at once. Picking a second city clears the
                // mark of the one picked before.
                if (selectedCity != null) {
                    selectedCity.setSelected(false);
                    selectedCity.save();
                }
                // Picking the same city again clears and then re-flags the same row, so it ends
                // selected.
                selectedCity = cities.get(position);
                selectedCity.setSelected(true);
                selectedCity.save();
            }
        });


        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.forward)
    public void finish(View v) {
        if (selectedCity != null) {
            ((CustomViewPager)getActivity().findViewById(R.id.pager)).setCurrentItem(4, true);
        }else {
            // The alert is themed from the support action bar's context, so the host must be an
            // AppCompatActivity with an action bar.
            AlertDialog alertDialog = new AlertDialog.Builder(((AppCompatActivity)getActivity()).getSupportActionBar().getThemedContext()).create();
            alertDialog.setTitle(getString(R.string.error_title));
            alertDialog.setMessage(getString(R.string.city_error));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

}
