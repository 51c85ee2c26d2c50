/*
 * Lets the user edit a stored profile and save it: name, birth year, sex, photo, notification
 * switch, chosen city and allergen levels. onCreateView loads the user and its allergen rows by
 * EditUserActivity.userId, fills the views, and starts a background task that loads top-level
 * cities for the autocomplete. It also merges the saved levels into the allergen list shown.
 * Clicks and dialogs change only in-memory state (the sex field, selectedCity, the user's image
 * url) until the save menu item copies view values into the user. Saving writes the user, its
 * allergen rows and the city selection, then finishes the activity. saveUser reads levels from the
 * same allergen objects given to the list adapter.
 */
package pl.jalnenor.claritine.claritineallergy.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.jalnenor.claritine.claritineallergy.forecast.CityAdapter;
import pl.jalnenor.claritine.claritineallergy.gcm.RegistrationIntentService;
import pl.jalnenor.claritine.claritineallergy.profile.AllergenAdapter;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.tools.ImageUtils;

/**
 * Must be attached before its view is created or a picture is chosen, because onAttach creates the
 * permissions helper that chooseImage uses.
 */
public class EditUserFragment extends Fragment {

    public static int requestCode = 3067695;
    @Bind(R.id.profile_image)
    CircleImageView profileImage;

    @Bind(R.id.name_layout)
    RelativeLayout nameLayout;

    @Bind(R.id.profile_background)
    ImageView profileBackground;

    @Bind(R.id.user_name)
    EditText mUserName;

    @Bind(R.id.birthyear_spinner)
    Spinner userBirthYear;

    @Bind(R.id.image_chooser)
    ImageView imageChooser;

    @Bind(R.id.male)
    TextView male;

    @Bind(R.id.female)
    TextView female;

    @Bind(R.id.notification_button)
    Switch notification;

    /**
     * Absolute path of the last picked photo, also copied into the user's image url; it is stored
     * only when the save item is chosen.
     */
    private String imagePath;


    @Bind(R.id.choose_allergen_level_listview)
    ListView mAllergenLv;

    /**
     * Kept so onDestroyView can cancel a running load; set back to null there.
     */
    private CityLoadTask cityTask;

    private static String sexMan = "male";
    private static String sexWoman = "female";
    private UserDB user;
    /**
     * Holds sexMan, sexWoman or null; set by chooseSex and copied to the user on save, so null
     * leaves the user's sex unset.
     */
    private String sex = null;
    /**
     * Written by CityLoadTask on a background thread and read on the UI thread after
     * onPostExecute, by the adapter and by the item click listener.
     */
    private List<CityDB> cities;
    /**
     * Stays null until a city is picked from the autocomplete; only then does saving change the
     * selected city.
     */
    private CityDB selectedCity;

    /**
     * The city the repository reports as selected when the view is created; saveSelectedCity
     * clears its flag.
     */
    private CityDB currentCity;
    private List<AllergenDB> allergens;
    private RxPermissions permissions;
    private ImageView navigationUpdateButton;
    private AutoCompleteTextView cityAutocomplete;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        Log.d(getClass().getName(), "onAttach: ");

