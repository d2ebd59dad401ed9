// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not published on Maven.
package com.baidu.ocr.sdk.model;

/**
 * A recognised line as general recognition returns it.
 */
public class Word extends WordSimple {

    public Word(String words) {
        super(words);
    }
}
