/*
 * Robolectric tests of the poll flow on the main screen. A poll id comes in as the "pollId" intent
 * extra or as a TitleEvent posted on the EventBus, and a teaser dialog then offers yes, no or
 * later. Yes opens the poll dialog, whose answers are checkboxes, and sending posts the checked
 * ids to the test notification server, whose recorded answers the tests read back. The helpers
 * build on each other: yes opens the poll, box picks an answer, send taps send and closes the
 * alert it leads to, and sendComplete also checks that exactly one new answer reached the server.
 * Later keeps the poll id and a timestamp in preferences so the teaser can return on a later
 * launch.
 */
package pl.jalnenor.claritine.claritineallergy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.jalnenor.claritine.claritineallergy.main.MainActivityTest.dialogWith;
import static pl.jalnenor.claritine.claritineallergy.main.MainActivityTest.prefs;
import static pl.jalnenor.claritine.claritineallergy.main.MainActivityTest.startMain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.api.NotificationServiceFactory;
import pl.jalnenor.claritine.claritineallergy.events.MessageEvent;
import pl.jalnenor.claritine.claritineallergy.events.TitleEvent;
import pl.jalnenor.claritine.claritineallergy.knowledgebase.HtmlContentActivity;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;

public class PollTest extends AppTestCase {

    /**
     * Clicks yes on the teaser, then returns the dialog that contains question_container, which is
     * the poll itself.
     */
    private static Dialog yes() throws Exception {
        dialogWith(R.id.yes).findViewById(R.id.yes).performClick();
        return dialogWith(R.id.question_container);
    }

    /**
     * Answer ids are also the checkbox view ids, so box(poll, 12) is the checkbox for answer 12.
     */
    private static CheckBox box(Dialog poll, int answerId) {
        return (CheckBox) poll.findViewById(answerId);
    }

    /** Taps the send button, the last row of the poll. */
    private static void tapSend(Dialog poll) {
        // The send button has no id of its own here and is found as the last row of
        // question_container, so any row placed after it would break this.
        LinearLayout rows = (LinearLayout) poll.findViewById(R.id.question_container);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
    }

