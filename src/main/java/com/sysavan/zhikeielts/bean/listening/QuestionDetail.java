/*
 * Models one listening question: its type code, description, choices, answer and analysis, plus a
 * list of selectable choices. Choices and answer are held as Gson JsonElement values, so their
 * JSON shape can differ between questions without a fixed class.
 */
package com.sysavan.zhikeielts.bean.listening;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.List;

public class QuestionDetail implements Serializable {
    public int question_type;
    public QuestionDesc question;
    /**
     * Each entry may be a JSON primitive, object or array, so callers must check the element kind
     * before reading it.
     */
    public List<JsonElement> choices;
    public JsonElement answer;
    public QuestionAnalysis answer_analysis;
    /**
     * This class never derives these entries from choices, so whoever builds the list must keep it
     * in step with choices.
     */
    public List<SelectQuestionChoice> selectChoices;
    public QuestionDetail() {
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public QuestionDesc getQuestion() {
        return question;
    }

    public void setQuestion(QuestionDesc question) {
        this.question = question;
    }

    public List<JsonElement> getChoices() {
        return choices;
    }

    public void setChoices(List<JsonElement> choices) {
        this.choices = choices;
    }

    public JsonElement getAnswer() {
        return answer;
    }

    public void setAnswer(JsonElement answer) {
        this.answer = answer;
    }

    public QuestionAnalysis getAnswer_analysis() {
        return answer_analysis;
    }

    public void setAnswer_analysis(QuestionAnalysis answer_analysis) {
        this.answer_analysis = answer_analysis;
    }

    public List<SelectQuestionChoice> getSelectChoices() {
        return selectChoices;
    }

    public void setSelectChoices(List<SelectQuestionChoice> selectChoices) {
        this.selectChoices = selectChoices;
    }
}
