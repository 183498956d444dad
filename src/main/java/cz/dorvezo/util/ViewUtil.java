package cz.dorvezo.util;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * Gives the snackbar's texts the font family of its theme, when the theme names one.
     */
    public static void applyFontToSnackbar(Snackbar snackbar) {
        final View view = snackbar.getView();
        final TypedValue value = new TypedValue();
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.fontFamily, value, true) && value.string != null) {
            applyTypeface(view, Typeface.create(value.string.toString(), Typeface.NORMAL));
        }
    }

    private static void applyTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            // Bold or italic texts keep their style in the new family.
            final Typeface current = ((TextView) view).getTypeface();
            ((TextView) view).setTypeface(typeface, current != null ? current.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTypeface(((ViewGroup) view).getChildAt(i), typeface);
            }
        }
    }
}
