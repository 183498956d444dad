package cz.dorvezo.theme;

import android.content.res.Resources;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Values of the app's theme, named by reference ("@name").
 */
public class Theme {

    /**
     * @param name a string name with a leading '@' ("@call_through_contact").
     * @return the app's string resource of that name, or {@code null} when there is none.
     */
    public static String getString(String name) {
        final Resources resources = AndroidUtil.getResources();
        final int id = resources.getIdentifier(name.substring(1), "string", AndroidUtil.getApplicationId());
        return id == 0 ? null : resources.getString(id);
    }
}
