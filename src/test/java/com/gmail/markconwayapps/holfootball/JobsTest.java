/*
 * Drives the whole app through MainActivity under Robolectric, with one test for each job: the
 * menu, play, scoring, the countdown, the end of a game, signing in and out, ads and the store
 * link. Each test starts from a fresh activity built in start(), which also empties the static
 * Games maps and reads the answer key from the raw questions file. The helpers click views and
 * then drain the main looper, because work posted there, such as the sign-in callback, only runs
 * when the looper idles. answer() uses the key to press the right or the wrong button. The
 * assertions then read the screen, the prefs, the outbox file and the Games maps.
 */
package com.gmail.markconwayapps.holfootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** One test a job of the app, driven through MainActivity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    SharedPreferences prefs;
    /**
     * Answer key from question text to its whole-number answer, filled once in start() and used by
     * answer() and by the completion test.
     */
    final Map<String, Integer> answers = new HashMap<>();

    @Before
    public void start() throws Exception {
        // These Games sets and maps are static and outlive each test, so they are emptied before
        // the new activity is built; otherwise one test's unlocks, steps and scores would show up
        // in the next test's checks.
        Games.Achievements.unlocked.clear();
        Games.Achievements.steps.clear();
        Games.Leaderboards.scores.clear();
        // setup() takes the activity through create, start and resume, and the idle() after it
        // runs the posted onConnected, so every test begins signed in with the main menu shown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        prefs = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                activity.getResources().openRawResource(R.raw.questions)));
        for (String line; (line = reader.readLine()) != null; ) {
            // Each line is answer first, then question, so a line such as "12,Some question" maps
            // "Some question" to 12.
            answers.put(line.split(",")[1], Integer.parseInt(line.split(",")[0]));
        }
    }

    void idle() {
        // Runs every task on the main looper that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        // performClick runs the listener at once, and idle() then lets anything it posted run
        // before the test looks at the screen.
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Moves the looper clock forward in steps of 1 ms and runs each task as it falls due, so
     * passMillis(10500) takes 10500 steps.
     */
    void passMillis(int millis) {
        for (int i = 0; i < millis; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    double timer() {
        // The timer text must parse as a double, and the tests compare it within a margin of 0.2.
        return Double.parseDouble(text(R.id.timer));
    }

    Object shown() {
        // Tests tell the screens apart by the class of this fragment: MainFragment, GameFragment
        // or EndScreenFragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Answers the question on screen, rightly or wrongly, as a player who knows it would. */
    void answer(boolean right) {
        // higher is true when the real answer is above the number shown. For example, with an
        // answer of 12 against a shown 5, higher is true, so a right answer clicks higher_btn and
        // a wrong one clicks lower_btn.
        boolean higher = answers.get(text(R.id.question)) > Integer.parseInt(text(R.id.number));
        click(higher == right ? R.id.higher_btn : R.id.lower_btn);
    }

    void signOut() {
        click(R.id.sign_out_btn);
    }

    String file() throws Exception {
        StringBuilder s = new StringBuilder();
        // Reads the outbox file from app-private storage, ending each line with a newline, so
        // tests can match runs of whole lines.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                activity.openFileInput("accomplishments.csv")));
        for (String line; (line = reader.readLine()) != null; ) {
            s.append(line).append('\n');
        }
        return s.toString();
    }

    String dialogMessage() {
        // Message of the latest alert dialog that Robolectric recorded, which may be from an
        // earlier step unless ShadowAlertDialog.reset() ran in between.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startShowsMenuAdsAndSignsIn() {
        assertTrue(shown() instanceof MainFragment);
        for (int id : new int[] {R.id.play_btn, R.id.leaderboards_btn, R.id.achievements_btn,
                R.id.more_games_btn, R.id.sign_out_btn}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sign_in_btn).getVisibility());
        // A non-null request shows that the banner's loadAd was called.
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
        // InterstitialAd.loadAd marks the ad loaded at once, so this shows an interstitial was
        // requested at startup.
        assertTrue(activity.mInterstitialAd.isLoaded());

        // Recreated from saved state, as on rotation: one main menu that takes clicks.
        controller.recreate();
        activity = controller.get();
        idle();
        // A count of exactly one catches a second MainFragment added on top of the one restored
        // from saved state.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        click(R.id.play_btn);
        assertTrue(shown() instanceof GameFragment);
    }

    @Test
    public void playShowsHighScoreFirstQuestionAndTimer() {
        // commit() writes at once, so the game reads a best of 7 when it starts.
        prefs.edit().putInt("highscore", 7).commit();
        click(R.id.play_btn);
        assertTrue(shown() instanceof GameFragment);
        assertEquals("7", text(R.id.highscore));
        assertTrue(answers.containsKey(text(R.id.question)));
        // A new game starts the countdown at 10 seconds.
        assertEquals(10, timer(), 0.2);
    }

    @Test
    public void rightAnswerScoresShowsAnswerAndAddsTime() {
        click(R.id.play_btn);
        String first = text(R.id.question);
        double before = timer();
        answer(true);
        assertEquals("1", text(R.id.score));
        // The shown number becomes the answer to the question just asked, and the next question is
        // judged against it.
        assertEquals(answers.get(first).toString(), text(R.id.number));
        assertFalse(first.equals(text(R.id.question)));
        // A right answer adds 5 seconds, so about 10 becomes 15, since hardly any time passes in
        // between.
        assertEquals(before + 5, timer(), 0.2);
    }

    @Test
    public void wrongAnswerEndsTheGame() {
        click(R.id.play_btn);
        // The first question is judged against 0, so lower is always wrong.
        click(R.id.lower_btn);
        assertTrue(shown() instanceof EndScreenFragment);
        assertEquals(activity.getString(R.string.incorrect_answer), text(R.id.message));
    }

    @Test
    public void timerRunsOut() {
        click(R.id.play_btn);
        // In the background the countdown stops; back in front, a fresh one counts once.
        controller.pause().stop();
        // 10.5 seconds in the background is longer than a whole game, yet the game screen must
        // still be there after resume.
        passMillis(10500);
        controller.restart().start().resume();
        idle();
        assertTrue(shown() instanceof GameFragment);
        // Each timer tick takes 0.02 off 10 and waits 20 ms, so the timer counts seconds.
        passMillis(1000);
        // One second after resume is 50 ticks, and 10 − 50 × 0.02 = 9.
        assertEquals(9, timer(), 0.2);
        // At 9.9 seconds the game is still running, and by 10.1 seconds the count has reached zero
        // and the end screen says why.
        passMillis(8900);
        assertTrue(shown() instanceof GameFragment);
        passMillis(200);
        assertTrue(shown() instanceof EndScreenFragment);
        assertEquals(activity.getString(R.string.timer_ran_out), text(R.id.message));
    }

    @Test
    public void answeringEveryQuestionCompletesTheGame() {
        click(R.id.play_btn);
        Set<String> asked = new HashSet<>();
        while (shown() instanceof GameFragment) {
            // Each question shown must be new, so a repeated question fails at once instead of
            // letting the loop run on.
            assertTrue(asked.add(text(R.id.question)));
            answer(true);
        }
        // The game only completes once every question in the file has been asked exactly once.
        assertEquals(answers.keySet(), asked);
        assertEquals(String.valueOf(answers.size()), text(R.id.final_score));
        assertEquals(activity.getString(R.string.completed_questions) + "\n"
                + activity.getString(R.string.new_high_score), text(R.id.message));
    }

    @Test
    public void endOfGameSignedOutUpdatesPrefsScreenAndOutbox() throws Exception {
        // Stored beforehand: a best of 3, a total of 10 and four plays.
        prefs.edit().putInt("highscore", 3).putInt("totalScore", 10).putInt("numOfPlays", 4)
                .commit();
        // While signed out, results go only to the prefs and the outbox file, and never to the
        // Games maps.
        signOut();
        click(R.id.play_btn);
        for (int i = 0; i < 4; i++) {
            answer(true);
        }
        // Four right answers and then a wrong one end the game with a score of 4.
        answer(false);
        assertEquals("4", text(R.id.final_score));
        // high_score still shows the old best of 3, while the message reports a new high score.
        assertEquals("3", text(R.id.high_score));
        assertEquals(activity.getString(R.string.incorrect_answer) + "\n"
                + activity.getString(R.string.new_high_score), text(R.id.message));
        // The prefs add up: plays 4 + 1 = 5, total 10 + 4 = 14, and best max(3, 4) = 4.
        assertEquals(5, prefs.getInt("numOfPlays", 0));
        assertEquals(14, prefs.getInt("totalScore", 0));
        assertEquals(4, prefs.getInt("highscore", 0));
        // The outbox file holds what is waiting to be sent: one play, a best of 4 and a total of
        // 14.
        assertTrue(file().contains("mNumOfPlays,1\nmHighScore,4\nmTotalScore,14\n"));
        assertTrue(Games.Achievements.steps.isEmpty());
    }

    @Test
    public void endOfGameSignedInPushesToTheServer() throws Exception {
        click(R.id.play_btn);
        answer(true);
        answer(false);
        // Signed in since start(), a game with a score of 1 reaches the Games maps at once: one
        // step on the 100-games achievement and 1 on each of the three leaderboards.
        assertEquals(Integer.valueOf(1), Games.Achievements.steps.get("achievement_100_games"));
        assertEquals(Long.valueOf(1), Games.Leaderboards.scores.get("leaderboard_games_played"));
        assertEquals(Long.valueOf(1), Games.Leaderboards.scores.get("leaderboard_high_scores"));
        assertEquals(Long.valueOf(1), Games.Leaderboards.scores.get("leaderboard_total_score"));
        // Once sent, the outbox is saved with zero plays and -1 for both the high score and the
        // total.
        assertTrue(file().contains("mNumOfPlays,0\nmHighScore,-1\nmTotalScore,-1\n"));
    }

    @Test
    public void quitAndPlayAgain() {
        click(R.id.play_btn);
        click(R.id.quit_btn);
        assertTrue(shown() instanceof MainFragment);
        // Waiting past a whole game's 10 seconds after quitting must not end anything or change
        // the screen.
        passMillis(10500);
        assertTrue("the quit game's timer is stopped", shown() instanceof MainFragment);
        click(R.id.play_btn);
        answer(true);
        answer(false);
        click(R.id.play_again_btn);
        assertTrue(shown() instanceof GameFragment);
        // Play again starts a fresh game, with a score of 0 and 10 seconds on the clock.
        assertEquals("0", text(R.id.score));
        assertEquals(10, timer(), 0.2);
        answer(false);
        // The end screen's quit button also goes back to the menu.
        click(R.id.quit_btn);
        assertTrue(shown() instanceof MainFragment);
    }

    @Test
    public void signOutStaysSignedOutAndSignInPushesTheSavedOutbox() {
        signOut();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_btn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sign_out_btn).getVisibility());
        click(R.id.play_btn);
        answer(false);
        click(R.id.quit_btn);
        // A full trip to the background and back must not sign in again by itself.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_btn).getVisibility());
        assertTrue(Games.Achievements.steps.isEmpty());

        // A new outbox in memory: what is sent comes from accomplishments.csv.
        activity.mOutbox = activity.new AccomplishmentsOutbox();
        // Only now do the signed-out game's single play and its score of 0 reach the Games maps.
        click(R.id.sign_in_btn);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sign_in_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_out_btn).getVisibility());
        assertEquals(Integer.valueOf(1), Games.Achievements.steps.get("achievement_1000_games"));
        assertEquals(Long.valueOf(0), Games.Leaderboards.scores.get("leaderboard_high_scores"));
    }

    @Test
    public void leaderboardsAndAchievementsSignedInAndOut() {
        ShadowActivity shadow = shadowOf(activity);
        click(R.id.leaderboards_btn);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started.intent.getAction());
        // Leaderboards are opened for a result with request code 5001.
        assertEquals(5001, started.requestCode);
        click(R.id.achievements_btn);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadow.getNextStartedActivityForResult().intent.getAction());

        signOut();
        // Signed out, each button shows a dialog instead of starting an activity.
        click(R.id.leaderboards_btn);
        assertEquals(activity.getString(R.string.leaderboards_not_available), dialogMessage());
        click(R.id.achievements_btn);
        assertEquals(activity.getString(R.string.achievements_not_available), dialogMessage());
        // The two earlier starts were taken off the queue, so null means the signed-out clicks
        // started nothing.
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void moreGamesOpensTheStoreSearch() {
        click(R.id.more_games_btn);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://search?q=pub:Sample Developer", intent.getDataString());
    }

    @Test
    public void interstitialShownEveryFiftyPlays() {
        // With 49 plays stored, the first game's end keeps the ad loaded, and the second game's
        // end shows it.
        prefs.edit().putInt("numOfPlays", 49).commit();
        click(R.id.play_btn);
        click(R.id.lower_btn);
        assertTrue("not shown after 49 plays", activity.mInterstitialAd.isLoaded());

        click(R.id.play_again_btn);
        // There is no idle here: show() posts onAdClosed, so loaded reads false only until the
        // looper runs.
        activity.findViewById(R.id.lower_btn).performClick();
        assertFalse("shown after 50 plays", activity.mInterstitialAd.isLoaded());
        idle();
        // Idling runs the posted onAdClosed, after which a new ad is loaded.
        assertTrue("a new one is requested when it closes", activity.mInterstitialAd.isLoaded());
    }

    PendingIntent resolution() {
        // The resolution's IntentSender comes from this intent; Robolectric only records the
        // request and never resolves the action.
        return PendingIntent.getActivity(activity, 0, new Intent("sign-in"),
                PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void signInFailureStartsResolutionAndResultIsHandled() {
        signOut();
        activity.onConnectionFailed(new ConnectionResult(4, resolution()));
        // A failure that has a resolution starts it for a result under request code 9001.
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        // A cancelled result shows the sign-in error dialog.
        assertEquals(activity.getString(R.string.signin_other_error), dialogMessage());

        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        idle();
        // After an OK result and an idle, the player is signed in, so sign-out is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_out_btn).getVisibility());
    }

    @Test
    public void signInFailureBranches() {
        signOut();
        // Auto sign-in with no resolution: the fallback dialog.
        activity.onConnectionFailed(new ConnectionResult(8, null));
        assertEquals(activity.getString(R.string.signin_other_error), dialogMessage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_btn).getVisibility());

        // Neither clicked nor auto any more: no flow starts.
        ShadowAlertDialog.reset();
        activity.onConnectionFailed(new ConnectionResult(4, resolution()));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        // After a click, one resolution runs and further failures wait for its result.
        activity.findViewById(R.id.sign_in_btn).performClick();
        activity.onConnectionFailed(new ConnectionResult(4, resolution()));
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        activity.onConnectionFailed(new ConnectionResult(8, null));
        // The dialogs were reset earlier, so null means the failure without a resolution showed no
        // dialog while the resolution was still pending.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
