/*
 * Shares a post to Facebook or Twitter once the person has edited it in a dialog. For Facebook,
 * the text goes in an ACTION_SEND intent limited to the Facebook app's package, and a toast
 * explains when that app is missing. For Twitter, the status is held in strTweet and a new
 * twitter4j client is built for each post. If an access token and secret are stored, the status is
 * posted directly. Otherwise a request token is fetched, TwitterAuthorisationActivity is started
 * for a result, and the oauth_verifier in the returned URL is exchanged for an access token, which
 * is saved before posting. Network calls run on TwitterTask threads, and toasts go back through
 * runOnUiThread.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.FacebookPostDialogFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.TwitterPostDialogFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.utils.Constants;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Share screen: the Facebook row hands an edited post to the Facebook app, the Twitter row posts
 * an edited status, authorising through TwitterAuthorisationActivity the first time.
 */
public class ShareActivity extends TabActivity implements FacebookPostDialogFragment.FacebookPostDialogListener, TwitterPostDialogFragment.TwitterPostDialogListener {

    /**
     * The request code that onActivityResult checks for to pick out the authorisation result.
     */
    public static final int TWITTER_AUTHORISATION_REQUEST = 1;
    /**
     * TwitterAuthorisationActivity catches this prefix and hands the URL back.
     */
    public static final String TWITTER_CALLBACK_URL = "http://stay.on.track/";
    /**
     * Passed to setPackage so that only this app can receive the send intent.
     */
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private SharedPreferences preferences;
    /**
     * Replaced on each Twitter post. onActivityResult exchanges the verifier using this client
     * together with the requestToken it fetched.
     */
    private Twitter twitter;
    private RequestToken requestToken;
    /**
     * The status waiting for authorisation to finish.
     */
    private String strTweet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setMenuNumber(MENU_ITEM_SHARE);
        setTitle(getResources().getString(R.string.title_share));
        setInMobiTag("Share");

        preferences = getSharedPreferences(StayOnTrackApplication.PREF_FILENAME, MODE_PRIVATE);

        findViewById(R.id.share_facebook).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FacebookPostDialogFragment dialog = new FacebookPostDialogFragment();
                dialog.setPostDefault(getString(R.string.share_default_post));
                dialog.show(getSupportFragmentManager(), "facebookPost");
            }
        });

        findViewById(R.id.share_twitter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TwitterPostDialogFragment dialog = new TwitterPostDialogFragment();
                dialog.setPostDefault(getString(R.string.share_default_post));
                dialog.show(getSupportFragmentManager(), "twitterPost");
            }
        });
    }

    @Override
    public void onFinishFacebookPost(String strPost) {
        // Because of setPackage, startActivity throws ActivityNotFoundException when the app is
        // not installed, which the catch turns into a toast.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, strPost);
        intent.setPackage(FACEBOOK_PACKAGE);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.facebook_not_installed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFinishTwitterPost(String strPost) {
        // Kept in a field because, during first authorisation, postTweet only runs after the round
        // trip through TwitterAuthorisationActivity.
        strTweet = strPost;
        // Twitter's addresses can be pointed elsewhere through twitter4j's own settings.
        twitter = new TwitterFactory().getInstance();
        // The consumer credentials must be set on each new instance before any request-token,
        // access-token or status call.
        twitter.setOAuthConsumer(Constants.TWITTER_CONSUMER_KEY, Constants.TWITTER_CONSUMER_SECRET);

        String token = preferences.getString(Constants.PREF_TWITTER_ACCESS_TOKEN, null);
        String tokenSecret = preferences.getString(Constants.PREF_TWITTER_ACCESS_TOKEN_SECRET, null);
        // Both parts are needed; if either one is missing, the full authorisation flow runs again.
        if (token != null && tokenSecret != null) {
            twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
            new TwitterTask() {
                void runTwitter() throws TwitterException {
                    postTweet();
                }
            }.start();
        } else {
            // The request token is fetched off the main thread, then the person authorises it.
            new TwitterTask() {
                void runTwitter() throws TwitterException {
                    // This is a network call, which is why it runs on the TwitterTask thread; the
                    // callback URL is the prefix the authorisation screen watches for.
                    requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
                    final Intent intent = new Intent(ShareActivity.this, TwitterAuthorisationActivity.class);
                    intent.putExtra("TwitterAuthorisationURL", requestToken.getAuthorizationURL());
                    // Starting an activity from the worker thread is posted back to the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startActivityForResult(intent, TWITTER_AUTHORISATION_REQUEST);
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from any other request are ignored.
        if (requestCode != TWITTER_AUTHORISATION_REQUEST) {
            return;
        }
        // The verifier is null when the person backed out, no data came back, or the returned URL
        // has no oauth_verifier parameter.
        final String verifier = (resultCode == RESULT_OK && data != null)
                ? Uri.parse(data.getStringExtra("TwitterAuthorisationResult")).getQueryParameter("oauth_verifier")
                : null;
        if (verifier == null) {
            showMessage(getString(R.string.twitter_not_authorised));
            return;
        }
        new TwitterTask() {
            void runTwitter() throws TwitterException {
                // A network exchange that needs the request token from the same flow.
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                // Stored so the next post skips authorisation and takes the direct branch in
                // onFinishTwitterPost.
                preferences.edit()
                        .putString(Constants.PREF_TWITTER_ACCESS_TOKEN, accessToken.getToken())
                        .putString(Constants.PREF_TWITTER_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret())
                        .commit();
                postTweet();
            }
        }.start();
    }

    /**
     * Runs on a TwitterTask's thread, with the access token set.
     */
    private void postTweet() throws TwitterException {
        // On a TwitterException, nothing after this runs, and TwitterTask reports the failure
        // instead of the success message.
        twitter.updateStatus(strTweet);
        showMessage(getString(R.string.twitter_posted));
    }

    /**
     * Network calls run off the main thread; a failure tells the person why nothing was posted.
     */
    private abstract class TwitterTask extends Thread {
        /**
         * Each subclass supplies the network steps; run catches their TwitterException.
         */
        abstract void runTwitter() throws TwitterException;

        @Override
        public void run() {
            try {
                runTwitter();
            } catch (TwitterException e) {
                // The exception's message is passed as a format argument to the not-posted string.
                showMessage(getString(R.string.twitter_not_posted, e.getMessage()));
            }
        }
    }

    private void showMessage(final String message) {
        // Called from worker threads, so the toast is posted to the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ShareActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
