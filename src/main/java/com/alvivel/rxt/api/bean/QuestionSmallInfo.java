package com.alvivel.rxt.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Small question. In an analysis row it carries the answer given (e.g. "A,C") and is_right (0 not
 * done, 1 right, 2 wrong), and question_small is the small question itself.
 */
public class QuestionSmallInfo implements Serializable {

    String exercise_question_small_id;
    String question_small_content;
    List<OptionInfo> option;
    List<KnowledgeInfo> knowledge;
    int exercise_question_small_is_right;
    String exercise_question_small_answer;
    QuestionSmallInfo question_small;

    public String getExercise_question_small_id() {
        return exercise_question_small_id;
    }

    public String getQuestion_small_content() {
        return question_small_content;
    }

    public List<OptionInfo> getOption() {
        return option;
    }

    public List<KnowledgeInfo> getKnowledge() {
        return knowledge;
    }

    public int getExercise_question_small_is_right() {
        return exercise_question_small_is_right;
    }

    public String getExercise_question_small_answer() {
        return exercise_question_small_answer;
    }

    public QuestionSmallInfo getQuestion_small() {
        return question_small;
    }
}
