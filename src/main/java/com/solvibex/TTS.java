/*
 * Speaks text aloud in Korean through Android's TextToSpeech engine. The engine is created with
 * this object as its init listener; onInit sets the language and then speaks whatever text is
 * stored. speak stores new text and queues it at once.
 */
package com.solvibex;

import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.solvibex.support.KJDebug;

import java.util.HashMap;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TTS implements TextToSpeech.OnInitListener {

    String _text = null;
    private TextToSpeech textToSpeech = new TextToSpeech(Cocos2dxActivity.getContext(), this);

    /**
     * This runs before onInit reports success, and onInit queues the stored text again once the
     * engine is ready.
     */
    TTS() {
        convertTextToSpeech();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            int result = textToSpeech.setLanguage( Locale.KOREA);

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                KJDebug.logDebugging("[TTS error] This Language is not supported");
            } else {

                convertTextToSpeech();
            }

        } else {
            KJDebug.logDebugging("[TTS error] Initilization Failed!");
        }

    }

    public void speak(String text_)
    {
        _text = text_;
        convertTextToSpeech();
    }

    private void convertTextToSpeech() {
        String text = _text;
        // Null or empty text falls back to a fixed prompt, so with no text set yet the prompt is
        // what gets queued.
        if (null == text || "".equals(text)) {
            text = "Please give some input.";
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // QUEUE_ADD appends after any utterance still playing; the id joins this object's hash
            // code with the text, e.g. 12345 and "Hi" give "12345Hi".
            String utteranceId=this.hashCode() + text;
            textToSpeech.speak(text,TextToSpeech.QUEUE_ADD,null,utteranceId);
        }else{
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params);
        }
    }
}
