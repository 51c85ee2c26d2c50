/*
 * Intro page of the profile pager. Each time its view is created it shows a full-width rules
 * dialog unless the rules have been accepted, and its start button moves the pager to page 0.
 * Acceptance is kept in AppPreferences, so the dialog keeps reappearing on later view creations
 * until the accept button is pressed.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bayer.ch.pylovezpravodajstvi.R;

import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

public class PreProfileFragment extends Fragment {

    @Bind(R.id.start_button)
    TextView mStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pre_profile, container, false);
        ButterKnife.bind(this, rootView);
        AppPreferences preferences = AppPreferences.getInstance(getActivity());
        if (!preferences.getRulesAccepted()) {
            // The dialog has no title and a transparent window background, so only its layout
            // shows. It is stretched to full width by copying the window attributes and changing
            // width and height.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.app_rules_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            TextView acceptButton = (TextView) dialog.findViewById(R.id.accept_button);
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saved before closing, so the dialog is not shown on the next view creation.
                    preferences.setRulesAccepted(true);
                    dialog.dismiss();
                }
            });

            // Not cancelable, so back presses and outside taps do not close it; the accept button
            // is the way out.
            dialog.setCancelable(false);
            dialog.show();
        }
        return rootView;
    }

    @OnClick(R.id.start_button)
    public void start() {
        CustomViewPager pager = (CustomViewPager) getActivity().findViewById(R.id.pager);
        // Page 0 is reached without a smooth scroll.
        pager.setCurrentItem(0, false);
    }
}
