/*
 * Drives ShareActivity's Twitter and Facebook post dialogs under Robolectric. Twitter traffic goes
 * to a local HTTP server, the class TwitterStandIn, loaded by reflection. System properties point
 * twitter4j at it, and the test reads its statuses list to see what was posted. A tweet takes a
 * fixed sequence of helper calls: post fills and sends the dialog, and tweet expects the
 * authorisation page to start. authorise then feeds that page the server's redirect, handBack
 * returns the page's result to the share screen, and nextToast waits for the outcome toast.
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.ShareActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.activity.TwitterAuthorisationActivity;
import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;
import au.gov.pelvedex.olgr.Stay_On_Track.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The Share screen hands a post to the Facebook app, and posts a tweet to the Twitter
 * stand-in (stubs/twitter/TwitterStandIn.java) after one authorisation.
 */
public class ShareTest extends AppTestCase {

    /** twitter4j keeps the settings it first reads, so one stand-in serves every test. */
    private static List<String> statuses;

    /**
     * The screen under test, rebuilt by startShare before every test; each helper acts on it.
     */
    private ShareActivity share;

    @Before
    @SuppressWarnings("unchecked")
    public void startShare() throws Exception {
        // The class lock and the null check start the server at most once per class loading, so
        // later tests reuse it and statuses keeps tweets from every earlier test.
        synchronized (ShareTest.class) {
            if (statuses == null) {
                // The stand-in is in the unnamed package, so it is reached by name.
                Class<?> standInClass = Class.forName("TwitterStandIn");
                // Port 0 binds any free port; properties() builds its URLs from the port actually
                // bound.
                Object standIn = standInClass.getConstructor(int.class).newInstance(0);
                ((Map<String, String>) standInClass.getMethod("properties").invoke(standIn))
                        .forEach(System::setProperty);
                // This is the server's own list object, so tweets the app posts later appear here
                // without reading the field again.
                statuses = (List<String>) standInClass.getField("statuses").get(standIn);
            }
        }
        share = start(ShareActivity.class, null);
    }

