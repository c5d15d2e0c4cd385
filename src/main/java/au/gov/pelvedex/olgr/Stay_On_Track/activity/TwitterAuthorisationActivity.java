/*
 * Runs a Twitter sign-in page inside a WebView and hands the callback URL back to the caller. The
 * caller supplies the start address as the "TwitterAuthorisationURL" extra. The page loads with
 * JavaScript on, its cache and form data cleared, and its progress shown in the window's progress
 * bar. When the page navigates to an address under the app's callback prefix, that full address is
 * returned as "TwitterAuthorisationResult" with RESULT_OK and the screen closes. Backing out sets
 * no result, so the caller gets RESULT_CANCELED.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.utils.Logger;

import com.facebook.AppEventsLogger;

/**
 * This activity is to perform authorisation with Twitter
 */
public class TwitterAuthorisationActivity
    extends Activity
{

    public static final String LOG_TAG = "TwitterAuthorisationActivity";

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature( Window.FEATURE_PROGRESS );

        setContentView( R.layout.twitter_authorisation );

        final WebView myWebView = (WebView) findViewById( R.id.webview );
        // The cache and form data are cleared so pages and entries from an earlier sign-in don't
        // show here.
        myWebView.getSettings().setAppCacheEnabled( false );
        myWebView.getSettings().setJavaScriptEnabled( true );
        myWebView.clearCache( true );
        myWebView.clearFormData();

        /*
         * Enable Progress Bar
         */
        getWindow().setFeatureInt( Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON );

        final Bundle bundle = getIntent().getExtras();
        if( bundle == null )
        {
            finish();
        }

        final String twitterAuthorisationURL = getIntent().getStringExtra( "TwitterAuthorisationURL" );

        if( twitterAuthorisationURL == null )
        {
            finish();
        }

        myWebView.setWebChromeClient( new WebChromeClient()
        {
            // The WebView reports 0 to 100 and the window bar expects 0 to 10000, so 45 becomes
            // 4500.
            @Override
            public void onProgressChanged( WebView view, int newProgress )
            {
                // Activities and WebViews measure progress with different
                // scales.
                // The progress meter will automatically disappear when we reach 100%
                TwitterAuthorisationActivity.this.setProgress( newProgress * 100 );
            }
        } );
        myWebView.setWebViewClient( new WebViewClient()
        {
            @Override
            public void onPageFinished( WebView view, final String url )
            {
                Logger.debug( LOG_TAG, "onPageFinished: " + url );
                super.onPageFinished( view, url );
            }

            @Override
            public void onPageStarted( WebView view, final String url, final Bitmap favicon )
            {
                Logger.debug( LOG_TAG, "onPageStarted: " + url );
                super.onPageStarted( view, url, favicon );
            }

            @Override
            public boolean shouldOverrideUrlLoading( WebView view, final String url )
            {
                Logger.debug( LOG_TAG, "shouldOverrideUrl: " + url );
                boolean override;

                // The callback address is caught before the WebView loads it. The whole URL,
                // including its query string, goes back to the caller, which reads the
                // authorisation values from it.
                if( url.startsWith( "http://stay.on.track/" ) )
                {
                    final Intent returnIntent = new Intent();
                    returnIntent.putExtra( "TwitterAuthorisationResult", url );
                    setResult( RESULT_OK, returnIntent );
                    TwitterAuthorisationActivity.this.finish();
                    override = true;
                }
                else
                {
                    // The default returns false, so the WebView loads every other address itself.
                    override = super.shouldOverrideUrlLoading( view, url );
                }
                return override;
            }
        } );

        myWebView.loadUrl( twitterAuthorisationURL );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Logs an app activation for this screen with the shared app ID, as the other activities
        // do.
        AppEventsLogger.activateApp( this, TabActivity.FACEBOOK_APP_ID );
    }

}
