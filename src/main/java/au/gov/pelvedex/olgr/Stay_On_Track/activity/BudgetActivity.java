/*
 * Creates or edits one budget, which is an amount with a start and end date. onCreate fills the
 * fields either from the Id, Start, End and Amount extras (edit mode) or from defaults that begin
 * the day after the most recent stored budget, then copies them into the orig* snapshot. The date
 * rows open a DatePickerFragment whose answer comes back through onDatePicked, which also pulls
 * the other date into range. onDone checks the amount, inserts or updates the Budget row and moves
 * the snapshot forward, while onCancel restores the snapshot. Dates are held as separate year,
 * zero-based month and day ints and become calendars only when shown or saved.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.database.Budget;
import au.gov.pelvedex.olgr.Stay_On_Track.database.HelperMethods;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.DatePickerFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.EntryErrorDialogFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.service.NotificationService;
import au.gov.pelvedex.olgr.Stay_On_Track.widget.StylisedTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class BudgetActivity extends TabActivity implements DatePickerFragment.DatePickerDialogListener, EntryErrorDialogFragment.EntryDialogListener {

    /**
     * Days added to a start date to get a default end, and subtracted from an end picked before
     * the start; a start on the 1st of a 31-day month gets an end on the 28th.
     */
    public static final int DEFAULT_BUDGET_PERIOD = 27;
    private EditText edttxtBudget;
    private TextView txtvPeriodStart, txtvPeriodEnd;
    private View viewStartDate, viewEndDate;

    /**
     * Current start date as year, zero-based Calendar month and day; -1 until onCreate sets them.
     */
    private int intStartYear = -1, intStartMonth = -1, intStartDay = -1;
    private int intEndYear = -1, intEndMonth = -1, intEndDay = -1;
    /**
     * Snapshot of the dates as last loaded or saved; onCancel copies it back into the current
     * fields and onDone refreshes it.
     */
    private int origStartYear = -1, origStartMonth = -1, origStartDay = -1;
    private int origEndYear = -1, origEndMonth = -1, origEndDay = -1;

    /**
     * Row id of the budget being edited; 0 when no Id extra is given, and -1 after a refused
     * insert.
     */
    private long id;

    /**
     * On-screen date format, in the device's default locale.
     */
    SimpleDateFormat displayDateFormat;
    /**
     * Format of the Start and End strings stored in the database and passed as extras, fixed to
     * Locale.US so parsing does not depend on the device language.
     */
    SimpleDateFormat databaseDateFormat;

    /**
     * True when saving should update the row with id rather than insert a new one.
     */
    private boolean isInEditMode;
    /**
     * Amount that onCancel writes back into the text box.
     */
    private long originalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // Opening this screen cancels any pending notification alarm.
        NotificationService.cancelNotificationAlarm(this);

        setMenuNumber(MENU_ITEM_BETS);
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String start = null;
        String end = null;
        long amount = 0;

        // Edit mode needs both Start and End; Id and Amount default to 0 when missing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getLong("Id", 0);
            start = extras.getString("Start");
            end = extras.getString("End");
            if (start != null && end != null) {
                try {
                    Calendar cal = Calendar.getInstance();
                    // Both strings are parsed before any field is set, so a failure on either one
                    // leaves all six date fields at -1.
                    Date dateStart = databaseDateFormat.parse(start);
                    Date dateEnd = databaseDateFormat.parse(end);

                    cal.setTime(dateStart);
                    intStartYear = cal.get(Calendar.YEAR);
                    intStartMonth = cal.get(Calendar.MONTH);
                    intStartDay = cal.get(Calendar.DAY_OF_MONTH);

                    cal.setTime(dateEnd);
                    intEndYear = cal.get(Calendar.YEAR);
                    intEndMonth = cal.get(Calendar.MONTH);
                    intEndDay = cal.get(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    // leave the dates unset if they can't be parsed
                }
            }
            amount = extras.getLong("Amount", 0);
        }

        viewStartDate = findViewById(R.id.budget_start_date);
        viewEndDate = findViewById(R.id.budget_end_date);
        edttxtBudget = ((EditText) this.findViewById(R.id.budget_edt_budget));
        // Every change to the amount, including the setText calls in onCreate and onCancel, runs
        // showDoneCancelButtons.
        edttxtBudget.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDoneCancelButtons();
            }
        });
        txtvPeriodStart = ((TextView) this.findViewById(R.id.budget_start_txt_value));
        txtvPeriodEnd = ((StylisedTextView) this.findViewById(R.id.budget_end_txt_value));

        // The picker is seeded with the current start date, and its tag "startDatePicker" sends
        // the answer to the start branch of onDatePicked.
        viewStartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDoneCancelButtons();
                DialogFragment newFragment = new DatePickerFragment();
                Bundle args = new Bundle();
                args.putInt("Year", intStartYear);
                args.putInt("Month", intStartMonth);
                args.putInt("Day", intStartDay);
                newFragment.setArguments(args);
                newFragment.show(getSupportFragmentManager(), "startDatePicker");
            }
        });

        // Seeded with the end date; the tag "endDatePicker" contains "enddate" once lowercased,
        // which is what onDatePicked tests.
        viewEndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDoneCancelButtons();
                DialogFragment newFragment = new DatePickerFragment();
                Bundle args = new Bundle();
                args.putInt("Year", intEndYear);
                args.putInt("Month", intEndMonth);
                args.putInt("Day", intEndDay);
                newFragment.setArguments(args);
                newFragment.show(getSupportFragmentManager(), "endDatePicker");
            }
        });

        // Edit mode depends only on the Start and End extras, not on Id.
        isInEditMode = start != null && end != null;
        if (isInEditMode) {
            edttxtBudget.setText(String.valueOf(amount));
            displayStartDate();
            displayEndDate();
            setTitle(getResources().getString(R.string.title_edit_budget));
            setInMobiTag("Edit Budget");
        } else {
            setTitle(getResources().getString(R.string.title_new_budget));
            // get latest date
            HelperMethods dbMethods = HelperMethods.getInstance(this);
            Calendar budgetDate = Calendar.getInstance();

            // With no stored budget, or an end string that won't parse, the new period starts
            // today.
            Budget b = dbMethods.getMostRecentBudget();
            if (b != null) {
                try {
                    Date d = databaseDateFormat.parse(b.getEnd());
                    budgetDate.setTime(d);
                    // add one day
                    budgetDate.add(Calendar.DAY_OF_YEAR, 1);
                } catch (ParseException ignored) {}
            }
            intStartYear = budgetDate.get(Calendar.YEAR);
            intStartMonth = budgetDate.get(Calendar.MONTH);
            intStartDay = budgetDate.get(Calendar.DAY_OF_MONTH);
            // The same calendar is moved on, so the end is the start plus 27 days: a start on the
            // 11th of a 31-day month gives an end on the 7th of the next month.
            budgetDate.add(Calendar.DAY_OF_YEAR, DEFAULT_BUDGET_PERIOD);
            intEndYear = budgetDate.get(Calendar.YEAR);
            intEndMonth = budgetDate.get(Calendar.MONTH);
            intEndDay = budgetDate.get(Calendar.DAY_OF_MONTH);
            displayStartDate();
            displayEndDate();

            setInMobiTag("New Budget");
        }

        // The snapshot is taken after both branches, so Cancel returns to whatever the screen
        // opened with.
        origStartYear = intStartYear;
        origStartMonth = intStartMonth;
        origStartDay = intStartDay;
        origEndYear = intEndYear;
        origEndMonth = intEndMonth;
        origEndDay = intEndDay;
        originalAmount = amount;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide-in used when the screen opened.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onEdit() {
        // not needed
    }


    /**
     * Drops unsaved changes by copying the snapshot back into the fields and redisplaying both
     * dates before calling the base onCancel.
     */
    @Override
    public void onCancel() {
        // cancel the edit
        intStartDay = origStartDay;
        intStartMonth = origStartMonth;
        intStartYear = origStartYear;
        intEndDay = origEndDay;
        intEndMonth = origEndMonth;
        intEndYear = origEndYear;
        edttxtBudget.setText(String.valueOf(originalAmount));
        displayStartDate();
        displayEndDate();

        super.onCancel();
    }

    /**
     * Saves the edit. The amount text is parsed first, and a parse failure returns before any
     * field or row changes. The dates are written as yyyy-MM-dd strings.
     */
    @Override
    public void onDone() {
        // save the budget details
        String budgetAmount = edttxtBudget.getText().toString();
        GregorianCalendar gc = new GregorianCalendar(intStartYear, intStartMonth, intStartDay);
        String periodStart = databaseDateFormat.format(gc.getTime());
        GregorianCalendar gc1 = new GregorianCalendar(intEndYear, intEndMonth, intEndDay);
        String periodEnd = databaseDateFormat.format(gc1.getTime());
        long longBudgetAmount = 0;

        // Converting the string value to integer.
        if (budgetAmount != null) {
            try {
                // Integer.valueOf rejects blank text, non-digits and values beyond int range. Any
                // of these shows the entry error dialog and leaves the edit open, unsaved.
                longBudgetAmount = Integer.valueOf(budgetAmount);
            } catch (NumberFormatException e) {
                new EntryErrorDialogFragment().show(getSupportFragmentManager(), "EntryErrorDialog");
                return;
            }
        }

        // The current values become the snapshot that onCancel restores. This runs before the
        // amount check, so an amount of 0 also becomes the baseline even though no row is written
        // for it.
        origStartDay = intStartDay;
        origStartMonth = intStartMonth;
        origStartYear = intStartYear;
        origEndDay = intEndDay;
        origEndMonth = intEndMonth;
        origEndYear = intEndYear;
        originalAmount = longBudgetAmount;

        // Only a positive amount reaches the database; 0 or a negative number passes the parse but
        // is not stored.
        if (longBudgetAmount > 0 && !periodStart.equals("") && !periodEnd.equals("")) {
            // data should be valid, let's update the database
            if (isInEditMode) {
                saveBudget(id, periodStart, periodEnd, longBudgetAmount);
            } else {
                saveBudget(periodStart, periodEnd, longBudgetAmount);
                // Later Done presses update the row just inserted, using the id that saveBudget
                // read back. A refused insert leaves -1, so the next Done inserts again.
                isInEditMode = id != -1;
            }
        }

        super.onDone();
        hideSoftKeyboard(edttxtBudget);
    }

    /**
     * Updates the Budget row whose id column matches id, passed as the single bound argument of
     * the where clause.
     */
    public void saveBudget(long id, String start, String end, long amount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Start", start);
        contentValues.put("End", end);
        contentValues.put("Amount", amount);
        String[] args = new String[1];
        args[0] = String.valueOf(id);

        HelperMethods dbHelper = HelperMethods.getInstance(this);
        dbHelper.updateDatabase(this, "Budget", contentValues, "id = ?", args);
    }

    /**
     * Inserts a new Budget row and puts its id in the field so the next onDone updates that row; a
     * -1 from insertDatabase is kept as -1.
     */
    public void saveBudget(String start, String end, long amount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Start", start);
        contentValues.put("End", end);
        contentValues.put("Amount", amount);

        HelperMethods dbHelper = HelperMethods.getInstance(this);
        long rowId = dbHelper.insertDatabase(this, "Budget", contentValues);
        id = rowId == -1 ? -1 : dbHelper.getLastRowInsertId(this, "Budget");
    }

    /**
     * Shows the start date as dd/MM/yyyy; the fields hold a zero-based month, which is what the
     * GregorianCalendar constructor expects.
     */
    public void displayStartDate() {
        GregorianCalendar gc = new GregorianCalendar(intStartYear, intStartMonth, intStartDay);
        txtvPeriodStart.setText(displayDateFormat.format(gc.getTime()));
    }

    public void displayEndDate() {
        GregorianCalendar gc = new GregorianCalendar(intEndYear, intEndMonth, intEndDay);
        txtvPeriodEnd.setText(displayDateFormat.format(gc.getTime()));
    }

    /**
     * Stores the picked date, then moves the other date so the period runs forwards and spans at
     * most one month, and redisplays both dates.
     */
    @Override
    public void onDatePicked(String tag, int year, int month, int day) {

        if (tag.toLowerCase(Locale.US).contains("enddate")) {
            intEndYear = year;
            intEndMonth = month;
            intEndDay = day;

            GregorianCalendar gcStart = new GregorianCalendar(intStartYear, intStartMonth, intStartDay);
            GregorianCalendar gcEnd = new GregorianCalendar(intEndYear, intEndMonth, intEndDay);

            // The end was picked before the start, so the start moves to 27 days before the new
            // end.
            if (gcStart.after(gcEnd)) {
                gcEnd.add(Calendar.DAY_OF_YEAR, -1 * DEFAULT_BUDGET_PERIOD);
                intStartYear = gcEnd.get(Calendar.YEAR);
                intStartMonth = gcEnd.get(Calendar.MONTH);
                intStartDay = gcEnd.get(Calendar.DAY_OF_MONTH);
            } else {
                // keep the start date within a month of the end date
                gcEnd.add(Calendar.MONTH, -1);
                // Example: the start is on the 1st and the end is picked on the 20th of the next
                // month. One month back is the 20th of the start month, which is after the 1st, so
                // the start becomes the 20th.
                if (gcEnd.after(gcStart)) {
                    intStartYear = gcEnd.get(Calendar.YEAR);
                    intStartMonth = gcEnd.get(Calendar.MONTH);
                    intStartDay = gcEnd.get(Calendar.DAY_OF_MONTH);
                }
            }
        } else {
            intStartYear = year;
            intStartMonth = month;
            intStartDay = day;

            GregorianCalendar gcStart = new GregorianCalendar(intStartYear, intStartMonth, intStartDay);
            GregorianCalendar gcEnd = new GregorianCalendar(intEndYear, intEndMonth, intEndDay);

            // The start was picked after the end, so the end becomes the start plus 27 days.
            if (gcEnd.before(gcStart)) {
                gcStart.add(Calendar.DAY_OF_YEAR, DEFAULT_BUDGET_PERIOD);
                intEndYear = gcStart.get(Calendar.YEAR);
                intEndMonth = gcStart.get(Calendar.MONTH);
                intEndDay = gcStart.get(Calendar.DAY_OF_MONTH);
            } else {
                // keep the end date within a month of the start date
                gcStart.add(Calendar.MONTH, 1);

                // Example: the end is on the 25th of next month and the start is picked on the
                // 5th. One month on is the 5th of next month, before the 25th, so the end becomes
                // the 5th. Equal dates leave the end unchanged.
                if (gcStart.before(gcEnd)) {
                    intEndYear = gcStart.get(Calendar.YEAR);
                    intEndMonth = gcStart.get(Calendar.MONTH);
                    intEndDay = gcStart.get(Calendar.DAY_OF_MONTH);
                }

            }
        }

        displayStartDate();
        displayEndDate();
    }

    /**
     * Closes the activity without saving the pending edit.
     */
    @Override
    public void onIgnore() {
        this.finish();
    }
}
