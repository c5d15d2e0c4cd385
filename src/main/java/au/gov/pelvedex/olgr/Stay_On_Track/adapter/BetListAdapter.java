/*
 * Fills a list with the bets from the "Bet View" database view whose Date lies between the start
 * and end strings given at construction, newest first, under a fixed first row whose button opens
 * BetActivity. reloadData queries the view, rebuilds the bet list, closes the cursor and database,
 * then tells the list to redraw. getCount, getItem, getItemId and getView all shift positions by
 * one, so position 0 is the button row and position n shows the bet at index n-1. Until reloadData
 * or setData supplies a list, the adapter reports no rows at all.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.BetActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;
import au.gov.pelvedex.olgr.Stay_On_Track.database.Bet;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BetListAdapter extends BaseAdapter {

    public static final String LOG_TAG = "StayOnTrack:BetsListAdpater";
    /**
     * Row backgrounds alternate by position parity: position 1 takes list_color_alternate,
     * position 2 list_color, and so on.
     */
    private static final int[] LIST_COLOURS = { R.color.list_color,
                    R.color.list_color_alternate };
    private Context context;
    private ArrayList<Bet> arrBets;
    private StayOnTrackApplication application;
    private StayOnTrackDBHelper sqliteHelper;
    private String strStartDate;
    private String strEndDate;
    /**
     * These formatters are built once and reused by every getView call to turn stored
     * year-month-day text into day/month/year text.
     */
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat databaseDateFormat;

    /**
     * The two date strings bound the query in reloadData and are also handed on to BetActivity
     * from the button row.
     */
    public BetListAdapter(Context context, String strStartDate,
                    String strEndDate) {
        super();
        this.context = context;
        this.strStartDate = strStartDate;
        this.strEndDate = strEndDate;
        this.application = (StayOnTrackApplication) context.getApplicationContext();
        // One helper serves the adapter's whole life, and each reloadData opens and closes a
        // readable database through it.
        this.sqliteHelper = new StayOnTrackDBHelper(context);

        this.displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        this.databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Reloads data into the Adapter
     */
    public void reloadData() {
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        // Both bounds are inclusive, and SQLite compares them with the Date column as given, so
        // they must be in the same form as the stored dates.
        String[] selectionArgs = { strStartDate, strEndDate };
        String orderBy = "Date DESC";
        Cursor cursor = database.query("\"Bet View\"", StayOnTrackDBHelper.BET_VIEW_COLUMNS, "Date >= ? and Date <= ?", selectionArgs, null, null, orderBy);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop below
        // runs zero times and the list ends up empty.
        cursor.moveToFirst();

        // The existing list is cleared and refilled in place, so a list passed earlier through
        // setData is changed too.
        if (this.arrBets == null) {
            this.arrBets = new ArrayList<Bet>();
        } else {
            this.arrBets.clear();
        }

        while ( ! cursor.isAfterLast()) {
            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            String category = cursor.getString(cursor.getColumnIndex("Category"));
            String date = cursor.getString(cursor.getColumnIndex("Date"));
            long spent = cursor.getLong(cursor.getColumnIndex("Spent"));
            long won = cursor.getLong(cursor.getColumnIndex("Won"));
            String note = cursor.getString(cursor.getColumnIndex("Note"));
            // Nett is derived here rather than read; for example spent 20 and won 5 give -15,
            // which getView shows as "-$15".
            long nett = won - spent;
            Bet bet = new Bet(id, category, date, note, spent, won, nett);
            this.arrBets.add(bet);
            cursor.moveToNext();
        }

        // Close cursor and database connection
        cursor.close();
        // The database is closed after each load; the next reloadData reopens it through the same
        // helper.
        database.close();

        this.notifyDataSetChanged();
    }

    /**
     * Sets data in the Adapter
     */
    public void setData(ArrayList<Bet> arrBets) {
        // The list view is not notified here, so the caller must trigger a redraw itself.
        this.arrBets = arrBets;
    }

    @Override
    public int getCount() {
        // The extra row is the button row; for example three bets give a count of 4, while a null
        // list gives 0, hiding the button row as well.
        return (this.arrBets == null) ? 0 : this.arrBets.size() + 1;
    }

    @Override
    public Bet getItem(int position) {
        return (this.arrBets == null || position == 0) ? null : this.arrBets
                        .get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Bet rows use the database ID from the view, and the button row gets -1.
        return (position > 0) ? this.arrBets.get(position - 1).getId() : -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // The button row cannot be selected as a list item; its own button handles taps.
        return (position == 0) ? false : super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled view is the button-row layout exactly when it contains betlist_plus, and
            // it is dropped whenever its kind does not match the position, so findViewById below
            // always finds the views it expects.
            boolean isFirstRowCachedView = (convertView.findViewById(R.id.betlist_plus) != null);
            if (position != 0 && isFirstRowCachedView) {
                convertView = null;
            } else if (position == 0 && !isFirstRowCachedView) {
                convertView = null;
            }
        }

        if (convertView == null) {
            if (position == 0) {
                convertView = View.inflate(context, R.layout.betlist_first_row, null);
            } else {
                convertView = View.inflate(context, R.layout.betlist_item, null);
            }
        }

        Typeface typeface = this.application.getTypeface("SanchezSemiBold");
        if (position == 0) {
            // Set New Bet Button
            View viewNewBetButton = convertView.findViewById(R.id.betlist_button_new_bet);
            TextView txtvNewBet = (TextView) convertView.findViewById(R.id.betlist_button_new_bet_txt);
            txtvNewBet.setTypeface(typeface);
            // Set OnClickListener
            viewNewBetButton.setOnClickListener(new View.OnClickListener() {
                // When the New Bet button is pressed go to the New Bet Activity
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BetActivity.class);
                    intent.putExtra("StartDate", strStartDate);
                    intent.putExtra("EndDate", strEndDate);
                    context.startActivity(intent);
                }
            });
        } else {
            int realIndex = position - 1;
            convertView.setBackgroundColor(this.context.getResources().getColor(LIST_COLOURS[position % LIST_COLOURS.length]));
            Bet bet = this.arrBets.get(realIndex);
            String category = bet.getCategory();
            String date = bet.getDate();
            long nett = bet.getNett();
            String strDateText = date;
            try {
                // A stored date that does not parse in year-month-day form is shown exactly as
                // stored.
                Date dateValue = this.databaseDateFormat.parse(date);
                strDateText = this.displayDateFormat.format(dateValue);
            } catch (ParseException e) {
                // Ignore this error and use the date provided
            }

            TextView txtvDate = (TextView) convertView.findViewById(R.id.bets_date);
            TextView txtvDescription = (TextView) convertView.findViewById(R.id.bets_description);
            TextView txtvAmount = (TextView) convertView.findViewById(R.id.bets_amount);
            txtvDate.setText(strDateText);
            txtvDescription.setText(category);
            // Losses are red with the minus ahead of the dollar sign; zero and gains are black,
            // for example 0 shows "$0".
            if (nett < 0) {
                txtvAmount.setTextColor(Color.RED);
                txtvAmount.setText("-$" + Math.abs(nett));
            } else {
                txtvAmount.setTextColor(Color.BLACK);
                txtvAmount.setText("$" + nett);
            }

            Typeface typefaceBold = this.application.getTypeface("SanchezSemiBold");
            txtvAmount.setTypeface(typefaceBold);
        }

        return convertView;
    }
}