    @Test
    public void aTweetIsPostedAfterOneAuthorisationThenStraightAway() throws Exception {
        // No token is kept yet, so the first tweet starts the authorisation page instead of
        // posting.
        Intent authorisation = tweet("Four weeks within my budget");
        assertEquals(TwitterAuthorisationActivity.class.getName(), authorisation.getComponent().getClassName());
        // authorise returns the page finished with RESULT_OK; handBack delivers that result to
        // ShareActivity, which must then get an access token and post.
        handBack(authorisation, authorise(authorisation, true));
        assertEquals("Your tweet was posted.", nextToast());
        // last, not contains or size, because statuses also holds tweets from earlier tests.
        assertEquals("Four weeks within my budget", last(statuses));
        SharedPreferences preferences = context.getSharedPreferences(
                StayOnTrackApplication.PREF_FILENAME, Context.MODE_PRIVATE);
        assertTrue(preferences.getString(Constants.PREF_TWITTER_ACCESS_TOKEN, "").length() > 0);
        assertTrue(preferences.getString(Constants.PREF_TWITTER_ACCESS_TOKEN_SECRET, "").length() > 0);

        post(R.id.share_twitter, "twitterPost", "Five weeks now");
        assertEquals("Your tweet was posted.", nextToast());
        assertEquals("Five weeks now", last(statuses));
        assertNull("no new authorisation", shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void aCancelledOrRefusedAuthorisationTellsThePersonAndPostsNothing() throws Exception {
        Intent authorisation = tweet("Cancelled tweet");
        TwitterAuthorisationActivity page = Robolectric.buildActivity(TwitterAuthorisationActivity.class, authorisation).setup().get();
        // Back must finish the page with RESULT_CANCELED, and that code is handed back unchanged.
        page.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        handBack(authorisation, page);
        assertEquals("Twitter was not authorised.", nextToast());

        // Twitter refuses a verifier it did not issue.
        authorisation = tweet("Refused tweet");
        // The wrong verifier makes the server's access-token call answer 401, which the app
        // reports in its toast.
        handBack(authorisation, authorise(authorisation, false));
        assertTrue(nextToast().startsWith("Your tweet was not posted: 401"));
        assertFalse(statuses.contains("Cancelled tweet"));
        assertFalse(statuses.contains("Refused tweet"));
        // A refused authorisation must leave no token saved, or the next tweet would skip
        // authorisation.
        assertFalse(context.getSharedPreferences(StayOnTrackApplication.PREF_FILENAME, Context.MODE_PRIVATE)
                .contains(Constants.PREF_TWITTER_ACCESS_TOKEN));
    }

    @Test
    public void theFacebookPostGoesToTheFacebookAppOrThePersonIsToldItIsMissing() throws Exception {
        // With checkActivities on, starting an intent that no registered activity resolves fails,
        // so this first post finds the Facebook app missing.
        shadowOf(share.getApplication()).checkActivities(true);
        post(R.id.share_facebook, "facebookPost", "No Facebook here");
        assertEquals("The Facebook app is not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        // The package must equal FACEBOOK_PACKAGE because the send intent targets that package;
        // the class name only has to be registered.
        ComponentName facebook = new ComponentName(ShareActivity.FACEBOOK_PACKAGE, "com.facebook.composer.Share");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(facebook);
        // The filter must match the intent's ACTION_SEND, default category and text/plain type, or
        // the intent still won't resolve.
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(facebook, sends);
        post(R.id.share_facebook, "facebookPost", "Sticking to my budget");
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(ShareActivity.FACEBOOK_PACKAGE, sent.getPackage());
        assertEquals("Sticking to my budget", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens a row's post dialog, edits its text and presses Post. */
    private void post(int row, String tag, String text) {
        // Cleared so a toast from an earlier step is not taken as this post's result.
        ShadowToast.reset();
        share.findViewById(row).performClick();
        AlertDialog dialog = dialog(share, tag);
        ((EditText) dialog.findViewById(R.id.fragment_edit_notes)).setText(text);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Posts a tweet with no token kept: the authorisation page is started. */
    private Intent tweet(String text) throws InterruptedException {
        post(R.id.share_twitter, "twitterPost", text);
        Intent authorisation = waitForNextStartedActivity(share);
        // The authorisation URL must carry the request token the server issued.
        assertTrue(authorisation.getStringExtra("TwitterAuthorisationURL").contains("oauth_token="));
        return authorisation;
    }

    /**
     * Plays the person's and Twitter's page's part: the person says yes, and the page's redirect
     * to the callback reaches the WebView, with the verifier given or a wrong one.
     */
    private static Activity authorise(Intent authorisation, boolean rightVerifier) throws Exception {
        TwitterAuthorisationActivity page = Robolectric.buildActivity(TwitterAuthorisationActivity.class, authorisation).setup().get();
        HttpURLConnection twitter = (HttpURLConnection) new URL(authorisation.getStringExtra("TwitterAuthorisationURL")).openConnection();
        // Redirects are not followed, so the 302 and its Location header (the callback plus
        // oauth_token and oauth_verifier) can be read rather than fetched.
        twitter.setInstanceFollowRedirects(false);
        assertEquals(302, twitter.getResponseCode());
        String callback = twitter.getHeaderField("Location");
        if (!rightVerifier) {
            // Example: "...&oauth_verifier=k3x9q2" becomes "...&oauth_verifier=wrong", a verifier
            // the server never issued; \w+ covers its letters and digits.
            callback = callback.replaceAll("oauth_verifier=\\w+", "oauth_verifier=wrong");
        }
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The page must claim the callback and finish with RESULT_OK even for a wrong verifier,
        // which is only checked later by the access-token call.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return page;
    }

    private void handBack(Intent authorisation, Activity page) {
        ShadowToast.reset();
        // The original authorisation intent is passed so the result matches the request the share
        // screen started.
        shadowOf(share).receiveResult(authorisation, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Runs the main looper, letting the Twitter calls finish, until a toast shows. */
    private static String nextToast() throws InterruptedException {
        // At most 200 rounds, each advancing the main looper 500 ms and sleeping 25 ms of real
        // time so background Twitter calls can finish; about 5 seconds of waiting in all.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String last(List<String> list) {
        // An empty list gives null, so assertEquals fails with a message instead of throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
