/*
 * Bundles a question, its answer analysis, a list of choices and an answer object into one
 * Serializable record. The choices setter stores the caller's own list, so later changes to that
 * list show through getChoices, and choices stays null until it is set.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;
import java.util.List;

public class LPractiseDetail implements Serializable {

    public LQuestionInfo question;
    public LAnswerAnalysis answer_analysis;
    public List<LPractiseChoice> choices;
    public LAnswerInfo answer;

    public LQuestionInfo getQuestion() {
        return question;
    }

    public void setQuestion(LQuestionInfo question) {
        this.question = question;
    }

    public LAnswerAnalysis getAnswer_analysis() {
        return answer_analysis;
    }

    public void setAnswer_analysis(LAnswerAnalysis answer_analysis) {
        this.answer_analysis = answer_analysis;
    }

    public List<LPractiseChoice> getChoices() {
        return choices;
    }

    public void setChoices(List<LPractiseChoice> choices) {
        this.choices = choices;
    }

    public LAnswerInfo getAnswer() {
        return answer;
    }

    public void setAnswer(LAnswerInfo answer) {
        this.answer = answer;
    }
}
