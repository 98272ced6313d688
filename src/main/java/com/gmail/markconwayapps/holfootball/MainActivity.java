/*
 * Hosts the game's three screens (menu, game, end screen) in one container and swaps them in
 * response to their listener callbacks, while running Google Play Games sign-in, achievements and
 * leaderboards and showing banner and interstitial ads. Each finished round (all questions done, a
 * wrong answer or a timeout) updates play and score counters in the "prefs" shared preferences,
 * queues achievements and leaderboard values in an in-memory outbox, then pushes that outbox. When
 * not connected, the outbox is written to a private CSV file, and onConnected reloads it and
 * pushes it, so results earned offline are sent after sign-in. Sign-in state is kept in flags that
 * onStart, onConnectionFailed, onActivityResult and the button handlers set and clear together.
 */
package com.gmail.markconwayapps.holfootball;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MainActivity extends AppCompatActivity implements MainFragment.Listener,
        GameFragment.Listener, EndScreenFragment.Listener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Request code for the sign-in resolution started in onConnectionFailed; onActivityResult acts
     * only on results carrying this code.
     */
    static final private int RC_SIGN_IN = 9001;
    private static final int RC_RESOLVE = 5000;
    /**
     * Used to open the Play Games achievements and leaderboards screens, whose results
     * onActivityResult ignores.
     */
    private static final int RC_UNUSED = 5001;

    MainFragment mainFragment;
    GameFragment gameFragment;
    EndScreenFragment endScreenFragment;
    InterstitialAd mInterstitialAd;

    private GoogleApiClient mGoogleApiClient;
    private int plays = 0;

    /**
     * Set while a sign-in resolution is in progress so repeated onConnectionFailed calls don't
     * start a second one; cleared in onActivityResult or when the resolution could not be started.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mSignInClicked = false;
    /**
     * True only until the first failure handled in onConnectionFailed, so only the first failed
     * connection after launch opens the sign-in flow by itself; later ones need a sign-in button
     * click.
     */
    private boolean mAutoStartSignInFlow = true;

    /**
     * While true, onStart does not connect, so a user who signed out stays signed out across
     * restarts of the activity; only the sign-in button clears it.
     */
    boolean mExplicitSignOut = false;
    boolean mInSignInFlow = false;

    /**
     * Holds achievement unlocks and leaderboard values that have not yet been sent, so rounds
     * played while offline are not lost.
     */
    AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_main);

        // Create the Google Play Games API Client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        // Load the banner ad
        MobileAds.initialize(getApplicationContext(),"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // The banner is requested once here; the request marks the emulator as a test device.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);

        // Load the interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The first interstitial is requested at startup so that one may already be loaded when
        // showTheAd runs.
        requestNewInterstitial();

        // Set up the user interface
        mainFragment = new MainFragment();
        // Each fragment is created once per activity instance and reused, so values passed to it
        // through its setters (scores, message, sign-in visibility) carry over between screen
        // switches.
        gameFragment = new GameFragment();
        endScreenFragment = new EndScreenFragment();

        // Set main activity as listeners
        mainFragment.setListener(this);
        gameFragment.setListener(this);
        endScreenFragment.setListener(this);

        // Add first screen, in place of any screen restored from saved state
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fragment_container, mainFragment).commit();
    }

    /**
     * Builds a fresh request each time; called at startup and again whenever a shown interstitial
     * is closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise nothing is shown this
     * time. It also registers a listener whose onAdClosed requests the next ad, so a later show
     * has a new one ready.
     */
    private void showTheAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }

    /**
     * Replaces whatever fragment is in the container without adding to the back stack, so Back
     * does not return to the previous screen.
     */
    void switchToFragment(Fragment newFrag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                newFrag).commit();
    }

    /**
     * This connected check decides whether results are sent or queued, whether achievement toasts
     * appear and whether the Play Games screens can open.
     */
    private boolean isSignedIn() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Connect only when the user has not signed out and no sign-in flow is marked as running;
        // onStop disconnects, so the client is connected only while the activity is visible.
        if(!mInSignInFlow && !mExplicitSignOut) {
            Log.i("abc", "onStart, mGoogleApiClient.connect()");
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.i("abc", "onStop, mGoogleApiClient.disconnect()");
        // Disconnect only when connected.
        if(mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Updates the menu's stored flag even when the menu is not on screen, so it shows the sign-out
     * button on its next onStart.
     */
    @Override
    public void onConnected(Bundle connectionHint){
        // Reveal sign out button and hide sign in button
        mainFragment.setShowSignInButton(false);
        // The buttons are absent while another screen is shown
        if(findViewById(R.id.sign_in_btn) != null) {
            // The activity-level lookup finds the menu's buttons only while the menu fragment's
            // view is attached, so they switch at once when it is on screen.
            findViewById(R.id.sign_in_btn).setVisibility(View.INVISIBLE);
            findViewById(R.id.sign_out_btn).setVisibility(View.VISIBLE);
        }

        // Load accomplishments in the outbox and push
        mOutbox.loadLocal(this);
        // loadLocal overwrites the outbox fields with the values last saved, so results queued
        // while offline are sent here on connecting.
        pushAccomplishments();

        Log.i("abc", "onConnected finished");
    }

    @Override
    public void onConnectionSuspended(int i){
        Log.i("abc", "onConnectionSuspended, mGoogleApiClient.connect()");
        // Reconnects right away after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult){
        if(mResolvingConnectionFailure) {
            Log.i("abc", "onConnectionFailed, mResolvingConnectionFailure");
            // GoogleApiClient will fire an OnConnectionFailed call if its already
            // resolving a connection failure.  By this logic, we are already on
            // the case.
        }
        else {
            // If sign-in button was clicked or if auto-sign-in is enabled,
            // launch the sign-in flow
            if(mSignInClicked || mAutoStartSignInFlow){
                Log.i("abc", "onConnectionFailed, mSignInClicked");
                // Both triggers are cleared before resolving, so a later failure without a new
                // click will not reopen the sign-in flow.
                mAutoStartSignInFlow = false;
                mSignInClicked = false;
                mResolvingConnectionFailure = true;

                // Attempt to resolve the connection failure using BaseGameUtils
                if(!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
                        connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error))){
                    Log.i("abc", "onConnectionFailure, baseutils resolve");
                    // When the resolution could not be started, no activity result will arrive to
                    // clear the flag, so it is cleared here; if left set, every later failure
                    // would be ignored.
                    mResolvingConnectionFailure = false;
                }
            }
            // Show the sign in button
            mainFragment.setShowSignInButton(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.i("abc", "onActivityResult, before block");
        // Only the sign-in resolution is handled; it clears both sign-in flags whatever the
        // result.
        if(requestCode == RC_SIGN_IN){
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            // On success the client is connected again, which leads to onConnected.
            if(resultCode == RESULT_OK){
                Log.i("abc", "onActivityResult, result ok");
                // Call the connect method again
                mGoogleApiClient.connect();
            }
            else{
                Log.i("abc", "onActivityResult, error dialog");
                // Show an error dialog
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);
            }
        }
    }

    @Override
    public void onStartGameRequested(){
        // The stored best score is passed before switching so the game screen starts with it.
        gameFragment.setHighScore(getHighScore());
        switchToFragment(gameFragment);
    }

    @Override
    public void onShowAchievementsRequested(){
        // The Play Games achievements screen needs a connected client; otherwise a dialog explains
        // it is unavailable.
        if(isSignedIn()){
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
        }
        else{
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.achievements_not_available)).show();
        }
    }

    @Override
    public void onShowLeaderboardsRequested(){
        // Same connected check as for achievements.
        if(isSignedIn()){
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
        }
        else{
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.leaderboards_not_available)).show();
        }
    }

    @Override
    public void onSignInButtonClicked() {
        // Setting this lets onConnectionFailed start the sign-in resolution even after the
        // automatic attempt has been used.
        mSignInClicked = true;
        mExplicitSignOut = false;
        mGoogleApiClient.connect();
    }

    @Override
    public void onSignOutButtonClicked() {
        // Sign out of Google Play Games
        mSignInClicked = false;
        // Set so onStart stops reconnecting automatically after this sign-out.
        mExplicitSignOut = true;
        Games.signOut(mGoogleApiClient);
        if(mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
        // Show sign in button
        mainFragment.setShowSignInButton(true);
    }

    @Override
    public void onMoreGamesButtonClicked(){
        // Opens a store search through the market URI scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Sample Developer"));
        startActivity(intent);
    }

    @Override
    public void onPlayAgainClicked() {
        // Starts a new round the same way as the menu's play button.
        gameFragment.setHighScore(getHighScore());
        switchToFragment(gameFragment);
    }

    @Override
    public void onQuitClicked() {
        switchToFragment(mainFragment);
    }

    @Override
    public void onCompletedAllQuestions(int score) {
        int highscore = getHighScore();
        endScreenFragment.setScores(score, highscore);
        endScreenFragment.setCompList(true);
        endScreenFragment.setMessage("compList");

        // Shared prefs manager for updating shared preferences
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        // Update shared prefs
        sharedPrefManager.updateNumOfPlays();
        // These prefs updates must run before updateLeaderboards and pushAccomplishments, which
        // read the total score and play count back from prefs.
        sharedPrefManager.updateTotalScore(score);
        sharedPrefManager.updateHighScore(score);

        // Check for achievements, updates leaderboards
        checkForAchievements(score);
        // Reads the updated total from prefs, so it must follow updateTotalScore above.
        updateLeaderboards(score);
        // Commit changes
        pushAccomplishments();

        // Switches after the push so the end screen appears once the outbox has been sent or
        // saved.
        switchToFragment(endScreenFragment);
    }

    /**
     * Same flow as a completed round, plus a possible ad, with the end screen told the round ended
     * on a wrong answer.
     */
    @Override
    public void onIncorrectAnswer(int score) {
        // Show an advertisement every 50 plays
        if (!(getTotalPlays() == 0) && (getTotalPlays() % 50 == 0)) {
            // The play count is read before this round's updateNumOfPlays, so with 50 plays stored
            // the ad shows at the end of the 51st; a count of 0 is excluded because 0 % 50 is also
            // 0.
            showTheAd();
        }

        int highscore = getHighScore();
        endScreenFragment.setScores(score, highscore);
        endScreenFragment.setCompList(false);
        // Message key the end screen receives for this ending.
        endScreenFragment.setMessage("incorrect");

        // Shared prefs manager for updating shared preferences
        Log.i("racing", "before s pref manager");
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        // Update shared prefs
        sharedPrefManager.updateNumOfPlays();
        sharedPrefManager.updateTotalScore(score);
        sharedPrefManager.updateHighScore(score);

        // Check for achievements, updates leaderboards
        Log.i("racing", "before checkForAch");
        checkForAchievements(score);
        Log.i("racing", "before updateLeader");
        updateLeaderboards(score);
        // Commit changes
        Log.i("racing", "before push");
        pushAccomplishments();

        switchToFragment(endScreenFragment);
    }

    /**
     * Same as onIncorrectAnswer but with the "timer" message for the end screen.
     */
    @Override
    public void onTimeRanOut(int score) {
        // Show an advertisement every 50 plays
        if (!(getTotalPlays() == 0) && (getTotalPlays() % 50 == 0)) {
            // Same every-50-plays rule as in onIncorrectAnswer.
            showTheAd();
        }

        int highscore = getHighScore();
        endScreenFragment.setScores(score, highscore);
        endScreenFragment.setCompList(false);
        endScreenFragment.setMessage("timer");

        // Shared prefs manager for updating shared preferences
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        // Update shared prefs
        sharedPrefManager.updateNumOfPlays();
        sharedPrefManager.updateTotalScore(score);
        sharedPrefManager.updateHighScore(score);

        // Check for achievements, updates leaderboards
        checkForAchievements(score);
        updateLeaderboards(score);
        // Commit changes
        pushAccomplishments();

        switchToFragment(endScreenFragment);
    }

    /**
     * Best score stored in the "prefs" file, 0 when none has been saved yet.
     */
    int getHighScore() {
        SharedPreferences sp = getSharedPreferences("prefs", MODE_PRIVATE);
        int value = sp.getInt("highscore", 0);
        return value;
    }

    /**
     * Number of rounds recorded in "prefs", 0 when missing; it drives the ad rule and the
     * games-played leaderboard.
     */
    int getTotalPlays() {
        SharedPreferences sp = getSharedPreferences("prefs", MODE_PRIVATE);
        int value = sp.getInt("numOfPlays", 0);
        Log.i("marko", "totalPlays " + value);
        return value;
    }

    /**
     * Sum of all round scores recorded in "prefs", 0 when missing.
     */
    int getTotalScore() {
        SharedPreferences sp = getSharedPreferences("prefs", MODE_PRIVATE);
        int value = sp.getInt("totalScore", 0);
        Log.i("marko", "totalScore " + value);
        return value;
    }

    /**
     * The thresholds stack: a score of 40 sets the 10, 15, 25 and 35 flags and shows four toasts
     * when offline. Flags stay set until pushAccomplishments sends them, and every call adds one
     * play to the outbox.
     */
    void checkForAchievements(int score) {
        if (score >= 10) {
            mOutbox.Score10Achievement = true;
            achievementToast(getString(R.string.achievement_10_toast_text));
        }
        if (score >= 15) {
            mOutbox.Score15Achievement = true;
            achievementToast(getString(R.string.achievement_15_toast_text));
        }
        if (score >= 25) {
            mOutbox.Score25Achievement = true;
            achievementToast(getString(R.string.achievement_25_toast_text));
        }
        if (score >= 35) {
            mOutbox.Score35Achievement = true;
            achievementToast(getString(R.string.achievement_35_toast_text));
        }
        if (score >= 50) {
            mOutbox.Score50Achievement = true;
            achievementToast(getString(R.string.achievement_50_toast_text));
        }
        if (score >= 75) {
            mOutbox.Score75Achievement = true;
            achievementToast(getString(R.string.achievement_75_toast_text));
        }
        if (score >= 100) {
            mOutbox.Score100Achievement = true;
            achievementToast(getString(R.string.achievement_100_toast_text));
        }
        if (score >= 125) {
            mOutbox.Score125Achievement = true;
            achievementToast(getString(R.string.achievement_125_toast_text));
        }
        if (score >= 150) {
            mOutbox.Score150Achievement = true;
            achievementToast(getString(R.string.achievement_150_toast_text));
        }
        // Increment number of plays
        mOutbox.mNumOfPlays++;
    }

    /**
     * Shows a toast only while not signed in.
     */
    void achievementToast(String achievement) {
        // Only show an achievement toast when not connected
        if (!isSignedIn()) {
            Toast.makeText(this, getString(R.string.achievement) + ": " + achievement,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The outbox keeps the largest pending high score; -1 means nothing pending. E.g. pending -1
     * and a score of 12 gives 12, and a later offline round of 8 leaves 12. The total comes from
     * prefs, which already include this round.
     */
    void updateLeaderboards(int score){
        if(score > mOutbox.mHighScore){
            mOutbox.mHighScore = score;
        }
        if(getTotalScore() > mOutbox.mTotalScore){
            mOutbox.mTotalScore = getTotalScore();
        }
    }

    /**
     * When offline, saves the whole outbox to the file and returns, leaving everything queued.
     * When online, it unlocks each flagged achievement and clears its flag, sends the play count
     * and scores, resets them to their empty values, and then saves the emptied outbox so the file
     * matches memory.
     */
    void pushAccomplishments() {
        Log.i("abc", "push good effort " + Boolean.toString(mOutbox.Score10Achievement));
        if (!isSignedIn()) {
            // Save the achievements locally
            Log.i("abc", "push not signed in");
            mOutbox.saveLocal(this);
            return;
        }
        if (mOutbox.Score10Achievement) {
            Log.i("abc", "push attempting good effort unlock");
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_score_10));
            mOutbox.Score10Achievement = false;
        }
        if (mOutbox.Score15Achievement) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_score_15));
            mOutbox.Score15Achievement = false;
        }
        if (mOutbox.Score25Achievement) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_score_25));
            mOutbox.Score25Achievement = false;
        }
        if (mOutbox.Score35Achievement) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_score_35));
            mOutbox.Score35Achievement = false;
        }
        if (mOutbox.Score50Achievement) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_score_50));
            mOutbox.Score50Achievement = false;
        }
        if (mOutbox.Score75Achievement) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_score_75));
            mOutbox.Score75Achievement = false;
        }
        if (mOutbox.Score100Achievement) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_score_100));
            mOutbox.Score100Achievement = false;
        }
        if (mOutbox.Score125Achievement) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_score_125));
            mOutbox.Score125Achievement = false;
        }
        if (mOutbox.Score150Achievement) {
            Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement_score_150));
            mOutbox.Score150Achievement = false;
        }
        // The same pending play count goes to all three games-played achievements, while the
        // games-played leaderboard takes the total from prefs rather than from the outbox.
        if (mOutbox.mNumOfPlays > 0) {
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_100_games), mOutbox.mNumOfPlays);
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_500_games), mOutbox.mNumOfPlays);
            Games.Achievements.increment(mGoogleApiClient,
                    getString(R.string.achievement_1000_games), mOutbox.mNumOfPlays);
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    getString(R.string.leaderboard_games_played), getTotalPlays());
            mOutbox.mNumOfPlays = 0;
        }
        // A pending score of 0 still counts as pending and is sent, because only -1 marks nothing
        // to send.
        if(mOutbox.mHighScore >= 0){
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    getString(R.string.leaderboard_high_scores), mOutbox.mHighScore);
            mOutbox.mHighScore = -1;
        }
        if(mOutbox.mTotalScore >= 0){
            Log.i("marko", "about to update total score");
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    getString(R.string.leaderboard_total_score), mOutbox.mTotalScore);
            mOutbox.mTotalScore = -1;
        }
        // Save the outbox state after pushing
        mOutbox.saveLocal(this);
    }

    /**
     * Pending results waiting to go to Play Games; pushAccomplishments reads and clears them, and
     * saveLocal and loadLocal keep them in a private file between sessions.
     */
    class AccomplishmentsOutbox {
        boolean Score10Achievement = false;
        boolean Score15Achievement = false;
        boolean Score25Achievement = false;
        boolean Score35Achievement = false;
        boolean Score50Achievement = false;
        boolean Score75Achievement = false;
        boolean Score100Achievement = false;
        boolean Score125Achievement = false;
        boolean Score150Achievement = false;

        /**
         * Rounds finished since the last successful push.
         */
        int mNumOfPlays = 0;
        /**
         * Both scores use -1 for nothing pending.
         */
        int mHighScore = -1;
        int mTotalScore = -1;

        boolean isEmpty() {
            return !Score10Achievement && !Score15Achievement && !Score25Achievement
                    && !Score35Achievement && !Score50Achievement && !Score75Achievement
                    && !Score100Achievement && !Score125Achievement && !Score150Achievement
                    && mNumOfPlays == 0 && mHighScore == 0 && mTotalScore == 0;
        }

        /**
         * Writes twelve "name,value" lines to accomplishments.csv in the app's private storage,
         * replacing the previous contents. The names must match the keys loadLocal looks for. An
         * IOException is logged and the in-memory values stay as they are.
         */
        public void saveLocal(Context ctx) {
            try {
                OutputStreamWriter outputStreamWriter= new OutputStreamWriter(
                        ctx.openFileOutput("accomplishments.csv", Context.MODE_PRIVATE));

                BufferedWriter writer= new BufferedWriter(outputStreamWriter);

                writer.write("Score10Achievement," + Boolean.toString(Score10Achievement));
                writer.newLine();
                writer.write("Score15Achievement," + Boolean.toString(Score15Achievement));
                writer.newLine();
                writer.write("Score25Achievement," + Boolean.toString(Score25Achievement));
                writer.newLine();
                writer.write("Score35Achievement," + Boolean.toString(Score35Achievement));
                writer.newLine();
                writer.write("Score50Achievement," + Boolean.toString(Score50Achievement));
                writer.newLine();
                writer.write("Score75Achievement," + Boolean.toString(Score75Achievement));
                writer.newLine();
                writer.write("Score100Achievement," + Boolean.toString(Score100Achievement));
                writer.newLine();
                writer.write("Score125Achievement," + Boolean.toString(Score125Achievement));
                writer.newLine();
                writer.write("Score150Achievement," + Boolean.toString(Score150Achievement));
                writer.newLine();
                writer.write("mNumOfPlays," + Integer.toString(mNumOfPlays));
                writer.newLine();
                writer.write("mHighScore," + Integer.toString(mHighScore));
                writer.newLine();
                writer.write("mTotalScore," + Integer.toString(mTotalScore));
                writer.newLine();

                // Closing flushes the buffered lines to the file; without it the file could be
                // left incomplete.
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("writing to file", "exception");
            }
        }

        /**
         * Reads the file line by line, splits each line at commas and uses the first field as the
         * key; unknown keys are ignored and fields absent from the file keep their current values.
         * Boolean.valueOf gives true only for the text "true", ignoring case.
         */
        public void loadLocal(Context ctx) {
            try {
                InputStream ins =  ctx.openFileInput("accomplishments.csv");
                BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] RowData = line.split(",");

                    switch (RowData[0]) {
                        case "Score10Achievement":
                            Score10Achievement = Boolean.valueOf(RowData[1]);
                            break;
                        case "Score15Achievement":
                            Score15Achievement = Boolean.valueOf(RowData[1]);
                            break;
                        case "Score25Achievement":
                            Score25Achievement = Boolean.valueOf(RowData[1]);
                            break;
                        case "Score35Achievement":
                            Score35Achievement = Boolean.valueOf(RowData[1]);
                            break;
                        case "Score50Achievement":
                            Score50Achievement = Boolean.valueOf(RowData[1]);
                            break;
                        case "Score75Achievement":
                            Score75Achievement = Boolean.valueOf(RowData[1]);
                            break;
                        case "Score100Achievement":
                            Score100Achievement = Boolean.valueOf(RowData[1]);
                            break;
                        case "Score125Achievement":
                            Score125Achievement = Boolean.valueOf(RowData[1]);
                            break;
                        case "Score150Achievement":
                            Score150Achievement = Boolean.valueOf(RowData[1]);
                            break;
                        case "mNumOfPlays":
                            mNumOfPlays = Integer.parseInt(RowData[1]);
                            break;
                        case "mHighScore":
                            mHighScore = Integer.parseInt(RowData[1]);
                            break;
                        case "mTotalScore":
                            mTotalScore = Integer.parseInt(RowData[1]);
                            break;
                    }
                }
                ins.close();
            } catch (IOException e) {
                // A missing file raises FileNotFoundException, an IOException, so this branch
                // writes a new file from the current in-memory values.
                Log.i("abc", e.toString());
                // File doesn't exist, save new default accomplishments file
                saveLocal(ctx);
            }
        }
    }
}
