/*
 * Shows a month calendar of the user's mood entries, lets the user rate a past or current day, and
 * reports the counts both as numbers and as a proportional bar. onCreateView fixes the year to the
 * current one, fills the month spinner and calls updateCalendar. updateCalendar queries the
 * month's UserMoodDB rows, builds the grid cells and adds good and bad days into shared counters.
 * Clicking an enabled cell stores selectedDate and any existing record, then opens a rating dialog
 * whose add button routes to onClick, which saves the record and redraws. The share menu item
 * turns the same counters and records into an email body.
 */
package pl.jalnenor.claritine.claritineallergy.mood;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;
import com.rey.material.widget.Slider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.jalnenor.claritine.claritineallergy.api.model.bayer.Forecast;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.database.UserMoodDB;
import pl.jalnenor.claritine.claritineallergy.forecast.AllergyForecastFragment;
import pl.jalnenor.claritine.claritineallergy.forecast.ForecastListAdapter;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.tools.ImageUtils;

public class MoodDiaryFragment extends Fragment implements View.OnClickListener {

    @Bind(R.id.user_name)
    TextView mUserName;
    @Bind(R.id.user_photo)
    CircleImageView profileImage;

    @Bind(R.id.calendar)
    GridView calendar;

    @Bind(R.id.mood_month_spinner)
    Spinner moodSpinner;

    @Bind(R.id.mood_layout)
    RelativeLayout moodLayout;

    @Bind(R.id.bad_mood_layout)
    View badMoodLayout;
    @Bind(R.id.good_mood_layout)
    View goodMoodLayout;

    @Bind(R.id.all_counter)
    TextView allCounter;
    @Bind(R.id.all_counter_below)
    TextView allCounterSmallText;
    @Bind(R.id.good_mood_days_num)
    TextView goodMoodCounter;
    @Bind(R.id.bad_mood_days_num)
    TextView badMoodCounter;
    @Bind(R.id.no_mood_days_num)
    TextView noMoodCounter;

    @Bind(R.id.where_to_buy_button)
    RelativeLayout buyButton;

    private ImageButton moodGoodButton;
    private ImageButton moodBadButton;

    /**
     * Slider of the open rating dialog; its value 0 to 10 becomes the saved mood number.
     */
    private Slider moodSlider;

    /**
     * Rating dialog currently open; the add handler hides it after saving.
     */
    private Dialog dialog;

    /**
     * Zero-based Calendar month currently shown; the spinner position is used directly as this
     * value.
     */
    private int month;
    /**
     * Set once to the current year in onCreateView and never changed, so only this year's months
     * can be shown.
     */
    private int year;

    /**
     * Number of days of the shown month that can be rated: every day for a past month, days up to
     * today for the current month, zero for a later month.
     */
    private long totalDays = 0;
    /**
     * updateCalendar adds to goodDays and badDays without resetting them, so every caller zeroes
     * both first.
     */
    private long goodDays = 0;
    private long badDays = 0;

    /**
     * Midnight of the clicked day, written by the calendar click listener and read when the add
     * button saves.
     */
    private Date selectedDate;
    /**
     * Existing record for selectedDate, or null when the day has none; decides between updating
     * and creating in onClick.
     */
    private UserMoodDB selectedMood;

