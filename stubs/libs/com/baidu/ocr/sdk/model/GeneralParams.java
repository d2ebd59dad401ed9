// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not published on Maven.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Parameters of a general recognition. Only the image file matters here; the direction, vertex
 * and granularity options are accepted and have no effect.
 */
public class GeneralParams {

    private File imageFile;

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setVertexesLocation(boolean vertexesLocation) {
    }

    public void setRecognizeGranularity(String granularity) {
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
