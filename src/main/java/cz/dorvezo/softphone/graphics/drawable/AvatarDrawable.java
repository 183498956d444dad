package cz.dorvezo.softphone.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Default avatars for contacts without a photo: a coloured circle with the name's initial.
 */
public class AvatarDrawable {

    /**
     * The circle colours. The same address always gets the same one.
     */
    private static final int[] COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB,
            0xFF4FC3F7, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D
    };

    /**
     * A round size x size bitmap: the colour picked by the uri's hash, the first letter of the
     * name in upper case drawn white in its middle ("?" for an empty or null name).
     */
    public static Bitmap getDefaultNotificationBitmap(String name, String uri, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float center = size / 2f;

        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(COLORS[Math.floorMod(uri == null ? 0 : uri.hashCode(), COLORS.length)]);
        canvas.drawCircle(center, center, center, circle);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(size / 2f);
        // The baseline is placed so that the glyphs' vertical middle is the circle's centre.
        float baseline = center - (text.ascent() + text.descent()) / 2f;
        canvas.drawText(getInitial(name), center, baseline, text);
        return bitmap;
    }

    private static String getInitial(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return "?";
        }
        return new String(Character.toChars(trimmed.codePointAt(0))).toUpperCase(Locale.getDefault());
    }
}
