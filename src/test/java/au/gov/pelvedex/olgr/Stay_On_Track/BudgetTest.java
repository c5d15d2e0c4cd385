/*
 * Drives the budget screens under Robolectric, using rows put straight into the Budget and Bet
 * tables with the inherited SQL helpers. The list test builds BudgetListActivity and reads its
 * adapter rows. It then checks which activity and extras each tap or context action starts, and
 * what a confirmed delete leaves in the table. The editor tests build BudgetActivity, type an
 * amount, press the title bar buttons and check the rows saved or the error dialog shown. The
 * picker test calls onDatePicked directly to check how the start and end pull each other.
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.BetListActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.BudgetActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.BudgetListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The budget list and new and edited budgets.
 */
public class BudgetTest extends AppTestCase {

    /**
     * Counts every budget row, to prove that a refused Done or a repeated Done adds no row and
     * that a delete removes exactly one.
     */
    private static final String BUDGETS = "select count(*) from Budget";

    /**
     * Inserts a budget without the UI; day turns the offsets into the stored form, which later
     * tests compare with intent extras.
     */
    private void addBudget(int start, int end, long amount) {
        execSQL("insert into Budget (Start, End, Amount) values (?, ?, ?)", day(start), day(end), amount);
    }

    /**
     * Reads a TextView inside one adapter row, since rows come from getView rather than from the
     * window.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsBudgetsNewestFirstOpensTheirBetsAndDeletes() {
        // The older budget ends long before the newer one starts, and the bet on day -1 falls
        // inside the newer one.
        addBudget(-60, -33, 100);
        addBudget(-5, 22, 250);
        execSQL("insert into Bet (Date, Spent, Won) values (?, 40, 10)", day(-1));

        ActivityController<BudgetListActivity> controller = Robolectric.buildActivity(BudgetListActivity.class).setup();
        BudgetListActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.main_lst_betranges);
        // Three rows: row 0 holds the New Budget button and each budget gets one row after it.
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the budget starting on day -5, so the latest start comes first, just below the
        // button row.
        android.view.View newest = list.getAdapter().getView(1, null, list);
        assertEquals(shownDay(-5), text(newest, R.id.range_start));
        assertEquals(shownDay(22), text(newest, R.id.range_end));
        // The total shows the budget amount of $250, not the 40 spent by the bet inside it.
        assertEquals("$250", text(newest, R.id.range_total));

        list.getAdapter().getView(0, null, list).findViewById(R.id.budgetlist_button_new_budget).performClick();
        assertEquals(BudgetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Tapping a budget row opens its bets, bounded by the same start and end strings held in
        // the table.
        shadowOf(list).performItemClick(1);
        Intent bets = shadowOf(activity).getNextStartedActivity();
        assertEquals(BetListActivity.class.getName(), bets.getComponent().getClassName());
        assertEquals(day(-5), bets.getStringExtra("Start"));
        assertEquals(day(22), bets.getStringExtra("End"));

        // Row 2 is the older budget of 100, and the edit intent carries that amount as a long
        // extra.
        activity.onContextItemSelected(contextItem(R.id.menu_edit, 2));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(BudgetActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(100L, edit.getLongExtra("Amount", 0));

        // The delete is confirmed after the screen is recreated, as by a rotation.
        activity.onContextItemSelected(contextItem(R.id.menu_delete, 2));
        // recreate destroys the activity and builds a new one, so the activity and list are
        // fetched again; the old references belong to the destroyed screen.
        controller.recreate();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.main_lst_betranges);
        // The confirmation dialog, found by its tag, still deletes the row chosen before the
        // recreation.
        click(dialog(activity, "BudgetDialogPicker"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, longQuery(BUDGETS));
        // The budget of 100 is the one removed, leaving the button row plus one budget.
        assertEquals(0, longQuery("select count(*) from Budget where Amount = 100"));
    }

    @Test
    public void aNewBudgetStartsAfterTheLatestAndIsSavedByDone() {
        // The latest budget ends on day -3.
        addBudget(-30, -3, 100);
        BudgetActivity activity = Robolectric.buildActivity(BudgetActivity.class).setup().get();
        // The new budget starts the day after the latest end, on day -2, and ends 27 days later,
        // on day 25, so the period spans 28 days counted inclusively.
        assertEquals(shownDay(-2), ((TextView) activity.findViewById(R.id.budget_start_txt_value)).getText().toString());
        assertEquals(shownDay(25), ((TextView) activity.findViewById(R.id.budget_end_txt_value)).getText().toString());

        // Done with no amount is refused with the error dialog; Edit stays with the edit open.
        ((EditText) activity.findViewById(R.id.budget_edt_budget)).setText("");
        activity.findViewById(R.id.main_title_right_button).performClick();
        // The negative button is the one that keeps the user editing.
        click(dialog(activity, "EntryErrorDialog"), AlertDialog.BUTTON_NEGATIVE);
        // Done stays visible, so the amount can be typed and Done pressed again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_title_right_button).getVisibility());
        assertEquals(1, longQuery(BUDGETS));

        ((EditText) activity.findViewById(R.id.budget_edt_budget)).setText("300");
        activity.findViewById(R.id.main_title_right_button).performClick();
        // The amount is saved with the default dates the screen showed.
        assertEquals(1, longQuery("select count(*) from Budget where Start = ? and End = ? and Amount = 300",
                day(-2), day(25)));

        // A second Done updates the budget just saved rather than adding another.
        ((EditText) activity.findViewById(R.id.budget_edt_budget)).setText("350");
        activity.findViewById(R.id.main_title_right_button).performClick();
        // Two rows: the one inserted for the test and the new budget, now updated in place.
        assertEquals(2, longQuery(BUDGETS));
        assertEquals(350, longQuery("select Amount from Budget where Start = ?", day(-2)));
    }

    @Test
    public void editingRestoresOnCancelAndAnOverlapIsRefusedWithTheErrorDialog() {
        // Two back-to-back budgets, covering days 0 to 27 and days 28 to 55.
        addBudget(0, 27, 100);
        addBudget(28, 55, 200);
        // The extras describe the second budget, with Id 2.
        Intent intent = new Intent().putExtra("Id", 2L).putExtra("Start", day(28)).putExtra("End", day(55))
                .putExtra("Amount", 200L);
        BudgetActivity activity = Robolectric.buildActivity(BudgetActivity.class, intent).setup().get();
        EditText amount = (EditText) activity.findViewById(R.id.budget_edt_budget);
        assertEquals("200", amount.getText().toString());
        amount.setText("999");
        // The left title button puts back the amount the screen opened with.
        activity.findViewById(R.id.main_title_left_button).performClick();
        assertEquals("200", amount.getText().toString());

        // Moving the start into the first budget's period is refused.
        pickStart(activity, 20);
        amount.setText("250");
        activity.findViewById(R.id.main_title_right_button).performClick();
        AlertDialog error = dialog(activity, "EntryErrorDialog");
        assertNotNull(error);
        String message = shadowOf(error).getMessage().toString();
        assertTrue(message, message.startsWith("This budget period overlaps another budget."));
        // Only the lead sentence of the message is fixed, and the word code must not appear in it.
        assertTrue(message, !message.contains("code"));
        // The refused update left the stored amount at 200.
        assertEquals(200, longQuery("select Amount from Budget where ID = 2"));

        click(error, AlertDialog.BUTTON_POSITIVE);
        // The positive button closes the screen.
        assertTrue("Ignore leaves the screen", activity.isFinishing());
    }

    @Test
    public void afterARefusedNewBudgetEditAndDoneAgainSaveItWithoutTouchingTheOther() {
        addBudget(0, 27, 100);
        BudgetActivity activity = Robolectric.buildActivity(BudgetActivity.class).setup().get();
        // Day 10 falls inside the existing budget of days 0 to 27.
        pickStart(activity, 10);
        ((EditText) activity.findViewById(R.id.budget_edt_budget)).setText("70");
        activity.findViewById(R.id.main_title_right_button).performClick();
        AlertDialog error = dialog(activity, "EntryErrorDialog");
        click(error, AlertDialog.BUTTON_NEGATIVE);
        // After the refusal the screen stays open, still holding the typed amount of 70.
        assertTrue("Edit stays", !activity.isFinishing());

        // Day 28 is the first free day after the existing budget; no new amount is typed, so the
        // 70 kept from before is saved.
        pickStart(activity, 28);
        activity.findViewById(R.id.main_title_right_button).performClick();
        // The existing budget keeps its amount of 100.
        assertEquals(100, longQuery("select Amount from Budget where Start = ?", day(0)));
        assertEquals(1, longQuery("select count(*) from Budget where Start = ? and Amount = 70", day(28)));
    }

    @Test
    public void thePickersKeepThePeriodWithinAMonth() {
        BudgetActivity activity = Robolectric.buildActivity(BudgetActivity.class).setup().get();
        TextView start = (TextView) activity.findViewById(R.id.budget_start_txt_value);
        TextView end = (TextView) activity.findViewById(R.id.budget_end_txt_value);

        // Months are zero-based, as in java.util.Calendar, and the fields show day/month/year; a
        // start on the 1st of month 0 pulls an end more than a month away to the 1st of month 1.
        activity.onDatePicked("startDatePicker", 2026, 0, 1);
        assertEquals("a start over a month before the end pulls the end", "01/02/2026", end.getText().toString());
        activity.onDatePicked("endDatePicker", 2026, 0, 20);
        assertEquals("the start stays within a month", "01/01/2026", start.getText().toString());
        // An end on the 31st of month 2 pulls the start back one month; month 1 has no 31st in
        // that year, so the start lands on its 28th.
        activity.onDatePicked("endDatePicker", 2026, 2, 31);
        assertEquals("an end over a month after the start pulls the start", "28/02/2026", start.getText().toString());
        // The end on the 10th of month 1 now falls before the start on the 28th, so the start
        // moves 27 days back: 10 days to the end of month 0, then 17 more, giving the 14th.
        activity.onDatePicked("endDatePicker", 2026, 1, 10);
        assertEquals("an end before the start moves the start 27 days back", "14/01/2026", start.getText().toString());
        // A start on the 1st of month 5 falls after the end, so the end moves 27 days on, to the
        // 28th.
        activity.onDatePicked("startDatePicker", 2026, 5, 1);
        assertEquals("a start after the end moves the end 27 days on", "28/06/2026", end.getText().toString());
        // A start on the 10th and an end on the 28th are 18 days apart, so the end is left alone.
        activity.onDatePicked("startDatePicker", 2026, 5, 10);
        assertEquals("the end stays within a month", "28/06/2026", end.getText().toString());
    }

    /** Picks today plus the given days in the start date picker. */
    private static void pickStart(BudgetActivity activity, int daysFromToday) {
        // Calendar.add on DAY_OF_YEAR carries over month and year ends, and the month passed on
        // stays zero-based, as onDatePicked expects.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.DAY_OF_YEAR, daysFromToday);
        activity.onDatePicked("startDatePicker", calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH), calendar.get(java.util.Calendar.DAY_OF_MONTH));
    }
}
