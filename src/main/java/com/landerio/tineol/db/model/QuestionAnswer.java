/*
 * Persists one answer to a quiz question as a database row holding a question id, an alternative
 * id and the answer as text, and can also be passed between Android components as a Parcelable.
 * Constructors take either raw ids or the quiz Question and QuestionAlternative objects, and a
 * boolean answer is stored as the string "true" or "false". equals compares only the answer text,
 * whether against another QuestionAnswer or against a QuestionAlternative's toString. The parcel
 * constructor must read the fields in the same order that writeToParcel writes them: a two-element
 * long array of ids, then the string.
 */
package com.landerio.tineol.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.landerio.tineol.db.TableConstants;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.model.QuestionAlternative;

@DatabaseTable(tableName = TableConstants.QUESTION_ANSWER)
public class QuestionAnswer implements Parcelable {

    private static final String ALTERNATIVE_ID = "alternative_id";
    private static final String ANSWER = "answer";
    /**
     * Public, unlike the other two column names, so code outside this class can refer to this
     * column.
     */
    public static final String QUESTION_ID = "question_id";

    /**
     * Both id columns are unique on their own, so a question id can appear in only one row, and so
     * can an alternative id.
     */
    @DatabaseField(columnName = QUESTION_ID, unique = true)
    private long question;

    @DatabaseField(columnName = ALTERNATIVE_ID, unique = true)
    private long alternative;

    @DatabaseField(columnName = ANSWER)
    private String answer;

    /**
     * ORMLite needs a no-argument constructor to build instances from query rows.
     */
    public QuestionAnswer() {}

    public QuestionAnswer(long question, long alternative, String answer) {
        this.question = question;
        this.alternative = alternative;
        this.answer = answer;
    }

    /**
     * Copies only the two ids and leaves answer null; the public overloads then fill it in.
     */
    private QuestionAnswer(Question question, QuestionAlternative alternative) {
        this.question = question.getId();
        this.alternative = alternative.getId();
    }

    public QuestionAnswer(Question question, QuestionAlternative alternative, String answer) {
        this(question, alternative);
        this.answer = answer;
    }

    public QuestionAnswer(Question question, QuestionAlternative alternative, boolean answer) {
        this(question, alternative);
        // String.valueOf turns true into "true", so a boolean answer can later be compared as
        // text.
        this.answer = String.valueOf(answer);
    }

    @Override
    public String toString() {
        // For question 3, alternative 7 and answer "true", this gives "< QuestionAnswer -
        // question_id: 3 alternative_id: 7 answer: true >".
        String format = "< %s - %s: %d %s: %d %s: %s >";
        return String.format(format, QuestionAnswer.class.getSimpleName(), QUESTION_ID, question,
                ALTERNATIVE_ID, alternative, ANSWER, answer);
    }

    @Override
    public boolean equals(Object object) {
        // The ids are ignored, so answers to different questions are equal when their texts match.
        if(object instanceof QuestionAnswer) {
            return this.getAnswer().equals(((QuestionAnswer) object).getAnswer());
        } else if(object instanceof QuestionAlternative) {
            return this.getAnswer().equals(object.toString());
        }

        return false;
    }

    public String getAnswer() {
        return answer;
    }


    /**
     * Parcelable requires this static CREATOR field in order to rebuild instances from a Parcel.
     */
    public static final Creator<QuestionAnswer> CREATOR = new Creator<QuestionAnswer>() {

        @Override
        public QuestionAnswer createFromParcel(Parcel parcel) {
            return new QuestionAnswer(parcel);
        }

        @Override
        public QuestionAnswer[] newArray(int i) {
            return new QuestionAnswer[i];
        }
    };

    private QuestionAnswer(Parcel parcel) {
        // The array length must match the two ids that writeToParcel writes.
        long[] ids = new long[2];
        parcel.readLongArray(ids);
        this.question = ids[0];
        this.alternative = ids[1];
        this.answer = parcel.readString();
    }

    @Override
    public int describeContents() {
        // The parcel contains no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flgs) {
        // Both ids go out as one array, followed by the answer, and the parcel constructor reads
        // them back in this order.
        parcel.writeLongArray(new long[] { question, alternative });
        parcel.writeString(answer);
    }
}
