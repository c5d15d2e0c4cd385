/*
 * Shows a swipeable series of advice pages with a single help button whose label and action depend
 * on the page in view. A FragmentStatePagerAdapter builds one AdvicePageFragment per index. The
 * indicator's page-change listener relabels the button, and the button's click handler switches on
 * the pager's current item, so both must agree on the special indices 4 and 5. The last page
 * viewed is kept in the "stay_on_track" preferences: it is saved in onPause and restored in
 * onResume.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.AdvicePageFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.CallGamblingHelpDialogFragment;

import com.inmobi.analytics.InMobiAnalytics;
import com.viewpagerindicator.CirclePageIndicator;

public class AdviceActivity extends TabActivity {
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private TextView txtvGetHelpText;
	private ImageView adviceBtnImage;
	View btnCallForHelp;
	EditText edttxtPeriodStart;
	EditText edttxtPeriodEnd;
	EditText edttxtBudget;
    /**
     * Private "stay_on_track" preferences; only the "advice_page" key is read and written here.
     */
    private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		this.setInMobiTag("Advice");
		this.setMenuNumber(MENU_ITEM_ADVICE);

		// Get our stored preferences.
		preferences = this.getSharedPreferences("stay_on_track", Context.MODE_PRIVATE);

		// Set the title
		this.setTitle(getResources().getString(R.string.Advice));

		// Set up Get Help button
		adviceBtnImage = (ImageView)findViewById(R.id.advice_btn_image);
		btnCallForHelp = findViewById(R.id.advice_btn_gethelp);
		txtvGetHelpText = (TextView)findViewById(R.id.advice_btn_gethelp_text);
		txtvGetHelpText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Determine which page is being viewed, and act accordingly.
				switch (mPager.getCurrentItem()) {
					// Page 4 opens the gambling diary link in whatever app handles ACTION_VIEW for
					// that URL, then records the event for analytics.
					case 4: {
						String url = AdviceActivity.this.getResources().getString(R.string.url_gambling_diary);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						InMobiAnalytics.tagEvent(AdviceActivity.this.getString(R.string.view_gambling_guide));
						break;
					}

					// Page 5 does the same for the free SMS service link.
					case 5: {
						String url = AdviceActivity.this.getResources().getString(R.string.url_gambling_free_sms);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						InMobiAnalytics.tagEvent(AdviceActivity.this.getString(R.string.subscribe_to_sms_service));
						break;
					}

					// Every other page opens the call-help dialog through the support fragment
					// manager under the tag "call_gambling_help".
					default: {
						FragmentManager fm = getSupportFragmentManager();
						CallGamblingHelpDialogFragment callGamblingHelp = new CallGamblingHelpDialogFragment();
						callGamblingHelp.show(fm, "call_gambling_help");
						InMobiAnalytics.tagEvent(AdviceActivity.this.getString(R.string.call_gambling_help));
						break;
					}
				}
			}
		});

		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) findViewById(R.id.advice_pager);
		// The adapter uses the support fragment manager, so the page fragments live in this
		// activity's fragment state.
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		// Set up the Pager Indicators
		CirclePageIndicator pageIndicator = (CirclePageIndicator)findViewById(R.id.advice_pager_indicator);
		pageIndicator.setViewPager(mPager);
		// After setViewPager the indicator receives the pager's page events and passes them on to
		// this listener.
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float v, int i2) {}

			@Override
			public void onPageSelected(int position) {
				// These labels must match the click handler's cases. On page 4 the image is hidden
				// and the text offers the guide, and on page 5 it offers the SMS subscription. Any
				// other page shows the image and the call-help text; for example, swiping from
				// page 3 to 4 hides the image.
				switch (position) {
					case 4: {
						adviceBtnImage.setVisibility(View.GONE);
						txtvGetHelpText.setText(AdviceActivity.this.getResources().getString(R.string.view_gambling_guide));
						break;
					}
					case 5: {
						adviceBtnImage.setVisibility(View.GONE);
						txtvGetHelpText.setText(AdviceActivity.this.getResources().getString(R.string.subscribe_to_sms_service));
						break;
					}
					default: {
						adviceBtnImage.setVisibility(View.VISIBLE);
						txtvGetHelpText.setText(AdviceActivity.this.getResources().getString(R.string.call_gambling_help));
						break;
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {}
		});
	}

    @Override
    public void onResume() {
        super.onResume();
        // Return to the last viewed page index.
        int advicePage = preferences.getInt("advice_page", 0);
        // The saved index defaults to 0 on first use. When it differs from the current item,
        // setCurrentItem fires onPageSelected, which relabels the button.
        mPager.setCurrentItem(advicePage);
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("advice_page", mPager.getCurrentItem());
        // commit writes synchronously, so the index is stored before this call returns.
        editor.commit();
    }

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Both arrays are loaded once, when the adapter is built in onCreate.
		 */
		String[] arrayAdviceHeader = getResources().getStringArray(R.array.advice_header);
		String[] arrayAdviceBody = getResources().getStringArray(R.array.advice_body);

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The page index under "PageIndex" is the only argument each page fragment receives.
			Bundle args = new Bundle();
			args.putInt("PageIndex", position);

			AdvicePageFragment sspf = new AdvicePageFragment();
			sspf.setArguments(args);

			return sspf;
		}

		@Override
		public int getCount() {
            // The page count is the shorter of the two arrays, so a header without a matching body
            // is never shown: 7 headers and 6 bodies give 6 pages.
            int nCount = 0;

            if (arrayAdviceHeader != null)
                nCount = arrayAdviceHeader.length;

            if (arrayAdviceBody != null && arrayAdviceBody.length < arrayAdviceHeader.length)
                nCount = arrayAdviceBody.length;

            return nCount;
		}
	}

	/**
	 * Records the most recently selected position and returns it from getCurrentPage.
	 */
	public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		private int currentPage;

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

		public final int getCurrentPage() {
			return currentPage;
		}
	}
}
