package cz.dorvezo.util;

import android.content.Context;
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
     * Gives the snackbar's texts the app's font: the font family of the theme its view was made
     * with. Without one the texts stay as they are.
     */
    public static void applyFontToSnackbar(Snackbar snackbar) {
        final View view = snackbar.getView();
        final Typeface typeface = getThemeTypeface(view.getContext());
        if (typeface != null) {
            applyTypeface(view, typeface);
        }
    }

    private static Typeface getThemeTypeface(Context context) {
        final TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(android.R.attr.fontFamily, value, true)) {
            return null;
        }
        // A font resource (@font/...) resolves to its file; a family name (sans-serif-medium) is
        // plain text.
        final Typeface font = value.resourceId != 0 ? getFont(context, value.resourceId) : null;
        if (font != null) {
            return font;
        }
        if (value.type == TypedValue.TYPE_STRING && value.string != null) {
            return Typeface.create(value.string.toString(), Typeface.NORMAL);
        }
        return null;
    }

    private static Typeface getFont(Context context, int resourceId) {
        try {
            return context.getResources().getFont(resourceId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void applyTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            final Typeface current = textView.getTypeface();
            // Bold or italic texts keep their style in the new family.
            textView.setTypeface(typeface, current != null ? current.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        }
    }
}
