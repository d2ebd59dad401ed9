/*
 * Read-only row of the practised wrong questions, filled only by parsing. Its String id can go
 * straight to error_question_practice_delete, which takes a String.
 */
package com.alvivel.rxt.api.bean;

/**
 * Practised wrong question; is_right is 1 right or 2 wrong.
 */
public class ErrorQuestionPracticeInfo {

    String error_question_practice_id;
    String subject_name;
    String knowledge_name;
    String question_content;
    /**
     * If the key is missing the value stays at the int default 0, which is neither of the two
     * codes.
     */
    int is_right;
    String created_at;

    public String getError_question_practice_id() {
        return error_question_practice_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public int getIs_right() {
        return is_right;
    }

    public String getCreated_at() {
        return created_at;
    }
}
