package cz.dorvezo.content;

import cz.dorvezo.softphone.content.SoftphoneGuiContext;

/**
 * Settings of the GUI. The app's context is a {@link SoftphoneGuiContext}, created on first use.
 */
public class GuiContext {
    private static GuiContext sInstance;

    public final Setting<Boolean> forwardingEnabled = new Setting<>(false);
    public final Setting<String> forwardingNumber = new Setting<>("");
    public final Setting<Integer> maxAccounts = new Setting<>(10);

    protected GuiContext() {
    }

    public static GuiContext instance() {
        if (sInstance == null) {
            sInstance = new SoftphoneGuiContext();
        }
        return sInstance;
    }

    public static class Setting<T> {
        private T mValue;

        public Setting(T defaultValue) {
            mValue = defaultValue;
        }

        public T get() {
            return mValue;
        }

        public void set(T value) {
            mValue = value;
        }
    }
}
