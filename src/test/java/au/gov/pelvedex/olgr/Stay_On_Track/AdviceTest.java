/*
 * A Robolectric test that walks the advice pager. It checks that the header array, the body array
 * and the adapter all have the same page count. It then checks that the first page's body carries
 * a tel: link, that its button opens the call dialog, and that the dialog's positive button dials
 * the helpline. Pages 4 and 5 are checked for the label and URL their buttons open. After the
 * activity is destroyed and a new one is built, it must reopen on page 5.
 */
package au.gov.pelvedex.olgr.Stay_On_Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.activity.AdviceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Advice: the pages, the button that follows the page, and the page remembered.
 */
public class AdviceTest extends AppTestCase {

    /**
     * Reads the button's current text, which the tests compare against the label resource expected
     * for each page.
     */
    private static String label(AdviceActivity advice) {
        return ((TextView) advice.findViewById(R.id.advice_btn_gethelp_text)).getText().toString();
    }

    /**
     * Runs the main looper after the click so that posted work completes, then returns the started
     * intent, or null if none was started.
     */
    private static Intent tapButton(AdviceActivity advice) {
        advice.findViewById(R.id.advice_btn_gethelp_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(advice).getNextStartedActivity();
    }

    @Test
    public void eachPageButtonCallsOrOpensItsLinkAndTheLastPageIsShownAgain() {
        ActivityController<AdviceActivity> controller = Robolectric.buildActivity(AdviceActivity.class).setup();
        AdviceActivity advice = controller.get();
        ViewPager pager = (ViewPager) advice.findViewById(R.id.advice_pager);
        int pages = context.getResources().getStringArray(R.array.advice_header).length;
        // Headers and bodies are paired by index, so the two arrays must be the same length.
        assertEquals(pages, context.getResources().getStringArray(R.array.advice_body).length);
        assertEquals(pages, pager.getAdapter().getCount());

        // Page 0: the body's number is a tel: link, and the button calls Gambling Help.
        Spanned body = null;
        // Searches the attached page views for the body containing the number, instead of assuming
        // which child index holds page 0.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView page = (TextView) pager.getChildAt(i).findViewById(R.id.fragment_advice_body);
            if (page.getText().toString().contains("1800 858 858")) {
                body = (Spanned) page.getText();
            }
        }
        boolean telLink = false;
        for (URLSpan span : body.getSpans(0, body.length(), URLSpan.class)) {
            // Spaces are stripped before comparing, and |= accepts a match on any span.
            telLink |= span.getURL().replace(" ", "").equals("tel:1800858858");
        }
        assertTrue(telLink);
        assertEquals(advice.getString(R.string.call_gambling_help), label(advice));
        // A null intent means the button showed a dialog rather than starting an activity.
        assertEquals(null, tapButton(advice));
        click(dialog(advice, "call_gambling_help"), AlertDialog.BUTTON_POSITIVE);
        Intent dial = shadowOf(advice).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1800858858", dial.getDataString());

        pager.setCurrentItem(4);
        assertEquals(advice.getString(R.string.view_gambling_guide), label(advice));
        Intent diary = tapButton(advice);
        assertEquals(Intent.ACTION_VIEW, diary.getAction());
        assertEquals(advice.getString(R.string.url_gambling_diary), diary.getDataString());

        pager.setCurrentItem(5);
        assertEquals(advice.getString(R.string.subscribe_to_sms_service), label(advice));
        Intent sms = tapButton(advice);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(advice.getString(R.string.url_gambling_free_sms), sms.getDataString());

        // The activity is fully torn down and a new one is built with no saved state, so the page
        // must be remembered outside the instance.
        controller.pause().stop().destroy();
        AdviceActivity again = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        assertEquals(5, ((ViewPager) again.findViewById(R.id.advice_pager)).getCurrentItem());
        assertEquals(advice.getString(R.string.subscribe_to_sms_service), label(again));
    }
}
