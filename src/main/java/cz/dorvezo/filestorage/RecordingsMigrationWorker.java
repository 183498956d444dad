package cz.dorvezo.filestorage;

/**
 * The recordings migration; only its notification channel id is used here.
 */
public class RecordingsMigrationWorker {

    /** The channel of the migration's progress notification; kept as a persistent channel. */
    public static final String NOTIFICATION_CHANNEL_ID = "RecordingsMigration";
}
