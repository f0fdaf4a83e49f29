/*
 * Keeps one TextToSpeech engine for the whole process behind a singleton. init must run before
 * speak, stop or isSpeaking, because tts stays null until then. Readiness arrives later through
 * onInit, so speak stays silent until the engine reports success. speak and stop also check the
 * tts_setting preference.
 */
package app.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class TtsManager {
    private static final String TAG = "u";
    private static TtsManager sInstance;
    private Context context;
    private TextToSpeech tts;
    private boolean ready;

    private TtsManager(Context context) {
        this.context = context;
    }

    public static TtsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TtsManager(context);
        }

        return sInstance;
    }

    public boolean isReady() {
        return ready;
    }

    private boolean isTtsEnabled() {
        int ttsSetting = PrefsHelper.getInstance(context, "ltc_spref").getInt("tts_setting");
        AppLogger.logDebug(TAG, "---------- isEnableTTS() - mode : " + ttsSetting);

        // A setting of 0, which is also what a missing key reads as, turns speech on; any other
        // value turns it off.
        return (ttsSetting == 0);
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public void init() {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    AppLogger.logDebug(TAG, "TextToSpeech.SUCCESS");
                    ready = true;
                } else {
                    AppLogger.logError(TAG, "TTS is NOT initialized.");
                }
            }
        });
    }

    public void speak(String msg) {
        if (isTtsEnabled() && ready && LtcUtils.isNotEmpty(msg)) {
            AppLogger.logDebug(TAG, "----- speakTTS() - available");

            if (tts.isSpeaking()) {
                tts.stop();
            }

            AppLogger.logDebug(TAG, "----- speakTTS() - available 1");

            // The utterance ID is this manager's hash code, so all utterances share one ID.
            String cachedHashcode = "" + hashCode();
            // QUEUE_FLUSH drops anything still queued, so a new message replaces pending ones.
            tts.speak(msg, TextToSpeech.QUEUE_FLUSH, null, cachedHashcode);
        } else {
            AppLogger.logDebug(TAG, "----- speakTTS() - Not available");
            AppLogger.logError(TAG, "Error! TTS(Speak) is NOT available.");
        }
    }

    public void stop() {
        if (isTtsEnabled() && ready && tts.isSpeaking()) {
            tts.stop();
        } else {
            AppLogger.logError(TAG, "Error! TTS(Stop) is NOT available.");
        }
    }
}
