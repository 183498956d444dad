// Stand-in for the native SIP engine behind libsoftphone (cz.dorvezo.libsoftphone.Instance): not
// served by any registry reachable here and not rebuilt. A plain in-memory engine: accounts, calls
// and conferences, messages, private settings, push handling, voice-unit focus and account templates.
package cz.dorvezo.libsoftphone;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Instance {

    /**
     * Event ids of calls and messages, one sequence for both. reset() keeps it running, so an id is
     * never given twice in a process and state kept per event id elsewhere never meets a new event.
     */
    private static long sLastEventId;

    private Instance() {
    }

    /**
     * Forgets every account, call, message, setting, push and focus state (for tests).
     */
    public static void reset() {
        Registration.sAccounts.clear();
        Registration.sLastAccountId = 0;
        Calls.sCalls.clear();
        Calls.Conferences.sConferences.clear();
        Calls.Conferences.sLastConferenceId = 0;
        Messages.sMessages.clear();
        Settings.sValues.clear();
        Notifications.Push.sHandled.clear();
        Notifications.Push.sLastHighPriority = false;
        VoiceUnit.sFocusState = null;
    }

    private static long nextEventId() {
        return ++sLastEventId;
    }

    public static final class Registration {
        /**
         * Saved accounts in the order they were first saved.
         */
        private static final List<AccountXml> sAccounts = new ArrayList<>();
        private static int sLastAccountId;

        private Registration() {
        }

        public static String getDefaultAccountId() {
            return sAccounts.isEmpty() ? null : sAccounts.get(0).getId();
        }

        public static AccountXml getAccount(String id) {
            if (id == null) {
                return null;
            }
            for (AccountXml account : sAccounts) {
                if (id.equals(account.getId())) {
                    return account;
                }
            }
            return null;
        }

        public static void deleteAccount(String id) {
            AccountXml account = getAccount(id);
            if (account != null) {
                sAccounts.remove(account);
            }
        }

        public static int getAccountCount() {
            return sAccounts.size();
        }

        public static String getAccountIdForSelector(String selector) {
            if (selector == null) {
                return null;
            }
            for (AccountXml account : sAccounts) {
                if (selector.equals(account.getString("selector"))) {
                    return account.getId();
                }
            }
            return null;
        }

        /**
         * Stores the account, replacing the one with the same id. An account without an id gets the
         * next free one ("1", "2", ...). Returns the id.
         */
        public static String saveAccount(AccountXml account) {
            String id = account.getId();
            if (id == null || id.isEmpty()) {
                do {
                    id = String.valueOf(++sLastAccountId);
                } while (getAccount(id) != null);
                account.setString("id", id);
            }
            AccountXml old = getAccount(id);
            if (old != null) {
                sAccounts.set(sAccounts.indexOf(old), account);
            } else {
                sAccounts.add(account);
            }
            return id;
        }

        public static List<AccountXml> getAccounts() {
            return new ArrayList<>(sAccounts);
        }
    }

    public static final class Calls {
        /**
         * Every call the engine knows, ended ones included, by event id in creation order.
         */
        private static final Map<Long, CallRecord> sCalls = new LinkedHashMap<>();

        private Calls() {
        }

        private static final class CallRecord {
            final CallEvent event;
            final boolean incomingVideo;
            Call.State state;
            boolean read;

            CallRecord(CallEvent event, Call.State state, boolean incomingVideo) {
                this.event = event;
                this.state = state;
                this.incomingVideo = incomingVideo;
            }
        }

        private static CallEvent add(String accountId, String remoteUri, String displayName, Call.State state, boolean video, long timestampMs) {
            CallEvent event = new CallEvent(nextEventId(), accountId, new RemoteUser(remoteUri, displayName), timestampMs);
            sCalls.put(event.getEventId(), new CallRecord(event, state, video));
            return event;
        }

        private static CallRecord record(CallEvent call) {
            return call == null ? null : sCalls.get(call.getEventId());
        }

        /**
         * A call coming in from remoteUri: ringing, in a conference of its own.
         */
        public static CallEvent addIncoming(String accountId, String remoteUri, String displayName, boolean video) {
            CallEvent event = add(accountId, remoteUri, displayName, Call.State.IncomingRinging, video, System.currentTimeMillis());
            Conferences.create(event);
            return event;
        }

        /**
         * An outgoing call to number (remote "sip:number"): trying, in a conference of its own.
         */
        public static CallEvent place(String accountId, String number) {
            CallEvent event = add(accountId, "sip:" + number, null, Call.State.Trying, false, System.currentTimeMillis());
            Conferences.create(event);
            return event;
        }

        /**
         * A call that was missed before the engine saw it ring (e.g. told by a push); in no conference.
         */
        public static CallEvent addMissed(String accountId, String remoteUri, long timestampMs) {
            return add(accountId, remoteUri, null, Call.State.IncomingMissed, false, timestampMs);
        }

        public static CallEvent get(long eventId) {
            CallRecord record = sCalls.get(eventId);
            return record == null ? null : record.event;
        }

        /**
         * Null for a call the engine does not know.
         */
        public static Call.State getState(CallEvent call) {
            CallRecord record = record(call);
            return record == null ? null : record.state;
        }

        public static void setState(CallEvent call, Call.State state) {
            CallRecord record = record(call);
            if (record != null) {
                record.state = state;
            }
        }

        public static boolean offersIncomingVideo(CallEvent call) {
            CallRecord record = record(call);
            return record != null && record.incomingVideo;
        }

        public static int getNonTerminalCount() {
            int count = 0;
            for (CallRecord record : sCalls.values()) {
                if (!record.state.isTerminal()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Only a ringing call can be answered. No media here, so withVideo changes nothing.
         */
        public static void answer(CallEvent call, boolean withVideo) {
            CallRecord record = record(call);
            if (record != null && record.state == Call.State.IncomingRinging) {
                record.state = Call.State.Established;
            }
        }

        /**
         * Ends a call that has not ended yet.
         */
        public static void hangup(CallEvent call) {
            CallRecord record = record(call);
            if (record != null && !record.state.isTerminal()) {
                record.state = Call.State.Terminated;
            }
        }

        /**
         * Only a ringing call can be rejected.
         */
        public static void reject(CallEvent call) {
            CallRecord record = record(call);
            if (record != null && record.state == Call.State.IncomingRinging) {
                record.state = Call.State.IncomingRejected;
            }
        }

        /**
         * Missed calls not yet marked read, oldest first.
         */
        public static List<CallEvent> getMissedCalls() {
            List<CallEvent> missed = new ArrayList<>();
            for (CallRecord record : sCalls.values()) {
                if (record.state == Call.State.IncomingMissed && !record.read) {
                    missed.add(record.event);
                }
            }
            return missed;
        }

        public static void markMissedCallsRead() {
            for (CallRecord record : sCalls.values()) {
                if (record.state == Call.State.IncomingMissed) {
                    record.read = true;
                }
            }
        }

        public static final class Conferences {
            /**
             * Conference id to its calls, in creation order.
             */
            private static final Map<String, List<CallEvent>> sConferences = new LinkedHashMap<>();
            private static int sLastConferenceId;

            private Conferences() {
            }

            private static void create(CallEvent call) {
                List<CallEvent> calls = new ArrayList<>();
                calls.add(call);
                sConferences.put(String.valueOf(++sLastConferenceId), calls);
            }

            public static String[] list() {
                return sConferences.keySet().toArray(new String[0]);
            }

            /**
             * Empty for an unknown conference.
             */
            public static CallEvent[] getCalls(String conferenceId) {
                List<CallEvent> calls = sConferences.get(conferenceId);
                return calls == null ? new CallEvent[0] : calls.toArray(new CallEvent[0]);
            }

            public static String getConferenceOf(CallEvent call) {
                for (Map.Entry<String, List<CallEvent>> entry : sConferences.entrySet()) {
                    if (entry.getValue().contains(call)) {
                        return entry.getKey();
                    }
                }
                return null;
            }

            /**
             * Moves call into the conference of other; a conference left empty is removed.
             */
            public static void join(CallEvent call, CallEvent other) {
                String from = getConferenceOf(call);
                String to = getConferenceOf(other);
                if (to == null || to.equals(from)) {
                    return;
                }
                if (from != null) {
                    List<CallEvent> fromCalls = sConferences.get(from);
                    fromCalls.remove(call);
                    if (fromCalls.isEmpty()) {
                        sConferences.remove(from);
                    }
                }
                sConferences.get(to).add(call);
            }
        }
    }

    public static final class Messages {
        /**
         * Every received message with whether it was read, in arrival order.
         */
        private static final Map<MessageEvent, Boolean> sMessages = new LinkedHashMap<>();

        private Messages() {
        }

        /**
         * A message received from remoteUri, in the stream of that account and address.
         */
        public static MessageEvent addIncoming(String accountId, String remoteUri, String displayName, String text, List<EventAttachment> attachments) {
            StreamParty party = new StreamParty();
            party.setCurrentTransportUri(remoteUri);
            party.displayName = displayName;
            party.match(accountId);
            EventStream stream = EventStream.getSingle(party, true);
            MessageEvent message = new MessageEvent(stream, new RemoteUser(remoteUri, displayName), text,
                    attachments != null ? attachments : new ArrayList<>());
            sMessages.put(message, false);
            return message;
        }

        public static List<MessageEvent> getUnread() {
            List<MessageEvent> unread = new ArrayList<>();
            for (Map.Entry<MessageEvent, Boolean> entry : sMessages.entrySet()) {
                if (!entry.getValue()) {
                    unread.add(entry.getKey());
                }
            }
            return unread;
        }

        public static void markStreamRead(String streamKey) {
            for (Map.Entry<MessageEvent, Boolean> entry : sMessages.entrySet()) {
                if (entry.getKey().getStreamKey().equals(streamKey)) {
                    entry.setValue(true);
                }
            }
        }
    }

    public static final class Settings {
        /**
         * Hive to its key-value pairs.
         */
        private static final Map<String, Map<String, String>> sValues = new HashMap<>();

        private Settings() {
        }

        public static void setPrivateValue(String hive, String key, String value) {
            sValues.computeIfAbsent(hive, h -> new HashMap<>()).put(key, value);
        }

        public static String getPrivateValue(String hive, String key) {
            Map<String, String> values = sValues.get(hive);
            return values == null ? null : values.get(key);
        }
    }

    public static final class Notifications {

        private Notifications() {
        }

        public static final class Push {
            private static final List<Xml> sHandled = new ArrayList<>();
            private static boolean sLastHighPriority;

            private Push() {
            }

            /**
             * Records the push. One that names a caller ("from") adds a missed call on the account
             * of its "selector", else on the default account.
             */
            public static void handle(Xml xml, boolean highPriority) {
                sHandled.add(xml);
                sLastHighPriority = highPriority;
                String from = xml.get("from");
                if (from != null) {
                    String accountId = Registration.getAccountIdForSelector(xml.get("selector"));
                    if (accountId == null) {
                        accountId = Registration.getDefaultAccountId();
                    }
                    Calls.addMissed(accountId, from, System.currentTimeMillis());
                }
            }

            public static List<Xml> getHandled() {
                return new ArrayList<>(sHandled);
            }

            public static boolean wasLastHighPriority() {
                return sLastHighPriority;
            }
        }
    }

    public static final class VoiceUnit {
        /**
         * The audio focus state the engine was last told; null before any.
         */
        private static Boolean sFocusState;

        private VoiceUnit() {
        }

        public static Boolean getFocusState() {
            return sFocusState;
        }

        public static void setFocusState(boolean granted) {
            sFocusState = granted;
        }
    }

    public static final class Templates {
        /**
         * Account type to the defaults a new account of that type starts with.
         */
        private static final Map<String, Map<String, String>> TEMPLATES = new HashMap<>();

        static {
            Map<String, String> sip = new LinkedHashMap<>();
            sip.put("transport", "udp");
            sip.put("incomingCallsMode", "push");
            sip.put("enabled", "1");
            TEMPLATES.put("sip", sip);
        }

        private Templates() {
        }

        /**
         * A new, unsaved account filled from the template of type; null for an unknown type.
         */
        public static AccountXml create(String type) {
            Map<String, String> template = TEMPLATES.get(type);
            if (template == null) {
                return null;
            }
            AccountXml account = new AccountXml();
            for (Map.Entry<String, String> entry : template.entrySet()) {
                account.setString(entry.getKey(), entry.getValue());
            }
            return account;
        }
    }
}
