package com.gmail.markconwayapps.holfootball;

/**
 * One line of res/raw/questions.csv: the question text and its whole-number answer.
 */
public class Question {
    private String question;
    private int answer;

    public Question(String question, int answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public int getAnswer() {
        return answer;
    }
}
