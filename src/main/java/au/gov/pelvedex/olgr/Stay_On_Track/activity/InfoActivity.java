/*
 * Shows an information screen with three tappable rows, which hand the email address or web
 * address shown in each row to another app. Each resume refreshes the version label, rescales the
 * description text in landscape and resizes the background image. onCreate finds the views and
 * records the description's layout text size, and onResume depends on both having been set. Going
 * back plays the reverse of the slide animation used on entry.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;

public class InfoActivity extends TabActivity
{
    public static final String LOG_TAG = "InfoActivity";

    // Views
    private TextView txtvVersion, txtvDescription, txtvEmail1, txtvWeb2, txtvWeb3;
    private ImageView imgvBackground;
    /**
     * The description's text size from the layout, in px, which each landscape resume scales.
     */
    private float descriptionTextSize;
    View viewItem1, viewItem2, viewItem3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Transitions
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // InMobi tag
        setInMobiTag("Info");
        setTitle(getResources().getString(R.string.Info));

        // Views
        txtvVersion = (TextView) findViewById(R.id.info_version_text);
        txtvDescription = (TextView) findViewById(R.id.info_description);
        // Read here, before any onResume has changed it, so each landscape scaling starts from the
        // layout value and not from an earlier scaled result.
        descriptionTextSize = txtvDescription.getTextSize();
        txtvEmail1 = (TextView) findViewById(R.id.info_item_1_email);
        txtvWeb2 = (TextView) findViewById(R.id.info_item_2_web);
        txtvWeb3 = (TextView) findViewById(R.id.info_item_3_web);
        viewItem1 = findViewById(R.id.info_item_1);
        viewItem2 = findViewById(R.id.info_item_2);
        viewItem3 = findViewById(R.id.info_item_3);
        imgvBackground = (ImageView) findViewById(R.id.info_background);

        viewItem1.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The address shown in the row becomes the mailto recipient, and the chooser lists
                // the mail apps that can handle it, with the subject already filled in.
                String email = txtvEmail1.getText().toString();
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", email, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Stay On Track");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        viewItem2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String url = txtvWeb2.getText().toString();
                if (!url.startsWith("http"))
                {
                    url = "http://" + url;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        viewItem3.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String url = txtvWeb3.getText().toString();
                // This uses the same scheme handling as the second row, applied to the third row's
                // address.
                if (!url.startsWith("http"))
                {
                    url = "http://" + url;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Set version text - read it programmatically so it automatically updates with build
        try
        {
            // Flag 0 requests no extra package data, because only versionName and versionCode are
            // read, giving text of the form "Version <name> (Build <code>)".
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionText = "Version " + pi.versionName + " (Build " + pi.versionCode + ")";
            txtvVersion.setText(versionText);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Not sure of a good way to show an error for this
        }

        // Scale main text size in landscape
        Display display = getWindowManager().getDefaultDisplay();
        // These are the display's width and height in pixels. In landscape the width exceeds the
        // height, so width / height is above 1 and the text grows.
        int width = display.getWidth();
        int height = display.getHeight();
        boolean isLandscape = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            isLandscape = true;
        }
        if (isLandscape)
        {
            // This converts the stored px size back to sp, because setTextSize(float) takes sp,
            // and then scales it by the aspect ratio. For example, 32 px at scaledDensity 2 is 16
            // sp, and on a 1920 x 1080 display it becomes 16 * 1920 / 1080 ≈ 28.4 sp.
            float sp = descriptionTextSize / getResources().getDisplayMetrics().scaledDensity;
            txtvDescription.setTextSize(width * sp / height);
        }

        // The background always spans the full display width, with its height derived from the
        // width. A 1080 px width gives 1080 / 0.64711833 ≈ 1668.94, which rounds to 1669 px. This
        // runs in either orientation.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(width,
                        Math.round(width / 0.64711833f));
        imgvBackground.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // This is called after super.onBackPressed so the exit uses the left-to-right slide pair,
        // mirroring the right-to-left pair set in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
