/*
 * Shows progress for the latest budget period that has already started. onResume loads it,
 * compares spending with the budget and elapsed time with the period length, and fills two bar
 * graphs, labels and a feedback message. setDescription picks the message and, through
 * setBackgroundColors, a red, blue or green theme. getNettPosition fills the shared fields minDate
 * and sumAmount from all bets so the net position line can show winnings minus spending. onCreate
 * must run first, because onResume uses the views and date formats it sets up.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.database.Budget;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;
import au.gov.pelvedex.olgr.Stay_On_Track.widget.MyTrackerGraphView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MyTrackerActivity extends TabActivity
{
    // Constants
    private static final int OVER_BUDGET = 1;
    private static final int ON_BUDGET = 2;
    private static final int UNDER_BUDGET = 3;
    /**
     * Each theme pair holds a background drawable at index 0 and, at index 1, the colour that
     * setBackgroundColors applies to both graphs' inner bars.
     */
    private static final int[] OVER_BUDGET_RESOURCES =
            { R.drawable.background_red, R.color.red_font_dark };
    private static final int[] ON_BUDGET_RESOURCES =
            { R.drawable.background_blue, R.color.blue_font_dark };
    private static final int[] UNDER_BUDGET_RESOURCES =
            { R.drawable.background_green, R.color.green_font_dark };
    // Views
    private TextView txtvDaysRemaining, txtvDollarsRemaining, txtvSpent, txtvComment,
            txtvNetPositionHeader, txtvNetPositionAmount, txtvNetPositionPlusMinus,
            txtvBudgetGraphDescription,
            txtvTimeGraphDescription;
    private ImageView budgetIcon, timeIcon;
    private MyTrackerGraphView budgetGraph, timeGraph;
    /**
     * This is set in onResume from whether today lies between the period's start and end.
     * setDescription reads it to choose between the in-progress and finished-period messages. It
     * keeps its previous value if a date fails to parse.
     */
    private boolean isCurrentBudget = false;
    private Budget budget;
    /**
     * This is the text form of dates stored in the database, yyyy-MM-dd. Locale.US keeps parsing
     * and formatting independent of the device locale.
     */
    SimpleDateFormat databaseDateFormat;
    /**
     * This is used only to show the net position's start date, rewriting yyyy-MM-dd as dd/MM/yyyy.
     */
    SimpleDateFormat displayDateFormat;

    /**
     * onResume first sets this to the budget's start, and setDescription uses it for the
     * elapsed-time percentage. onResume then overwrites it with the net position start date for
     * the header.
     */
    private Date dateBudgetStart;

    private Date dateBudgetEnd;

    // Private variables
    private String minDate;

    /**
     * This is the total won minus the total spent across all bets, in whole dollars, so a positive
     * value is a net win.
     */
    private int sumAmount;

    // Database access
    private StayOnTrackDBHelper sqliteHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytracker);
        setMenuNumber(MENU_ITEM_MYTRACKER);
        setTitle(getResources().getString(R.string.title_mytracker));
        setInMobiTag("MyTracker");

        // Set view controls
        databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        budgetGraph = (MyTrackerGraphView) findViewById(R.id.mytracker_budget_graph);
        // These are starting percentages only. onResume replaces them with budget figures or the
        // no-data values.
        budgetGraph.setInnerBarPercentage(100);
        budgetGraph.setOuterBarPercentage(40);
        txtvTimeGraphDescription = (TextView) findViewById(R.id.mytracker_time_graph_description);
        txtvDaysRemaining = (TextView) findViewById(R.id.mytracker_time_remaining);
        txtvBudgetGraphDescription = (TextView) findViewById(R.id.mytracker_budget_graph_description);
        txtvDollarsRemaining = (TextView) findViewById(R.id.mytracker_budget_remaining);
        txtvSpent = (TextView) findViewById(R.id.mytracker_budget_explanation);
        txtvNetPositionHeader = (TextView) findViewById(R.id.mytracker_netposition_description);
        txtvNetPositionAmount = (TextView) findViewById(R.id.mytracker_netposition);
        txtvNetPositionPlusMinus = (TextView) findViewById(R.id.mytracker_netposition_plusminus);
        budgetIcon = (ImageView) findViewById(R.id.mytracker_budget_icon);
        timeIcon = (ImageView) findViewById(R.id.mytracker_time_icon);
        timeGraph = (MyTrackerGraphView) findViewById(R.id.mytracker_time_graph);
        // These are the time graph's starting percentages. setDescription later sets the inner bar
        // from the elapsed share of the period.
        timeGraph.setInnerBarPercentage(60);
        timeGraph.setOuterBarPercentage(100);
        txtvComment = (TextView) findViewById(R.id.mytracker_description);

        // Set colors of images
        Drawable mDrawable =
                getResources().getDrawable(R.drawable.dollar_sign_small);
        int blackColor = getResources().getColor(android.R.color.black);
        // MULTIPLY with opaque black sets every colour channel to zero but keeps each pixel's
        // alpha, so the icon becomes a black silhouette of its shape.
        mDrawable.setColorFilter(new PorterDuffColorFilter(blackColor,
                PorterDuff.Mode.MULTIPLY));
        budgetIcon.setImageDrawable(mDrawable);
        mDrawable = getResources().getDrawable(R.drawable.clock);
        mDrawable.setColorFilter(new PorterDuffColorFilter(blackColor,
                PorterDuff.Mode.MULTIPLY));
        timeIcon.setImageDrawable(mDrawable);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Get most recent budget period
        budget = getMostRecentBudget();
        Calendar today = Calendar.getInstance();
        boolean hasBudget = false;

        if (budget != null)
        {
            hasBudget = true;
        }

        // If a budget period was found, display the info
        if (hasBudget)
        {
            // Get start and end date of budget, and find out if today falls within that
            // date range - if so, the budget is current, so information displayed on
            // screen needs to reflect that this is the current budget period.
            try
            {
                // Start and end of budget period
                dateBudgetStart = databaseDateFormat.parse(budget.getStart());
                dateBudgetEnd = databaseDateFormat.parse(budget.getEnd());

                Calendar calStart = GregorianCalendar.getInstance();
                calStart.setTime(dateBudgetStart);
                Calendar calEnd = GregorianCalendar.getInstance();
                calEnd.setTime(dateBudgetEnd);

                // Need to know if the budget is the current one - this affects the wording of the
                // description of the budget.
                isCurrentBudget = !(today.before(calStart) || today.after(calEnd));
            }
            catch (ParseException e)
            {
            }

            long actual = budget.getActual();
            long amount = budget.getAmount();
            // This is the rounded percentage of the budget already spent. For example, 45 of 60
            // gives round(75.0) = 75, and a negative actual (net winnings) gives a negative
            // percentage. With amount 0 the float division yields infinity or NaN, which
            // Math.round turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
            int amountPercent = Math.round(100f * actual / amount);

            // Spending exactly the budget still counts as within it, so actual == amount shows "$0
            // remaining" rather than the over-budget text.
            boolean isWithinBudget = actual <= amount;

            if (isWithinBudget)
            {
                txtvDollarsRemaining.setText(String.format("$%d remaining", amount - actual));
                // A negative actual means winnings exceed spending, so the remaining figure
                // exceeds the budget. For example, amount 100 with actual -20 shows "$120
                // remaining" and "You're $20 up on your $100 budget".
                if (actual < 0)
                {
                    txtvSpent.setText(String.format("You're $%d up on your $%d budget", -actual,
                            amount));
                    budgetGraph.setOuterInnerBarPercentage(97);
                }
                else
                {
                    budgetGraph.setInnerBarPercentage(amountPercent);
                    budgetGraph.setOuterBarPercentage(100);
                    txtvSpent.setText(String.format("$%d of $%d already spent", actual, amount));
                }
            }
            else
            {
                budgetGraph.setInnerBarPercentage(100);
                // When over budget, the inner bar is full and the outer bar shows the budget as a
                // share of spending. For example, amount 80 with actual 100 gives round(80.0) =
                // 80.
                budgetGraph.setOuterBarPercentage(Math.round((float) amount / actual * 100f));
                txtvDollarsRemaining.setText(String.format("$%d OVER BUDGET", actual - amount));
                txtvSpent.setText("");
            }

            // This must run after isCurrentBudget, dateBudgetStart and dateBudgetEnd are set
            // above, because it reads all three. It also chooses the colour theme.
            setDescription(actual, amount, amountPercent);

            // This refreshes minDate and sumAmount from all bets, and both are read just below.
            getNettPosition();

            // With no bets the earliest bet date is null, so the header falls back to the budget's
            // start date.
            if (minDate == null)
            {
                minDate = budget.getStart();
            }

            try
            {
                // This replaces dateBudgetStart with the net position start. setDescription has
                // already used the budget start, so this reassignment has to come after that call.
                dateBudgetStart = databaseDateFormat.parse(minDate);
            }
            catch (ParseException e)
            {
            }

            String strNetPositionDate = displayDateFormat.format(dateBudgetStart);
            String netPositionDescription = String.format("Net position since %s", strNetPositionDate);
            txtvNetPositionHeader.setText(netPositionDescription);

            // $100 won -> "+100"
            // $100 spent -> "-100"
            if (sumAmount >= 0)
            {
                // A net position of exactly zero gets the plus sign.
                txtvNetPositionPlusMinus.setText(getResources().getString(R.string.plus_sign));
            }
            else
            {
                txtvNetPositionPlusMinus.setText(getResources().getString(R.string.minus_sign));
            }
            // Amount is made positive since "+" or "-" is already prepended
            txtvNetPositionAmount.setText(String.format("$%d.00", Math.abs(sumAmount)));

        }
        else
        {
            // There are no budget periods so user has not yet entered any.
            txtvDollarsRemaining.setText("");
            // Each label is reset because onResume runs on every return to this screen, and the
            // views may still hold text from a budget shown earlier.
            txtvSpent.setText("");
            txtvComment
                    .setText("You haven't entered any data. Tap on the Bets tab below to set a new Betting budget now.");
            txtvDaysRemaining.setText("");
            txtvNetPositionHeader.setText("Net position");
            txtvNetPositionAmount.setText("");
            txtvNetPositionPlusMinus.setText(getResources().getString(R.string.plus_sign));

            // Graphs
            budgetGraph.setInnerBarPercentage(0);
            // Both graphs show no progress, and the budget graph's outer bar is full.
            budgetGraph.setOuterBarPercentage(100);
            timeGraph.setInnerBarPercentage(0);
        }
    }

    /**
     * Sets the days-remaining text and the time graph, picks a feedback message, then picks a
     * colour theme. In a current period, tracking is the time percentage minus the budget
     * percentage. After the period it is 100 minus the budget percentage. In both cases a positive
     * value means spending is behind the pace of time, and both the message bands and the colour
     * thresholds test that one value.
     */
    private void setDescription(long actual, long amount, int amountPercent)
    {
        float tracking;
        String comment;

        if (isCurrentBudget)
        {
            Calendar today = Calendar.getInstance();
            // Budget is valid so set up rest of page
            long timeDifference =
                    today.getTimeInMillis() - dateBudgetStart.getTime();
            long maxTimeDifference = dateBudgetEnd.getTime() - dateBudgetStart.getTime();

            // This is the elapsed share of the period, measured from the start's midnight to the
            // end's midnight. For example, 3 days into a 10-day span gives round(30.0) = 30.
            int timePercent = Math.round((float) timeDifference / maxTimeDifference * 100f);

            timeGraph.setInnerBarPercentage(timePercent);

            Calendar now = Calendar.getInstance();
            // Integer division truncates, and the added 1 counts the current partial day. For
            // example, 14 hours before the end date's midnight gives 0 + 1 = 1, which selects the
            // singular "day".
            long remainingDays = (dateBudgetEnd.getTime() - now.getTimeInMillis()) / 1000 / 60 / 60 / 24 + 1;

            String daysString = "days";

            if (remainingDays == 1)
            {
                daysString = "day";
            }

            String daysRemainingLabel = String.format("%d %s remaining", remainingDays, daysString);
            txtvDaysRemaining.setText(daysRemainingLabel);

            // 1. if your spent is greater than 5% of the amount in relation to the time, then you
            // are doing well
            tracking = timePercent - amountPercent;

            // The order of the branches matters. Net winnings and both overspending cases are
            // tested before the tracking bands, so the bands only see 0 <= actual <= amount. For
            // example, 40% of the time with 10% spent gives tracking 30, which falls in the
            // "Looking good" band.
            if (actual < 0)
            {
                comment =
                        "Your win has been added to your available Betting budget.\nBut why not spend the win on something other than gambling?";
            }
            else if (timePercent < 50 && actual > amount)
            {
                comment =
                        String.format(
                                "You’ve overspent your budget by $%d and you’re not even half way into "
                                        +
                                        "your tracking period. It's time to rethink. Simple things like limiting your "
                                        +
                                        "access to money can help you pace your gambling. Check out the Advice tab below "
                                        +
                                        "for more ideas.",
                                actual - amount);
            }
            else if (timePercent >= 50 && actual > amount)
            {
                comment = String.format(
                        "You’ve gone over your budget by $%d and the tracking period has not "
                                +
                                "finished yet. It makes sense to put on the brakes now. There are simple "
                                +
                                "ways to help yourself in the Advice tab below or call us on 1800 858 858.",
                        actual - amount);
            }
            else if (tracking > 50)
            {
                comment = String.format(
                        "You’ve spent %d%% of your betting budget and you’re %d%% into the "
                                +
                                "tracking period. Awesome work! Think of all the money you’re saving and "
                                +
                                "the other things you can enjoy with it.",
                        amountPercent, timePercent);

            }
            else if (tracking > 25)
            {
                comment = String.format("You’ve spent %d%% of your betting budget and you’re %d%% into"
                        +
                        " the tracking period. Looking good! Keep up the good work and celebrate this "
                        +
                        "personal win!", amountPercent, timePercent);

            }
            else if (tracking > 5)
            {
                comment = String.format(
                        "You’ve spent %d%% of your betting budget and you’re %d%% into the "
                                +
                                "tracking period. At this rate you’ll only just stay within your budget.",
                        amountPercent, timePercent);

            }
            else if (tracking > -5)
            {
                comment =
                        String.format(
                                "You’ve spent %d%% of your betting budget and you’re %d%% into the "
                                        +
                                        "tracking period. Watch out, you’re at risk of overspending your budget.",
                                amountPercent, timePercent);

            }
            else if (tracking > -25)
            {
                comment =
                        String.format(
                                "You’ve spent %d%% of your betting budget and you’re %d%% into the "
                                        +
                                        "tracking period. You will overspend your budget by quite a bit unless you "
                                        +
                                        "slow down. The Advice tab below has some great ideas to help you.",
                                amountPercent, timePercent);

            }
            else
            {
                comment = String.format(
                        "You’ve spent %d%% of your betting budget and you’re %d%% into the "
                                +
                                "tracking period. You’re on course to spend a lot more than you stated you’re "
                                +
                                "comfortable with. Take some time out to get back on track and check out the "
                                +
                                "Advice tab below.", amountPercent, timePercent);
            }

        }
        else
        {
            timeGraph.setInnerBarPercentage(100);
            txtvDaysRemaining.setText("Period complete");

            // This is the percentage over budget, which is negative when under budget. For
            // example, spending 110 of 100 gives round(10.0) = 10. Only the last three messages
            // show it.
            int overspentPercent = Math.round(100f * (actual - amount) / amount);

            // For example, spending 30 of 100 gives tracking 70, the top band. Spending 120 of 100
            // gives -20, which is above -25 and so falls in the "more money than you said" band.
            tracking = 100 - amountPercent;
            if (tracking > 50)
            {
                comment = String.format("You only spent %d%% of your budget this tracking period. "
                        +
                        "Congratulations, that is an awesome result! Think of the money you’ve saved "
                        +
                        "and what you could better spend it on. Tap on the Bets tab below to set a "
                        +
                        "new Betting budget now.", amountPercent);
            }
            else if (tracking > 25)
            {
                comment = String.format(
                        "You beat your budget, spending only %d%% of it. Great work! Consider "
                                +
                                "putting the money you’ve saved into something else you enjoy doing. "
                                +
                                "Tap on the Bets tab below to set a new Betting budget now.",
                        amountPercent);
            }
            else if (tracking > 5)
            {
                comment = String.format(
                        "You stayed on track and spent %d%% of your budget. Well done on pacing "
                                +
                                "yourself! Tap on the Bets tab below to set a new Betting budget now.",
                        amountPercent);
            }
            else if (tracking > -5)
            {
                comment = String.format("You ended up spending %d%% more than your budget. "
                        +
                        "It’s a pretty good result as you were very close to your goal. Tap on the Bets"
                        +
                        " tab below to set a new Betting budget now.", overspentPercent);
            }
            else if (tracking > -25)
            {
                comment = String.format(
                        "You spent %d%% more money than you said you were comfortable "
                                +
                                "gambling. It’s $%d that you had not budgeted for. If you need help check "
                                +
                                "out the Advice tab below to get back on track. Tap on the Bets tab below to "
                                +
                                "set a new Betting budget now.", overspentPercent, actual - amount);
            }
            else
            {
                comment = String.format(
                        "You spent %d%% more money than you stated you wanted to spend. "
                                +
                                "Where will that extra $%d come from? If you want to get your gambling "
                                +
                                "spending back on track check out the simple ideas in the Advice tab below. "
                                +
                                "Tap on the Bets tab below to set a new Betting budget now.",
                        overspentPercent, actual - amount);
            }
        }

        txtvComment.setText(comment);

        // The theme thresholds match the message band edges: above 5 is green, below -5 is red,
        // and the range from -5 to 5 inclusive is blue. In a current period with net winnings,
        // amountPercent is negative, so tracking is large and the theme is green.
        if (tracking > 5)
        {
            setBackgroundColors(UNDER_BUDGET);
        }
        else if (tracking < -5)
        {
            setBackgroundColors(OVER_BUDGET);
        }
        else
        {
            setBackgroundColors(ON_BUDGET);
        }
    }

    /**
     * Recursively search a ViewGroup for any views with a particular tag. Each child of the
     * ViewGroup is tested for a matching tag, and any child ViewGroups are searched as well.
     *
     * @param root the ViewGroup to recursively search
     * @param tag  the string tag on the views to find
     * @return An ArrayList of views which have the requested tag
     */
    private static ArrayList<View> getViewsByTag(ViewGroup root, String tag)
    {
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup)
            {
                // Descendants are collected before the group itself is tested, so a matching group
                // appears in the list after its own matching children.
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            // Views without a tag are skipped. Only a tag equal to the given string matches, so a
            // tag object of another type never matches.
            if (tagObj != null && tagObj.equals(tag))
            {
                views.add(child);
            }

        }
        return views;
    }

    /**
     * Sets all the background colors (global) depending on how the budget is tracking <p/> Use this
     * function to easily switch themes.
     *
     * @param budgetType one of OVER_BUDGET, ON_BUDGET or UNDER_BUDGET
     */
    @SuppressWarnings("deprecation")
    public void setBackgroundColors(int budgetType)
    {
        // For a budgetType other than the three constants, no case matches and these defaults
        // remain: -1 as the drawable id and 0 as the colour id.
        int backgroundDrawable = -1;
        int darkFontColour = 0;

        switch (budgetType)
        {
            case OVER_BUDGET:
                backgroundDrawable = OVER_BUDGET_RESOURCES[0];
                darkFontColour = OVER_BUDGET_RESOURCES[1];
                break;

            case ON_BUDGET:
                backgroundDrawable = ON_BUDGET_RESOURCES[0];
                darkFontColour = ON_BUDGET_RESOURCES[1];
                break;

            case UNDER_BUDGET:
                backgroundDrawable = UNDER_BUDGET_RESOURCES[0];
                darkFontColour = UNDER_BUDGET_RESOURCES[1];
                break;

        }

        // For body background, we just set it on the main view holder
        View mainBackground = this.findViewById(R.id.mytracker_background_holder);
        // When the layout has no background holder, the background step is skipped, but the graphs
        // are still recoloured.
        if (mainBackground != null)
        {
            mainBackground.setBackgroundDrawable(getResources().getDrawable(backgroundDrawable));
        }

        // Set the budget graph inner bar color
        budgetGraph.setInnerBarColor(getResources().getColor(darkFontColour));
        timeGraph.setInnerBarColor(getResources().getColor(darkFontColour));
    }

    public Budget getMostRecentBudget()
    {
        
        // This opens its own readable database and closes it, together with the cursor, before
        // returning. The helper is stored in the sqliteHelper field.
        sqliteHelper = new StayOnTrackDBHelper(this);
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        Budget budget = null;

        String[] columns = { "ID",
                "Start",
                "End",
                "Amount",
                "Actual" };

        String orderBy = "Start desc";

        // Limit to one record
        String limit = "1";

        SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Today's date is compared as text with the Start column, and yyyy-MM-dd text sorts in the
        // same order as the dates it represents.
        String[] selectionArgs = {databaseDateFormat.format(GregorianCalendar.getInstance().getTime())};

        // Select budget period based on most recent date.
        Cursor cursor = database.query("\"Budget View\"",
                columns, "Start <= ?", selectionArgs, null, null,
                orderBy, limit);

        cursor.moveToFirst();
        // When no row matches, moveToFirst leaves the cursor after the last row, this block is
        // skipped and null is returned.
        if (!cursor.isAfterLast())
        {
            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            String startDate = cursor
                    .getString(cursor.getColumnIndex("Start"));
            String endDate = cursor.getString(cursor
                    .getColumnIndex("End"));
            int amount = cursor.getInt(cursor
                    .getColumnIndex("Amount"));
            int actual = cursor.getInt(cursor
                    .getColumnIndex("Actual"));
            budget = new Budget(id, startDate, endDate, amount, actual);
        }
        cursor.close();
        database.close();
        return budget;
    }
    
    /**
     * This runs the same query as getMostRecentBudget, taking its column list from
     * StayOnTrackDBHelper.BUDGET_VIEW_COLUMNS. It returns null when no period has started yet.
     */
    public Budget getNetPosition()
    {
        sqliteHelper = new StayOnTrackDBHelper(this);
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        Budget budget = null;

        SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String[] selectionArgs = {databaseDateFormat.format(GregorianCalendar.getInstance().getTime())};

        String orderBy = "Start DESC";

        Cursor cursor = database.query("\"Budget View\"",
                StayOnTrackDBHelper.BUDGET_VIEW_COLUMNS, "Start <= ?", selectionArgs, null, null,
                orderBy, "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast())
        {
            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            String startDate = cursor
                    .getString(cursor.getColumnIndex("Start"));
            String endDate = cursor.getString(cursor
                    .getColumnIndex("End"));
            int amount = cursor.getInt(cursor
                    .getColumnIndex("Amount"));
            int actual = cursor.getInt(cursor
                    .getColumnIndex("Actual"));
            budget = new Budget(id, startDate, endDate, amount, actual);
        }
        cursor.close();
        database.close();
        return budget;
    }

    /**
     * This returns nothing and writes its results into minDate and sumAmount instead, which
     * onResume reads immediately after calling it.
     */
    public void getNettPosition()
    {
        StayOnTrackDBHelper sqliteHelper = new StayOnTrackDBHelper(this);
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();

        // Earliest bet date and total won minus total spent over all bets
        Cursor cursor = database
                .rawQuery(
                        "select date(min(Date)) as minDate, sum(coalesce(Won, 0)) - sum(coalesce(Spent, 0)) as sumAmount from Bet",
                        null);
        // An aggregate query without GROUP BY returns exactly one row, so this block runs even
        // with no bets, and minDate then becomes null. Within each bet, coalesce counts a missing
        // Won or Spent as 0, so a bet with Spent 20 and no Won contributes -20.
        cursor.moveToFirst();
        if (!cursor.isAfterLast())
        {
            minDate = cursor.getString(cursor.getColumnIndex("minDate"));
            sumAmount = cursor.getInt(cursor.getColumnIndex("sumAmount"));
        }

        cursor.close();
        database.close();
    }
}
