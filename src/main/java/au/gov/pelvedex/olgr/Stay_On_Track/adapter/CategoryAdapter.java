/*
 * Shows category names as a list to pick from, with a tick beside the currently selected one and a
 * fixed first row whose button opens CategoryDialogFragment for adding a category. reloadData
 * reads names from the Category table in ascending order, puts "None" ahead of them, closes cursor
 * and database and redraws the list. Positions are shifted by one for the button row, so after a
 * reload position 1 holds "None". The selected name lives in the category field: the constructor
 * sets it, turning null or blank into "None", and setSelectedCategory replaces it and redraws.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.CategoryDialogFragment;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    public static final String LOG_TAG = "StayOnTrack:BetsListAdpater";
    private static final int[] LIST_COLOURS = {
                    R.color.list_color,
                    R.color.list_color_alternate
    };
    /**
     * The default name heads the list after every reload and stands in for a missing or blank
     * selection.
     */
    public static final String CATEGORY_DEFAULT = "None";
    private FragmentActivity context;
    private ArrayList<String> arrCategory;
    private String category;
    private StayOnTrackApplication application;
    private StayOnTrackDBHelper sqliteHelper;

    public CategoryAdapter(FragmentActivity context, String category) {
        super();
        this.context = context;
        this.category = category;
        // For example null, "" or "   " all become "None", while " Racing " is kept with its
        // spaces.
        if ((this.category == null) || (this.category.trim().equals(""))) {
            this.category = CATEGORY_DEFAULT;
        }
        this.application = (StayOnTrackApplication) context.getApplicationContext();
        // One helper serves the adapter's whole life, and each reloadData opens and closes a
        // readable database through it.
        this.sqliteHelper = new StayOnTrackDBHelper(context);
    }

    /**
     * Reloads data into the Adapter
     */
    public void reloadData() {
        SQLiteDatabase database = this.sqliteHelper.getReadableDatabase();
        String orderBy = "Name ASC";
        Cursor cursor = database.query("Category", StayOnTrackDBHelper.CATEGORY_COLUMNS, null, null, null, null, orderBy);
        cursor.moveToFirst();

        if (this.arrCategory == null) {
            this.arrCategory = new ArrayList<String>();
        } else {
            this.arrCategory.clear();
        }
        // "None" always comes first, ahead of the sorted names; a stored category also named
        // "None" would appear as a second row, and both rows would be ticked when it is selected.
        this.arrCategory.add(CATEGORY_DEFAULT);

        // If the table is empty, moveToFirst fails and this loop is skipped, leaving just "None".
        while ( ( ! cursor.isAfterLast())) {
            String categoryName = cursor.getString(cursor.getColumnIndex("Name"));
            this.arrCategory.add(categoryName);
            cursor.moveToNext();
        }

        // Close cursor and database connection
        cursor.close();
        database.close();

        this.notifyDataSetChanged();
    }

    /**
     * Sets data in the Adapter
     */
    public void setData(ArrayList<String> arrCategory) {
        // The list view is not notified here, and the given list is used as is, so "None" is shown
        // only if the caller includes it.
        this.arrCategory = arrCategory;
    }

    @Override
    public int getCount() {
        // Even with no list loaded there is one row, the button row, so a new category can be
        // added before any reload.
        return (this.arrCategory == null) ? 1 : this.arrCategory.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return (this.arrCategory == null || position == 0) ? null : this.arrCategory.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list indexes, so "None" after a reload is 0 and the button row is -1.
        return (position > 0) ? position - 1 : -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Both the button row and position 1, which holds "None" after a reload, are disabled, so
        // list taps only reach the stored categories from position 2 on.
        return (position <= 1) ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled view is the button-row layout when it contains categorylist_plus, and it
            // is dropped when its kind does not match the position.
            boolean isFirstRowCachedView = (convertView.findViewById(R.id.categorylist_plus) != null);
            if (position != 0 && isFirstRowCachedView) {
                convertView = null;
            } else if (position == 0 && !isFirstRowCachedView) {
                convertView = null;
            }
        }

        if (convertView == null) {
            if (position == 0) {
                convertView = View.inflate(context, R.layout.category_first_row, null);
            } else {
                convertView = View.inflate(context, R.layout.category_item, null);
            }
        }

        if (position == 0) {
            // Set New Category Button
            View viewNewCategoryButton = convertView.findViewById(R.id.categorylist_new_category_button);
            // Set OnClickListener
            viewNewCategoryButton.setOnClickListener(new View.OnClickListener() {
                // When the New Category button is pressed display the New Category Dialog Fragment
                @Override
                public void onClick(View v) {
                    DialogFragment newFragment = new CategoryDialogFragment();
                    Bundle args = new Bundle();
                    // The dialog receives the current selection and the IsNewCategory flag set to
                    // true.
                    args.putString("Category", category);
                    args.putBoolean("IsNewCategory", true);
                    newFragment.setArguments(args);
                    newFragment.show(context.getSupportFragmentManager(), "CategoryDialogFragment");
                }
            });
        } else {
            int realIndex = position - 1;
            convertView.setBackgroundColor(this.context.getResources().getColor(LIST_COLOURS[position % LIST_COLOURS.length]));
            String aCategory = this.arrCategory.get(realIndex);
            TextView txtvCategoryDescription = (TextView) convertView.findViewById(R.id.category_description);
            ImageView checkbox = (ImageView) convertView.findViewById(R.id.category_checkbox);
            // The match is exact and case-sensitive, so "racing" does not tick "Racing"; INVISIBLE
            // keeps the tick's space so names stay aligned.
            if (this.category != null && this.category.equals(aCategory)) {
                checkbox.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.INVISIBLE);
            }
            txtvCategoryDescription.setText(aCategory);
        }

        return convertView;
    }

    /**
     * Unlike the constructor, no default is applied here, so passing null leaves every tick
     * hidden.
     */
    public void setSelectedCategory(String category) {
        this.category = category;
        this.notifyDataSetChanged();
    }
}
