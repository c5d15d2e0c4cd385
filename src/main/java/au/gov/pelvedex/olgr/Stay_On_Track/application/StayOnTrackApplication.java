/*
 * Loads the four bundled typefaces once when the process starts and hands them out by name. It
 * also holds shared constants: date patterns for display and for database text, plus the
 * shared-preferences file name and its keys. Callers pass one of the FONT_ constants to
 * getTypeface, and onCreate must have run first, which Android ensures before any activity starts.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.application;

import android.app.Application;
import android.graphics.Typeface;

import java.util.HashMap;

public class StayOnTrackApplication extends Application {

    public static final boolean DEBUG_MODE = true;

    Typeface fontSanchezRegular;
    Typeface fontSanchezRegularItalic;
    Typeface fontSanchezSemiBold;
    Typeface fontSanchezSemiBoldItalic;

    public static final String FONT_SANCHEZ_REGULAR = "SanchezRegular";
    public static final String FONT_SANCHEZ_REGULAR_ITALIC = "SanchezRegularItalic";
    public static final String FONT_SANCHEZ_SEMI_BOLD = "SanchezSemiBold";
    public static final String FONT_SANCHEZ_SEMI_BOLD_ITALIC = "SanchezSemiBoldItalic";

    public static final String DISPLAY_DATE_FORMAT = "dd/MM/yyyy";
    public static final String DATABASE_DATE_FORMAT = "yyyy-MM-dd";

    public static final String PREF_FILENAME = "stay_on_track";
    public static final String PREF_NAME = "name";
    public static final String PREF_EMAIL = "email";
    public static final String PREF_FREQUENCY = "frequency";
    public static final String PREF_REMINDER_HOUR = "reminder_hour";
    public static final String PREF_REMINDER_MINUTE = "reminder_minute";
    public static final String PREF_ADVICE_PAGE = "advice_page";
    public static final String PREF_IS_FIRST_TIME = "is_first_time";

    private HashMap<String, Typeface> typefaceMap;
    /**
     * Each name is both the map key and the font file's stem, so adding a font means adding its
     * constant here and a matching .ttf under assets/fonts.
     */
    private String[] typefaceNames = {FONT_SANCHEZ_REGULAR, FONT_SANCHEZ_REGULAR_ITALIC,
                FONT_SANCHEZ_SEMI_BOLD, FONT_SANCHEZ_SEMI_BOLD_ITALIC};


    @Override
    public void onCreate() {
        typefaceMap = new HashMap<String, Typeface>();

        for(String typefaceName: typefaceNames) {
            // For example, FONT_SANCHEZ_REGULAR resolves to fonts/SanchezRegular.ttf.
            String assetPath = "fonts/" + typefaceName + ".ttf";
            typefaceMap.put(typefaceName, Typeface.createFromAsset(getAssets(), assetPath));
        }
    }

    public Typeface getTypeface(String typefaceName) {
        // Returns null for any name that is not in typefaceNames.
        return typefaceMap.get(typefaceName);
    }

}
