/*
 * Routes call audio by the proximity sensor: the speaker while nothing is close, the earpiece
 * while something is.
 */
package com.tencent.padqq.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

/**
 * With the device held to the ear (proximity near) the sound goes to the earpiece, otherwise to
 * the speaker.
 */
class PttSensorListener implements SensorEventListener {
    private final ChatWindowActivity activity;

    PttSensorListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings from other sensors are ignored.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // A reading at the sensor's maximum range counts as nothing near; with a maximum of
            // 5.0, a reading of 0.0 turns the speaker off.
            audio.setSpeakerphoneOn(event.values[0] >= event.sensor.getMaximumRange());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
