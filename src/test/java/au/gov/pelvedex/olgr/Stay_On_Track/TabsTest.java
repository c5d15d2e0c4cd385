/*
 * Checks the tab bar shared by five screens under Robolectric. SCREENS, TABS and TEXTS are
 * parallel arrays: index i names a screen, its tab button and that tab's label. The tests rely on
 * this order, with index 0 the budget list. A @Before marks the app as launched before, and each
 * test builds its screens fresh with open. A last test checks that the settings screen's title
 * buttons survive a recreation and stay hidden after Done.
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.AdviceActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.BudgetListActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.MyTrackerActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.SettingsActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.ShareActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The tab bar: each tab opens its screen, the current one is highlighted, and tab screens don't
 * pile up on the budget list.
 */
public class TabsTest extends AppTestCase {

    /**
     * Order must match TABS and TEXTS; index 0, the budget list, is treated as the screen the
     * others return to.
     */
    private static final Class<?>[] SCREENS = {BudgetListActivity.class, MyTrackerActivity.class,
            AdviceActivity.class, ShareActivity.class, SettingsActivity.class};
    private static final int[] TABS = {R.id.main_menu_bets, R.id.main_menu_mytracker,
            R.id.main_menu_advice, R.id.main_menu_share, R.id.main_menu_settings};
    private static final int[] TEXTS = {R.id.main_menu_bets_text, R.id.main_menu_mytracker_text,
            R.id.main_menu_advice_text, R.id.main_menu_share_text, R.id.main_menu_settings_text};

    @Before
    public void notTheFirstLaunch() {
        // commit writes synchronously, so the flag is stored before any screen is built.
        context.getSharedPreferences(StayOnTrackApplication.PREF_FILENAME, Context.MODE_PRIVATE)
                .edit().putBoolean(StayOnTrackApplication.PREF_IS_FIRST_TIME, false).commit();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(int screen) {
        // The cast is unchecked because the array holds Class<?>; every entry is an Activity
        // subclass.
        return Robolectric.buildActivity((Class<Activity>) SCREENS[screen]).setup().get();
    }

    @Test
    public void fromTheBetsTabEachTabOpensItsScreenAndOnlyTheCurrentTabIsHighlighted() {
        Activity budgets = open(0);
        // Starts at 1 because tab 0 is the list itself; from the list each other tab starts its
        // screen and the list stays open beneath it.
        for (int tab = 1; tab < TABS.length; tab++) {
            budgets.findViewById(TABS[tab]).performClick();
            Intent started = shadowOf(budgets).getNextStartedActivity();
            assertEquals(SCREENS[tab].getName(), started.getComponent().getClassName());
            assertFalse(budgets.isFinishing());
        }

        int selected = context.getResources().getColor(R.color.tab_button_selected);
        int normal = context.getResources().getColor(R.color.tab_button_normal);
        for (int screen = 0; screen < SCREENS.length; screen++) {
            // The list is reused for index 0 and the others are built fresh. Example: on
            // MyTrackerActivity, screen 1, only label 1 has the selected colour, and labels 0, 2,
            // 3 and 4 have the normal one.
            Activity activity = screen == 0 ? budgets : open(screen);
            for (int tab = 0; tab < TEXTS.length; tab++) {
                assertEquals(SCREENS[screen].getSimpleName() + " tab " + tab, tab == screen ? selected : normal,
                        ((TextView) activity.findViewById(TEXTS[tab])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void fromAnotherTabATabReplacesTheScreenAndBetsReturnsToTheList() {
        Activity tracker = open(1);
        // From a screen other than the list, a tab starts its screen and finishes the current one,
        // so screens don't pile up.
        tracker.findViewById(R.id.main_menu_advice).performClick();
        assertEquals(AdviceActivity.class.getName(),
                shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tracker.isFinishing());

        Activity advice = open(2);
        advice.findViewById(R.id.main_menu_bets).performClick();
        // Bets starts nothing and only finishes the advice screen, which returns to the list
        // beneath it.
        assertNull(shadowOf(advice).getNextStartedActivity());
        assertTrue(advice.isFinishing());
    }

    @Test
    public void doneAndCancelShownBeforeARecreationComeBackAndStayGoneOnceDone() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.settings_edt_name)).setText("Sam");
        // recreate builds a new activity, so views are looked up again from controller.get().
        controller.recreate();
        View done = controller.get().findViewById(R.id.main_title_right_button);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.main_title_left_button).getVisibility());

        // No recreation happens after this click, so the same done view is checked once pause and
        // resume have run.
        done.performClick();
        controller.pause().resume();
        assertEquals(View.GONE, done.getVisibility());
    }
}
