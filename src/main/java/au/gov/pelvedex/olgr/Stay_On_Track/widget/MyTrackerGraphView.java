/*
 * Draws two horizontal bars whose filled lengths are set by percentages, by changing the
 * LinearLayout weights of bar views and their margin spacers, all inflated from a layout. Each
 * setter clamps the percentage to 0–100 and turns it into a pair of weights that sum to 1. It
 * writes them back through setLayoutParams, which triggers a new layout.
 * setOuterInnerBarPercentage shifts the outer bar so it starts where the inner bar ends.
 * setOuterBarPercentage sets the left spacer back to zero, so a later call to it undoes that
 * shift.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.gov.pelvedex.olgr.Stay_On_Track.R;

public class MyTrackerGraphView extends RelativeLayout {
	/**
	 * Bar views and their spacers. Every one must sit inside a LinearLayout, since the setters
	 * cast its layout params to LinearLayout.LayoutParams.
	 */
	private View innerBar;
	private View outerBar;
	private View innerBarRight;
	private View outerBarLeft;
	private View outerBarRight;

	public MyTrackerGraphView(Context context) {
		this(context, null);
	}

	public MyTrackerGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Adds the layout's views as children of this view; it has to run before the findViewById
		// lookups below, which would otherwise return null.
		inflate(context, R.layout.mytracker_graph, this);

		innerBar = findViewById(R.id.inner_bar);
		innerBarRight = findViewById(R.id.inner_bar_rightmargin);
		outerBarLeft = findViewById(R.id.outer_bar_leftmargin);
		outerBar = findViewById(R.id.outer_bar);
		outerBarRight = findViewById(R.id.outer_bar_rightmargin);
	}

	public void setInnerBarColor(final int color) {
		this.innerBar.setBackgroundColor(color);
	}

	public void setOuterBarColor(final int color) {
		this.outerBar.setBackgroundColor(color);
	}

	/**
	 * Sizes the inner bar against its right spacer, e.g. 37 gives weights 0.37 and 0.63, and 150
	 * is clamped to 100, giving 1 and 0.
	 */
	public void setInnerBarPercentage(int percentage) {
		if (percentage > 100) {
			percentage = 100;
		}
		if (percentage < 0) {
			percentage = 0;
		}
		float leftWeight, rightWeight;

		if (percentage == 0) {
			leftWeight = 0;
			rightWeight = 1;
		} else if (percentage == 100) {
			leftWeight = 1;
			rightWeight = 0;
		} else {
			leftWeight = percentage / 100f;
			rightWeight = 1 - leftWeight;
		}

		final LinearLayout.LayoutParams innerBarParams = (LinearLayout.LayoutParams) this.innerBar
				.getLayoutParams();
		innerBarParams.weight = leftWeight;
		this.innerBar.setLayoutParams(innerBarParams);

		final LinearLayout.LayoutParams innerBarRightParams = (LinearLayout.LayoutParams) this.innerBarRight
				.getLayoutParams();
		innerBarRightParams.weight = rightWeight;
		this.innerBarRight.setLayoutParams(innerBarRightParams);

	}

	/**
	 * Sizes the outer bar against its right spacer in the same way as setInnerBarPercentage, and
	 * zeroes the left spacer so the bar starts at the left edge.
	 */
	public void setOuterBarPercentage(int percentage) {
		if (percentage > 100) {
			percentage = 100;
		}
		if (percentage < 0) {
			percentage = 0;
		}
		float leftWeight, rightWeight;

		if (percentage == 0) {
			leftWeight = 0;
			rightWeight = 1;
		} else if (percentage == 100) {
			leftWeight = 1;
			rightWeight = 0;
		} else {
			leftWeight = percentage / 100f;
			rightWeight = 1 - leftWeight;
		}

		final LinearLayout.LayoutParams outerBarParams = (LinearLayout.LayoutParams) this.outerBar
				.getLayoutParams();
		outerBarParams.weight = leftWeight;
		this.outerBar.setLayoutParams(outerBarParams);

		final LinearLayout.LayoutParams outerBarRightParams = (LinearLayout.LayoutParams) this.outerBarRight
				.getLayoutParams();
		outerBarRightParams.weight = rightWeight;
		this.outerBarRight.setLayoutParams(outerBarRightParams);

		final LinearLayout.LayoutParams outerBarLeftParams = (LinearLayout.LayoutParams) this.outerBarLeft
				.getLayoutParams();
		outerBarLeftParams.weight = 0;
		this.outerBarLeft.setLayoutParams(outerBarLeftParams);
	}

	/**
	 * Splits one percentage between both rows: with 30, the inner bar and the outer left spacer
	 * each get 0.3, the inner right spacer and the outer bar get 0.7, and the outer right spacer
	 * gets 0, so the outer bar fills exactly what the inner bar leaves.
	 */
	public void setOuterInnerBarPercentage(int percentage) {
		if (percentage > 100) {
			percentage = 100;
		}
		if (percentage < 0) {
			percentage = 0;
		}
		int percentageRemainder = 100 - percentage;
		float leftWeight, rightWeight;

		if (percentage == 0) {
			leftWeight = 0;
			rightWeight = 1;

		} else if (percentage == 100) {
			leftWeight = 1;
			rightWeight = 0;

		} else {
			leftWeight = percentage / 100f;
			rightWeight = percentageRemainder / 100f;

		}
		final LinearLayout.LayoutParams innerBarParams = (LinearLayout.LayoutParams) this.innerBar
				.getLayoutParams();
		innerBarParams.weight = leftWeight;
		this.innerBar.setLayoutParams(innerBarParams);

		final LinearLayout.LayoutParams innerBarRightParams = (LinearLayout.LayoutParams) this.innerBarRight
				.getLayoutParams();
		innerBarRightParams.weight = 1 - leftWeight;
		this.innerBarRight.setLayoutParams(innerBarRightParams);

		final LinearLayout.LayoutParams outerBarLeftParams = (LinearLayout.LayoutParams) this.outerBarLeft
				.getLayoutParams();
		outerBarLeftParams.weight = leftWeight;
		this.outerBarLeft.setLayoutParams(outerBarLeftParams);

		final LinearLayout.LayoutParams outerBarParams = (LinearLayout.LayoutParams) this.outerBar
				.getLayoutParams();
		outerBarParams.weight = rightWeight;
		this.outerBar.setLayoutParams(outerBarParams);

		final LinearLayout.LayoutParams outerBarRightParams = (LinearLayout.LayoutParams) this.outerBarRight
				.getLayoutParams();
		outerBarRightParams.weight = 0;
		this.outerBarRight.setLayoutParams(outerBarRightParams);

	}

	/**
	 * Same effect as setOuterBarColor: it colours only the outer bar.
	 */
	public void setBarBackgroundColour(int colour) {
		outerBar.setBackgroundColor(colour);
	}

}
