/*
 * Builds MyTrackerActivity over budgets and bets inserted with SQL and checks the text and the bar
 * colour it shows. The text and colour helpers read from the tracker field, so each test assigns
 * that field first. Each test also builds the screen again after changing the tables, because it
 * shows the rows that existed when it was set up.
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.MyTrackerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * How the latest budget that has started is tracking.
 */
public class MyTrackerTest extends AppTestCase {

    /**
     * Set by each test before text or budgetBarColour is called.
     */
    private MyTrackerActivity tracker;

    private String text(int id) {
        return ((TextView) tracker.findViewById(id)).getText().toString();
    }

    /**
     * Casts the background of the bar's inner view to ColorDrawable, so that background must be a
     * plain colour.
     */
    private int budgetBarColour() {
        return ((ColorDrawable) tracker.findViewById(R.id.mytracker_budget_graph)
                .findViewById(R.id.inner_bar).getBackground()).getColor();
    }

    @Test
    public void aCurrentBudgetShowsWhatRemainsTheDaysLeftAndTheNetPosition() {
        execSQL("insert into Budget (Start, End, Amount) values (?, ?, 200)", day(-9), day(18));
        // A later budget that hasn't started is ignored, so its 900 appears nowhere on the screen.
        execSQL("insert into Budget (Start, End, Amount) values (?, ?, 900)", day(19), day(46));
        // Only the bet on day -2 falls inside the current budget of days -9 to 18.
        execSQL("insert into Bet (Date, Spent, Won) values (?, 50, 0)", day(-2));
        execSQL("insert into Bet (Date, Spent, Won) values (?, 30, 50)", day(-40));

        tracker = Robolectric.buildActivity(MyTrackerActivity.class).setup().get();
        // 200 less the 50 spent leaves 150.
        assertEquals("$150 remaining", text(R.id.mytracker_budget_remaining));
        assertEquals("$50 of $200 already spent", text(R.id.mytracker_budget_explanation));
        // The current budget ends on day 18, giving 18 days.
        assertEquals("18 days remaining", text(R.id.mytracker_time_remaining));
        assertTrue(text(R.id.mytracker_description), text(R.id.mytracker_description)
                .endsWith("At this rate you’ll only just stay within your budget."));
        assertEquals(tracker.getResources().getColor(R.color.green_font_dark), budgetBarColour());
        // The net position runs from the earliest bet, on day -40: won 0 plus 50, less spent 50
        // plus 30, gives -30, shown as a minus sign and $30.00.
        assertEquals("Net position since " + shownDay(-40), text(R.id.mytracker_netposition_description));
        assertEquals("-", text(R.id.mytracker_netposition_plusminus));
        assertEquals("$30.00", text(R.id.mytracker_netposition));
    }

    @Test
    public void aCompletedBudgetOverspentIsRedAndNoBudgetAsksForData() {
        // With no rows the screen asks for data and leaves the remaining amount blank.
        tracker = Robolectric.buildActivity(MyTrackerActivity.class).setup().get();
        assertTrue(text(R.id.mytracker_description).startsWith("You haven't entered any data."));
        assertEquals("", text(R.id.mytracker_budget_remaining));

        execSQL("insert into Budget (Start, End, Amount) values (?, ?, 100)", day(-40), day(-13));
        execSQL("insert into Bet (Date, Spent, Won) values (?, 150, 0)", day(-20));
        // A new activity is built, because the first one was set up before these rows existed.
        tracker = Robolectric.buildActivity(MyTrackerActivity.class).setup().get();
        // 150 spent against a budget of 100 is 50 over, and 50 is 50% of 100.
        assertEquals("$50 OVER BUDGET", text(R.id.mytracker_budget_remaining));
        // The budget ended on day -13, before today, so the period is complete.
        assertEquals("Period complete", text(R.id.mytracker_time_remaining));
        assertTrue(text(R.id.mytracker_description), text(R.id.mytracker_description)
                .startsWith("You spent 50% more money than you stated you wanted to spend. Where will that extra $50 come from?"));
        assertEquals(tracker.getResources().getColor(R.color.red_font_dark), budgetBarColour());
        // Won 0 less spent 150 makes the net negative.
        assertEquals("-", text(R.id.mytracker_netposition_plusminus));
    }
}
