// Stand-in for the ad network, which is not rebuilt here: a banner is a plain placeholder view,
// and an interstitial that is asked for never comes.
package com.mivorio.dev230101.app319998;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdLoader
{
    private static final String PLACEHOLDER_TAG = "ad_placeholder";

    public static void loadBanner(Activity activity, LinearLayout layout)
    {
        load(activity, layout, AdConfig.Placement.CONTENT);
    }

    /**
     * Puts one placeholder banner into the layout, replacing the one an earlier call put there.
     */
    public static void load(Activity activity, LinearLayout layout, AdConfig.Placement placement)
    {
        View earlier = layout.findViewWithTag(PLACEHOLDER_TAG);
        if (earlier != null)
        {
            layout.removeView(earlier);
        }
        TextView banner = new TextView(activity);
        banner.setTag(PLACEHOLDER_TAG);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Asks for the next interstitial, which never comes.
     */
    public static void load()
    {
    }
}
