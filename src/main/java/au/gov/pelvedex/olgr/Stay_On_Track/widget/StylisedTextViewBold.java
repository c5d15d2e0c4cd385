/*
 * TextView set up like StylisedTextView, except that each constructor asks the application object
 * for the typeface under the key SanchezSemiBold, so every instance gets that font whichever
 * constructor creates it.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;

public class StylisedTextViewBold extends TextView {

	/**
	 * The typeface step is skipped when a layout editor renders the view; elsewhere the
	 * application context must be a StayOnTrackApplication, or the cast throws ClassCastException.
	 */
	public StylisedTextViewBold (final Context context, final AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			Typeface typeface = ((StayOnTrackApplication)context.getApplicationContext()).getTypeface("SanchezSemiBold");
			this.setTypeface(typeface);

		}
	}
	
	public StylisedTextViewBold (final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			Typeface typeface = ((StayOnTrackApplication)context.getApplicationContext()).getTypeface("SanchezSemiBold");
			this.setTypeface(typeface);

		}
	}
	
	public StylisedTextViewBold(final Context context) {
		super(context);
		if (!isInEditMode()) {
		Typeface typeface = ((StayOnTrackApplication)context.getApplicationContext()).getTypeface("SanchezSemiBold");
		this.setTypeface(typeface);
		}
	}
	
}
