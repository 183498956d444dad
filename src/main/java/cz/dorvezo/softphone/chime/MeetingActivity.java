package cz.dorvezo.softphone.chime;

import cz.dorvezo.app.Activity;

/**
 * The meeting screen, opened from meeting chat notifications.
 */
public class MeetingActivity extends Activity {
}
