package com.samsung.android.fc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for the system's sound picker, as an app opens it with
 * RingtoneManager.ACTION_RINGTONE_PICKER: it lists the device's tones of the type asked for (the
 * media provider's, through RingtoneManager), and the user picks the first one listed other than
 * the current one (EXTRA_RINGTONE_EXISTING_URI), if there is another; the app gets its Uri back as
 * EXTRA_RINGTONE_PICKED_URI.
 */
public class TonePicker {

    /** Answers the pick the activity has just asked for; false if it asked for none or no tone is listed. */
    public boolean answer(Activity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).peekNextStartedActivityForResult();
        if (pick == null || !RingtoneManager.ACTION_RINGTONE_PICKER.equals(pick.intent.getAction())) {
            return false;
        }
        RingtoneManager tones = new RingtoneManager(activity);
        tones.setType(pick.intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE));
        Uri current = pick.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
        Uri picked = null;
        for (int i = 0, n = tones.getCursor().getCount(); i < n && (picked == null || picked.equals(current)); i++) {
            picked = tones.getRingtoneUri(i);
        }
        if (picked == null) {
            return false;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        return true;
    }
}
