/*
 * Names the app's database file, its tables and views, and their columns, and opens that file
 * through SQLiteOpenHelper. No schema is created or migrated here, so the tables and views must
 * already exist in the file when a query runs. Every writable connection that opens gets foreign
 * key enforcement switched on.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StayOnTrackDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_ASSETS_NAME = "Stay On Track.sqlite";
    public static final String DATABASE_APP_NAME = "StayOnTrack.sqlite";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_BUDGET = "Budget";
    public static final String TABLE_BUDGET_VIEW = "Budget View";
    /**
     * The view names contain a space, so raw SQL must use these double-quoted forms; Budget View
     * becomes "Budget View" with the quotes.
     */
    public static final String TABLE_BUDGET_VIEW_ESCAPED = "\"" + TABLE_BUDGET_VIEW + "\"";
    public static final String TABLE_BET = "Bet";
    public static final String TABLE_BET_VIEW = "Bet View";
    public static final String TABLE_BET_VIEW_ESCAPED = "\"" + TABLE_BET_VIEW + "\"";
    public static final String TABLE_CATEGORY = "Category";

    /**
     * The array order matches the COLUMN_ constants below, so the array can serve as a query
     * projection.
     */
    public static final String[] BUDGET_VIEW_COLUMNS = new String[] { "ID", "Start", "End", "Amount", "Actual" };
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_START = "Start";
    public static final String COLUMN_END = "End";
    public static final String COLUMN_AMOUNT = "Amount";
    public static final String COLUMN_ACTUAL = "Actual";

    public static final String[] BET_VIEW_COLUMNS = new String[] { "ID", "Date", "Spent", "Won", "Nett", "Category", "Note" };
    public static final String COLUMN_DATE = "Date";
    public static final String COLUMN_SPENT = "Spent";
    public static final String COLUMN_WON = "Won";
    public static final String COLUMN_NETT = "Nett";
    public static final String COLUMN_CATEGORY = "Category";
    public static final String COLUMN_NOTE = "Note";

    public static final String[] CATEGORY_COLUMNS = new String[] { "Name" };
    public static final String COLUMN_CATEGORY_NAME = "Name";

    public StayOnTrackDBHelper(Context context) {
        super(context, DATABASE_APP_NAME, null, DATABASE_VERSION);
    }

    /**
     * Left empty, so a newly created file gets no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Raising DATABASE_VERSION would reach this method, which changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }

}
