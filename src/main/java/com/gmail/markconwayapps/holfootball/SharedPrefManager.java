package com.gmail.markconwayapps.holfootball;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    //Class stores and retrieves data from members devices using sharedpreferences

    //Members of SharedPrefManager
    private SharedPreferences sharedPreferences;
    private Context ctx; //Context used to open the shared preferences

    public SharedPrefManager(Context ctx){
        this.ctx = ctx;
        // Every instance opens the same "prefs" file, so all of them share these values.
        sharedPreferences = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    //Saves the score only if it beats the stored high score
    public void updateHighScore(int highScore){
        // Strict comparison: an equal score is not rewritten, and since a missing value loads as
        // 0, a score of 0 or below is never stored here.
        if(highScore > loadHighScore()){
            saveHighScore(highScore);
        }
    }

    //Saves int high score
    public void saveHighScore(int highScore){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("highscore", highScore);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following load already sees the new value.
        editor.apply();
    }


    public int loadHighScore(){
        int highscore = sharedPreferences.getInt("highscore", 0);
        return highscore;
    }

    //If game has been played 0 times, set numOfPlays to 1, otherwise increment 1
    public void updateNumOfPlays(){
        int numOfPlays = loadNumOfPlays();
        numOfPlays += 1;
        saveNumOfPlays(numOfPlays);
    }

    //Save number of times game has been played
    public void saveNumOfPlays(int numOfPlays){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("numOfPlays", numOfPlays);
        editor.apply();
    }

    //Load number of times game has been played
    public int loadNumOfPlays(){
        int numOfPlays = sharedPreferences.getInt("numOfPlays", 0);
        return numOfPlays;
    }

    //Update total Score by adding highScore to total score
    public void updateTotalScore(int highScore){
        int totalScore = loadTotalScore();
        // Example: stored 120 plus a game score of 35 saves 155.
        totalScore += highScore;
        saveTotalScore(totalScore);
    }

    //Save total Score
    public void saveTotalScore(int totalScore){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("totalScore", totalScore);
        editor.apply();
    }

    //Load Total Score
    //If totalScore does not exist, a default value of 0 is given.
    public int loadTotalScore(){
        int totalScore = sharedPreferences.getInt("totalScore", 0);
        return totalScore;
    }

}
