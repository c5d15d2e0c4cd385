/*
 * Launches SplashActivity as a person would and follows the intent it starts. Along the way it
 * checks the database file, the overlap triggers and the preference flag that guards them. The
 * first test deletes the database so the splash must copy a fresh one, then starts the budget list
 * from the splash's intent to check that only the first launch opens settings over it. The second
 * drops the overlap triggers to check they are added back once and then held off by the flag. The
 * third blocks the copy to check that the splash closes without going on.
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.BudgetListActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.SettingsActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.SplashActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * The app starts at SplashActivity, as a person launches it.
 */
public class LaunchTest extends AppTestCase {

    /**
     * Counts triggers by name prefix; the two expected are Budget Overlap Insert and Budget
     * Overlap Update, the ones the tests drop.
     */
    private static final String OVERLAP_TRIGGERS =
            "select count(*) from sqlite_master where type = 'trigger' and name like 'Budget Overlap%'";

    @Test
    public void firstLaunchCopiesTheDatabaseAndLandsOnTheBudgetListWithSettingsOnTop() throws Exception {
        File database = context.getDatabasePath(StayOnTrackDBHelper.DATABASE_APP_NAME);
        // The delete must succeed, so the file exists beforehand and the splash is forced to copy
        // it.
        assertTrue(database.delete());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForNextStartedActivity(splash);
        assertEquals(BudgetListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(database.length() > 0);
        // The copied database already holds both overlap triggers.
        assertEquals(2, longQuery(OVERLAP_TRIGGERS));

        BudgetListActivity budgetList = start(BudgetListActivity.class, next);
        ListView budgets = (ListView) budgetList.findViewById(R.id.main_lst_betranges);
        // A fresh database has no budgets, so only the New Budget row shows.
        assertEquals("only the New Budget row", 1, budgets.getAdapter().getCount());
        Intent settings = shadowOf(budgetList).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // On the first launch the list opens settings over itself with IsFirstTime set.
        assertTrue(settings.getBooleanExtra("IsFirstTime", false));
        System.out.println("Landed on " + budgetList.getLocalClassName() + ", with "
                + settings.getComponent().getShortClassName() + " opened over it");

        // The second launch opens the list alone.
        BudgetListActivity again = start(BudgetListActivity.class, next);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anExistingDatabaseGetsTheOverlapRuleOnceInOneTransaction() throws Exception {
        execSQL("drop trigger \"Budget Overlap Insert\"");
        execSQL("drop trigger \"Budget Overlap Update\"");
        SharedPreferences preferences = context.getSharedPreferences(
                StayOnTrackApplication.PREF_FILENAME, Context.MODE_PRIVATE);
        // The flag is absent before the first splash run.
        assertFalse(preferences.contains("HasBudgetTriggerUpdate"));

        waitForNextStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(2, longQuery(OVERLAP_TRIGGERS));
        // Both triggers are back, and the flag is now set.
        assertTrue(preferences.getBoolean("HasBudgetTriggerUpdate", false));

        // With the flag set the files do not run again.
        execSQL("drop trigger \"Budget Overlap Insert\"");
        waitForNextStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Only one trigger remains, so with the flag set the splash did not add the dropped one
        // again.
        assertEquals(1, longQuery(OVERLAP_TRIGGERS));
    }

    @Test
    public void aFailedFirstCopyClosesTheSplashWithoutOpeningTheList() throws Exception {
        // A file where the databases folder belongs, so the copy can't be written.
        File databases = context.getDatabasePath(StayOnTrackDBHelper.DATABASE_APP_NAME).getParentFile();
        // Every file in the databases folder is removed first, since the folder must be empty
        // before it can be deleted.
        for (File file : databases.listFiles()) {
            assertTrue(file.delete());
        }
        // The folder is replaced by a plain file of the same name.
        assertTrue(databases.delete() && databases.createNewFile());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No next activity is started, and the splash finishes itself.
        assertNull(waitForNextStartedActivity(splash));
        assertTrue(splash.isFinishing());
    }
}
