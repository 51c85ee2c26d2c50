/*
 * First data page of the profile pager. It collects name, birth year, sex and an optional picture,
 * copies them into the user held by AllergyRepository, and moves the pager to page 1. The forward
 * click validates the form first, while a ResetEvent skips validation and saves an anonymous
 * profile. The picture flow runs the storage permission request, then a source dialog, then
 * EasyImage, whose result comes back through onActivityResult. The user is taken from the
 * repository in onCreateView, so both saving paths expect the view to exist already.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bayer.ch.pylovezpravodajstvi.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.events.ResetEvent;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class CreateProfileFragment extends Fragment {

    /**
     * These values are passed to setSex; selectedSex stays null until one of the two buttons is
     * tapped.
     */
    private static String SEX_MALE = "male";
    private static String SEX_FEMALE = "female";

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

    @Bind(R.id.male)
    TextView male;

    @Bind(R.id.female)
    TextView female;

    @Bind(R.id.back)
    TextView back;

    @Bind(R.id.forward)
    TextView forward;

    @Bind(R.id.user_name)
    EditText userName;

    @Bind(R.id.birthyear_spinner)
    Spinner userBirthYear;

    @Bind(R.id.sext_tv)
    TextView sexLabel;

    @Bind(R.id.image_chooser)
    ImageView imageChooser;

    @Bind(R.id.profile_image)
    CircleImageView profileImage;
    private String selectedSex = null;

    private UserDB user;
    private Activity activity;
    /**
     * Sets the name field rather than the user's name, because saveProfile copies the field into
     * the user. On this path the sex may still be null, and a birth year left on the prompt falls
     * back to 1900.
     */
    public void onEvent(ResetEvent event) {
        user.setAnonymous(true);
        userName.setText("Anonymní");
        saveProfile();
    }

    private RxPermissions permissions;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // RxPermissions is created against this fragment once it is attached, so chooseImage can
        // request permissions later.
        permissions = new RxPermissions(this);
        Log.d(this.getClass().getName(), "onAttach: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_create_profile, container, false);
        ButterKnife.bind(this, rootView);
        // Back is made invisible, not gone, so it still takes its place in the layout.
        back.setVisibility(View.INVISIBLE);

        if (((CreateProfileActivity) getActivity()).additionalProfile || ((CreateProfileActivity) getActivity()).creatingAnotherProfile) {
            sexLabel.setText(R.string.select_sex_additional);
        }

        // Years run from 1900 to the current year, then the prompt is inserted at index 80, which
        // pushes every later year one slot down. For a current year of 2024 the list has 126
        // items: index 79 is 1979, index 80 is the prompt and index 81 is 1980.
        ArrayList<String> years = new ArrayList<>();

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 1900; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }

        years.add(80, getString(R.string.birthyear));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.year_spinner_item, years);

        userBirthYear.setAdapter(adapter);

        // Selecting index 80 shows the prompt first; isFormValid rejects that position.
        userBirthYear.setSelection(80);

        AllergyRepository ar = AllergyRepository.getInstance(getActivity());
        // The same user instance is shared with the other pages through the repository;
        // saveProfile fills it in and stores it back.
        user = ar.getUser();


        return rootView;
    }

    @OnClick({R.id.male, R.id.female})
    public void chooseSex(TextView view) {
        // The chosen button gets a blue background with white text and the other the reverse, so
        // exactly one looks selected.
        if (view.getId() == R.id.male) {
            male.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.blue));
            male.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.white));
            female.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.blue));
            female.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.white));
            selectedSex = SEX_MALE;
        } else {
            male.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.white));
            female.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.white));
            male.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.blue));
            female.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    R.color.blue));
            selectedSex = SEX_FEMALE;
        }
    }

    @OnClick(R.id.forward)
    public void chooseAllergens(View view) {

        // Only a valid form is saved and moves on; otherwise an error dialog with a single OK
        // button appears and the page stays.
        if (this.isFormValid()) {
            saveProfile();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext());
            AlertDialog dialog = builder.create();
            dialog.setTitle(getString(R.string.error_title));
            dialog.setMessage(getString(R.string.profile_data_error));
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            dialog.show();
        }
    }

    private void saveProfile() {
        user.setName(userName.getText().toString());
        try {
            // The selected item is a string; the prompt entry is not a number, so Integer.valueOf
            // throws and 1900 is stored instead.
            user.setBirthYear(Integer.valueOf((String) userBirthYear.getSelectedItem()));
        } catch (Exception e) {
            user.setBirthYear(1900);
        }
        user.setSex(selectedSex);

        AllergyRepository ar = AllergyRepository.getInstance(getActivity());
        ar.setUser(user);

        CustomViewPager pager = (CustomViewPager) getActivity().findViewById(R.id.pager);

        pager.setCurrentItem(1, true);
    }

    @OnClick(R.id.image_chooser)
    public void chooseImage(View view) {
        // The request is asynchronous; the subscriber receives true only when the permission is
        // granted.
        permissions.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .subscribe(granted -> onStoragePermissionResult(granted));
    }

    private void onStoragePermissionResult(Boolean granted) throws Exception {
        // A denied permission does nothing, so no picker opens. The images folder name is set
        // before the dialog so EasyImage keeps its pictures under the app's name.
        if (granted) {
            EasyImage.configuration(getActivity()).setImagesFolderName(getString(R.string.app_name));
            showImageSourceDialog();

        }
    }

    private boolean isFormValid() {
        // All four checks must pass: a non-empty name, non-empty year text, a chosen sex, and a
        // year position other than the prompt at 80.
        return !StringUtils.isEmpty(userName.getText()) && !StringUtils.isEmpty(userBirthYear.getSelectedItem().toString())
                && selectedSex != null
                && userBirthYear.getSelectedItemPosition() != 80;
    }

    private void showImageSourceDialog() {
        final CharSequence[] items = {"Přístroj", "Galerie",
                "Zrušit"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.profile_image));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The action is chosen by comparing the clicked label with the same literals, so
                // the labels and these checks must change together. The first label opens the
                // camera, the second the gallery, and the third only dismisses the dialog.
                if (items[item].equals("Přístroj")) {
                    EasyImage.openCamera(CreateProfileFragment.this, 0);
                } else if (items[item].equals("Galerie")) {
                    EasyImage.openGallery(CreateProfileFragment.this, 0);
                } else if (items[item].equals("Zrušit")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage recognizes its own request codes and calls back with the picked file, whose
        // path is shown in the circular profile image. Picker errors leave the image unchanged.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {

            @Override
            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                profileImage.setImageURI(Uri.parse(file.toString()));
            }

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }
        });

    }
}
