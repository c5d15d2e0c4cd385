package au.gov.pelvedex.olgr.Stay_On_Track.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.BetActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.BetListActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Each alarm fire posts the reminder notification; setNotificationAlarm and
 * cancelNotificationAlarm schedule and remove those alarms.
 */
public class NotificationService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
	public static final String LOG_TAG = IntentService.class.getName();

    /**
     * 86,400,000 ms. The weekly interval, 604,800,000, is still below the int limit of
     * 2,147,483,647.
     */
    private static final int DAY_MILLISECONDS = 24 * 60 * 60 * 1000;

    public static enum Frequency {
        EVERY_DAY, EVERY_3_DAYS, EVERY_WEEK, NEVER
    };

	public NotificationService() {
		super("StayOnTrackNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(
				"Stay on track").setContentText(
				getResources().getString(R.string.do_you_need_to_enter_any_bets));

        // Removes the notification once it is tapped.
        mBuilder.setAutoCancel(true);

        // Build the notification to open the app
        Intent resultIntent = new Intent(this, BetActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Builds the back stack so that Back from BetActivity returns through BetListActivity's
        // parents.
        stackBuilder.addParentStack(BetListActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes a new reminder replace one that is still showing, instead of adding a
        // second.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Cancels the notification alarm.
	 * 
	 * @param context
	 *            The current context
	 */
	public static void cancelNotificationAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, NotificationService.class);
        // The intent and request code 0 must match setNotificationAlarm's, or the PendingIntent
        // would not match and the alarm would stay set.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, 0);

		alarmManager.cancel(pendingIntent);
	}

    /**
     * Sets the notification alarm.
     *
     * @param context
     *            The current context
     * @param strFrequency
     *            Every day, every three days, every week or never
     * @param hour
     *            The hour of the day to notify
     * @param minute
     *            The minute of the hour to notify
     * @return true if set, false if the frequency is not recognised
     */
    public static boolean setNotificationAlarm(Context context,
                                               String strFrequency, int hour, int minute) {
        if (strFrequency == null) {
            throw new RuntimeException("Frequency must not be null!");
        }

        // Matching ignores case. Locale.US keeps lowercasing the same on every device locale.
        strFrequency = strFrequency.toLowerCase(Locale.US);
        Frequency frequency;

        if (strFrequency.equals("every day")) {
            frequency = Frequency.EVERY_DAY;
        } else if (strFrequency.equals("every three days")) {
            frequency = Frequency.EVERY_3_DAYS;
        } else if (strFrequency.equals("every week")) {
            frequency = Frequency.EVERY_WEEK;
        } else if (strFrequency.equals("never")) {
            frequency = Frequency.NEVER;
        } else {
            // Unrecognised text changes nothing; any existing alarm stays as it was.
            return false;
        }

        return setNotificationAlarm(context, frequency, hour, minute);
    }

    /**
     * Sets the notification alarm.
     *
     * @param context
     *            The current context
     * @param frequency
     *            The frequency at which the reminder would occur
     * @param hour
     *            The hour of the day to notify
     * @param minute
     *            The minute of the hour to notify
     * @return always true
     */
    public static boolean setNotificationAlarm(Context context,
                                               Frequency frequency, int hour, int minute) {
        // Never: cancel the old one and set no new alarm
        if (frequency == Frequency.NEVER) {
            // Cancels the current alarm and schedules none.
            cancelNotificationAlarm(context);
            return true;
        }
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, NotificationService.class);

        // This is the same PendingIntent that cancelNotificationAlarm builds, so setting a new
        // alarm replaces the previous one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, 0);

        // Set the alarm
        long timeDifference = 0;
        int numMilliseconds = DAY_MILLISECONDS;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        // The first fire is today's date plus one period, at hour:minute, keeping the current
        // seconds. For example, when set Monday 18:00 for every day at 09:00, the first fire is
        // Tuesday 09:00, 15 hours later.
        if (frequency == Frequency.EVERY_WEEK) {
            // One week has elapsed from the time that the alarm was set
            then.add(Calendar.WEEK_OF_YEAR, 1);
            numMilliseconds *= 7;
        } else if (frequency == Frequency.EVERY_3_DAYS) {
            then.add(Calendar.DAY_OF_YEAR, 3);
            numMilliseconds *= 3;
        } else if (frequency == Frequency.EVERY_DAY) {
            then.add(Calendar.DAY_OF_YEAR, 1);
        }
        then.set(Calendar.HOUR_OF_DAY, hour);
        then.set(Calendar.MINUTE, minute);

        // Converted to a delay because the alarm counts elapsed real time, not wall-clock time.
        timeDifference = then.getTimeInMillis() - now.getTimeInMillis();

        // ELAPSED_REALTIME alarms do not wake the device. Repeats follow a fixed interval in ms
        // after the first fire.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + timeDifference,
                numMilliseconds, pendingIntent);
        return true;
    }
}
