/*
 * Robolectric tests that seed Bet rows by SQL on days counted from today, then open
 * BetListActivity and BetActivity with a budget's date range. They check the list's row order,
 * amounts and colours, the intents for a new bet and for editing a bet, and context-menu delete.
 * They also check that a new bet is saved with a category returned by the picker and notes from
 * the dialog, and that Cancel restores an edit while Done updates it. Stored results are read back
 * with SQL, including the Nett worked out by the "Bet View".
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.BetActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.BetListActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.CategoryListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The bet list and new and edited bets.
 */
public class BetTest extends AppTestCase {

    /**
     * Nett comes from the view as won less spent; for example, spent 50 and won 20 gives -30.
     */
    private static final String NETT = "select Nett from \"Bet View\" where Date = ?";

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Both key pairs carry the same two dates, so the same intent can be given to either activity.
     */
    private static Intent range(int start, int end) {
        return new Intent().putExtra("Start", day(start)).putExtra("End", day(end))
                .putExtra("StartDate", day(start)).putExtra("EndDate", day(end));
    }

    @Test
    public void theListShowsTheBudgetsBetsNewestFirstWithTheirNettAndDeletes() {
        // Nett by day: day -3 gives 20-50 = -30, day -1 gives 30-10 = 20, and day -20 falls
        // outside every range used below.
        execSQL("insert into Bet (Date, Spent, Won) values (?, 50, 20)", day(-3));
        execSQL("insert into Bet (Date, Spent, Won) values (?, 10, 30)", day(-1));
        execSQL("insert into Bet (Date, Spent, Won) values (?, 99, 0)", day(-20));

        BetListActivity activity = Robolectric.buildActivity(BetListActivity.class, range(-10, 17)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.betting_lst_bets);
        // Three rows: row 0 holds the new-bet button, then the two bets inside -10..17; the day
        // -20 bet is left out.
        assertEquals(3, list.getAdapter().getCount());
        TextView win = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.bets_amount);
        TextView loss = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.bets_amount);
        // Newest first, so row 1 is day -1 showing +20 as "$20", and row 2 is day -3 showing -30
        // as "-$30" in red.
        assertEquals("$20", win.getText().toString());
        assertEquals("-$30", loss.getText().toString());
        assertEquals(Color.RED, loss.getCurrentTextColor());

        list.getAdapter().getView(0, null, list).findViewById(R.id.betlist_button_new_bet).performClick();
        Intent newBet = shadowOf(activity).getNextStartedActivity();
        assertEquals(BetActivity.class.getName(), newBet.getComponent().getClassName());
        // The new bet inherits the list's budget start date.
        assertEquals(day(-10), newBet.getStringExtra("StartDate"));

        // Row 2 is the day -3 bet; the edit intent carries its raw Spent along with its Nett of
        // -30.
        shadowOf(list).performItemClick(2);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(BetActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(day(-3), edit.getStringExtra("Date"));
        assertEquals(50L, edit.getLongExtra("Spent", 0));
        assertEquals(-30L, edit.getLongExtra("Nett", 0));

        // Deletes row 2, leaving the button row and the day -1 bet.
        activity.onContextItemSelected(contextItem(R.id.menu_delete, 2));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, longQuery("select count(*) from Bet where Date = ?", day(-3)));
    }

    @Test
    public void aNewBetIsDatedWithinItsBudgetAndSavedWithCategoryAndNotes() {
        execSQL("insert into Category (Name) values ('Horses')");
        // The range -40..-13 ends before today, so the default date is its last day, shown as
        // dd/MM/yyyy.
        BetActivity activity = Robolectric.buildActivity(BetActivity.class, range(-40, -13)).setup().get();
        assertEquals("a past budget dates the bet on its last day", shownDay(-13), text(activity.getWindow().getDecorView(), R.id.bet_date_txt_value));

        ((EditText) activity.findViewById(R.id.bet_edt_spent)).setText("50");
        ((EditText) activity.findViewById(R.id.bet_edt_won)).setText("20");

        activity.findViewById(R.id.bet_category).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), pick.getComponent().getClassName());
        // Simulates the category list returning "Horses" as its result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Category", "Horses"));
        assertEquals("Horses", text(activity.getWindow().getDecorView(), R.id.bet_category_txt_value));

        activity.findViewById(R.id.bet_notes).performClick();
        // The notes dialog is found by its fragment tag; the note entered with spaces around it is
        // shown trimmed after dismiss.
        AlertDialog notes = dialog(activity, "fragment_edit_notes");
        ((EditText) notes.findViewById(R.id.fragment_edit_notes)).setText(" Cup day ");
        notes.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cup day", text(activity.getWindow().getDecorView(), R.id.bet_notes_txt_value));

        // The right title button is Done, which saves the bet.
        activity.findViewById(R.id.main_title_right_button).performClick();
        assertEquals(1, longQuery("select count(*) from Bet where Date = ? and Spent = 50 and Won = 20"
                + " and Category = 'Horses' and Note = 'Cup day'", day(-13)));
        // Spent 50 and won 20 give a Nett of -30.
        assertEquals(-30, longQuery(NETT, day(-13)));

        // The saved bet shows in its budget's list.
        BetListActivity list = Robolectric.buildActivity(BetListActivity.class, range(-40, -13)).setup().get();
        ListView bets = (ListView) list.findViewById(R.id.betting_lst_bets);
        // Row 1, because row 0 is the new-bet button.
        assertEquals("-$30", text(bets.getAdapter().getView(1, null, bets), R.id.bets_amount));
    }

    @Test
    public void editingABetRestoresOnCancelAndUpdatesOnDone() {
        execSQL("insert into Bet (Date, Spent, Won) values (?, 50, 20)", day(-3));
        // Id 1 refers to the bet just inserted, the only row in Bet.
        Intent intent = range(-10, 17).putExtra("Id", 1L).putExtra("Date", day(-3))
                .putExtra("Spent", 50L).putExtra("Won", 20L);
        BetActivity activity = Robolectric.buildActivity(BetActivity.class, intent).setup().get();
        EditText spent = (EditText) activity.findViewById(R.id.bet_edt_spent);
        assertEquals("50", spent.getText().toString());

        spent.setText("80");
        // Sets a note and then cancels: Spent goes back to 50, and the check below confirms the
        // note was dropped.
        activity.onFinishEditDialog("Discarded");
        activity.findViewById(R.id.main_title_left_button).performClick();
        assertEquals("50", spent.getText().toString());

        spent.setText("5");
        // Done with spent 5 and won 20 stores a Nett of 20-5 = 15.
        activity.findViewById(R.id.main_title_right_button).performClick();
        assertEquals(15, longQuery(NETT, day(-3)));
        assertEquals("the cancelled note is not saved", 1, longQuery("select count(*) from Bet where Note is null"));
        // Still one row, so Done updated the bet instead of inserting a new one.
        assertEquals(1, longQuery("select count(*) from Bet"));
    }
}