    /** Taps send, then reads and closes (OK) the alert it leads to. */
    private static String send(Dialog poll) throws Exception {
        tapSend(poll);
        // The alert is recognised by containing the platform message view.
        Dialog alert = dialogWith(android.R.id.message);
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        // button3 is the neutral button of a platform alert. Idling the main looper lets the
        // dismissal run before the assertion that the alert has closed.
        alert.findViewById(android.R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        return message;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static JsonObject sendComplete(Dialog poll) throws Exception {
        // The count is taken before sending, so the answer returned at index before is the one
        // this send added.
        int before = notificationServer.getPollAnswers().size();
        assertEquals(text(R.string.poll_submitted), send(poll));
        assertFalse(poll.isShowing());
        List<JsonObject> answers = notificationServer.getPollAnswers();
        assertEquals(before + 1, answers.size());
        return answers.get(before);
    }

    @Test
    public void pollFromExtraIsFetchedAndItsAnswersSent() throws Exception {
        MainActivity main = startMain(new Intent().putExtra("pollId", "1")).get();
        // The activity takes the extra out of its intent once it has used it.
        assertFalse(main.getIntent().hasExtra("pollId"));
        Dialog poll = yes();
        assertEquals("Jak se vám daří?", ((TextView) poll.findViewById(R.id.poll_title)).getText().toString());
        // Sending with nothing checked shows poll_error and leaves the poll open for another try.
        assertEquals(text(R.string.poll_error), send(poll));
        assertTrue(poll.isShowing());

        box(poll, 12).performClick();
        JsonObject sent = sendComplete(poll);
        // The ids go as a JSON array, together with the app id from preferences and the id of the
        // current user.
        assertEquals("[12]", sent.get("answers").toString());
        assertEquals(Long.parseLong(prefs().getMobileAppId()), sent.get("mobileApplicationId").getAsLong());
        assertEquals(AllergyRepository.getInstance(main).getUser().getId().toString(),
                sent.get("applicationProfileId").getAsString());
    }

    @Test
    public void aPollThatIsNotSentSaysSo() throws Exception {
        startMain(new Intent().putExtra("pollId", "1"));
        int before = notificationServer.getPollAnswers().size();
        Dialog poll = yes();
        box(poll, 12).performClick();
        // Without an application id nothing is sent and the answers stay open.
        prefs().setMobileAppId(null);
        tapSend(poll);
        assertEquals(text(R.string.poll_not_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(poll.isShowing());
        // An id the service does not know is refused.
        prefs().setMobileAppId("999");
        assertEquals(text(R.string.poll_not_submitted), send(poll));
        // Neither failed attempt added an answer on the server.
        assertEquals(before, notificationServer.getPollAnswers().size());

        // The service can't be reached.
        EventBus.getDefault().post(new TitleEvent("1"));
        poll = yes();
        box(poll, 12).performClick();
        // Binding port 0 takes a free port, and closing it leaves a local port with nothing
        // listening, so the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        NotificationServiceFactory.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        // The cached service is cleared so that the next send builds one from the new baseUrl.
        clearStatic(NotificationServiceFactory.class, "notificationService");
        tapSend(poll);
        // The failure arrives asynchronously. The count of 2 also includes the toast from the
        // null-id attempt.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(text(R.string.poll_not_submitted), ShadowToast.getTextOfLatestToast());
    }

    /** Poll 2: a multiple-choice question, then a single-choice one. */
    private static void answerPollTwo() throws Exception {
        Dialog poll = yes();
        box(poll, 21).performClick();
        // Checking only 21 leaves the second question unanswered, so sending fails.
        assertEquals(text(R.string.poll_error), send(poll));
        // 25 and then 26 fall in the single-choice question, so checking 26 unchecks 25. 22 joins
        // 21 in the multiple-choice question.
        box(poll, 25).performClick();
        box(poll, 26).performClick();
        box(poll, 22).performClick();
        assertFalse(box(poll, 25).isChecked());
        assertTrue(box(poll, 21).isChecked() && box(poll, 22).isChecked() && box(poll, 26).isChecked());
        // The ids are sent as [21,22,26], not in the click order 21, 26, 22.
        assertEquals("[21,22,26]", sendComplete(poll).get("answers").toString());
    }

    @Test
    public void everyQuestionNeedsAnAnswerAndSingleChoiceKeepsOneOnBothHosts() throws Exception {
        MainActivity main = startMain(new Intent()).get();
        EventBus.getDefault().post(new TitleEvent("2"));
        answerPollTwo();

        // The MessageEvent makes the main activity start HtmlContentActivity. The poll event is
        // posted before that activity is built, and the second pass expects the poll on it.
        EventBus.getDefault().post(new MessageEvent("7.1"));
        EventBus.getDefault().post(new TitleEvent("2"));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(HtmlContentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        answerPollTwo();
    }

    @Test
    public void laterPostponesAndThePollReturnsOnlyAfterMoreThanADay() throws Exception {
        ActivityController<MainActivity> controller = startMain(new Intent());
        EventBus.getDefault().post(new TitleEvent("1"));
        Dialog teaser = dialogWith(R.id.later);
        teaser.findViewById(R.id.later).performClick();
        assertFalse(teaser.isShowing());
        assertEquals("1", prefs().getPendingPollId());
        // The stored date is epoch milliseconds as a string, and it must have been written within
        // the last minute.
        assertTrue(System.currentTimeMillis() - Long.parseLong(prefs().getPendingPollDate()) < 60000);
        // Destroying the activity makes each later startMain a fresh launch that checks the
        // pending poll again.
        controller.pause().stop().destroy();

        prefs().setPendingPollDate("" + (System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23)));
        startMain(new Intent()).pause().stop().destroy();
        // After 23 hours no new dialog appears, so the latest dialog is still the old teaser.
        assertSame(teaser, ShadowDialog.getLatestDialog());

        prefs().setPendingPollDate("" + (System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)));
        startMain(new Intent());
        // After 25 hours the teaser returns. No drops the pending id and date.
        dialogWith(R.id.no).findViewById(R.id.no).performClick();
        assertNull(prefs().getPendingPollId());
        assertNull(prefs().getPendingPollDate());

        // Yes takes the poll, which then is no longer pending.
        prefs().setPendingPollId("1");
        prefs().setPendingPollDate("" + (System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)));
        startMain(new Intent());
        yes();
        assertNull(prefs().getPendingPollId());
        assertNull(prefs().getPendingPollDate());
    }
}
