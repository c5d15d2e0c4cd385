/*
 * Wraps the app's SQLite database for screens. It reads the newest budget row from the budget
 * view, finds a table's highest ID, and inserts or updates rows, turning SQLite errors into an
 * error dialog on the calling activity. getInstance hands out one shared object whose helper
 * serves the read method. The write and ID methods build their own helper from the activity they
 * are given. Each method opens a connection and closes it before returning.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import au.gov.pelvedex.olgr.Stay_On_Track.fragment.EntryErrorDialogFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.utils.Logger;

public class HelperMethods {

    private static HelperMethods helperMethods = null;

    private StayOnTrackDBHelper sqliteHelper;

    private HelperMethods() { }

    /**
     * Lazily creates the single instance, so only the first caller's context builds the helper and
     * later contexts are ignored.
     */
    public static HelperMethods getInstance(Context context) {
        if (helperMethods == null) {
            helperMethods = new HelperMethods();
            helperMethods.sqliteHelper = new StayOnTrackDBHelper(context);
        }
        return helperMethods;
    }

    public Budget getMostRecentBudget() {
        Budget budget = null;

        SQLiteDatabase database = sqliteHelper.getReadableDatabase();

        // The limit keeps only the first row of the sort; with Start held as yyyy-MM-dd text,
        // descending string order puts the latest date first.
        String orderBy = "order by " + StayOnTrackDBHelper.COLUMN_START + " desc limit 1";
        String prequery = "select * from " + StayOnTrackDBHelper.TABLE_BUDGET_VIEW_ESCAPED;
        String query = prequery + " " + orderBy;

        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();
        // An empty view leaves budget null, so callers must handle having no budget yet.
        if (!cursor.isAfterLast()) {
            long ID = cursor.getLong(cursor.getColumnIndex(StayOnTrackDBHelper.COLUMN_ID));
            String budgetStart = cursor.getString(cursor.getColumnIndex(StayOnTrackDBHelper.COLUMN_START));
            String budgetEnd = cursor.getString(cursor.getColumnIndex(StayOnTrackDBHelper.COLUMN_END));
            int amount = cursor.getInt(cursor.getColumnIndex(StayOnTrackDBHelper.COLUMN_AMOUNT));
            int actual = cursor.getInt(cursor.getColumnIndex(StayOnTrackDBHelper.COLUMN_ACTUAL));
            budget = new Budget(ID, budgetStart, budgetEnd, amount, actual);
        }
        cursor.close();
        database.close();

        return budget;

    }

    /**
     * Returns the largest ID in the table, or -1 if the query yields no row. The table name is
     * joined in unquoted, so a name with a space must be passed in its escaped form.
     */
    public long getLastRowInsertId(FragmentActivity activity, String table) {
        long id = -1;

        StayOnTrackDBHelper sqliteHelper = new StayOnTrackDBHelper(activity);
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();

        String SQL_GET_MAX_ID = "select max("+StayOnTrackDBHelper.COLUMN_ID+ ") from " + table;
        Cursor cursor = database.rawQuery(SQL_GET_MAX_ID, new String[0]);

        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }

        cursor.close();
        database.close();

        return id;
    }


    public long insertDatabase(FragmentActivity activity, String table, ContentValues content) {
        StayOnTrackDBHelper sqliteHelper = new StayOnTrackDBHelper(activity);
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();

        try {
            // Returns the new row ID. A constraint or other SQLite failure throws instead of
            // returning -1, which lets the catch show the reason.
            long returnCode = database.insertOrThrow(table, null, content);
            return returnCode;
        } catch (SQLiteException sqe) {
            String errorMessage = sqe.getMessage();
            // Strips SQLite's trailing error code for display, so "constraint failed (code 19)"
            // becomes "constraint failed".
            int pos = errorMessage.indexOf("(code");
            if (pos != -1) {
                errorMessage = errorMessage.substring(0, pos).trim();
            }

            DialogFragment newFragment = new EntryErrorDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Error", errorMessage);
            newFragment.setArguments(bundle);
            // After the dialog is shown, control falls through to return -1, so callers see the
            // same failure value here as for any other exception.
            newFragment.show(activity.getSupportFragmentManager(), "EntryErrorDialog");

        } catch (Exception e) {

        } finally {
            // Runs on every path, including the early return of the row ID.
            database.close();
        }

        return -1;
    }

    public int updateDatabase(FragmentActivity activity, String table, ContentValues content, String where, String[] whereValues) {
        StayOnTrackDBHelper sqliteHelper = new StayOnTrackDBHelper(activity);
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();

        try {
            // The filter is always "ID = ?", so whereValues must hold exactly the row ID. The
            // result is the number of rows changed.
            int returnCode = database.update(table, content, "ID = ?", whereValues);
            return returnCode;
        } catch (SQLiteException ce) {
            Logger.debug("SQL_QUERY", Log.getStackTraceString(ce));
            String errorMessage = ce.getMessage();
            // Cuts at the first parenthesis rather than at "(code", so all message text from that
            // point on is dropped.
            int pos = errorMessage.indexOf('(');
            if (pos != -1) {
                errorMessage = errorMessage.substring(0, pos).trim();
            }

            DialogFragment newFragment = new EntryErrorDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Error", errorMessage);
            newFragment.setArguments(bundle);
            newFragment.show(activity.getSupportFragmentManager(), "EntryErrorDialog");

        } catch (Exception e) {
            Logger.debug("SQL_QUERY", Log.getStackTraceString(e));
        } finally {
            database.close();
        }

        return -1;
    }

}
