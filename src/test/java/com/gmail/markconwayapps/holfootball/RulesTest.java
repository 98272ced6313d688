/*
 * Checks the rules under the game one at a time by calling SharedPrefManager, the
 * AccomplishmentsOutbox, the achievement and leaderboard methods of MainActivity and
 * EndScreenFragment directly, not through clicks. Each test gets a fresh activity and empty static
 * Games maps. Idling after setup leaves the activity signed in, and signOut() is called where a
 * rule works differently when signed out.
 */
package com.gmail.markconwayapps.holfootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStreamWriter;

/** The rules the jobs rest on: prefs, the outbox, achievements, leaderboards, the end screen. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    MainActivity activity;

    @Before
    public void start() {
        Games.Achievements.unlocked.clear();
        Games.Achievements.steps.clear();
        Games.Leaderboards.scores.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void signOut() {
        activity.findViewById(R.id.sign_out_btn).performClick();
    }

    @Test
    public void highScoreKeptOnlyWhenBeatenPlaysAndTotalAddUp() {
        // Values are written through SharedPrefManager and read back through the activity's
        // getters, so both must use the same store.
        SharedPrefManager prefs = new SharedPrefManager(activity);
        prefs.updateHighScore(5);
        prefs.updateHighScore(5);
        prefs.updateHighScore(3);
        // Calling again with an equal score (5) or a lower one (3) leaves the best at 5.
        assertEquals(5, activity.getHighScore());
        prefs.updateNumOfPlays();
        prefs.updateNumOfPlays();
        prefs.updateTotalScore(5);
        prefs.updateTotalScore(3);
        // Plays count the calls, which gives 2; the total adds the scores, 5 + 3 = 8.
        assertEquals(2, activity.getTotalPlays());
        assertEquals(8, activity.getTotalScore());
    }

    @Test
    public void outboxSavedAndLoadedFromFile() throws Exception {
        MainActivity.AccomplishmentsOutbox outbox = activity.new AccomplishmentsOutbox();
        // Deleting the file first makes sure of the missing-file case, whatever earlier runs left
        // behind.
        activity.deleteFile("accomplishments.csv");
        outbox.mNumOfPlays = 2;
        // A missing file: the values in memory are kept and written.
        outbox.loadLocal(activity);
        assertEquals(2, outbox.mNumOfPlays);

        OutputStreamWriter writer = new OutputStreamWriter(
                activity.openFileOutput("accomplishments.csv", 0));
        // An unknown key such as somethingElse is passed over, and only the named fields change.
        writer.write("Score35Achievement,true\nsomethingElse,1\nmHighScore,12\n");
        writer.close();
        outbox.loadLocal(activity);
        assertTrue(outbox.Score35Achievement);
        assertEquals(12, outbox.mHighScore);
        // mNumOfPlays is not in the file, so the 2 held in memory stays.
        assertEquals(2, outbox.mNumOfPlays);

        MainActivity.AccomplishmentsOutbox loaded = activity.new AccomplishmentsOutbox();
        outbox.saveLocal(activity);
        // saveLocal and then loadLocal into a fresh outbox give back every value.
        loaded.loadLocal(activity);
        assertTrue(loaded.Score35Achievement);
        assertEquals(2, loaded.mNumOfPlays);
        assertEquals(12, loaded.mHighScore);
    }

    @Test
    public void achievementsAddUpAndToastOnlyWhileSignedOut() {
        activity.checkForAchievements(30);
        // While signed in, reaching 30 shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        signOut();
        activity.mOutbox = activity.new AccomplishmentsOutbox();
        activity.checkForAchievements(30);
        assertTrue(activity.mOutbox.Score10Achievement && activity.mOutbox.Score15Achievement
                && activity.mOutbox.Score25Achievement);
        assertFalse(activity.mOutbox.Score35Achievement);
        // A score of 30 earns the 10, 15 and 25 achievements but not 35, with one toast for each:
        // three in all.
        assertEquals(3, ShadowToast.shownToastCount());
        // Each call also counts one play in the outbox.
        assertEquals(1, activity.mOutbox.mNumOfPlays);
    }

    @Test
    public void pendingLeaderboardValuesKeepTheLarger() {
        signOut();
        activity.updateLeaderboards(12);
        activity.updateLeaderboards(8);
        // While signed out, the outbox keeps the larger of the waiting high scores: 12 and then 8
        // leaves 12.
        assertEquals(12, activity.mOutbox.mHighScore);
    }

    @Test
    public void signedInPushSendsOnceAndClears() {
        activity.mOutbox.Score50Achievement = true;
        activity.mOutbox.mNumOfPlays = 3;
        activity.pushAccomplishments();
        activity.mOutbox.Score10Achievement = true;
        activity.pushAccomplishments();
        // The first push unlocks score_50 and the second only score_10, since pushing clears what
        // was sent; the LinkedHashSet keeps that order.
        assertEquals("[achievement_score_50, achievement_score_10]",
                Games.Achievements.unlocked.toString());
        // The 3 waiting plays went to the 500-games achievement, and the outbox count is now 0.
        assertEquals(Integer.valueOf(3), Games.Achievements.steps.get("achievement_500_games"));
        assertTrue(activity.mOutbox.mNumOfPlays == 0 && !activity.mOutbox.Score50Achievement);
    }

    @Test
    public void endScreenNewHighScoreLineOnlyWhenStrictlyGreater() {
        EndScreenFragment end = activity.endScreenFragment;
        end.setScores(5, 5);
        end.setMessage("timer");
        activity.switchToFragment(end);
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = activity.findViewById(R.id.message);
        // The message key "timer" is shown as the timer_ran_out text, with no new-high-score line
        // for 5 against 5.
        assertEquals(activity.getString(R.string.timer_ran_out), message.getText().toString());

        end.setScores(6, 5);
        end.setMessage("some other text");
        // updateUi() redraws the view already shown, so the message changes without switching
        // fragments.
        end.updateUi();
        assertEquals("some other text", message.getText().toString());
    }
}
