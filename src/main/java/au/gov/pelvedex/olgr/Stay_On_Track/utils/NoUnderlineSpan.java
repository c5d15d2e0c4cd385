package au.gov.pelvedex.olgr.Stay_On_Track.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Placed over a link so it keeps its colour but is drawn without an underline.
 */
public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
