/*
 * Turns EventBus events into server-driven dialogs. A TitleEvent's text is a poll id that opens a
 * teaser dialog, and a TextEvent's text is a message id whose notification is fetched and shown.
 * Accepting the teaser fetches the Poll over Retrofit with a Basic authorization header built from
 * ApiConfig, then builds a non-cancelable dialog with one checkbox per answer. Checkbox changes
 * are written into the Poll's own Answer objects, and hasAllAnswers and getCheckedAnswerIds later
 * read those flags back through the poll field. Sending posts a PollResponse carrying the app id,
 * the user's profile id and the checked answer ids, and reports the result in an alert.
 */
package pl.jalnenor.claritine.claritineallergy.main;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bayer.ch.pylovezpravodajstvi.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.jalnenor.claritine.claritineallergy.api.NotificationServiceFactory;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.Answer;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.NotificationMessage;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.Poll;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.PollResponse;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.poll.Question;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.events.TextEvent;
import pl.jalnenor.claritine.claritineallergy.events.TitleEvent;
import pl.jalnenor.claritine.claritineallergy.tools.ApiConfig;
import pl.jalnenor.claritine.claritineallergy.tools.DimensionUtils;
import pl.jalnenor.claritine.claritineallergy.tools.ImageUtils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PollActivity extends AppCompatActivity {

    /**
     * Last poll returned by fetchPoll. hasAllAnswers and getCheckedAnswerIds read it, so it must
     * be set before the send button is used; fetchPoll assigns it before opening the dialog.
     */
    private Poll poll = null;

    /**
     * Last message returned by fetchNotification, kept after its dialog is shown.
     */
    private NotificationMessage notification = null;

    /**
     * Registering here and unregistering in onStop means the onEvent methods receive events only
     * while the activity is started; events posted while it is stopped do not reach it.
     */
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

    /**
     * EventBus calls this by its onEvent name and parameter type. The event may be posted from a
     * background thread, so the dialog is built on the UI thread.
     */
    public void onEvent(final TitleEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ankieta", event.getText());
                showPollTeaser(event.getText());
            }
        });
    }

    /**
     * The event text is used as a message id. The stored mobile app id may be null and is passed
     * on as it is.
     */
    public void onEvent(final TextEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String messageId = event.getText();
                AppPreferences appPrefs = AppPreferences.getInstance(PollActivity.this);
                String mobileAppId = appPrefs.getMobileAppId();
                fetchNotification(messageId, mobileAppId);
            }
        });
    }

    /**
     * Offers a poll with three choices. Yes fetches the poll now, no clears any pending poll in
     * preferences, and later stores the current time and this poll id as the pending poll.
     */
    public void showPollTeaser(final String pollId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.poll_teaser_dialog);
        // The transparent window background lets the layout's own background show. Copying the
        // current attributes before changing width and height keeps the window's other settings
        // while stretching the dialog to full screen width.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        TextView no = (TextView) dialog.findViewById(R.id.no);
        TextView later = (TextView) dialog.findViewById(R.id.later);

        // Removes the pollId extra from the activity's intent, so it is no longer found there once
        // the teaser has been shown.
        if (getIntent().getExtras() != null) {
            getIntent().removeExtra("pollId");
        }

        // Dismisses first, then starts the asynchronous fetch; the poll dialog appears later from
        // the Retrofit callback.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPreferences appPrefs = AppPreferences.getInstance(PollActivity.this);
                String mobileAppId = appPrefs.getMobileAppId();
                fetchPoll(pollId, mobileAppId);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both pending values are cleared, so the declined poll is not kept for later.
                AppPreferences.getInstance(PollActivity.this).setPendingPollDate(null);
                AppPreferences.getInstance(PollActivity.this).setPendingPollId(null);
            }
        });

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The pending date is stored as the current epoch time in milliseconds, written as
                // decimal text.
                String nowStr = "" + (new Date()).getTime();
                AppPreferences.getInstance(PollActivity.this).setPendingPollDate(nowStr);
                AppPreferences.getInstance(PollActivity.this).setPendingPollId(pollId);
            }
        });

        dialog.show();
    }

    /**
     * Requests one poll for this app id. Only a response with a body replaces the poll field and
     * opens the poll dialog; a failure is only printed.
     */
    private void fetchPoll(String pollId, String mobileAppId) {
        String loginData = ApiConfig.clientId + ":" + ApiConfig.apiKey;
        String base64EncodedCredentials = null;
        try {
            // The header is "Basic " plus the Base64 of clientId:apiKey. NO_WRAP keeps the encoded
            // value on one line, since a line break would split the header value.
            // getBytes("UTF-8") declares a checked exception, which the surrounding catch handles.
            base64EncodedCredentials = "Basic " + Base64.encodeToString(loginData.getBytes("UTF-8"), Base64.NO_WRAP);
            Call<Poll> call = NotificationServiceFactory.getNotificationService().getPoll(base64EncodedCredentials, pollId, mobileAppId);
            // On Android, Retrofit runs these callbacks on the main thread, so dialogs can be
            // built here directly.
            call.enqueue(new Callback<Poll>() {
                @Override
                public void onResponse(Response<Poll> response, Retrofit retrofit) {
                    // Retrofit leaves the body null for an error status, so no dialog opens in
                    // that case.
                    if (response.body() != null) {
                        poll = response.body();
                        showPollDialog(poll);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TargetApi only quiets the API-level check for setLayoutDirection, which the SDK_INT test
     * below guards at run time.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showPollDialog(final Poll poll) {
        final int androidVersion = android.os.Build.VERSION.SDK_INT;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.poll_dialog);
        // Not cancelable, so back presses and outside taps leave it open. Its only dismiss call is
        // in the send handler, after a complete set of answers with a stored app id.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView pollTitle = (TextView) dialog.findViewById(R.id.poll_title);
        final LinearLayout questionContainer = (LinearLayout) dialog.findViewById(R.id.question_container);

        pollTitle.setText(poll.getTitle());

        final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One pixel high: the divider drawn after each question's answers.
        final LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

        // Loaded from assets on every call and shared by all text views in this dialog.
        final Typeface font = Typeface.createFromAsset(getAssets(), "Open_Sans/OpenSans-Regular.ttf");

        final int padding10 = DimensionUtils.dpToPx(10, this);

        // Per question, the layout gets the question text, one checkbox per answer, then a
        // divider; the send button follows the last question.
        for (final Question question : poll.getQuestions()) {
            TextView questionTextView = new TextView(this);
            questionTextView.setPadding(padding10, padding10, padding10, padding10);
            questionTextView.setTextColor(getResources().getColor(R.color.white));
            questionTextView.setTextSize(12f);
            questionTextView.setTypeface(font);
            questionTextView.setText(question.getText());
            questionTextView.setLayoutParams(textParams);
            questionTextView.setGravity(Gravity.LEFT);
            questionContainer.addView(questionTextView);
            // Holds the view ids of this question's checkboxes. It is complete before any tap can
            // happen, so each single-choice listener sees all of its siblings.
            final ArrayList<Integer> siblingIds = new ArrayList<>();
            for (final Answer answer : question.getAnswers()) {
                final CheckBox answerCheckBox = new CheckBox(this);
                answerCheckBox.setPadding(padding10, padding10, padding10, padding10);
                // The view id is the answer id, which lets findViewById find sibling checkboxes
                // inside the container. Answer ids must therefore differ across the whole poll,
                // since findViewById returns the first match.
                answerCheckBox.setId(answer.getId());
                answerCheckBox.setText(answer.getText());
                answerCheckBox.setTextColor(Color.WHITE);
                answerCheckBox.setTextSize(12f);
                answerCheckBox.setTypeface(font);
                answerCheckBox.setButtonDrawable(R.drawable.checkbox_selector);
                // On API 17 and later, the right-to-left direction moves the check box button to
                // the other side of its text. Older versions keep the default direction and get
                // padding from ImageUtils with the fab_margin dimension.
                if (androidVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    answerCheckBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    ImageUtils.setCheckBoxPaddingRes(answerCheckBox, R.dimen.fab_margin);
                }
                questionContainer.addView(answerCheckBox);
                siblingIds.add(answerCheckBox.getId());
                // For single-choice questions, checking a box unchecks the other boxes of the same
                // question. For multiple-choice questions, each box just mirrors its state into
                // its Answer.
                if (!question.isMultipleChoice()) {
                    answerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            if (isChecked)
                            {
                                for (int siblingId : siblingIds)
                                {
                                    // Example: answers with ids 1 and 2, box 2 checked, and the
                                    // user checks box 1. The pass for id 1 skips this test. The
                                    // pass for id 2 unchecks box 2, and that box's own listener
                                    // then marks answer 2 unchecked.
                                    if (siblingId != answerCheckBox.getId() && ((CheckBox) questionContainer.findViewById(siblingId)).isChecked())
                                    {
                                        ((CheckBox) questionContainer.findViewById(siblingId)).setChecked(false);

                                        // Clearing every answer of the question also clears this
                                        // one, which is why each pass ends by marking it again.
                                        for (Answer sibling : question.getAnswers())
                                        {
                                            sibling.setAnswearChecked(false);
                                        }
                                    }
                                    // Runs at the end of every pass, so this answer ends marked
                                    // checked even after the whole question was cleared earlier in
                                    // the loop.
                                    answer.setAnswearChecked(true);
                                }
                            }
                            else
                            {
                                answer.setAnswearChecked(false);
                            }
                        }
                    });
                } else {
                    // Each box state is copied into its Answer, so any number of answers in this
                    // question can be marked.
                    answerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                answer.setAnswearChecked(true);
                            } else {
                                answer.setAnswearChecked(false);
                            }
                        }
                    });
                }
            }
            View line = new View(this);
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(getResources().getColor(R.color.grey_day));
            questionContainer.addView(line);
        }
        final TextView sendButton = new TextView(this);
        sendButton.setPadding(padding10, padding10, padding10, padding10);
        sendButton.setTextColor(getResources().getColor(R.color.white));
        sendButton.setTextSize(12f);
        sendButton.setTypeface(font);
        sendButton.setText(R.string.send_button);
        sendButton.setLayoutParams(textParams);
        sendButton.setGravity(Gravity.CENTER);
        questionContainer.addView(sendButton);
        // Send first checks that every question has a checked answer; if not, an error alert opens
        // on top and the poll dialog stays open.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasAllAnswers()) {
                    AllergyRepository allergyRepository = AllergyRepository.getInstance(PollActivity.this);
                    PollResponse resp = new PollResponse();
                    AppPreferences appPref = AppPreferences.getInstance(PollActivity.this);
                    String mobileAppId = appPref.getMobileAppId();
                    // Without a stored app id nothing is sent and the poll stays open.
                    if (mobileAppId == null) {
                        Toast.makeText(PollActivity.this, R.string.poll_not_submitted, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Long.valueOf needs the stored id as numeric text and throws
                    // NumberFormatException otherwise. The profile id comes from the repository's
                    // user, which must exist at this point.
                    resp.setMobileApplicationId(Long.valueOf(mobileAppId));
                    resp.setApplicationProfileId(allergyRepository.getUser().getId().toString());
                    resp.setAnswers(getCheckedAnswerIds());
                    submitPoll(resp);
                    // The poll dialog closes as soon as the request is queued; the outcome arrives
                    // later as a separate alert from submitPoll.
                    dialog.dismiss();
                } else {
                    // Themed from the support action bar's context, so this activity needs an
                    // action bar.
                    AlertDialog alertDialog = new AlertDialog.Builder(getSupportActionBar().getThemedContext()).create();
                    alertDialog.setTitle(getString(R.string.error_title));
                    alertDialog.setMessage(getString(R.string.poll_error));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns false at the first question with no checked answer, so a question with an empty
     * answer list blocks sending. A poll with no questions passes.
     */
    private boolean hasAllAnswers() {
        for (Question question : poll.getQuestions()) {
            boolean hasCheckedAnswer = false;
            for (Answer answer : question.getAnswers()) {
                if (answer.isAnswearChecked()) {
                    hasCheckedAnswer = true;
                }
            }
            if (!hasCheckedAnswer) return false;
        }
        return true;
    }

    /**
     * Ids come out in question order, then answer order. For example, a single-choice question
     * with 5 checked and a multiple-choice one with 7 and 9 checked give [5, 7, 9].
     */
    private List<Integer> getCheckedAnswerIds() {
        List<Integer> answerIds = new ArrayList<>();
        for (Question question : poll.getQuestions()) {
            for (Answer answer : question.getAnswers()) {
                if (answer.isAnswearChecked()) {
                    answerIds.add(answer.getId());
                }
            }
        }
        return answerIds;
    }

    /**
     * Posts the answers with the same Basic header as fetchPoll. A response of any status opens
     * the result alert, and only a transport failure shows the toast.
     */
    private void submitPoll(PollResponse resp) {
        String loginData = ApiConfig.clientId + ":" + ApiConfig.apiKey;
        String base64EncodedCredentials = null;
        try {
            base64EncodedCredentials = "Basic " + Base64.encodeToString(loginData.getBytes("UTF-8"), Base64.NO_WRAP);
            Call<com.squareup.okhttp.Response> call = NotificationServiceFactory.getNotificationService().postPoll(base64EncodedCredentials, resp);
            call.enqueue(new Callback<com.squareup.okhttp.Response>() {
                @Override
                public void onResponse(Response<com.squareup.okhttp.Response> response, Retrofit retrofit) {
                    // Confirms a success status; an error status gets the same alert saying the
                    // poll was not sent, and a transport failure a toast.
                    AlertDialog alertDialog = new AlertDialog.Builder(getSupportActionBar().getThemedContext()).create();
                        alertDialog.setTitle(getString(R.string.poll));
                        alertDialog.setMessage(getString(response.isSuccess() ? R.string.poll_submitted : R.string.poll_not_submitted));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(PollActivity.this, R.string.poll_not_submitted, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // An exception while building the header or the call is only printed, and the user
            // sees no alert.
            e.printStackTrace();
        }
    }

    /**
     * Shared by the TextEvent handler and fetchNotificationIfSet. A response with a body is kept
     * in the notification field and shown; a failure is only printed.
     */
    public void fetchNotification(String messageId, String mobileAppId) {
        String loginData = ApiConfig.clientId + ":" + ApiConfig.apiKey;
        String base64EncodedCredentials = null;
        try {
            base64EncodedCredentials = "Basic " + Base64.encodeToString(loginData.getBytes("UTF-8"), Base64.NO_WRAP);
            Call<NotificationMessage> call = NotificationServiceFactory.getNotificationService().getMessage(base64EncodedCredentials, messageId, mobileAppId);
            call.enqueue(new Callback<NotificationMessage>() {
                @Override
                public void onResponse(Response<NotificationMessage> response, Retrofit retrofit) {
                    if (response.body() != null) {
                        notification = response.body();
                        showNotificationDialog(notification);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, like the poll dialog, so the end button is the only way to close it; it
     * shows the message's long text.
     */
    private void showNotificationDialog(NotificationMessage notification) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notification_message_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView ok = (TextView) dialog.findViewById(R.id.end);
        TextView message = (TextView) dialog.findViewById(R.id.message);

        message.setText(notification.getLongText());
        // Drops the messageId extra from the intent, in the same way the teaser drops pollId.
        if (getIntent().getExtras() != null) {
            getIntent().removeExtra("messageId");
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A null id does nothing; otherwise the teaser opens at once.
     */
    protected void showPollTeaserIfSet(final String pollId) {
        if (pollId != null) {
            showPollTeaser(pollId);
        }
    }

    /**
     * A null id does nothing. The mobile app id is read from preferences at call time.
     */
    protected void fetchNotificationIfSet(final String messageId) {
        if (messageId != null) {
            AppPreferences appPref = AppPreferences.getInstance(PollActivity.this);
            String mobileAppId = appPref.getMobileAppId();
            fetchNotification(messageId, mobileAppId);
        }
    }

}
