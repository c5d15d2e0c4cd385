package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.database.HelperMethods;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.DatePickerFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.EditNotesDialogFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.EntryErrorDialogFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.service.NotificationService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Add/edit screen for a single bet. It is in edit mode when the intent carries a Date extra,
 * otherwise it creates a new bet. Done saves; Cancel restores the values from the last load or
 * save.
 */
public class BetActivity extends TabActivity implements DatePickerFragment.DatePickerDialogListener, EditNotesDialogFragment.EditNotesDialogListener, EntryErrorDialogFragment.EntryDialogListener {
	public static final String LOG_TAG = "BetActivity";
    public static final int CATEGORY_RESULT_CODE = 1;

	private long id;
    private String notes;
	private boolean isInEditMode;
	private int intYear;
	private int intMonth;
	private int intDay;
    private long origWon;
    private long origSpent;
    private String origCategory;
    private String origNotes;
    private int origYear;
    private int origMonth;
    private int origDay;
	private EditText edttxtSpent;
	private EditText edttxtWon;
	private TextView txtvDate;
	private TextView txtvCategory;
	private TextView txtvNotes;
	private View viewDate;
	private View viewCategory;
	private View viewNotes;
    private String startDate;
    private String endDate;
	SimpleDateFormat databaseDateFormat;
	SimpleDateFormat displayDateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bet);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        NotificationService.cancelNotificationAlarm(this);

		setMenuNumber(MENU_ITEM_BETS);

		// Setup strings for displaying/handling dates
		databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");

		// Get the current date
		Calendar c = Calendar.getInstance();
		intYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (0 = January). intMonth stays zero-based throughout, which
		// matches what the GregorianCalendar constructor expects.
		intMonth = c.get(Calendar.MONTH);
		intDay = c.get(Calendar.DAY_OF_MONTH);

		// Set up the view
		this.edttxtSpent = (EditText)this.findViewById(R.id.bet_edt_spent);
		this.edttxtWon = (EditText)this.findViewById(R.id.bet_edt_won);
		this.txtvDate = (TextView)this.findViewById(R.id.bet_date_txt_value);
		this.txtvCategory = (TextView)this.findViewById(R.id.bet_category_txt_value);
		this.txtvNotes = (TextView)this.findViewById(R.id.bet_notes_txt_value);
		this.viewDate = this.findViewById(R.id.bet_date);
		this.viewCategory = this.findViewById(R.id.bet_category);
		this.viewNotes = this.findViewById(R.id.bet_notes);

		edttxtSpent.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				showDoneCancelButtons();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		edttxtWon.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				showDoneCancelButtons();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		// To be the listeners for each of the views.
		this.viewCategory.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDoneCancelButtons();
				// Need to start our activity for a result so that the calling activity
				// can set the actual textvalues as this activity doesnt have a textbox for category (or allow text in the category 
				// textview.
				Intent intent = new Intent(BetActivity.this,CategoryListActivity.class);
				intent.putExtra("Category", BetActivity.this.txtvCategory.getText().toString());
				startActivityForResult(intent, CATEGORY_RESULT_CODE);
            }});
		this.viewNotes.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showDoneCancelButtons();
				showEditNotesDialog();
            }});

		// Initialise surrogate primary key for record (optional)
		this.id = 0;

		// Default values
		String category = null;
		String date = null;
		long spent = 0;
		long won = 0;
		Date dateStart = null;
		Date dateEnd = null;

		// Use the data from the intent as necessary
		Bundle bundle = this.getIntent().getExtras();

		// Read the date range and any existing bet details
		if(bundle != null) {
            startDate = bundle.getString("StartDate");
            endDate = bundle.getString("EndDate");

            // If StartDate fails to parse, both bounds stay null. If only EndDate fails, just the
            // end bound is null. A new bet's date is not limited on a side whose bound is null.
            if(startDate != null && endDate != null) {
                try {
                    dateStart = databaseDateFormat.parse(startDate);
                    dateEnd = databaseDateFormat.parse(endDate);
                }
                catch (ParseException e) {}
            }

			this.id = bundle.getLong("Id", 0);
			category = bundle.getString("Category");
			date = bundle.getString("Date");
			won = bundle.getLong("Won");
			spent = bundle.getLong("Spent");
			notes = bundle.getString("Note");

			// An unparsable Date leaves today's date in place. Edit mode is still on, because it
			// depends only on the extra being present.
			if(date != null) {
				try {
					Calendar cal = Calendar.getInstance();
					cal.setTime(databaseDateFormat.parse(date));
					intYear = cal.get(Calendar.YEAR);
					intMonth = cal.get(Calendar.MONTH);
					intDay = cal.get(Calendar.DAY_OF_MONTH);
				}
				catch (ParseException e) {}
			}
		}

        // Preserve orig values
        origWon = won;
        origSpent = spent;
        origCategory = category;
        origNotes = notes;
        origYear = intYear;
        origMonth = intMonth;
        origDay = intDay;

		// New OnClickLister for Date field
		this.viewDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDoneCancelButtons();
				DialogFragment newFragment = new DatePickerFragment();
				Bundle args = new Bundle();
				args.putInt("Year", intYear);
				args.putInt("Month", intMonth);
				args.putInt("Day", intDay);
                args.putString("StartDate", startDate);
                args.putString("EndDate", endDate);
				newFragment.setArguments(args);
				newFragment.show(getSupportFragmentManager(), "endDatePicker");
            }});

		// Now we have our data initialised we can decide if we are in edit mode
		this.isInEditMode = date != null;

		// Overwrite views if we are in edit mode
		if(isInEditMode) {
			setTitle(getResources().getString(R.string.title_edit_bet));
			this.txtvCategory.setText(category);
			this.edttxtWon.setText(String.valueOf(won));
			this.edttxtSpent.setText(String.valueOf(spent));
			this.txtvNotes.setText(notes);
			this.showDateText();
			this.setInMobiTag("Edit Bet");
		} else {
			// Adding a new bet
			setTitle(getResources().getString(R.string.title_new_bet));
            // Only initialise the date field to a valid date within the specified date range
            Calendar cal = Calendar.getInstance();
            // Moves today's date into [start, end]. If the range ended before today, the end date
            // is used. If it starts after today, the start date is used. On the start day itself,
            // the current time is after the midnight bound, so today stays.
            if(dateStart != null)
                if (cal.getTime().before(dateStart))
                    cal.setTime(dateStart);

            if(dateEnd != null)
                if (cal.getTime().after(dateEnd))
                    cal.setTime(dateEnd);

			this.intDay = cal.get(Calendar.DAY_OF_MONTH);
			this.intMonth= cal.get(Calendar.MONTH);
			this.intYear = cal.get(Calendar.YEAR);
			this.showDateText();
			this.setInMobiTag("New Bet");
		}
	}

	private void showEditNotesDialog() {
		FragmentManager fm = getSupportFragmentManager();
		EditNotesDialogFragment editNotesDialog = new EditNotesDialogFragment();
        editNotesDialog.setNotes(notes);
		editNotesDialog.show(fm, "fragment_edit_notes");
    }

	@Override
	public void onFinishEditDialog(String inputText) {
		// Blank or whitespace-only input keeps the existing notes, so this dialog cannot clear
		// them.
		if(!inputText.trim().equals("")) {
			this.notes = inputText.trim();
			this.txtvNotes.setText(this.notes);
		}
    }

	/*
	 * If cancel button is pressed then restore the original values
	 */
	@Override
	public void onCancel() {
        // Restore original values
        this.txtvCategory.setText(origCategory);
        this.edttxtWon.setText(String.valueOf(origWon));
        this.edttxtSpent.setText(String.valueOf(origSpent));
        this.txtvNotes.setText(origNotes);
        this.notes = origNotes;
        this.intDay = origDay;
        this.intMonth = origMonth;
        this.intYear = origYear;
        this.showDateText();
		// The fields are restored before the base cancel handling runs.
		super.onCancel();
	}

	/*
	 * Save the details of the betting activity.
	 */
	@Override
	public void onDone() {
		String strSpent = this.edttxtSpent.getText().toString();
		String strWon = this.edttxtWon.getText().toString();
		GregorianCalendar gc = new GregorianCalendar(this.intYear, this.intMonth, this.intDay);
		String strDate = this.databaseDateFormat.format(gc.getTime());
		String strCategory = this.txtvCategory.getText().toString();
		if(strCategory.equals("")) strCategory = null;
		long longWon = 0;
		long longSpent = 0;

		// Empty, non-integer ("12.50") or out-of-range input is saved as 0.
		if(strSpent != null) {
			try {
				longSpent = Long.valueOf(strSpent);
			}
			catch(NumberFormatException e) {}
		}

		if(strWon != null) {
			try {
				longWon = Long.valueOf(strWon);
			}
			catch(NumberFormatException e) {}
		}

        // Refresh original values
        this.origWon = longWon;
        this.origSpent = longSpent;
        this.origCategory = strCategory;
        this.origNotes = notes;
        this.origYear = intYear;
        this.origMonth = intMonth;
        this.origDay = intDay;

		// Save the bet to the database
		if ((longSpent > 0 || longWon > 0) && !strDate.equals(""))
		{
			if(this.isInEditMode) {
				this.saveBet(this.id, longSpent, longWon, strDate, strCategory, this.notes);
			}
			else {
				this.saveBet(longSpent, longWon, strDate, strCategory, this.notes);
				// After the first insert, id holds the new row id. Switching to edit mode makes a
				// second Done update that row instead of inserting another.
				this.isInEditMode = true;
			}
		}
        super.onDone();
		this.hideSoftKeyboard(this.edttxtSpent);
	}

    /*
    *  Override the back-key so it shows the animation
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

	/*
	 * Save the details of the betting into the database
	 */
	public void saveBet(long id, long spent, long won, String date, String category, String note)
	{
		// Save details in Database
		ContentValues contentValues = new ContentValues();
		contentValues.put("Date", date);
		contentValues.put("Spent", spent);
		contentValues.put("Won", won);
		contentValues.put("Category", category);
		contentValues.put("Note", note);
		String[] whereArgs = {String.valueOf(id)};
		HelperMethods dbHelper = HelperMethods.getInstance(this);
		// The name is double-quoted because it contains a space. The row is matched on ID.
		dbHelper.updateDatabase(this, "\"Bet View\"", contentValues, "ID = ?", whereArgs);
	}

	/*
	 * Save the details of the betting into the database
	 */
	public void saveBet(long spent, long won, String date, String category, String note)
	{
		// Save details in Database
		ContentValues contentValues = new ContentValues();
		contentValues.put("Date", date);
		contentValues.put("Spent", spent);
		contentValues.put("Won", won);
		contentValues.put("Category", category);
		contentValues.put("Note", note);
		HelperMethods dbHelper = HelperMethods.getInstance(this);
		dbHelper.insertDatabase(this, "\"Bet View\"", contentValues);
		// The new id is read from the Bet table, not from the quoted name used for the insert.
		id = dbHelper.getLastRowInsertId(this, "Bet");
	}
	
	public void showDateText()
	{
		GregorianCalendar gc = new GregorianCalendar(this.intYear, this.intMonth, this.intDay);
		this.txtvDate.setText(this.displayDateFormat.format(gc.getTime()));
	}

	@Override
	public void onDatePicked(String tag, int year, int month, int day) {
		this.intYear = year;
		this.intMonth = month;
		this.intDay = day;
		this.showDateText();
	}
	
	/*
	 * What to do when intent of category selection from other activity finishes
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == CATEGORY_RESULT_CODE)
		{
			if(resultCode == RESULT_OK)
			{
				String category;
				// A missing category comes back as empty text, which onDone stores as null.
				category = data.getStringExtra("Category");
				if(category == null) category = "";
				this.txtvCategory.setText(category);
			}	
		}
	}

	@Override
	public void onIgnore() {	
		// If the user clicked ignore then backout of this activity without saving
		finish();
	}

	@Override
	public void onEdit() {
		// We need to do nothing as the user opted to stay on this page.
	}
}
