/*
 * Plays a completion sound from a remote clip with JavaFX AudioClip, logging any failure instead
 * of throwing it.
 */
package cora.util;

import javafx.scene.media.AudioClip;

public class AudioUtil {
    public static void sound() {
        try{
        	AudioClip sound = new AudioClip("https://media.vendor.example/complete.wav");
            sound.play();
        } catch(Exception e) {
            LogUtil.error("audio file error", e);
        }
    }
}
