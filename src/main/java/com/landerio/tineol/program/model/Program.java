/*
 * Holds one TV program both as an ORMLite row in the program table and as a Parcelable passed
 * between Android components. Text fields are stored raw and unescaped on read. The quiz URI and
 * active flag drive the quiz icon and the quiz checks. The start date feeds the displayed time and
 * the outdated check used when choosing programs.
 */
package com.landerio.tineol.program.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.landerio.tineol.R;
import com.landerio.tineol.db.TableConstants;
import com.landerio.tineol.quiz.model.Quiz;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;

@DatabaseTable(tableName = TableConstants.PROGRAM_TABLE)
public class Program implements Parcelable {


    public static final String EXTERNAL_ID_FIELD = "external_id";
    public static final String START_DATE_FIELD = "start_date";
    public static final String USER_WAS_ACTIVE_FIELD = "user_was_active";
    public static final String QUIZ_URI_FIELD = "quiz_uri";

    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;

    /**
     * externalId is unique in the table, so inserting a second row with the same externalId fails
     * in the database.
     */
    @DatabaseField(columnName = EXTERNAL_ID_FIELD, unique = true)
    private long externalId;

    @DatabaseField
    private int sport_type;

    @DatabaseField
    private String title;

    @DatabaseField
    private String subtitle;

    @DatabaseField(columnName = START_DATE_FIELD, dataType = DataType.DATE)
    private Date startDate;

    /**
     * Has no column annotation, so ORMLite does not store the station; it is carried across the
     * parcel under the "station" key.
     */
    private Station station;

    @DatabaseField(columnName = QUIZ_URI_FIELD)
    private String quiz;

    @DatabaseField
    private boolean active;

    @DatabaseField(columnName = USER_WAS_ACTIVE_FIELD)
    private boolean userWasActive;

    /**
     * As a foreign field ORMLite stores the quiz's id in this column; quizObject is not written to
     * the parcel, so a Program rebuilt from a parcel has it null.
     */
    @DatabaseField(foreign = true)
    private Quiz quizObject;

    public Program() {

    }

    public String getTitle() {
        // unescapeJava turns Java escape sequences in the stored text back into characters, e.g. a
        // backslash followed by n becomes a line break; null stays null.
        return StringEscapeUtils.unescapeJava(title);
    }

    public String getSubtitle() {
        return StringEscapeUtils.unescapeJava(subtitle);
    }

    public Station getStation() {
        return station;
    }

    public String getStartDateHours() {
        // Hours 00–23. Requires a non-null startDate.
        return new SimpleDateFormat("HH:mm").format(startDate);
    }

    public int getQuizIcon() {
        // Returns 0, meaning no drawable, for a null URI; otherwise the active flag picks red over
        // black.
        if (quiz == null) {
            return 0;
        }
        return active ? R.drawable.red_quiz_icon : R.drawable.black_quiz_icon;
    }

    public boolean hasActiveQuiz() {
        return active;
    }

    public String getQuizUri() {
        return quiz;
    }

    public boolean hasQuizUri() {
        return getQuizUri() != null && !getQuizUri().isEmpty();
    }

    public Date getStartDate() {
        return startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private Program(Parcel source) {
        Bundle data = source.readBundle();
        // The bundle needs Station's class loader so getParcelable can rebuild the Station;
        // without it unparcelling cannot find the class.
        data.setClassLoader(Station.class.getClassLoader());

        sport_type = data.getInt("sport_type");
        id = data.getLong("id");
        externalId = data.getLong("externalId");
        title = data.getString("title");
        subtitle = data.getString("subtitle");
        // Every key read here must match the key written in writeToParcel; a missing long key
        // reads as 0, which gives a start date at the epoch.
        startDate = new Date(data.getLong(START_DATE_FIELD));
        station = data.getParcelable("station");
        quiz = data.getString("quizUri");
        active = data.getBoolean("active");
        userWasActive = data.getBoolean("userWasActive");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle data = new Bundle();

        data.putInt("sport_type", sport_type);
        data.putLong("externalId", externalId);
        data.putLong("id", id);
        // Requires a non-null startDate; the date is carried as milliseconds.
        data.putLong(START_DATE_FIELD, startDate.getTime());
        data.putString("title", title);
        data.putString("subtitle", subtitle);
        data.putParcelable("station", station);
        data.putString("quizUri", quiz);
        data.putBoolean("active", active);
        data.putBoolean("userWasActive", userWasActive);

        dest.writeBundle(data);
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    public int getSportType() {
        return sport_type;
    }

    public boolean isOutdated() {
        // Date.compareTo gives -1 when the start lies before the current moment, so a program
        // counts as outdated as soon as it has started.
        return getStartDate().compareTo(new Date()) == -1;
    }

    public void setExternalId(long externalId) {
        this.externalId = externalId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setQuiz(Quiz quizObject) {
        this.quizObject = quizObject;
    }

    public Quiz getQuiz() {
        return quizObject;
    }

    public long getId() { return id;  }

    public void setUserWasActive(boolean userWasActive) {
        this.userWasActive = userWasActive;
    }

    public boolean isUserWasActive() {
        return userWasActive;
    }

    public void setQuizUri(String quizUri) {
        this.quiz = quizUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same effect as setSubtitle; both write the subtitle field.
     */
    public void setSubTitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSportType(int sport_type) {
        this.sport_type = sport_type;
    }
}
