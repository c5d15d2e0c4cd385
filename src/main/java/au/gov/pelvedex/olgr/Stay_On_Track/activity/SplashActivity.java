package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.database.StayOnTrackDBHelper;
import au.gov.pelvedex.olgr.Stay_On_Track.utils.Logger;

import com.facebook.AppEventsLogger;
import com.inmobi.commons.InMobi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Splash activity
 */
public class SplashActivity extends FragmentActivity
{
    /**
     * Milliseconds the splash stays up, counted from when the database is ready, not from when the
     * activity starts.
     */
    private static final int SPLASH_TIMEOUT = 3000;

    private static final String LOG_TAG = "SplashActivity";

    /**
     * These run in this order, in one transaction, and only on a database that already existed.
     * Each file's whole text goes to a single execSQL call.
     */
    private static final String[] SQL_UPDATE_FILES = new String[] {
        "SchemaChangeBudgetOverlap_1.sql", "SchemaChangeBudgetOverlap_2.sql",
        "SchemaChangeBudgetOverlap_3.sql", "SchemaChangeBudgetOverlap_4.sql"
    };

    SharedPreferences preferences;

    Handler handler = new Handler();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );
        InMobi.initialize( this, TabActivity.INMOBI_PROPERTY_ID );
        preferences = getSharedPreferences( "stay_on_track", MODE_PRIVATE );

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppEventsLogger.activateApp( this, TabActivity.FACEBOOK_APP_ID );

        /*
         * The runnable to run after the splash screen and potential database creation is completed.
         */
        Runnable continueRunnable = new Runnable()
        {
            public void run()
            {
                Intent intent = new Intent( SplashActivity.this, BudgetListActivity.class );
                startActivity( intent );
                SplashActivity.this.finish();
            }
        };

        // The runnable is posted with a delay and not run here, so the list screen opens only
        // after the database step and the timeout.
        setupDatabaseIfRequired( continueRunnable );

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // onResume posts the move to the list again, so the one still waiting is dropped.
        handler.removeCallbacksAndMessages( null );
    }

    /**
     * Check whether a database exists, applying the schema updates once if it does, and copy a
     * new one from the asset directory on a background thread if it does not.
     */
    public void setupDatabaseIfRequired( final Runnable runnable )
    {

        // The bundled asset is named "Stay On Track.sqlite", but it is stored under this name,
        // which is the one the helper opens.
        final File databaseFile = getDatabasePath( "StayOnTrack.sqlite" );

        SharedPreferences.Editor preferencesEditor = preferences.edit();

        if( databaseFile.exists() )
        {
            // An unset flag reads as false, so an existing install runs the updates exactly once.
            boolean hasBudgetTriggerUpdate = preferences
                .getBoolean( "HasBudgetTriggerUpdate", false );

            if( !hasBudgetTriggerUpdate )
            {
                StayOnTrackDBHelper sqliteHelper = new StayOnTrackDBHelper( this );
                SQLiteDatabase database = sqliteHelper.getWritableDatabase();
                // If any file throws, endTransaction runs without setTransactionSuccessful, so
                // every file's changes roll back. The flag stays unset, so all files run again on
                // the next launch.
                database.beginTransaction();
                try
                {
                    for( final String fileName : SQL_UPDATE_FILES )
                    {
                        database.execSQL( convertAssetsFileToString( fileName ) );
                    }

                    database.setTransactionSuccessful();

                    preferencesEditor.putBoolean( "HasBudgetTriggerUpdate", true );
                    preferencesEditor.commit();
                }
                finally
                {
                    database.endTransaction();
                    database.close();
                }
            }

            // Runnable method to run after the 3 seconds delay.
            handler.postDelayed( runnable, SPLASH_TIMEOUT );

        }
        else
        {
            // A database freshly copied from assets counts as already updated, so the update files
            // never run on it.
            preferencesEditor.putBoolean( "HasBudgetTriggerUpdate", true );
            preferencesEditor.commit();

            // If the database has not been found we copy it out from the assets
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    // The databases directory may not exist on first install.
                    databaseFile.getParentFile().mkdirs();
                    try
                    {
                        InputStream is = getAssets().open( "Stay On Track.sqlite" );
                        copyFile( is, databaseFile );
                    }
                    catch( IOException e )
                    {
                        // A failed copy is logged and its partial file removed, so the next launch
                        // copies again. The list can't open without the database, so the splash
                        // closes instead of moving on.
                        Logger.debug( LOG_TAG, Log.getStackTraceString( e ) );
                        databaseFile.delete();
                        finish();
                        return;
                    }

                    // Runnable method to run after the 3 seconds delay in the new thread
                    handler.postDelayed( runnable, SPLASH_TIMEOUT );

                }
            };
            thread.start();
        }

    }

    /**
     * Copy the database to the data directory.
     */
    public static void copyFile( InputStream in, File dst )
        throws IOException
    {
        // This replaces any file already at dst. It copies in 1024-byte chunks until read returns
        // 0 or -1.
        OutputStream out = new FileOutputStream( dst );

        try
        {
            byte[] buf = new byte[1024];
            int len;
            while( ( len = in.read( buf ) ) > 0 )
            {
                out.write( buf, 0, len );
            }
        }
        finally
        {
            in.close();
            out.close();
        }
    }

    /**
     * Helper method to convert a file in the assets folder to a string.
     * Returns null if the file cannot be read.
     */
    public String convertAssetsFileToString( String fileName )
    {
        // Any IOException is swallowed and null is returned.
        String text = null;
        try
        {
            InputStream is = getAssets().open( fileName );
            text = convertStreamToString( is );
        }
        catch( IOException e )
        {
        }
        return text;
    }

    public static String convertStreamToString( InputStream is )
        throws IOException
    {
        BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
        StringBuilder sb = new StringBuilder();
        String line = null;
        while( ( line = reader.readLine() ) != null )
        {
            // Every line, including the last, ends with "\n", so "\r\n" endings come out as "\n".
            sb.append( line ).append( "\n" );
        }
        reader.close();
        return sb.toString();
    }

}
