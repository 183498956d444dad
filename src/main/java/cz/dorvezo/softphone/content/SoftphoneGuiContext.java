package cz.dorvezo.softphone.content;

import cz.dorvezo.content.GuiContext;

/**
 * The softphone's GUI settings on top of the common ones.
 */
public class SoftphoneGuiContext extends GuiContext {

    /** Whether a failed call-through shows the server's error text instead of the generic one. */
    public final Setting<Boolean> showCallthroughError = new Setting<>(false);
    /** How calls are tied to the system telecom framework, e.g. "none" or "managed". */
    public final Setting<String> callIntegrationMode = new Setting<>("none");

    public static SoftphoneGuiContext instance() {
        return (SoftphoneGuiContext) GuiContext.instance();
    }
}
