/*
 * Lets the user pick, add, rename or delete a category and returns the choice to the activity that
 * started this one. The current category arrives as the Category extra and goes to
 * CategoryAdapter. A tap sends the tapped name back as the Category result and closes the screen.
 * Null or "None" is sent as an empty string. Rename and delete go through CategoryDialogFragment,
 * which answers through onEdit, onNew and onDelete. Each of these changes the Category table by
 * Name and then reloads the adapter.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.adapter.CategoryAdapter;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.CategoryDialogFragment;

public class CategoryListActivity extends TabActivity implements CategoryDialogFragment.CategoryDialogListener {

    public static final String LOG_TAG = "CategoryListActivity";
    private ListView lstvCategory;
    private SharedPreferences preferences;
    private Handler handler = new Handler();
    private CategoryAdapter categoryAdapter;
    private SQLiteOpenHelper sqliteHelper;

    /**
     * The tapped row's name becomes the result; null or "None" is replaced by "", so the caller
     * gets no category.
     */
    private AdapterView.OnItemClickListener categoryListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            Intent returnIntent = new Intent();
            String category = (String) lstvCategory.getItemAtPosition(position);
            if (category == null || category.equals("None")) {
                category = "";
            }
            returnIntent.putExtra("Category", category);
            setResult(RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setInMobiTag("Category");
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        preferences = getSharedPreferences("stay_on_track", MODE_PRIVATE);

        setMenuNumber(MENU_ITEM_BETS);
        setTitle(getResources().getString(R.string.title_category));

        // get the current selected category
        String category = null;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // May stay null when the caller passes no Category extra; the adapter receives it as
            // is.
            category = extras.getString("Category");
        }

        lstvCategory = ((ListView) this.findViewById(R.id.main_lst_categories));
        categoryAdapter = new CategoryAdapter(this, category);
        lstvCategory.setAdapter(categoryAdapter);
        lstvCategory.setOnItemClickListener(categoryListener);
        registerForContextMenu(lstvCategory);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reads the categories again.
        categoryAdapter.reloadData();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_context_menu, menu);
    }

    /**
     * Both actions open CategoryDialogFragment with the row's name, and the IsDeletedCategory flag
     * sets it up for deletion; the answer arrives through onEdit or onDelete.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        String category = (String) categoryAdapter.getItem(info.position);

        switch (item.getItemId()) {
            case R.id.menu_edit:
                DialogFragment newFragment = new CategoryDialogFragment();
                Bundle args = new Bundle();
                args.putString("Category", category);
                newFragment.setArguments(args);
                newFragment.show(getSupportFragmentManager(), "CategoryDialogFragment");
                return true;
            case R.id.menu_delete:
                newFragment = new CategoryDialogFragment();
                args = new Bundle();
                args.putString("Category", category);
                args.putBoolean("IsDeletedCategory", true);
                newFragment.setArguments(args);
                newFragment.show(getSupportFragmentManager(), "CategoryDialogFragment");
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Back reports the list's selected item as the result, with null or "None" mapped to "" just
     * as a tap does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();
        String category = (String) lstvCategory.getSelectedItem();
        if (category == null || category.equals("None")) {
            category = "";
        }
        returnIntent.putExtra("Category", category);
        setResult(RESULT_OK, returnIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Deletes every Category row whose Name equals category, so rows with the same name go
     * together, then reloads the list.
     */
    private void deleteCategory(String category) {
        // The helper is created on first use and shared by the delete, rename and add paths.
        if (sqliteHelper == null) {
            sqliteHelper = new StayOnTrackDBHelper(this);
        }
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        String[] whereArgs = new String[1];
        whereArgs[0] = category;
        database.delete("Category", "Name = ?", whereArgs);
        categoryAdapter.reloadData();
    }

    /**
     * Renames every Category row named original to updated, then reloads the list.
     */
    private void editCategory(String original, String updated) {
        if (sqliteHelper == null) {
            sqliteHelper = new StayOnTrackDBHelper(this);
        }
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        String[] whereArgs = new String[1];
        whereArgs[0] = original;
        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", updated);
        database.update("Category", contentValues, "Name = ?", whereArgs);
        categoryAdapter.reloadData();
    }

    /**
     * Adds newCategory as a new Category row, then reloads the list.
     */
    private void addNewCategory(String newCategory) {
        if (sqliteHelper == null) {
            sqliteHelper = new StayOnTrackDBHelper(this);
        }
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", newCategory);
        database.insert("Category", null, contentValues);
        categoryAdapter.reloadData();
    }

    @Override
    public void onEdit(String original, String updated) {
        editCategory(original, updated);
    }

    /**
     * Called by the dialog with a name to add.
     */
    @Override
    public void onNew(String newCategory) {
        addNewCategory(newCategory);
    }

    @Override
    public void onDelete(String category) {
        deleteCategory(category);
    }
}
