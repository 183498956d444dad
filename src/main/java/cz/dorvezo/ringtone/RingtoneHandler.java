package cz.dorvezo.ringtone;

import android.text.TextUtils;

import cz.dorvezo.data.RingtoneItem;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;

/**
 * The tones chosen per account.
 */
public class RingtoneHandler {

    private static final RingtoneHandler INSTANCE = new RingtoneHandler();

    public static RingtoneHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @return the message tone of the account (its "textTone" property), or {@code null} when the
     *         account is unknown or has none set.
     */
    public RingtoneItem getCurrentTextTone(String accountId) {
        final AccountXml account = Instance.Registration.getAccount(accountId);
        if (account == null) {
            return null;
        }
        final String tone = account.getString("textTone");
        return TextUtils.isEmpty(tone) ? null : new RingtoneItem(tone);
    }
}
