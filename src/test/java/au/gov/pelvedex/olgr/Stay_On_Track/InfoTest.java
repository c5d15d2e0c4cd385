/*
 * Checks the info screen: the version line built from the package's versionName, the email row
 * that opens a chooser around a mailto intent, and the web rows that open the browser at the
 * address they show. A landscape run checks that a pause and a resume leave the description's text
 * size as it was after setup.
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.InfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Info: the version line and the rows that open email and the browser.
 */
public class InfoTest extends AppTestCase {

    private static String text(InfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVersionAndItsRowsOpenEmailAndTheBrowser() throws Exception {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The line joins the versionName reported by the package manager with a fixed build label.
        assertEquals("Version " + versionName + " (Build 79)", text(info, R.id.info_version_text));

        info.findViewById(R.id.info_item_1).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The address mailed to is exactly the text shown on the row.
        assertEquals(text(info, R.id.info_item_1_email), email.getData().getSchemeSpecificPart());

        // Each pair holds a tappable row and the TextView whose text is the address that row
        // opens.
        int[][] webRows = {{R.id.info_item_2, R.id.info_item_2_web}, {R.id.info_item_3, R.id.info_item_3_web}};
        for (int[] row : webRows) {
            info.findViewById(row[0]).performClick();
            Intent browse = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals("http://" + text(info, row[1]), browse.getDataString());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheDescriptionIsScaledOnceHoweverOftenTheScreenResumes() {
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        TextView description = (TextView) controller.get().findViewById(R.id.info_description);
        // setup has already run resume once, so this size already includes any landscape scaling.
        float size = description.getTextSize();
        controller.pause().resume();
        assertEquals(size, description.getTextSize(), 0.01f);
    }
}
