/*
 * Lists the bets between two dates passed in by the launching activity and lets the user open,
 * edit or delete each one. Tapping a row, or choosing Edit from its long-press menu, starts
 * BetActivity with the bet's fields. The list is reloaded every time the activity resumes, so
 * changes made there show on return. Delete removes the row from the "Bet View" table and
 * refreshes the adapter at once.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.adapter.BetListAdapter;
import au.gov.pelvedex.olgr.Stay_On_Track.database.Bet;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;

public class BetListActivity extends TabActivity
{
	String strStartDate;
	String strEndDate;
	Button btnNewBet;
	ListView lstvBets;
	BetListAdapter betsListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_betlist);
		this.setInMobiTag("Bets");
		setMenuNumber(MENU_ITEM_BETS);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		// Get the start and end dates from the activity that created this activity
		strStartDate = getIntent().getStringExtra("Start");
		// Both "Start" and "End" are passed unchanged to the adapter and on to BetActivity; if
		// either extra is missing, the title shows "null".
		strEndDate = getIntent().getStringExtra("End");
		
		setTitle("Bets " + strStartDate + " - " + strEndDate);

		// List box where the bets are shown
		lstvBets = (ListView)findViewById(R.id.betting_lst_bets);
		betsListAdapter = new BetListAdapter(this, strStartDate, strEndDate);
		lstvBets.setAdapter(betsListAdapter);
		// position indexes the adapter directly, and a null item is ignored.
		lstvBets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
				Bet bet = betsListAdapter.getItem(position);
				if(bet != null)
				{
					Intent intent = new Intent(BetListActivity.this, BetActivity.class);
					intent.putExtra("Id", bet.getId());
					intent.putExtra("Category", bet.getCategory());
					// BetActivity treats a non-null "Date" as edit mode and then updates the row
					// matching "Id".
					intent.putExtra("Date", bet.getDate());
					intent.putExtra("Spent", bet.getSpent());
					intent.putExtra("Won", bet.getWon());
					intent.putExtra("Nett", bet.getNett());
					intent.putExtra("Note", bet.getNote());
					// BetActivity passes StartDate and EndDate on to its date picker, and uses
					// them to keep a new bet's default date inside the range.
					intent.putExtra("StartDate", strStartDate);
					intent.putExtra("EndDate", strEndDate);
					startActivity(intent);
				}
            }
        });
		// Enables the long-press menu built in onCreateContextMenu and handled in
		// onContextItemSelected.
		registerForContextMenu(lstvBets);		
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	
		// Re-queries the date range so bets added, edited or deleted elsewhere appear when
		// returning here.
		betsListAdapter.reloadData();
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_context_menu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean retVal = true;
		// The menu info carries the long-pressed row's position, which is used to fetch the same
		// Bet the adapter shows.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		Bet bet = betsListAdapter.getItem(info.position);
		
		switch (item.getItemId()) {
		case R.id.menu_edit:
			if(bet != null)
			{
				Intent intent = new Intent(this, BetActivity.class);
				intent.putExtra("Id", bet.getId());
				intent.putExtra("Category", bet.getCategory());
				intent.putExtra("Date", bet.getDate());
				intent.putExtra("Spent", bet.getSpent());
				intent.putExtra("Won", bet.getWon());
				intent.putExtra("Nett", bet.getNett());
				intent.putExtra("Note", bet.getNote());
				intent.putExtra("StartDate", strStartDate);
				intent.putExtra("EndDate", strEndDate);
				startActivity(intent);
			}
			break;
		case R.id.menu_delete:
			deleteBet(bet);
			break;
		default:
			// Unrecognised items go to the superclass; handled ones return true to consume the
			// event.
			retVal = super.onContextItemSelected(item);
		}
		
		return retVal;
	}
	
    /*
    *  Override the back-key so it shows the animation
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
	
    private void deleteBet(Bet bet)
    {
		StayOnTrackDBHelper sqliteHelper = new StayOnTrackDBHelper(this);
		SQLiteDatabase database = sqliteHelper.getReadableDatabase();

		long id = bet.getId();
		String[] whereArgs = {String.valueOf(id)};
		// The view name is quoted because it contains a space, and the row is matched on its id.
		database.delete("\"Bet View\"", "id = ?", whereArgs);
		database.close();
	
		// Reloading and then notifying makes the deleted bet disappear without leaving the screen.
		betsListAdapter.reloadData();
		betsListAdapter.notifyDataSetChanged();
	}
}
