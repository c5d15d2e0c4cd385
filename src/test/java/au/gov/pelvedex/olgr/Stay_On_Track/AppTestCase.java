package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.SplashActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.database.HelperMethods;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/**
 * Base of the app's tests: each test gets the shipped database, installed as SplashActivity
 * installs it, and a HelperMethods made for this test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Context context;

    @Before
    public void installDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // HelperMethods keeps the first context it is given, and each test has a new application.
        Field instance = HelperMethods.class.getDeclaredField("helperMethods");
        instance.setAccessible(true);
        instance.set(null, null);

        File database = context.getDatabasePath(StayOnTrackDBHelper.DATABASE_APP_NAME);
        database.getParentFile().mkdirs();
        SplashActivity.copyFile(context.getAssets().open(StayOnTrackDBHelper.DATABASE_ASSETS_NAME), database);
    }

    protected void execSQL(String sql, Object... args) {
        SQLiteDatabase database = new StayOnTrackDBHelper(context).getWritableDatabase();
        database.execSQL(sql, args);
        database.close();
    }

    protected long longQuery(String sql, String... args) {
        SQLiteDatabase database = new StayOnTrackDBHelper(context).getReadableDatabase();
        long value = android.database.DatabaseUtils.longForQuery(database, sql, args);
        database.close();
        return value;
    }

    /** Runs the main looper, letting background threads post to it, until the activity starts another. */
    protected static Intent waitForNextStartedActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Today plus the given days, as the database stores dates. */
    protected static String day(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Today plus the given days, as the screens show dates. */
    protected static String shownDay(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    /** The list's context menu item, as the menu hands it to onContextItemSelected. */
    protected static MenuItem contextItem(int itemId, final int position) {
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    /** The dialog that the activity's fragment of this tag shows. */
    protected static AlertDialog dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    protected static void click(AlertDialog dialog, int whichButton) {
        dialog.getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
