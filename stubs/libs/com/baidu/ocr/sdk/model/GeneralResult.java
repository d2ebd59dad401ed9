// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not published on Maven.
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {

    private List<Word> wordList;
    private String jsonRes;

    public GeneralResult(List<Word> wordList, String jsonRes) {
        this.wordList = wordList;
        this.jsonRes = jsonRes;
    }

    public List<? extends WordSimple> getWordList() {
        return wordList;
    }

    /**
     * The reply as JSON, e.g. {"words_result_num":1,"words_result":[{"words":"1+1=?"}]}.
     */
    public String getJsonRes() {
        return jsonRes;
    }
}
