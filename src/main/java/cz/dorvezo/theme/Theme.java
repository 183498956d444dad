package cz.dorvezo.theme;

import android.content.res.Resources;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Values of the app's theme, named by reference ("@name").
 */
public class Theme {

    /**
     * @param name a string name with a leading '@' ("@call_through_contact"); "@string/name" and a
     *             bare name are taken too.
     * @return the app's string resource of that name, or {@code null} when there is none.
     */
    public static String getString(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String key = name.startsWith("@") ? name.substring(1) : name;
        if (key.startsWith("string/")) {
            key = key.substring("string/".length());
        }
        if (key.isEmpty()) {
            return null;
        }
        final Resources resources = AndroidUtil.getResources();
        final int id = resources.getIdentifier(key, "string", AndroidUtil.getApplicationId());
        return id == 0 ? null : resources.getString(id);
    }
}
