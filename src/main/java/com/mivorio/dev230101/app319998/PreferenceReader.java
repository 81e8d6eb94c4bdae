package com.mivorio.dev230101.app319998;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceReader
{
    private static final int GRID_SETTING_GRID = 1;

    private static final String KEY_GRID_SETTING = "grid_setting";

    /**
     * The grid setting from the app's default shared preferences; the grid when it is unset.
     */
    public static int getGridSetting(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_GRID_SETTING, GRID_SETTING_GRID);
    }
}
