// Robolectric shadow standing in for the native AccountUtil.getAccountWithTemplateDefaults (the SIP
// engine's account templates): not served by any registry reachable here and not rebuilt. Answers
// from the in-memory engine's templates (Instance.Templates).
package cz.dorvezo.libsoftphone.shadows;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "cz.dorvezo.util.AccountUtil")
public class ShadowAccountUtil {

    /**
     * A new, unsaved account filled from the engine's template for type; null for an unknown type.
     */
    @Implementation
    protected static AccountXml getAccountWithTemplateDefaults(String type) {
        return Instance.Templates.create(type);
    }
}
