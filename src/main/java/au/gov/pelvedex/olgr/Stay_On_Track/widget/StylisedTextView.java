/*
 * TextView whose constructors each swap its typeface for the one the application object returns
 * for the key SanchezRegular, so every instance gets that font whichever constructor creates it.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;

public class StylisedTextView extends TextView {

	/**
	 * The typeface step is skipped when a layout editor renders the view; elsewhere the
	 * application context must be a StayOnTrackApplication, or the cast throws ClassCastException.
	 */
	public StylisedTextView (final Context context, final AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			Typeface typeface = ((StayOnTrackApplication)context.getApplicationContext()).getTypeface("SanchezRegular");
			this.setTypeface(typeface);
		}
	}
	
	public StylisedTextView (final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			Typeface typeface = ((StayOnTrackApplication)context.getApplicationContext()).getTypeface("SanchezRegular");
			this.setTypeface(typeface);
		}
	}
	
	public StylisedTextView(final Context context) {
		super(context);
		if (!isInEditMode()) {
			Typeface typeface = ((StayOnTrackApplication)context.getApplicationContext()).getTypeface("SanchezRegular");
			this.setTypeface(typeface);
		}
	}
	
}
