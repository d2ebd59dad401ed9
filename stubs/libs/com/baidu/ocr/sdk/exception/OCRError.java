// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not published on Maven.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
