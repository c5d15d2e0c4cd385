/*
 * Exercises the settings screen together with the preferences file, the AlarmManager shadow and
 * NotificationService. Picking a frequency and a time through the tagged dialogs stores both in
 * preferences. Once both exist, one repeating alarm is set, and its operation starts
 * NotificationService; choosing Never removes it. Name and email are saved by Done and put back by
 * Cancel, and on the first launch Done closes the screen. Running the service with the alarm's
 * saved intent posts the reminder, whose back stack opens BetActivity over the budget list, and
 * building BetActivity clears the alarm.
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.BetActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.BudgetListActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.InfoActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.SettingsActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;
import au.gov.pelvedex.olgr.Stay_On_Track.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Settings and the reminder: the settings screen joined to its dialogs, the preferences,
 * NotificationService's alarm and its notification.
 */
public class SettingsTest extends AppTestCase {

    /**
     * One day in milliseconds, 86,400,000, the unit in which alarm intervals are compared.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private SharedPreferences preferences() {
        return context.getSharedPreferences(StayOnTrackApplication.PREF_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * The alarms that Robolectric's AlarmManager shadow has recorded for the app context.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The IsFirstTime extra decides whether Done shows at once and whether it closes the screen.
     */
    private SettingsActivity openSettings(boolean firstTime) {
        return start(SettingsActivity.class,
                new Intent(context, SettingsActivity.class).putExtra("IsFirstTime", firstTime));
    }

    /**
     * Taps the row, which shows the dialog, then finds that dialog by its fragment tag.
     */
    private static AlertDialog shownDialog(SettingsActivity settings, int row, String tag) {
        settings.findViewById(row).performClick();
        return dialog(settings, tag);
    }

