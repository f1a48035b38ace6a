/*
 * Contract for playing a sound by id within an activity, optionally looped.
 */
package com.selsator.media;

import android.app.Activity;

public interface AudioManager {

    void playSound(Activity activity, int soundId);

    void playSound(Activity activity, int soundId, int loop);

}
