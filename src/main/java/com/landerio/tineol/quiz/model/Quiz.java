/*
 * Holds one quiz as an ORMLite row (generated _id, unique externalId, channel, resource_uri,
 * result) plus an in-memory question list and fields such as title, status and sport type that are
 * not columns. Callers add questions, then filterQuestions sorts them by id and keeps only the
 * published ones, and linkAnswer attaches answers by question id. Parcelling carries only id,
 * externalId and result, so a quiz rebuilt from a parcel has no questions and default values in
 * every other field.
 */
package com.landerio.tineol.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.landerio.tineol.db.HelperFactory;

import com.landerio.tineol.db.TableConstants;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@DatabaseTable(tableName = TableConstants.QUIZ_TABLE)
public class Quiz implements Parcelable {

    public static final int STATUS_READY = 1;
    public static final int STATUS_COMPLETE = 2;

    @DatabaseField (columnName = "_id", generatedId = true)
    private long id;

    @DatabaseField (unique = true)
    private long externalId;

    private String title;
    private String topic;
    private int sport_type;
    private int status;

    @DatabaseField
    private String channel;

    @DatabaseField
    private String resource_uri;

    @DatabaseField
    private String result;


    /**
     * Not a column; it starts empty and is reordered in place by getLastQuestion or replaced by
     * filterQuestions.
     */
    private List<Question> questions = new ArrayList<Question>();

    public void setExternalId(long externalId) {
        this.externalId = externalId;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * Sorts the current list in place by ascending id, then swaps in a new list of only the
     * published ones, so a list obtained earlier from getQuestions stays sorted but still holds
     * unpublished entries.
     */
    public void filterQuestions() {
        Collections.sort(questions, new QuestionComparator());
        
        List<Question> questionsToBeDisplayed = new ArrayList<Question>();
        for (Question question : questions)
            if (question.isPublished()) questionsToBeDisplayed.add(question);
        questions = questionsToBeDisplayed;
    }

    public boolean hasFinalQuestion() {
        boolean value = false;
        for (Question question : questions)
            if (question.isFinal()) {
                value = true;
                break;
            }
        return value;
    }

    public void addQuestion(Question question) {
        questions.add(question);
    }

    public boolean hasQuestions() {
        return !questions.isEmpty();
    }

    public boolean hasAtLeastOnePublishedQuestion() {
        boolean condition = false;
        for (Question question : questions) {
            if (question.isPublished()) {
                condition = true;
                break;
            }
        }
        return condition;
    }

    /**
     * Returns externalId, not the generated _id column value.
     */
    public long getId() {
        return externalId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both ids go as one two-element array that the Parcel constructor reads back in the same
        // order, before the result string.
        dest.writeLongArray(new long[] { id, externalId });
        dest.writeString(result);
    }

    public static final Parcelable.Creator<Quiz> CREATOR = new Parcelable.Creator<Quiz>() {
        public Quiz createFromParcel(Parcel in) {
            return new Quiz(in);
        }

        public Quiz[] newArray(int size) {
            // A negative size is clamped to an empty array.
            return new Quiz[Math.max(size, 0)];
        }
    };

    private Quiz(Parcel in) {
        long[] data = new long[2];
        in.readLongArray(data);
        id = data[0];
        externalId = data[1];
        result = in.readString();
    }

    public Quiz() {

    }


    public boolean isCompleted() {
        return status == STATUS_COMPLETE;
    }


    /**
     * Every question whose id equals the answer's question id gets the answer, so duplicate ids
     * all receive the same instance.
     */
    public void linkAnswer(Answer answer) {
        for (Question question : questions) {
            if (question.getId() == answer.getQuestionId()) {
                questions.get(questions.indexOf(question)).setAnswer(answer);
            }
        }
    }

    public int getSportType() {
        return sport_type;
    }

    /**
     * Sorts in place by id and returns the highest-id question; the list must not be empty, or
     * get(-1) throws IndexOutOfBoundsException.
     */
    public Question getLastQuestion() {
        Collections.sort(questions, new QuestionComparator());
        return questions.get(questions.size() - 1);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean userHasBeenActive() {
        return HelperFactory.userHasBeenActive(this);
    }

    /**
     * Orders ascending by id with explicit comparisons: ids 3 and 7 give -1, and equal ids give 0.
     */
    private class QuestionComparator implements Comparator<Question> {

        @Override
        public int compare(Question question, Question question1) {
            return question.getId() < question1.getId() ? -1 : (question.getId() == question1.getId() ? 0 : 1);
        }

    }

}
