/*
 * Checks the category picker list against categories and bets inserted with SQL. The first test
 * reads the adapter for its row order and for which row is checked, then taps a row to see the
 * choice returned as the result. The second adds, renames and deletes categories through the
 * dialog tagged CategoryDialogFragment, then checks both the list and the Bet table. The answer
 * helper types into that dialog and presses its positive button, so it must come right after the
 * tap or context action that opens the dialog.
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.CategoryListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The categories a bet is given from.
 */
public class CategoryTest extends AppTestCase {

    /**
     * Uses is rather than =, so the same query can count bets with no category as well as bets
     * with a named one.
     */
    private static final String BET_CATEGORY = "select count(*) from Bet where Category is ?";

    /**
     * Searches the view tree depth first and returns the first EditText, or null when there is
     * none; the loop condition ends at once for a view that is not a group.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void answer(CategoryListActivity activity, String text) {
        AlertDialog dialog = dialog(activity, "CategoryDialogFragment");
        // A null text skips typing, for a dialog such as the delete confirmation, where only the
        // button matters.
        if (text != null) {
            editText(dialog.getWindow().getDecorView()).setText(text);
        }
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void theListOffersNoneThenTheNamesAndATapHandsTheChoiceBack() {
        execSQL("insert into Category (Name) values ('Horses'), ('Dogs')");
        Intent intent = new Intent().putExtra("Category", "Horses");
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.main_lst_categories);
        ListAdapter adapter = list.getAdapter();
        // Row 0 holds the new category button and row 1 is None; the names follow sorted, so Dogs
        // comes before Horses although it was inserted second.
        assertEquals(4, adapter.getCount());
        assertEquals("None", adapter.getItem(1));
        assertEquals("Dogs", adapter.getItem(2));
        // The row of the category passed in the intent shows its checkbox, while another name's
        // row hides it.
        assertEquals(View.VISIBLE, adapter.getView(3, null, list).findViewById(R.id.category_checkbox).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(2, null, list).findViewById(R.id.category_checkbox).getVisibility());

        // Tapping a name returns it as the Category extra with RESULT_OK and finishes the list.
        shadowOf(list).performItemClick(2);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Dogs", shadow.getResultIntent().getStringExtra("Category"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newEditAndDeleteChangeTheCategoriesAndTheirBets() {
        execSQL("insert into Category (Name) values ('Horses')");
        // The bet refers to the category by name, so a rename or a delete has to reach the Bet
        // table.
        execSQL("insert into Bet (Date, Spent, Won, Category) values (?, 10, 0, 'Horses')", day(-1));
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.main_lst_categories);

        View firstRow = list.getAdapter().getView(0, null, list);
        firstRow.findViewById(R.id.categorylist_new_category_button).performClick();
        answer(activity, "Trots");
        assertEquals(4, list.getAdapter().getCount());
        // Trots sorts after Horses, so it lands last, at row 3.
        assertEquals("Trots", list.getAdapter().getItem(3));

        // Row 2 is Horses, and once renamed to Gallops it still sorts before Trots, at row 2.
        activity.onContextItemSelected(contextItem(R.id.menu_edit, 2));
        answer(activity, "Gallops");
        assertEquals("Gallops", list.getAdapter().getItem(2));
        assertEquals("the rename shows on the bets", 1, longQuery(BET_CATEGORY, "Gallops"));

        activity.onContextItemSelected(contextItem(R.id.menu_delete, 2));
        // The delete dialog needs no text, only its positive button.
        answer(activity, null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("the bet keeps no category", 1, longQuery("select count(*) from Bet where Category is null"));
    }
}