    private UserDB user;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Invalidating the menu together with setHasOptionsMenu makes onPrepareOptionsMenu run for
        // this screen.
        getActivity().supportInvalidateOptionsMenu();
        setHasOptionsMenu(true);

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_mood, container, false);

        // Must run before any use of the @Bind fields, such as buyButton below.
        ButterKnife.bind(this, rootView);

        TextView tTitle = (TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        tTitle.setText(R.string.mood_diary);
        buyButton.setOnClickListener(this);

        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);

        // The starting count for the current month is today's day of month, e.g. 15 on the 15th;
        // updateCalendar recomputes it anyway because updateAll is true.
        totalDays = cal.get(Calendar.DAY_OF_MONTH);
        // Both bounds are the current year, so the loop below yields exactly twelve labels, one
        // per month.
        int minYear = cal.get(Calendar.YEAR);
        int maxYear = cal.get(Calendar.YEAR);

        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        ArrayList<String> items = new ArrayList<>();
        String[] months = getResources().getStringArray(R.array.months);

        for (int i = minYear; i <= maxYear; i++) {
            for (int j = 0; j < 12; j++) {
                items.add(months[j] + " " + Integer.toString(i));
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.mood_spinner_item, items);
        moodSpinner.setAdapter(adapter);
        // With twelve items, getSpinnerPosition returns month itself, so the current month is
        // preselected.
        moodSpinner.setSelection(getSpinnerPosition(month, items));

        moodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                Calendar tmpCal = Calendar.getInstance();
                tmpCal.setTime(new Date());
                // Moves today's date into the chosen month so updateCalendar can read that month's
                // length and first weekday; another month starts from its 1st, so a short month
                // does not spill into the next one.
                if (position != tmpCal.get(Calendar.MONTH)) tmpCal.set(Calendar.DAY_OF_MONTH, 1);
                tmpCal.set(Calendar.MONTH, position);
                month = position;
                // The counters are reset because updateCalendar adds to them.
                goodDays = 0;
                badDays = 0;
                updateCalendar(tmpCal, true);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        user = AllergyRepository.getInstance(getActivity()).getUser();
        mUserName.setText(user.getName());
        // The photo is decoded down to the small avatar size only when a path is stored; otherwise
        // the layout's default image stays.
        if (user.getImageUrl() != null) {
            profileImage.setImageBitmap(ImageUtils.decodeSampledBitmap(user.getImageUrl(), (int) getResources().getDimension(R.dimen.small_user_photo_size), (int) getResources().getDimension(R.dimen.small_user_photo_size)));
        }

        updateCalendar(cal, true);

        return rootView;
    }

    /**
     * Recomputes totalDays when updateAll is true, then rebuilds the grid cells, the counters and
     * the bar widths for month and year. cal must lie in the shown month; its day is reset to 1
     * here and it may then be replaced with now.
     */
    private void updateCalendar(Calendar cal, boolean updateAll) {

        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        if(updateAll) {
            // Only months are compared because year is always the current year. Example on 15
            // March: February gives its actual length (28 or 29), March gives 15, April gives 0.
            if (month > today.get(Calendar.MONTH)) {
                totalDays = 0;
            } else if (month < today.get(Calendar.MONTH)) {
                totalDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                totalDays = cal.get(Calendar.DAY_OF_MONTH);
            }
        }

        allCounter.setText(getString(R.string.days) + " " + totalDays);
        allCounterSmallText.setText(getString(R.string.days_below));

        List<UserMoodDB> savedMood;
        try {
            // Any query failure falls back to an empty list, so the month shows no entries instead
            // of failing.
            savedMood = new Select().from(UserMoodDB.class).where("userId = ?", user.getId()).and("year = ?", year).and("month = ?", month).execute();
        } catch (Exception ex) {
            savedMood = new ArrayList<>();
        }

        // Monday as the first day makes WEEK_OF_MONTH, and thus the row count, follow a
        // Monday-first grid.
        cal.setFirstDayOfWeek(Calendar.MONDAY);

        int rows = cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
        // One extra row is added to the number of weeks; cells past the last day stay blank.
        rows = rows + 1;

        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // maxDay is read before moving to day 1 so it describes this month; day 1 then gives the
        // weekday of the first cell.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        int startDay = cal.get(Calendar.DAY_OF_WEEK);

        // When cal is in the shown month it is reset to now, so the today test below compares
        // against the real current date.
        if (month == cal.get(Calendar.MONTH)) {
            cal.setTime(new Date());
        }

        Log.d("day of week", "" + startDay);
        // weeks start on Monday, so a month starting on Sunday begins in the last column
        if (startDay == Calendar.SUNDAY) {
            startDay = 8;
        }

        final List<CalendarItem> items = new ArrayList<>();
        int dayNum = 1;
        for (int i = 1; i <= rows * 7; i++) {
            CalendarItem ci = new CalendarItem();
            // Day 1 lands in cell startDay - 1: Monday (2) gives cell 1, Tuesday (3) cell 2,
            // Sunday (changed to 8) cell 7. Cells after maxDay stay blank.
            if (i >= startDay - 1 && dayNum <= maxDay) {
                ci.setValue("" + dayNum);
                dayNum = dayNum+1;
            } else {
                ci.setValue("");
            }

            // dayNum has already moved past the day just written, so dayNum == date + 1 means this
            // cell holds today; e.g. the cell showing 15 leaves dayNum at 16.
            if (dayNum == cal.get(Calendar.DATE)+1 && !ci.getValue().equals("") && cal.get(Calendar.MONTH) == month && cal.get(Calendar.YEAR) == year ) {
                ci.setToday(true);
            } else {
                ci.setToday(false);
            }

            for (UserMoodDB saved : savedMood) {
                // Uses the same offset: a saved day of 15 matches the cell after which dayNum is
                // 16. Blank cells are skipped, and break lets only the first matching record count
                // for a cell.
                if (dayNum == saved.getDay() + 1 && !ci.getValue().equals("")) {
                    if (saved.isMood()) {
                        ci.setGood(true);
                        goodDays++;
                    } else {
                        ci.setBad(true);
                        badDays++;
                    }
                    break;
                }

            }
            items.add(ci);
        }

        calendar.setColumnWidth(-1);
        calendar.setAdapter(new CalendarAdapter(items, getActivity()));
        calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only numbered cells up to totalDays open the dialog, so later days of the
                // current month and every day of a later month ignore clicks.
                if (totalDays > 0 && !items.get(position).getValue().equals("") && Integer.valueOf(items.get(position).getValue()) <= totalDays) {
                    Date today = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(today);
                    // The time fields are zeroed so selectedDate is midnight; the lookup below and
                    // the save in onClick both use this exact timestamp to find the same record.
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(items.get(position).getValue()));
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month);
                    selectedDate = cal.getTime();

                    AllergyRepository repository = AllergyRepository.getInstance(getActivity());
                    selectedMood = new Select().from(UserMoodDB.class).where("timestamp = ?", selectedDate.getTime()).and("userId = ?", repository.getUser().getId()).executeSingle();

                    dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.mood_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);

                    ListView forecastListView = (ListView) dialog.findViewById(R.id.allergen_forecast_listview);
                    List<Forecast> filteredForecasts = new ArrayList<>();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        for (Forecast f : AllergyForecastFragment.currentForecasts) {
                            // Both bounds include the selected day, as parsed dates are midnight;
                            // zero concentrations are left out. The concentration is checked
                            // first, so a row without forecast (-1, no dates) is passed over
                            // instead of ending the loop.
                            if (f.getConcentration() > 0 && !sdf.parse(f.getStartDate()).after(selectedDate) && !sdf.parse(f.getEndDate()).before(selectedDate)) {
                                filteredForecasts.add(f);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("forecast error", e.getMessage());
                    }
                    forecastListView.setAdapter(new ForecastListAdapter(filteredForecasts, getContext()));
                    // With no matching forecasts the list is removed from the layout instead of
                    // showing an empty area.
                    if (filteredForecasts.size() == 0) {
                        forecastListView.setVisibility(View.GONE);
                    }

                    ImageView button = (ImageView) dialog.findViewById(R.id.close_button);
                    moodGoodButton = (ImageButton) dialog.findViewById(R.id.mood_good);
                    moodBadButton = (ImageButton) dialog.findViewById(R.id.mood_bad);
                    TextView header = (TextView) dialog.findViewById(R.id.header);

                    // Days other than today get a past-tense prompt chosen by the user's sex;
                    // today keeps the layout's header.
                    if (!items.get(position).isToday()) {
                        if ("female".equals(repository.getUser().getSex())) {
                            header.setText(R.string.how_did_you_feel_woman);
                        } else {
                            header.setText(R.string.how_did_you_feel_man);
                        }
                    }

                    TextView add = (TextView) dialog.findViewById(R.id.add);
                    // Eleven labels whose indexes match slider positions 0 to 10; only the label
                    // for the current value is made visible.
                    final TextView moods[] = new TextView[]{(TextView) dialog.findViewById(R.id.mood_0), (TextView) dialog.findViewById(R.id.mood_1),
                            (TextView) dialog.findViewById(R.id.mood_2), (TextView) dialog.findViewById(R.id.mood_3),
                            (TextView) dialog.findViewById(R.id.mood_4), (TextView) dialog.findViewById(R.id.mood_5),
                            (TextView) dialog.findViewById(R.id.mood_6), (TextView) dialog.findViewById(R.id.mood_7),
                            (TextView) dialog.findViewById(R.id.mood_8), (TextView) dialog.findViewById(R.id.mood_9),
                            (TextView) dialog.findViewById(R.id.mood_10)};
                    moodSlider = (Slider) dialog.findViewById(R.id.mood_slider);
                    if(selectedMood!=null){
                        // A mood number of -1 marks a record with only a good/bad flag, shown at
                        // the matching slider end: 0 for good, 10 for bad. Without a record the
                        // slider starts at 0.
                        if(selectedMood.getMoodNumber()!=-1) {
                            moodSlider.setValue(selectedMood.getMoodNumber(), false);
                            moods[selectedMood.getMoodNumber()].setVisibility(View.VISIBLE);
                        }else{
                            if(selectedMood.isMood()) {
                                moods[0].setVisibility(View.VISIBLE);
                                moodSlider.setValue(0, false);
                            }else{
                                moods[10].setVisibility(View.VISIBLE);
                                moodSlider.setValue(10, false);
                            }
                        }
                    }else{
                        moodSlider.setValue(0, false);
                        moods[0].setVisibility(View.VISIBLE);
                    }

                    moodSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
                        @Override
                        public void onPositionChanged(Slider view, boolean fromUser, float oldValue, float newValue, int oldPos, int newPos) {
                            // Only moves made by the user change the labels. The old label is
                            // hidden unless it was 0 or 10, so both end labels stay visible once
                            // shown.
                            if (fromUser) {
                                moods[newPos].setVisibility(View.VISIBLE);

                                if (oldPos != 0 && oldPos != 10) {
                                    moods[oldPos].setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    });

                    // The add view's id routes this click to the save branch of onClick.
                    add.setOnClickListener(MoodDiaryFragment.this);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });

        goodMoodCounter.setText("" + goodDays);
        badMoodCounter.setText("" + badDays);
        noMoodCounter.setText("" + (totalDays - (goodDays + badDays)));

        // set new sizes
        int maxSize = ImageUtils.screenWidth - (int) ((32 * getResources().getDisplayMetrics().densityDpi / 160f));
        moodLayout.getLayoutParams().width = maxSize;

        if (totalDays != 0) {
            // The bars are proportional to totalDays: with width 1000, 20 days and 5 bad days, the
            // bad bar is 250 px wide. The else branch keeps a later month from dividing by zero.
            badMoodLayout.getLayoutParams().width = (int) (moodLayout.getLayoutParams().width * badDays / totalDays);
            goodMoodLayout.getLayoutParams().width = (int) (moodLayout.getLayoutParams().width * goodDays / totalDays);

            // When one bar can fill the whole width, both get fully rounded corners; otherwise the
            // bad bar is rounded on the left and the good bar on the right so the two join.
            if (totalDays == 1 || totalDays == goodDays || totalDays == badDays) {
                badMoodLayout.setBackground(getResources().getDrawable(R.drawable.rounded_orange_corners));
                goodMoodLayout.setBackground(getResources().getDrawable(R.drawable.rounded_green_corners));
            } else {
                badMoodLayout.setBackground(getResources().getDrawable(R.drawable.rounded_left_corners));
                goodMoodLayout.setBackground(getResources().getDrawable(R.drawable.rounded_right_corners));
            }
        } else {
            badMoodLayout.getLayoutParams().width = 0;
            goodMoodLayout.getLayoutParams().width = 0;
        }
    }

    /**
     * With the twelve items built in onCreateView, size - (12 - month) equals month; e.g. May (4)
     * gives 12 - 8 = 4.
     */
    private int getSpinnerPosition(int month, ArrayList<String> items) {
        return items.size() - (12 - month);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // While this fragment is shown, the mood item is hidden and the share item is visible.
        menu.findItem(R.id.action_mood).setVisible(false);
        menu.findItem(R.id.menu_item_share).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_share) {
            // The email body is built from the month currently shown; the chooser lets the user
            // pick any app that handles the message/rfc822 type.
            Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.fromParts(
                    "mailto", "", null));

            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mood_diary));
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a plain-text report for the shown month: the totals, then the dates of good days, bad
     * days and days without an entry. The totals come from the last updateCalendar run, while the
     * dated lists are queried again.
     */
    private String buildShareText(){

        ArrayList<Integer> moodDays = new ArrayList<>();
        String moodText="";
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        Date monthStart = cal.getTime();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd. MMMM yyyy");

        moodText = moodText+"Údaje o subjektivním stavu z měsíce: \r\n"+monthFormat.format(monthStart)+"\r\n\r\n";

        moodText = moodText + "Dny: " + totalDays + "\r\n\r\n";

        moodText = moodText + "Dobrý: " + goodDays + "\r\n";
        List<UserMoodDB> savedMood = new Select().from(UserMoodDB.class).where("userId = ?", user.getId()).and("year = ?", year).and("month = ?", this.month).and("mood = ?", true).execute();
        for(UserMoodDB r:savedMood){
            // Records with a mood number print the date with the rating; -1 records print only the
            // date. Each recorded day goes into moodDays.
            if(r.getMoodNumber()!=-1) {
                moodText = moodText + dayFormat.format(new Date(r.getTimestamp())) + ", hodnocení - " + r.getMoodNumber() +" \r\n";
            }else{
                moodText = moodText + dayFormat.format(new Date(r.getTimestamp())) + "\r\n";
            }
            moodDays.add( (int)r.getDay());
        }
        moodText = moodText + "\r\nŠpatný: " + badDays+"\r\n";

        savedMood = new Select().from(UserMoodDB.class).where("userId = ?", user.getId()).and("year = ?", year).and("month = ?", this.month).and("mood = ?", false).execute();
        for(UserMoodDB r:savedMood){
            if(r.getMoodNumber()!=-1) {
                moodText = moodText + dayFormat.format(new Date(r.getTimestamp())) + ", hodnocení - " + r.getMoodNumber() +" \r\n";
            }else{
                moodText = moodText + dayFormat.format(new Date(r.getTimestamp())) + "\r\n";
            }
            moodDays.add( (int)r.getDay());
        }
        moodText = moodText + "\r\nBez měření: " + (totalDays - (goodDays + badDays))+"\r\n";
        // Every day from 1 to totalDays that is not recorded above is listed as unmeasured; for a
        // later month totalDays is 0 and nothing is listed.
        for(int i = 1; i <= totalDays; i++){
            cal.set(Calendar.DAY_OF_MONTH, i);
            if(!moodDays.contains(i)) {
                moodText = moodText + dayFormat.format(cal.getTime())+"\r\n";
            }
        }
        moodText = moodText + "\r\n\r\nZdravíme \r\nClaritine";

        return moodText;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.where_to_buy_button) {
            // Full-screen dialog with a transparent background and no dimming behind it.
            final Dialog ceneoDialog = new Dialog(getActivity());
            ceneoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ceneoDialog.setContentView(R.layout.ceneo_dialog);
            ceneoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ceneoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = ceneoDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            ImageView button = (ImageView) ceneoDialog.findViewById(R.id.close_button);
            ImageView ceneoButton = (ImageView) ceneoDialog.findViewById(R.id.ceneo_button);
            ceneoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> definitions = new HashMap<String, String>();
                    String appId = AppPreferences.getInstance(getActivity()).getMobileAppId();
                    definitions.put("applicationId", appId);
                    // Opens the fixed web page in whatever app handles ACTION_VIEW for it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.heureka.cz/?h%5Bfraze%5D=Claritine+por.tbl.nob."));
                    startActivity(i);
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ceneoDialog.dismiss();
                }
            });

            ceneoDialog.show();
        } else if (view.getId() == R.id.add) {
            // An existing record for the day is updated in place; otherwise a new one is tied to
            // the current user.
            UserMoodDB record = null;
            if (selectedMood != null) {
                record = selectedMood;
            } else {
                AllergyRepository repository = AllergyRepository.getInstance(getActivity());
                record = new UserMoodDB();
                record.setUserId(repository.getUser().getId());
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);
            // The timestamp is selectedDate's midnight value, which matches the lookup in the
            // calendar click listener.
            record.setTimestamp(selectedDate.getTime());
            record.setYear(cal.get(Calendar.YEAR));
            record.setMonth(cal.get(Calendar.MONTH));
            record.setDay(cal.get(Calendar.DAY_OF_MONTH));

            record.setMoodNumber(moodSlider.getValue());
            // Slider values 0 to 4 count as good and 5 to 10 as bad, and the calendar colors and
            // counters follow this split.
            if(moodSlider.getValue() < 5){
                record.setMood(true);
            }else{
                record.setMood(false);
            }
            record.save();
            goodDays = 0;
            badDays = 0;
            // updateAll is false because saving does not change totalDays; the counters were
            // zeroed first because updateCalendar adds to them.
            updateCalendar(cal, false);
            dialog.dismiss();
        }
    }
}
