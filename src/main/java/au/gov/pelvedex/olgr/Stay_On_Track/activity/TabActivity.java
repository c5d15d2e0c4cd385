/*
 * Base class for the app's tabbed screens: it binds a shared title bar and five-tab menu from
 * whatever layout the subclass sets, marks the tab chosen with setMenuNumber, and wires the other
 * tabs to open their screens. Subclasses call setMenuNumber, setTitle and setInMobiTag before
 * onResume, because onResume reads that state when it binds the views. The Done and Cancel buttons
 * are saved in onSaveInstanceState, read back in onCreate and shown again in onResume. An InMobi
 * analytics section opens in onResume and closes in onPause when a tag is set.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;

import com.facebook.AppEventsLogger;
import com.inmobi.analytics.InMobiAnalytics;

/**
 * This activity overlays the sub activities and displays the different menu options.
 */
public abstract class TabActivity
    extends FragmentActivity
{
    /**
     * Shared with the splash and Twitter screens, which pass it to AppEventsLogger.activateApp as
     * this class does in onResume.
     */
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Passed to InMobi.initialize by the splash screen before any tabbed screen runs.
     */
    public static final String INMOBI_PROPERTY_ID = "YOUR_INMOBI_PROPERTY_ID";

    /**
     * Tab indices compared against intMenuNumber in onResume and in the click listeners; -1 in
     * intMenuNumber means no tab is selected.
     */
    public static final int MENU_ITEM_BETS = 0;
    public static final int MENU_ITEM_MYTRACKER = 1;
    public static final int MENU_ITEM_ADVICE = 2;
    public static final int MENU_ITEM_SHARE = 3;
    public static final int MENU_ITEM_SETTINGS = 4;

    private static final String IS_CANCEL_BUTTON_VISIBLE = "isCancelButtonVisible";
    private static final String IS_DONE_BUTTON_VISIBLE = "isDoneButtonVisible";

    /**
     * Kept so a title set before onResume binds txtvTitle can still be applied there.
     */
    private String strTitle = null;
    private int intMenuNumber = -1;

    private TextView txtvTitle = null;
    private TextView doneButton = null;
    private TextView cancelButton = null;
    /**
     * Set only by onCreate from a saved state and consumed by onResume.
     */
    private boolean isCancelButtonVisible;
    private boolean isDoneButtonVisible;

    private ImageView imgvBets = null;
    private ImageView imgvMyTracker = null;
    private ImageView imgvAdvice = null;
    private ImageView imgvShare = null;
    private ImageView imgvSettings = null;
    private ImageView imgvMenuLeftIcon = null;

    private ViewGroup viewMenuBets = null;
    private ViewGroup viewMenuMyTracker = null;
    private ViewGroup viewMenuAdvice = null;
    private ViewGroup viewMenuShare = null;
    private ViewGroup viewMenuSettings = null;

    private TextView txtvMenuBets = null;
    private TextView txtvMenuMyTracker = null;
    private TextView txtvMenuAdvice = null;
    private TextView txtvMenuShare = null;
    private TextView txtvMenuSettings = null;

    /**
     * Null unless setInMobiTag was called, in which case onResume and onPause open and close a
     * section with this name.
     */
    private String inMobiSectionName;

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Only a true flag is written; an absent key reads back as false through the default in
        // onCreate.
        if( cancelButton != null && cancelButton.getVisibility() == View.VISIBLE )
        {
            outState.putBoolean( IS_CANCEL_BUTTON_VISIBLE, true );
        }

        if( doneButton != null && doneButton.getVisibility() == View.VISIBLE )
        {
            outState.putBoolean( IS_DONE_BUTTON_VISIBLE, true );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        if( savedInstanceState != null )
        {
            isCancelButtonVisible = savedInstanceState.getBoolean( IS_CANCEL_BUTTON_VISIBLE, false );
            isDoneButtonVisible = savedInstanceState.getBoolean( IS_DONE_BUTTON_VISIBLE, false );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if( inMobiSectionName != null )
        {
            InMobiAnalytics.beginSection( inMobiSectionName );
        }

        AppEventsLogger.activateApp( this, FACEBOOK_APP_ID );

        // The views are looked up again on every resume, from the subclass layout. The subclass
        // must have called setContentView before this point; otherwise findViewById returns null
        // and the whole menu block below is skipped.
        this.viewMenuBets = (ViewGroup) findViewById( R.id.main_menu_bets );
        this.viewMenuMyTracker = (ViewGroup) findViewById( R.id.main_menu_mytracker );
        this.viewMenuAdvice = (ViewGroup) findViewById( R.id.main_menu_advice );
        this.viewMenuShare = (ViewGroup) findViewById( R.id.main_menu_share );
        this.viewMenuSettings = (ViewGroup) findViewById( R.id.main_menu_settings );

        this.txtvMenuBets = (TextView) findViewById( R.id.main_menu_bets_text );
        this.txtvMenuMyTracker = (TextView) findViewById( R.id.main_menu_mytracker_text );
        this.txtvMenuAdvice = (TextView) findViewById( R.id.main_menu_advice_text );
        this.txtvMenuShare = (TextView) findViewById( R.id.main_menu_share_text );
        this.txtvMenuSettings = (TextView) findViewById( R.id.main_menu_settings_text );

        this.imgvBets = (ImageView) findViewById( R.id.main_menu_bets_icon );
        this.imgvMyTracker = (ImageView) findViewById( R.id.main_menu_mytracker_icon );
        this.imgvAdvice = (ImageView) findViewById( R.id.main_menu_advice_icon );
        this.imgvShare = (ImageView) findViewById( R.id.main_menu_share_icon );
        this.imgvSettings = (ImageView) findViewById( R.id.main_menu_settings_icon );

        doneButton = (TextView) findViewById( R.id.main_title_right_button );
        cancelButton = (TextView) findViewById( R.id.main_title_left_button );
        this.imgvMenuLeftIcon = (ImageView) findViewById( R.id.main_title_left_icon );
        this.txtvTitle = (TextView) findViewById( R.id.main_title_text );

        final Drawable iconBetsOff = getResources().getDrawable( R.drawable.icn_bets );
        final Drawable iconMyTrackerOff = getResources().getDrawable( R.drawable.icn_mytracker );
        final Drawable iconAdviceOff = getResources().getDrawable( R.drawable.icn_advice );
        final Drawable iconShareOff = getResources().getDrawable( R.drawable.icn_share );
        final Drawable iconSettingsOff = getResources().getDrawable( R.drawable.icn_settings );

        final int colorTitleFont = getResources().getColor( android.R.color.white );
        final int colorMenuTextOff = getResources().getColor( R.color.menu_text_unselected );

        // Applies a title given by setTitle before the views existed, since setTitle could not
        // reach the view then.
        if( this.strTitle != null )
        {
            this.txtvTitle.setText( this.strTitle );
        }

        // The bets tab stands in for the whole menu. A layout that has it must also have every
        // other tab, icon, text view and the left icon, because the code below uses them without
        // null checks.
        if( this.viewMenuBets != null )
        {

            // The selected tab is highlighted and given no click listener, so tapping the current
            // tab does nothing.
            if( this.intMenuNumber == MENU_ITEM_BETS )
            {
                this.imgvBets.setImageResource( R.drawable.icn_bets_selected );

                this.txtvMenuBets.setTextColor( getResources().getColor(
                    R.color.tab_button_selected ) );
            }
            else
            {
                this.imgvBets.setImageResource( R.drawable.icn_bets );

                this.txtvMenuBets.setTextColor( getResources().getColor( R.color.tab_button_normal ) );

                this.viewMenuBets.setOnClickListener( new View.OnClickListener()
                {
                    public void onClick( final View v )
                    {
                        // Leaving for Bets starts nothing. This screen just closes with no
                        // animation, showing whatever activity is beneath it.
                        finish();
                        overridePendingTransition( 0, 0 );
                    }
                } );
            }

            if( this.intMenuNumber == MENU_ITEM_MYTRACKER )
            {
                this.imgvMyTracker.setImageResource( R.drawable.icn_mytracker_selected );

                this.txtvMenuMyTracker.setTextColor( getResources().getColor(
                    R.color.tab_button_selected ) );
            }
            else
            {
                this.imgvMyTracker.setImageResource( R.drawable.icn_mytracker );

                this.txtvMenuMyTracker.setTextColor( getResources().getColor(
                    R.color.tab_button_normal ) );

                this.viewMenuMyTracker.setOnClickListener( new View.OnClickListener()
                {
                    public void onClick( final View v )
                    {
                        final Intent intent = new Intent();

                        intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );

                        intent.setClass( TabActivity.this, MyTrackerActivity.class );

                        TabActivity.this.startActivity( intent );

                        // The transition is suppressed only when this screen is a tab. With -1 the
                        // system's default transition plays, although the intent also carries
                        // FLAG_ACTIVITY_NO_ANIMATION.
                        if( intMenuNumber != -1 )
                            overridePendingTransition( 0, 0 );
                        // The Bets screen stays open under a tab it opens, and every other tab
                        // screen closes itself when it opens another. So Bets, then Advice, then
                        // Share leaves Share directly above Bets, and tapping Bets there closes
                        // Share.
                        if( intMenuNumber != MENU_ITEM_BETS )
                        {
                            finish();
                        }
                    }
                } );
            }

            if( this.intMenuNumber == MENU_ITEM_ADVICE )
            {
                this.imgvAdvice.setImageResource( R.drawable.icn_advice_selected );

                this.txtvMenuAdvice.setTextColor( getResources()
                    .getColor( R.color.tab_button_selected ) );
            }
            else
            {
                this.imgvAdvice.setImageResource( R.drawable.icn_advice );

                this.txtvMenuAdvice.setTextColor( getResources().getColor(
                    R.color.tab_button_normal ) );

                // Same stacking rule as the My Tracker listener: open Advice without animation and
                // close this screen unless it is Bets.
                this.viewMenuAdvice.setOnClickListener( new View.OnClickListener()
                {
                    public void onClick( final View v )
                    {
                        final Intent intent = new Intent();

                        intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
                        intent.setClass( TabActivity.this, AdviceActivity.class );

                        startActivity( intent );
                        if( intMenuNumber != -1 )
                            overridePendingTransition( 0, 0 );
                        if( intMenuNumber != MENU_ITEM_BETS )
                        {
                            finish();
                        }
                    }
                } );
            }

            if( this.intMenuNumber == MENU_ITEM_SHARE )
            {
                this.imgvShare.setImageResource( R.drawable.icn_share_selected );

                this.txtvMenuShare.setTextColor( getResources().getColor(
                    R.color.tab_button_selected ) );

            }
            else
            {
                this.imgvShare.setImageResource( R.drawable.icn_share );

                this.txtvMenuShare.setTextColor( getResources().getColor(
                    R.color.tab_button_normal ) );

                // Same stacking rule for the share tab.
                this.viewMenuShare.setOnClickListener( new View.OnClickListener()
                {
                    public void onClick( final View v )
                    {
                        final Intent intent = new Intent();

                        intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );

                        intent.setClass( TabActivity.this, ShareActivity.class );

                        startActivity( intent );
                        if( intMenuNumber != -1 )
                            overridePendingTransition( 0, 0 );
                        if( intMenuNumber != MENU_ITEM_BETS )
                        {
                            finish();
                        }
                    }
                } );
            }

            // Only the settings screen shows the left info icon. It opens InfoActivity on top
            // without closing settings, so Back returns to settings.
            if( this.intMenuNumber == MENU_ITEM_SETTINGS )
            {
                this.imgvMenuLeftIcon.setVisibility( View.VISIBLE );
                this.imgvMenuLeftIcon.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View v )
                    {
                        final Intent intent = new Intent( TabActivity.this, InfoActivity.class );

                        startActivity( intent );
                    }
                } );
                this.imgvSettings.setImageResource( R.drawable.icn_gear_selected );

                this.txtvMenuSettings.setTextColor( getResources().getColor(
                    R.color.tab_button_selected ) );
            }
            else
            {
                this.imgvSettings.setImageResource( R.drawable.icn_gear );

                this.txtvMenuSettings.setTextColor( getResources().getColor(
                    R.color.tab_button_normal ) );

                // Same stacking rule for the settings tab.
                this.viewMenuSettings.setOnClickListener( new View.OnClickListener()
                {
                    public void onClick( final View v )
                    {
                        final Intent intent = new Intent();

                        intent.setFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );

                        intent.setClass( TabActivity.this, SettingsActivity.class );

                        startActivity( intent );
                        if( intMenuNumber != -1 )
                            overridePendingTransition( 0, 0 );
                        if( intMenuNumber != MENU_ITEM_BETS )
                        {
                            finish();
                        }
                    }
                } );
            }

            // Restored only when both buttons were visible at save time. A lone visible button is
            // not brought back. The flags are cleared once restored, so a later resume leaves the
            // buttons as Done or Cancel left them.
            if( isCancelButtonVisible & isDoneButtonVisible )
            {
                // Re-creates the listeners, which are not saved with the state, so the restored
                // buttons call onDone and onCancel as before.
                showDoneCancelButtons();
                isCancelButtonVisible = isDoneButtonVisible = false;
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Ends the section begun in onResume, so each resume and pause pair makes one section.
        if( inMobiSectionName != null )
        {
            InMobiAnalytics.endSection( inMobiSectionName );
        }
    }

    /**
     * Call before onResume; a tag set later is only picked up on the next resume.
     */
    protected void setInMobiTag( String tag )
    {
        inMobiSectionName = tag;
    }

    /**
     * Before onResume has bound the buttons, the show calls find null views and do nothing, so
     * subclasses call this from onResume or later.
     */
    protected void showDoneCancelButtons()
    {
        showDoneButton( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                TabActivity.this.onDone();
            }
        } );
        showCancelButton( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                TabActivity.this.onCancel();
            }
        } );
    }

    /**
     * Subclasses override this to act on Done. An override that skips super leaves both buttons
     * showing.
     */
    public void onDone()
    {
        hideCancelButton();
        hideDoneButton();
    }

    /**
     * Same as onDone: an override should call super or hide the buttons itself.
     */
    public void onCancel()
    {
        hideCancelButton();
        hideDoneButton();
    }

    /**
     * Has no effect before onResume binds the icon, and onResume makes it visible again on the
     * settings screen.
     */
    public void setInfoButtonVisibility( int visibility )
    {
        if( imgvMenuLeftIcon != null )
        {
            imgvMenuLeftIcon.setVisibility( visibility );
        }
    }

    public void setMenuNumber( int menuNumber )
    {
        this.intMenuNumber = menuNumber;
    }

    /**
     * Safe to call before or after onResume. Before, only the stored title changes and onResume
     * applies it; after, the view updates at once.
     */
    public void setTitle( String title )
    {
        this.strTitle = title;
        if( this.txtvTitle != null )
        {
            this.txtvTitle.setText( this.strTitle );
        }
    }

    /**
     * The listener replaces any earlier one. A call made before the button is bound is dropped
     * rather than queued.
     */
    public void showDoneButton( View.OnClickListener clickListener )
    {
        if( doneButton != null )
        {
            doneButton.setVisibility( View.VISIBLE );
            doneButton.setOnClickListener( clickListener );
        }
    }

    public void hideDoneButton()
    {
        if( doneButton != null )
        {
            doneButton.setVisibility( View.GONE );
        }
    }

    public void showCancelButton( View.OnClickListener clickListener )
    {
        if( cancelButton != null )
        {
            cancelButton.setVisibility( View.VISIBLE );
            cancelButton.setOnClickListener( clickListener );
        }
    }

    public void hideCancelButton()
    {
        if( cancelButton != null )
        {
            cancelButton.setVisibility( View.GONE );
        }
    }

    /**
     * The keyboard is hidden through the window token of whichever view holds focus.
     */
    public void hideSoftKeyboard( View view )
    {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
        View focusedView = getCurrentFocus();
        // Nothing to hide from when no view has the focus
        if( focusedView != null )
        {
            inputMethodManager.hideSoftInputFromWindow( focusedView.getWindowToken(), 0 );
        }
    }
}
