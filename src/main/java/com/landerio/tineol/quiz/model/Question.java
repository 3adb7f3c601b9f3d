/*
 * Parcelable quiz question carrying text, timing, status, a sport type, an optional correct
 * Answer, a wait screen and its alternatives. The whole object travels as one Bundle keyed by
 * field name, with the alternatives as a Parcelable array, and the constructor reads the same keys
 * back. The end date string is parsed on demand to drive the countdown and expiry checks, and the
 * sport type picks a background drawable. A locally attached QuestionAnswer is kept apart from the
 * parcelled fields.
 */
package com.landerio.tineol.quiz.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.landerio.tineol.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Question implements Parcelable {
	/**
	 * Sport types are stored in question_type; TYPE_NONE is instead returned by getAlternativeType
	 * when there are no alternatives.
	 */
	public final static int TYPE_NONE = -1;
	public final static int TYPE_CROSS_COUNTRY_SKIING = 1;
	public final static int TYPE_ALPINT = 2;
	public final static int TYPE_TWIN_TIP = 3;
	public final static int TYPE_BORDER_CROSS = 4;
	public final static int TYPE_COMBO = 5;

    public final static int STATUS_PUBLISHED = 1;
    public final static int STATUS_DRAFT = 2;


	private long id;
    private String title;
	private String text;
	private String create_date;
	private float time_limit;
	private Answer answer;
	private String end_date;
	private String pub_date;
	private int question_type;
    private boolean final_question;
    private int status;
    private com.landerio.tineol.db.model.QuestionAnswer questionAnswer;
	private WaitScreen wait_screen;
	private List<QuestionAlternative> alternatives;

	/**
	 * kk is the 1–24 hour field, and parsing uses the device's default time zone.
	 */
	private static final String START_DATE_FORMAT = "yyyy-MM-dd'T'kk:mm:ss";

	private Question(Parcel source) {
		alternatives = new ArrayList<QuestionAlternative>();

        Bundle data = source.readBundle();
        // The class loader must be set before any getParcelable call so the bundle can unmarshal
        // the Answer, WaitScreen and alternative values.
        data.setClassLoader(WaitScreen.class.getClassLoader());
        data.setClassLoader(QuestionAlternative.class.getClassLoader());
        data.setClassLoader(Answer.class.getClassLoader());


        id = data.getLong("id");
        title = data.getString("title");
        text = data.getString("text");
        answer = data.getParcelable("answer");
        create_date = data.getString("create_date");
        end_date = data.getString("end_date");
        pub_date = data.getString("pub_date");
        question_type = data.getInt("question_type");
        status = data.getInt("status");
        // The wait screen is stored under the key "wait_page", not "wait_screen".
        wait_screen = data.getParcelable("wait_page");
        final_question = data.getBoolean("final_question");
        time_limit = data.getFloat("time_limit");

        // The array is always present when the parcel came from writeToParcel, which writes it
        // even when it is empty.
        Parcelable[] parcelables = data.getParcelableArray("alternatives");
        for (int i = 0; i < parcelables.length; i++) {
            QuestionAlternative alternative = (QuestionAlternative)parcelables[i];
            alternatives.add(alternative);
        }
	}

	public String getTitle() {
		return this.title;
	}

	public WaitScreen getWaitScreen() {
		return wait_screen;
	}

	public int getAlternativeType() {
		// Uses the first alternative's type as the type of the whole question.
		return alternatives == null || alternatives.isEmpty() ? TYPE_NONE : alternatives.get(0).getType();
	}
	
	public QuestionAlternative getFirstAlternative() {
		QuestionAlternative alternative = null;
		
		if (alternatives != null && !alternatives.isEmpty()) {
			alternative = alternatives.get(0);
		}
		
		return alternative;
	}
    public List<QuestionAlternative> getAlternatives() {
		return alternatives;
	}

    /**
     * Milliseconds from now until the end date, negative once it has passed; for example, end
     * 12:00:05.500 and now 12:00:05.000 give 500.
     */
    public long getTimerDurationInMillis() {
        Date actualEnd = new Date(getEndDate().getTime());
        return actualEnd.getTime() - new Date().getTime();
    }

	public Date getEndDate() {
		Date endDate = convertDate(end_date);
	
		return endDate;
	}

	/**
	 * Precondition: endDate is non-null. A fractional part after the dot is taken as microseconds
	 * and divided by 1000, so a suffix ".250000" adds 250 ms. An unparsable string yields the
	 * current time, so the countdown reads about zero.
	 */
	private Date convertDate(String endDate) {
        long millis = 0;
        if (endDate.contains(".")) {
            String[] peaces = endDate.split("\\.");
            endDate = peaces[0];
            millis = Long.valueOf(peaces[1]) / 1000;
        }
		SimpleDateFormat format = new SimpleDateFormat(START_DATE_FORMAT);
		Date date = null;
		try { 
			date = format.parse(endDate);
            date = new Date(date.getTime() + millis);
		} catch (ParseException e) { 
			date = new Date();
		}

		return date;
	}

	public int getScreenRes() {
		return getScreenRes(question_type);
	}

    /**
     * Maps a sport type to its background drawable; twin tip and border cross share one image, and
     * any other type gives 0.
     */
    public static int getScreenRes(int type) {
        int backgroundWaitScreen = 0;
        switch (type) {
            case TYPE_CROSS_COUNTRY_SKIING:
                backgroundWaitScreen = R.drawable.img_langrenn_bg;
                break;
            case TYPE_TWIN_TIP:
                backgroundWaitScreen = R.drawable.img_twintip_bg;
                break;
            case TYPE_ALPINT:
                backgroundWaitScreen = R.drawable.img_alpint_bg2;
                break;
            case TYPE_BORDER_CROSS:
                backgroundWaitScreen = R.drawable.img_twintip_bg;
                break;
            case TYPE_COMBO:
                backgroundWaitScreen = R.drawable.img_kombinert_bg;
                break;
            default:
                backgroundWaitScreen = 0;
                break;
        }
        return backgroundWaitScreen;
    }


    @Override
	public boolean equals(Object object) {
        System.out.println(object.toString());
        // A Long argument is compared with the id; anything else falls back to Object.equals,
        // which is identity.
        if (object instanceof Long) {
            return id == (Long)object;
        } else {
            return super.equals(object);
        }
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setEndDate(String end_date) {
		this.end_date = end_date;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // Keys here must match the constructor's reads. alternatives must be non-null, and
        // questionAnswer is not written, so a copy read back has it null.
        Bundle data = new Bundle();
        data.putLong("id", id);
        data.putString("title", title);
        data.putString("text", text);
        data.putString("create_date", create_date);
        data.putParcelable("answer", answer);
        data.putString("end_date", end_date);
        data.putString("pub_date", pub_date);
        data.putInt("question_type", question_type);
        data.putInt("status", status);
        data.putParcelable("wait_page", wait_screen);
        data.putBoolean("final_question", final_question);
        data.putFloat("time_limit", time_limit);
        Parcelable[] parcelables = new Parcelable[alternatives.size()];
        for (int i = 0; i < alternatives.size(); i++) {
            QuestionAlternative alternative = alternatives.get(i);
            parcelables[i] = alternative;
        }
        data.putParcelableArray("alternatives", parcelables);
        dest.writeBundle(data);
	}
	
	public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {

		@Override
		public Question createFromParcel(Parcel source) {
			return new Question(source);
		}

		@Override
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};
	
	public long getId() {
		return id;
	}
	
	/**
	 * Returns the same id as getId.
	 */
	public long getExternalId() {
		return id;
	}

    public boolean hasAnswer() {
        return answer != null;
    }

    public boolean hasQuestionAnswer() {
        return questionAnswer != null;
    }

    public String getText() {
		return text;
	}

	/**
	 * Requires answer to be set; check hasAnswer first.
	 */
	public String getAnswer() {
		return answer.getMessage();
	}

    public Answer getAnswerObject() {
        return answer;
    }
	
	/**
	 * True only for a question that is flagged final and also published; a final draft returns
	 * false.
	 */
	public boolean isFinal() {
        return final_question && isPublished();
	}

    public boolean isPublished() {
        return status == STATUS_PUBLISHED;
    }

    public void setQuestionAnswer(com.landerio.tineol.db.model.QuestionAnswer questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public void setAnswer(Answer correctAnswer) {
        this.answer = correctAnswer;
    }

    public com.landerio.tineol.db.model.QuestionAnswer getQuestionAnswer() {
        return questionAnswer;
    }

    /**
     * Recomputes against the current time on each call.
     */
    public boolean hasTimerExpired() {
        return getTimerDurationInMillis() < 0;
    }
}