        // Bound to this fragment here; chooseImage requests storage permission through it.
        permissions = new RxPermissions(this);
    }

    private class CityLoadTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPostExecute(Void aVoid) {
            showCities(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadCities(params);
        }

        /**
         * Runs off the UI thread and keeps only cities whose parentId is NULL; it always returns
         * null because the result travels through the shared cities field instead.
         */
        protected Void loadCities(Void... params){
            cities = new Select().from(CityDB.class).where("parentId IS NULL").execute();
            return null;
        }

        protected void showCities(Void from){
            // Runs on the UI thread in onPostExecute, so views may be touched; it is not reached
            // once the task was cancelled in onDestroyView.
            cityAutocomplete.setAdapter(new CityAdapter(getActivity(), R.id.lbl_name, cities));
            cityAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // Closes the soft keyboard once a city is tapped, then records that city in
                    // selectedCity, which saving reads.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cityAutocomplete.getWindowToken(), 0);

                    Log.i("tag", cities.get(pos).getCityId() + "");
                    selectedCity = cities.get(pos);

                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_user, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        navigationUpdateButton = (ImageView) view.findViewById(R.id.navigation_update);

        AllergyRepository repository = AllergyRepository.getInstance(getActivity());
        // Loads the user and its allergen rows by EditUserActivity.userId and attaches the rows to
        // the user, so the level merge further down can read them.
        user = new Select().from(UserDB.class).where("id = ? ", EditUserActivity.userId).executeSingle();

        List<UserAllergenDB> usersallergen =  new Select().from(UserAllergenDB.class).where("userId = ? ", EditUserActivity.userId).execute();
        user.setUserAllergens(usersallergen);

        mUserName.setText(user.getName());

        ViewGroup.LayoutParams params =  nameLayout.getLayoutParams();
        // Makes the header a third of the screen height, e.g. 1920 px gives 640 px.
        params.height = ImageUtils.screenHeight/3;
        nameLayout.setLayoutParams(params);

        if ( user.getImageUrl() != null && !(profileImage == null)) {
            // The photo is loaded only when a path is stored; the avatar is decoded at the
            // user_photo_size dimension on both sides.
            profileImage.setImageBitmap(null);
            profileBackground.setImageBitmap(null) ;
            profileImage.setImageBitmap(ImageUtils.decodeSampledBitmap(user.getImageUrl(), (int)getResources().getDimension(R.dimen.user_photo_size), (int)getResources().getDimension(R.dimen.user_photo_size)));

         // Downsampled copy of the photo for the background
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 4 keeps every fourth pixel in each direction, so a 4000×3000
            // photo is decoded as 1000×750 for the background.
            options.inSampleSize =4;
            Bitmap myBitmap = BitmapFactory.decodeFile(user.getImageUrl(), options);
            profileBackground.setImageBitmap(myBitmap);
      }

        ArrayList spinnerArray = new ArrayList();

        // Builds year strings from 1900 through the current year inclusive, so index i holds year
        // 1900 + i.
        int y = 1900;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        while (y <= currentYear) {
            spinnerArray.add(Integer.toString(y));
            y++;
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.year_spinner_item, spinnerArray);
        userBirthYear.setAdapter(spinnerArrayAdapter);
        // The index is birth year minus 1900: 1985 selects index 85, which holds "1985", so the
        // stored birth year must lie in the listed range.
        userBirthYear.setSelection((user.getBirthYear() - 1900));

        sex = user.getSex();
        // Restores the sex by clicking the matching button, which runs chooseSex through its click
        // listener and sets both colours and the sex field. Any value other than sexMan counts as
        // female, and null leaves neither button highlighted.
        if (sex != null) {
            if (sex.equals(sexMan)) {
                male.performClick();
            } else {
                female.performClick();
            }
        }



        // The autocomplete starts with the current city's name; its list of choices arrives later
        // from CityLoadTask.
        currentCity = repository.getSelectedCity();
        cityAutocomplete =  (AutoCompleteTextView)view.findViewById(R.id.city_autocomplete);
        cityAutocomplete.setText(currentCity.getName());


        cityTask = new CityLoadTask();
        cityTask.execute();

        // Checked before the listener is attached, so restoring a saved on state does not start
        // registration.
        if ( user.isNotofications() ) {
            notification.setChecked(true);
        }

        // Only switching on acts here: it starts RegistrationIntentService when checkPlayServices
        // passes. Switching off changes nothing until save stores notification.isChecked().
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                // When switched on, check that Google Play services are available.
                if (isChecked && checkPlayServices()) {
                    // Start IntentService to register this application with GCM.
                    Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
                    getActivity().startService(intent);
                }
            }
        });

        allergens = loadAllergens();

        // Copies each saved level onto the allergen with the same id, stopping at the first match;
        // allergens with no saved row keep the level loadAllergens gave them.
        for ( AllergenDB a : allergens ) {
            for ( UserAllergenDB b : user.getUserAllergens() ) {
                if (a.getAllergenId() == b.getAllergenId()) {
                    a.setAllergyLevel(b.getAllergyLevel());
                    break;
                }
            }
        }

        mAllergenLv.setAdapter(new AllergenAdapter(allergens, getActivity()));
        // Claims the whole gesture for the list: it asks the parent not to intercept on down and
        // up, passes every event to the list itself, and returns true so the event counts as
        // consumed.
        mAllergenLv.setOnTouchListener(new ListView.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Still disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });


        return view;
    }

    /**
     * Bound by the view binder to both sex buttons. The tapped one gets a blue background and
     * white text, the other the reverse, and sex becomes sexMan or sexWoman.
     */
    @OnClick({R.id.male, R.id.female})
    public  void chooseSex(TextView sexButton) {
       if (sexButton.getId() == R.id.male) {
           male.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue));
           male.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

           female.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
           female.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
           sex = sexMan;
       } else {
           male.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
           female.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

           male.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
           female.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue));
           sex = sexWoman;
       }
    }

    /**
     * Returns every allergen row ordered by name ascending.
     */
    public static List<AllergenDB> loadAllergens(){
        return new Select().from(AllergenDB.class)
                .orderBy("name ASC")
                .execute();
    }


    /**
     * Builds the user's allergen rows from the allergen list and replaces the stored rows. If any
     * level is above 0, only those allergens are kept; otherwise every allergen is kept with its
     * level. Levels [0, 2, 0] write one row and [0, 0, 0] write three. The user object itself is
     * not saved here.
     */
    private void saveUser(boolean notifikation) {

       user.setNotofications(notifikation);
       List<UserAllergenDB> usersAllergen  =  new ArrayList<>();

       boolean okAllergen = false;


        for (AllergenDB a : allergens) {
            if (a.getAllergyLevel() > 0) {
                okAllergen = true;
            }
        }

        if (okAllergen) {
            for (AllergenDB a : allergens) {
                if (a.getAllergyLevel() > 0) {
                    usersAllergen.add(new UserAllergenDB(user.getId(), a.getAllergenId(), a.getAllergyLevel(), a.getName()));
                }
            }
        } else {
            for (AllergenDB a : allergens) {
                usersAllergen.add(new UserAllergenDB(user.getId(), a.getAllergenId(), a.getAllergyLevel(), a.getName()));
            }
       }

       user.setUserAllergens(usersAllergen);

       // The old rows are deleted before the new ones are saved, so the stored set ends up
       // matching usersAllergen.
       new Delete().from(UserAllergenDB.class).where("userId = ?", user.getId()).execute();

       for ( UserAllergenDB a : user.getUserAllergens() ) {
           a.save();
       }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save_user:
                // View values are copied into the user first, since saveUser and user.save() write
                // what the user holds; the spinner items are year strings, so the selection parses
                // back to an int.
                user.setName(mUserName.getText().toString());
                user.setBirthYear(Integer.valueOf((String) userBirthYear.getSelectedItem()));
                user.setSex(sex);
                saveUser(notification.isChecked());
                user.save();
                // The repository's user is replaced only when the edited user is the active one.
                if ( user.isActive() ) {
                    AllergyRepository.getInstance(getActivity()).setUser(user);
                }
                if (selectedCity !=null){
                    saveSelectedCity();
                }
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the selected flag from currentCity to selectedCity in one transaction. If either save
     * throws, the transaction is not marked successful and endTransaction rolls both back, leaving
     * the old selection.
     */
    private void saveSelectedCity() {
        ActiveAndroid.beginTransaction();
        try {
            currentCity.setSelected(false);
            currentCity.save();

            selectedCity.setSelected(true);
            selectedCity.save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @OnClick (R.id.image_chooser)
    public void chooseImage(View v) {
        // Requests storage permission through the helper made in onAttach; the callback passes the
        // answer on to onStoragePermissionResult.
        permissions.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(granted -> {
            onStoragePermissionResult(granted);
        });
    }

    private void onStoragePermissionResult(Boolean granted) throws Exception{
        // Nothing happens when permission is refused; when it is granted, the image source dialog
        // is shown.
        if (granted) {

            EasyImage.configuration(getActivity()).setImagesFolderName(getString(R.string.app_name));
            showImageSourceDialog();
        }
    }

    private void showImageSourceDialog() {

        // The choice is found by comparing the tapped item's text with these strings, so each
        // label must match its check below exactly.
        final CharSequence[] items ={ "Přístroj", "Galerie", "Zrušit"};
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle(getString(R.string.profile_image));
        builder1.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int position) {
                if (items[position].equals("Přístroj")) {
                    EasyImage.openCamera(EditUserFragment.this, 0);
                } else if (items[position].equals("Galerie")) {
                    EasyImage.openGallery(EditUserFragment.this, 0);
                } else if (items[position].equals("Zrušit")) {
                    di.dismiss();
                }
            }
        });
        builder1.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled task skips onPostExecute, so a load that finishes later never touches views
        // that are gone.
        if (cityTask != null){
            cityTask.cancel(true);
            cityTask = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the photo is shown from the returned file, and its absolute path becomes the
        // user's image url, written later by save. The error callback is empty, so a failure
        // leaves the old photo.
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                profileImage.setImageURI(Uri.parse(imageFile.toString()));
                imagePath = imageFile.getAbsolutePath();
                user.setImageUrl(imagePath);
            }

            @Override
            public void onImagePickerError(Exception error, EasyImage.ImageSource source, int type) {

            }
        });
    }

    /**
     * Returns true only when Google Play services report SUCCESS. For an error the user can
     * resolve, the library's error dialog is shown; otherwise only a log line is written. In both
     * failure cases the caller skips registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                Dialog dialog = googleAPI.getErrorDialog(getActivity(), result, 9000);
                dialog.show();
            }else {
                Log.i("", "This device is not supported.");
            }

            return false;
        }
        return true;
    }
}
