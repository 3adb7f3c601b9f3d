/*
 * Holds one ORMLite helper in a static field and offers static queries and writes over answers,
 * quizzes and programs. setHelper must run before any DAO method, since each reads the field and a
 * null helper throws; releaseHelper hands the helper back to OpenHelperManager and clears the
 * field. Incoming programs are matched to stored rows by external id and merged in one batch. The
 * date queries compare start dates with the current clock to find the latest past quiz the user
 * took part in and the next upcoming one.
 */
package com.landerio.tineol.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.db.model.QuestionAnswer;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.model.Quiz;
import com.octo.android.robospice.persistence.ormlite.RoboSpiceDatabaseHelper;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class HelperFactory {

    private static RoboSpiceDatabaseHelper databaseHelper;

    private HelperFactory() {

    }

    public static RoboSpiceDatabaseHelper getHelper() {
        return databaseHelper;
    }

    /**
     * OpenHelperManager counts its users, so each setHelper call should be paired with one
     * releaseHelper.
     */
    public static void setHelper(Context context) {

        databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public static void releaseHelper() {
        OpenHelperManager.releaseHelper();

        databaseHelper = null;
    }

    public static Dao<QuestionAnswer, Long> getQuestionAnswerDao() throws SQLException {
        return databaseHelper.getDao(QuestionAnswer.class);
    }

    public static Dao<Quiz, Long> getQuizDao() throws SQLException {
        return databaseHelper.getDao(Quiz.class);
    }

    public static Dao<Program, Long> getProgramDao() throws SQLException {
        return databaseHelper.getDao(Program.class);
    }

    /**
     * Matches the answer's question column against the question's local id and returns the first
     * match, or null.
     */
    public static QuestionAnswer lookForAnswer(Question question) throws SQLException {
        Dao<QuestionAnswer, Long> questionDao = getQuestionAnswerDao();

        QueryBuilder<QuestionAnswer, Long> queryBuilder = questionDao.queryBuilder();
        queryBuilder.where().eq(QuestionAnswer.QUESTION_ID, question.getId());
        return questionDao.queryForFirst(queryBuilder.prepare());
    }

    /**
     * All lookups and writes run as one batch. An incoming program whose id equals a stored row's
     * external id updates that row's title, subtitle, start date, quiz URI, active flag and sport
     * type; any other program is inserted as a new row.
     */
    public static void updateOrCreatePrograms(final List<Program> objects) throws Exception {
        getProgramDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Dao<Program, Long> programDao = getProgramDao();
                for (Program program : objects) {
                    Program p = programDao.queryForFirst(programDao.queryBuilder().where().eq(Program.EXTERNAL_ID_FIELD, program.getId()).prepare());
                    if (p == null) {
                        programDao.create(program);
                    } else {
                        p.setTitle(program.getTitle());
                        p.setSubTitle(program.getSubtitle());
                        p.setStartDate(program.getStartDate());
                        p.setQuizUri(program.getQuizUri());
                        p.setActive(program.isActive());
                        p.setSportType(program.getSportType());
                        // update returns the number of rows changed, normally 1, and it is only
                        // logged.
                        int index = programDao.update(p);
                        Log.d(TineolApp.TAG, "updated"+index);
                        // The stored row takes the incoming one's place, so later updates use its row id.
                        objects.set(objects.indexOf(program), p);
                    }
                }
                return null;
            }
        });
    }

    public static Program lookForPreviousOpenedQuiz() throws SQLException {
        Dao<Program, Long> programDao = getProgramDao();

        // Newest first: the latest program that started before now, has a quiz URI and is flagged
        // as one the user was active in, or null if none.
        PreparedQuery<Program> preparedQuery = programDao.queryBuilder().orderBy(Program.START_DATE_FIELD, false).where()
                .lt(Program.START_DATE_FIELD, new Date())
                .and()
                .isNotNull(Program.QUIZ_URI_FIELD)
                .and()
                .eq(Program.USER_WAS_ACTIVE_FIELD, true)
                .prepare();

        return programDao.queryForFirst(preparedQuery);
    }

    public static Program findClosestProgramByDate() throws SQLException {
        Dao<Program, Long> programDao = getProgramDao();

        // Oldest first among programs starting after now with a quiz URI, so the result is the
        // next upcoming quiz, or null.
        PreparedQuery<Program> preparedQuery = programDao.queryBuilder().orderBy(Program.START_DATE_FIELD, true).where()
                .gt(Program.START_DATE_FIELD, new Date())
                .and()
                .isNotNull(Program.QUIZ_URI_FIELD)
                .prepare();

        return programDao.queryForFirst(preparedQuery);
    }

    /**
     * Unlike lookForAnswer, this matches on the question's external id; a database error is logged
     * and yields null, as if no answer existed.
     */
    public static QuestionAnswer findQuestionAnswer(Question question) {
        QuestionAnswer questionAnswer = null;
        try {
            Dao<QuestionAnswer, Long> dao = getQuestionAnswerDao();

            QueryBuilder<QuestionAnswer, Long> queryBuilder = dao.queryBuilder();
            PreparedQuery<QuestionAnswer> prepare = queryBuilder.where().eq(QuestionAnswer.QUESTION_ID, question.getExternalId()).prepare();
            questionAnswer = dao.queryForFirst(prepare);
        } catch (SQLException e) {
            Log.e(TineolApp.TAG, "failed to look for answer");
        }
        return questionAnswer;
    }

    /**
     * A one-element array carries the flag out of the anonymous Callable, which can only capture
     * final locals. The scan stops at the first question with a stored answer; an empty question
     * list or any exception yields false.
     */
    public static boolean userHasBeenActive(final Quiz quiz) {
        boolean userWasActive = false;
        try {
            Dao<QuestionAnswer, Long> dao = getQuestionAnswerDao();
            final boolean[] result = new boolean[1];
            result[0] = false;
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Question question : quiz.getQuestions()) {
                        QuestionAnswer answer = findQuestionAnswer(question);
                        if (answer != null) {
                            result[0] = true;
                            break;
                        }
                    }
                    return null;
                }

            });
            userWasActive = result[0];
        } catch (Exception e) {
            Log.e(TineolApp.TAG, "failed to look for answers", e);
        }
        return userWasActive;
    }

    /**
     * Writes every column of the program by its id; a failure is only logged, so callers cannot
     * tell it from success.
     */
    public static void updateProgram(Program program) {
        try {
            Dao<Program, Long> dao = getProgramDao();
            dao.update(program);
        } catch (SQLException e) {
            Log.e(TineolApp.TAG, "failed to update program", e);
        }

    }
}
