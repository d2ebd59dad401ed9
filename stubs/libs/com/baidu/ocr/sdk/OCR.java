// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not published on Maven.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Text recognition without a recognition service: it cannot read pictures, so the text of an
 * image is the UTF-8 file beside it with the same name and ".txt" (rxt_crop.jpg → rxt_crop.txt),
 * one word a line. With no such file nothing is recognised.
 */
public class OCR {

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * Answers before it returns.
     */
    public void recognizeGeneral(GeneralParams params, OnResultListener<GeneralResult> listener) {
        File image = params.getImageFile();
        File text = new File(image.getParentFile(), image.getName().replaceFirst("\\.[^.]*$", "") + ".txt");
        List<Word> words = new ArrayList<>();
        JsonArray wordsResult = new JsonArray();
        if (text.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(text), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    words.add(new Word(line));
                    JsonObject word = new JsonObject();
                    word.addProperty("words", line);
                    wordsResult.add(word);
                }
            } catch (IOException e) {
                listener.onError(new OCRError(e.toString()));
                return;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("words_result_num", words.size());
        json.add("words_result", wordsResult);
        listener.onResult(new GeneralResult(words, json.toString()));
    }
}