    /**
     * Clicks a list item, then idles the main looper so that work the click posted runs before the
     * caller checks preferences or alarms.
     */
    private static void pickFrequency(SettingsActivity settings, int position) {
        AlertDialog dialog = shownDialog(settings, R.id.settings_frequency, "frequencyPicker");
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void frequencyAndTimeAreSavedShownAndSetOneRepeatingAlarmNeverCancelsIt() {
        SettingsActivity settings = openSettings(false);
        // Position 2 is Every week.
        pickFrequency(settings, 2);
        assertEquals("Every week", preferences().getString(StayOnTrackApplication.PREF_FREQUENCY, null));
        assertEquals("Every week", text(settings, R.id.settings_frequency_txt_value));
        // A frequency alone sets no alarm until a reminder time also exists.
        assertTrue("no time yet, so no alarm", alarms().isEmpty());

        TimePickerDialog time = (TimePickerDialog) shownDialog(settings, R.id.settings_time, "timePicker");
        time.updateTime(9, 30);
        // The positive button saves the picked time.
        click(time, AlertDialog.BUTTON_POSITIVE);
        assertEquals(9, preferences().getInt(StayOnTrackApplication.PREF_REMINDER_HOUR, -1));
        assertEquals(30, preferences().getInt(StayOnTrackApplication.PREF_REMINDER_MINUTE, -1));
        // Hour and minute are shown zero-padded, so 9 and 30 give 09:30.
        assertEquals("09:30", text(settings, R.id.settings_time_txt_value));

        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        // The weekly frequency gives an interval of 7 days, 604,800,000 ms.
        assertEquals(7 * DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent starts a service rather than an activity.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(NotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Position 3, Never, cancels the alarm.
        pickFrequency(settings, 3);
        assertEquals("Never", text(settings, R.id.settings_frequency_txt_value));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void nameAndEmailAreSavedByDoneRestoredByCancelAndShownAgain() {
        SettingsActivity settings = openSettings(false);
        View done = settings.findViewById(R.id.main_title_right_button);
        View cancel = settings.findViewById(R.id.main_title_left_button);
        EditText name = (EditText) settings.findViewById(R.id.settings_edt_name);
        EditText email = (EditText) settings.findViewById(R.id.settings_edt_email);
        // Outside the first launch, Done stays hidden until something is edited.
        assertEquals(View.GONE, done.getVisibility());

        name.setText("Sam");
        email.setText("sam@example.org");
        // Typing makes Cancel visible.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        done.performClick();
        // Done saves both fields, hides itself and keeps the screen open.
        assertEquals(View.GONE, done.getVisibility());
        assertEquals("Sam", preferences().getString(StayOnTrackApplication.PREF_NAME, null));
        assertEquals("sam@example.org", preferences().getString(StayOnTrackApplication.PREF_EMAIL, null));
        assertFalse(settings.isFinishing());

        name.setText("Alex");
        email.setText("alex@example.org");
        // Cancel puts back the saved values and writes nothing.
        cancel.performClick();
        assertEquals("Sam", name.getText().toString());
        assertEquals("sam@example.org", email.getText().toString());
        assertEquals("Sam", preferences().getString(StayOnTrackApplication.PREF_NAME, null));

        // Values written straight to the preferences file are what a new settings screen shows; 18
        // and 5 appear as 18:05.
        preferences().edit().putString(StayOnTrackApplication.PREF_FREQUENCY, "Every day")
                .putInt(StayOnTrackApplication.PREF_REMINDER_HOUR, 18)
                .putInt(StayOnTrackApplication.PREF_REMINDER_MINUTE, 5).commit();
        SettingsActivity again = openSettings(false);
        assertEquals("Sam", text(again, R.id.settings_edt_name));
        assertEquals("sam@example.org", text(again, R.id.settings_edt_email));
        assertEquals("Every day", text(again, R.id.settings_frequency_txt_value));
        assertEquals("18:05", text(again, R.id.settings_time_txt_value));

        // The left title icon opens the info screen.
        again.findViewById(R.id.main_title_left_icon).performClick();
        assertEquals(InfoActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onFirstLaunchDoneShowsAtOnceAndReturnsToTheList() {
        SettingsActivity settings = openSettings(true);
        View done = settings.findViewById(R.id.main_title_right_button);
        // On the first launch Done shows before any edit is made.
        assertEquals(View.VISIBLE, done.getVisibility());
        ((EditText) settings.findViewById(R.id.settings_edt_name)).setText("Sam");
        done.performClick();
        // Done saves the name and closes the screen.
        assertTrue(settings.isFinishing());
        assertEquals("Sam", preferences().getString(StayOnTrackApplication.PREF_NAME, null));
    }

    @Test
    public void theAlarmPostsTheReminderWhichOpensBetActivityAndBetActivityCancelsTheAlarm() throws Exception {
        SettingsActivity settings = openSettings(false);
        // onSelectTime is called directly instead of going through the time dialog.
        settings.onSelectTime(20, 0);
        pickFrequency(settings, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        // Position 0 repeats every day.
        assertEquals(DAY, alarm.getIntervalMs());

        // handleIntent runs the service's work with the alarm's saved intent, as the alarm firing
        // would.
        Robolectric.buildIntentService(NotificationService.class,
                shadowOf(alarm.operation).getSavedIntent()).create().handleIntent();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationService.NOTIFICATION_ID);
        assertEquals("Do you need to enter any bets?",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        // The two intents form the back stack: the budget list below and BetActivity on top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals("Back goes to the budget list", 2, stack.length);
        assertEquals(BudgetListActivity.class.getName(), stack[0].getComponent().getClassName());
        Intent opened = stack[1];
        assertEquals(BetActivity.class.getName(), opened.getComponent().getClassName());

        // Building BetActivity with the notification's intent is enough to clear every alarm.
        Robolectric.buildActivity(BetActivity.class, opened).setup();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void anUnknownFrequencyChangesNothing() {
        // Sets an alarm that repeats every three days; its return value is not checked.
        NotificationService.setNotificationAlarm(context, "every three days", 8, 0);
        // An unknown frequency returns false and leaves the earlier alarm as it was.
        assertFalse(NotificationService.setNotificationAlarm(context, "every fortnight", 8, 0));
        assertEquals(1, alarms().size());
        assertEquals(3 * DAY, alarms().get(0).getIntervalMs());
    }
}
