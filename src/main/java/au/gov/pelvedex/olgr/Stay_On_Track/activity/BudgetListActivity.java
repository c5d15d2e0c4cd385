/*
 * Lists the stored budgets and routes each action to another screen. A tap opens BetListActivity
 * for the budget's date range. The context menu's edit action starts BudgetActivity with the
 * extras it reads for edit mode. Delete stores the chosen budget and shows BudgetDialogFragment,
 * whose onDelete answer removes the row by id. The list is reloaded on every resume and after a
 * delete. On the first launch ever, a shared-preferences flag is cleared and SettingsActivity is
 * opened with IsFirstTime set.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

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
import au.gov.pelvedex.olgr.Stay_On_Track.adapter.BudgetListAdapter;
import au.gov.pelvedex.olgr.Stay_On_Track.database.Budget;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.BudgetDialogFragment;

public class BudgetListActivity extends TabActivity implements BudgetDialogFragment.BudgetDialogListener{

    public static final String LOG_TAG = "TabActivity";
    /**
     * Bundle key holding the id of a budget still waiting for delete confirmation.
     */
    private static final String SELECTED_BUDGET_ID = "SelectedBudgetId";
    private ListView lstvBettingRanges;
    private SharedPreferences preferences;
    private Handler handler = new Handler();
    private BudgetListAdapter bettingRangeListAdapter;
    private SQLiteOpenHelper sqliteHelper;
    /**
     * Budget chosen for deletion from the context menu, read by onDelete when the dialog answers.
     */
    private Budget selectedBudget;

    /**
     * Tapping a row opens its bets with the budget's Start and End strings and no transition
     * animation.
     */
    private AdapterView.OnItemClickListener bettingRangeListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView parent,View v,int position,long id){
            // get the selected budget and show its bets
            Budget br = (Budget) bettingRangeListAdapter.getItem(position);
            if (br != null) {
                Intent intent = new Intent(BudgetListActivity.this, BetListActivity.class);

                intent.putExtra("Start", br.getStart());
                intent.putExtra("End", br.getEnd());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budgetlist);
        // A budget waiting for the delete dialog's answer outlives the activity being recreated.
        // Only its id is kept, which is all deleteBudget reads.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_BUDGET_ID)) {
            selectedBudget = new Budget(savedInstanceState.getLong(SELECTED_BUDGET_ID), null, null, 0, 0);
        }
        setInMobiTag("Budgets");
        overridePendingTransition( android.R.anim.fade_in,R.anim.slide_out_left);

        preferences = getSharedPreferences("stay_on_track",MODE_PRIVATE);
        // The flag is cleared and committed before Settings opens, so later launches skip the
        // settings screen.
        boolean isFirstTime = preferences.getBoolean("is_first_time",true);

        if (isFirstTime) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_first_time",false);
            editor.commit();
            overridePendingTransition( R.anim.slide_in_right,R.anim.slide_out_left);
            Intent settingsIntent = new Intent(this,SettingsActivity.class);
            settingsIntent.putExtra("IsFirstTime", true);
            startActivity(settingsIntent);
        }

        setMenuNumber(MENU_ITEM_BETS);
        setTitle(getResources().getString(R.string.title_budgets));
        lstvBettingRanges = ((ListView)this.findViewById(R.id.main_lst_betranges));
        bettingRangeListAdapter = new BudgetListAdapter(this);
        lstvBettingRanges.setAdapter(bettingRangeListAdapter);
        lstvBettingRanges.setOnItemClickListener(bettingRangeListener);
        registerForContextMenu(lstvBettingRanges);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no delete is pending.
        if (selectedBudget != null) {
            outState.putLong(SELECTED_BUDGET_ID, selectedBudget.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows budgets added or changed in BudgetActivity.
        bettingRangeListAdapter.reloadData();
    }

    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_context_menu, menu);
    }

    /**
     * Edit passes Id, Start, End and Amount, the keys BudgetActivity reads to enter edit mode;
     * delete remembers the row and asks for confirmation first.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        Budget b = (Budget) bettingRangeListAdapter.getItem(info.position);

        switch (item.getItemId()) {
            case R.id.menu_edit:
                Intent intent = new Intent(this, BudgetActivity.class);
                intent.putExtra("Id", b.getId());
                intent.putExtra("Start", b.getStart());
                intent.putExtra("End", b.getEnd());
                intent.putExtra("Amount", b.getAmount());
                startActivity(intent);
                return true;
            case R.id.menu_delete:
                selectedBudget = b;
                DialogFragment newFragment = new BudgetDialogFragment();
                Bundle args = new Bundle();
                args.putBoolean("IsDeleting", true);
                newFragment.setArguments(args);
                newFragment.show(getSupportFragmentManager(), "BudgetDialogPicker");
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Deletes the Budget row with b's id, closes the database and reloads the list; a null budget
     * throws RuntimeException. The helper is created on first use and kept.
     */
    private void deleteBudget(Budget b) {

        if(b==null) {
            throw new RuntimeException("You should not be passing null budgets into this method!");
        }

        long id = b.getId();
        if (sqliteHelper == null) {
            sqliteHelper = new StayOnTrackDBHelper(this);
        }
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(id);
        database.delete("Budget", "id = ?", whereArgs);
        database.close();

        bettingRangeListAdapter.reloadData();
    }

    @Override
    public void onEdit() {
        // not needed
    }

    /**
     * Confirmation from the dialog; deletes the budget remembered by onContextItemSelected or
     * rebuilt from its saved id in onCreate.
     */
    @Override
    public void onDelete() {
        deleteBudget(selectedBudget);
    }
}
