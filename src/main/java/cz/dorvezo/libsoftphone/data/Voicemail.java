package cz.dorvezo.libsoftphone.data;

/**
 * Voicemail data of the engine.
 */
public final class Voicemail {
    private Voicemail() {
    }

    /**
     * Message counts of one voicemail box.
     */
    public static class Record {
        public int newMessages;
        public int oldMessages;

        public Record(int newMessages, int oldMessages) {
            this.newMessages = newMessages;
            this.oldMessages = oldMessages;
        }
    }
}
