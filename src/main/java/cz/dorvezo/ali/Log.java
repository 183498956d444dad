package cz.dorvezo.ali;

/**
 * Logger of one class, tagged with its simple name. The message is a {@link String#format} pattern
 * only when arguments are given, so a message holding a literal '%' can be logged without them.
 */
public class Log {
    private final String mTag;

    public Log(Class<?> cls) {
        mTag = cls.getSimpleName();
    }

    public void debug(String format, Object... args) {
        android.util.Log.d(mTag, format(format, args));
    }

    public void info(String format, Object... args) {
        android.util.Log.i(mTag, format(format, args));
    }

    public void warning(String format, Object... args) {
        android.util.Log.w(mTag, format(format, args));
    }

    public void error(String format, Object... args) {
        android.util.Log.e(mTag, format(format, args));
    }

    public void fail(String msg, Throwable t) {
        android.util.Log.e(mTag, msg, t);
    }

    private static String format(String format, Object[] args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
