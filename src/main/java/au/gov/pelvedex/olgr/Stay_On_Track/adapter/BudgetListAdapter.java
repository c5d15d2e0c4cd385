/*
 * Lists every budget from the "Budget View" database view, ordered by Start descending, under a
 * fixed first row whose button opens BudgetActivity. reloadData creates the database helper, reads
 * all rows into the budget list, closes cursor and database and tells the list to redraw; until it
 * runs the adapter reports zero rows. Positions are shifted by one, so position 0 is the button
 * row and position n shows the budget at index n-1. getView shows the start and end dates
 * reformatted, the budgeted amount and a text colour that marks the first budget in the list and
 * fades the ones after it.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.BudgetActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;
import au.gov.pelvedex.olgr.Stay_On_Track.database.Budget;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BudgetListAdapter extends BaseAdapter {

    public static final String LOG_TAG = "StayOnTrack:BettingRangeListAdpater";
    private static final int[] LIST_COLOURS = { R.color.list_color,
                    R.color.list_color_alternate };
    /**
     * The activity is used to inflate rows, read colour resources and start BudgetActivity.
     */
    private final FragmentActivity context;
    private ArrayList<Budget> arrBudgets;
    private StayOnTrackApplication application;
    private StayOnTrackDBHelper sqliteHelper;
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat databaseDateFormat;

    public BudgetListAdapter(FragmentActivity context) {
        // Cache context for inflator later
        this.context = context;
        this.application = (StayOnTrackApplication) context.getApplicationContext();

        this.displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        this.databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Reloads data into the Adapter
     */
    public void reloadData() {
        // A new helper is created on every reload, and the database opened from it is closed again
        // before this method returns.
        this.sqliteHelper = new StayOnTrackDBHelper(context);
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        String orderBy = "Start DESC";
        // No selection is passed, so every budget is loaded; Start DESC puts the largest Start
        // value at index 0.
        Cursor cursor = database.query("\"Budget View\"", StayOnTrackDBHelper.BUDGET_VIEW_COLUMNS, null, null, null, null, orderBy);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and the list stays empty.
        cursor.moveToFirst();

        // Reusing the list keeps the same instance across reloads and only replaces its contents.
        if (this.arrBudgets == null) {
            this.arrBudgets = new ArrayList<Budget>();
        } else {
            this.arrBudgets.clear();
        }

        while ( ! cursor.isAfterLast()) {
            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            String startDate = cursor.getString(cursor.getColumnIndex("Start"));
            String endDate = cursor.getString(cursor.getColumnIndex("End"));
            long amount = cursor.getLong(cursor.getColumnIndex("Amount"));
            // Actual is stored in each Budget, but getView shows only Amount.
            long actual = cursor.getLong(cursor.getColumnIndex("Actual"));
            Budget br = new Budget(id, startDate, endDate, amount, actual);
            this.arrBudgets.add(br);
            cursor.moveToNext();
        }

        // Close cursor and database connection
        cursor.close();
        database.close();

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the button row; for example two budgets give 3, and a null list gives
        // 0, hiding the button row too.
        return (this.arrBudgets == null) ? 0 : this.arrBudgets.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return (this.arrBudgets == null || position == 0) ? null : this.arrBudgets.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids here are plain positions, not database IDs: the button row is 0 and the budget at
        // index 0 is 1.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The button row is not selectable as a list item; its own button handles taps.
        return (position == 0) ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled view counts as the button row when it holds the new-budget button, and it
            // is dropped when its kind does not match the position, so the lookups below find the
            // views they need.
            boolean isFirstRowCachedView = (convertView.findViewById(R.id.budgetlist_button_new_budget) != null);
            if (position != 0 && isFirstRowCachedView) {
                convertView = null;
            } else if (position == 0 && !isFirstRowCachedView) {
                convertView = null;
            }
        }

        if (convertView == null) {
            if (position == 0) {
                convertView = View.inflate(context, R.layout.budgetlist_first_row, null);
            } else {
                convertView = View.inflate(context, R.layout.budgetlist_item, null);
            }
        }

        Typeface typefaceBold = this.application.getTypeface("SanchezSemiBold");
        if (position == 0) {
            // Set New Budget Button
            View viewBettingBudgetButton = convertView.findViewById(R.id.budgetlist_button_new_budget);
            TextView txtvBettingBudget = (TextView) convertView.findViewById(R.id.budgetlist_button_new_budget_text);
            txtvBettingBudget.setTypeface(typefaceBold);
            // Set OnClickListener
            viewBettingBudgetButton.setOnClickListener(new View.OnClickListener() {
                // When the New Budget button is pressed go to the Budget Activity
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BudgetActivity.class);
                    // BudgetActivity is started with no extras, unlike the bet list's button,
                    // which passes a date range.
                    context.startActivity(intent);
                }
            });
        } else {
            int realIndex = position - 1;
            // Backgrounds alternate by position parity, so position 1 uses list_color_alternate
            // and position 2 list_color.
            convertView.setBackgroundColor(this.context.getResources().getColor(LIST_COLOURS[position % LIST_COLOURS.length]));
            Budget br = this.arrBudgets.get(realIndex);
            String startRange = br.getStart();
            String endRange = br.getEnd();
            long amount = br.getAmount();
            TextView txtvStartRange = (TextView) convertView.findViewById(R.id.range_start);
            TextView txtvEndRange = (TextView) convertView.findViewById(R.id.range_end);
            TextView txtvTotal = (TextView) convertView.findViewById(R.id.range_total);
            TextView txtvSeparator = (TextView) convertView.findViewById(R.id.range_separator);
            String startRangeText = startRange;
            String endRangeText = endRange;
            // Both dates share one try block: if the start fails to parse, both are shown raw
            // because the end is never tried, and if only the end fails, the start is shown
            // reformatted.
            try {
                Date dateStart = this.databaseDateFormat.parse(startRange);
                startRangeText = this.displayDateFormat.format(dateStart);
                Date dateEnd = this.databaseDateFormat.parse(endRange);
                endRangeText = this.displayDateFormat.format(dateEnd);
            } catch (ParseException e) {
                // Ignore this error and use the dates provided
            }
            txtvStartRange.setText(startRangeText);
            txtvEndRange.setText(endRangeText);
            // Only the budgeted amount is shown, as whole dollars; for example 150 gives "$150"
            // and -5 gives "$-5".
            txtvTotal.setText(String.format("$%d", amount));
            // Index 0 is the first row in Start DESC order, and all four text views get the
            // highlight colour.
            if (realIndex == 0) {
                int firstItemColorResource = this.context.getResources().getColor(R.color.list_first_item_color);
                txtvStartRange.setTextColor(firstItemColorResource);
                txtvEndRange.setTextColor(firstItemColorResource);
                txtvTotal.setTextColor(firstItemColorResource);
                txtvSeparator.setTextColor(firstItemColorResource);
            } else {
                // Older budgets are white with alpha falling by 32 per row. For example, realIndex
                // 1 gives 255, 2 gives 223 and 8 gives 31; from 9 on they stay fully faded.
                int textColor = Color.argb(Math.max(0, 255 - ((realIndex - 1) * 32)), 255, 255, 255);
                txtvStartRange.setTextColor(textColor);
                txtvEndRange.setTextColor(textColor);
                txtvTotal.setTextColor(textColor);
                txtvSeparator.setTextColor(textColor);
            }
            // Only the total gets the bold face; the date texts keep the layout's font.
            txtvTotal.setTypeface(typefaceBold);
        }

        return convertView;
    }
}
