/*
 * Connects MoodDiaryFragment's annotated fields to the views of an inflated layout for
 * ButterKnife.bind, and clears them again on unbind. Each bind step finds a required view by id
 * and then casts it to the field's type. The quoted field name is used in the failure message when
 * a view is missing or has the wrong type.
 */
package pl.jalnenor.claritine.claritineallergy.mood;

import android.view.View;

import butterknife.ButterKnife;

import com.bayer.ch.pylovezpravodajstvi.R;

public class MoodDiaryFragment$$ViewBinder<T extends pl.jalnenor.claritine.claritineallergy.mood.MoodDiaryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.user_photo, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.user_photo, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendar'");
    target.calendar = finder.castView(view, R.id.calendar, "field 'calendar'");
    view = finder.findRequiredView(source, R.id.mood_month_spinner, "field 'moodSpinner'");
    target.moodSpinner = finder.castView(view, R.id.mood_month_spinner, "field 'moodSpinner'");
    view = finder.findRequiredView(source, R.id.mood_layout, "field 'moodLayout'");
    target.moodLayout = finder.castView(view, R.id.mood_layout, "field 'moodLayout'");
    view = finder.findRequiredView(source, R.id.bad_mood_layout, "field 'badMoodLayout'");
    // badMoodLayout and goodMoodLayout are declared as plain View, so the found view is assigned
    // without a cast.
    target.badMoodLayout = view;
    view = finder.findRequiredView(source, R.id.good_mood_layout, "field 'goodMoodLayout'");
    target.goodMoodLayout = view;
    view = finder.findRequiredView(source, R.id.all_counter, "field 'allCounter'");
    target.allCounter = finder.castView(view, R.id.all_counter, "field 'allCounter'");
    view = finder.findRequiredView(source, R.id.all_counter_below, "field 'allCounterSmallText'");
    target.allCounterSmallText = finder.castView(view, R.id.all_counter_below, "field 'allCounterSmallText'");
    view = finder.findRequiredView(source, R.id.good_mood_days_num, "field 'goodMoodCounter'");
    target.goodMoodCounter = finder.castView(view, R.id.good_mood_days_num, "field 'goodMoodCounter'");
    view = finder.findRequiredView(source, R.id.bad_mood_days_num, "field 'badMoodCounter'");
    target.badMoodCounter = finder.castView(view, R.id.bad_mood_days_num, "field 'badMoodCounter'");
    view = finder.findRequiredView(source, R.id.no_mood_days_num, "field 'noMoodCounter'");
    target.noMoodCounter = finder.castView(view, R.id.no_mood_days_num, "field 'noMoodCounter'");
    view = finder.findRequiredView(source, R.id.where_to_buy_button, "field 'buyButton'");
    target.buyButton = finder.castView(view, R.id.where_to_buy_button, "field 'buyButton'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field releases the views; the fragment must not use them after unbind until
    // bind runs again.
    target.mUserName = null;
    target.profileImage = null;
    target.calendar = null;
    target.moodSpinner = null;
    target.moodLayout = null;
    target.badMoodLayout = null;
    target.goodMoodLayout = null;
    target.allCounter = null;
    target.allCounterSmallText = null;
    target.goodMoodCounter = null;
    target.badMoodCounter = null;
    target.noMoodCounter = null;
    target.buyButton = null;
  }
}
