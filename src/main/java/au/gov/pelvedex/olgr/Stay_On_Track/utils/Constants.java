/*
 * Holds app-wide string constants: the Twitter consumer credentials, the preference keys that
 * store the Twitter access token and secret, and an app namespace.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.utils;

public class Constants {

	// Twitter credentials
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	// Preference Constants
	public static final String PREF_TWITTER_ACCESS_TOKEN = "twitter_token";
	public static final String PREF_TWITTER_ACCESS_TOKEN_SECRET = "twitter_secret";

	public static final String APP_NAMESPACE = "stayontrack";
}
