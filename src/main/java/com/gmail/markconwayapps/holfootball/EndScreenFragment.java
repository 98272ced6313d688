/*
 * Shows the end-of-game screen with the final score, the stored high score and a message chosen by
 * a tag. The setters only store values, and onStart calls updateUi, so values set before the
 * fragment starts are shown when it starts, while later changes need another updateUi call. Clicks
 * on the two buttons go to the Listener, so setListener must be called before either is clicked,
 * since onClick calls it without a null check.
 */
package com.gmail.markconwayapps.holfootball;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class EndScreenFragment extends Fragment implements View.OnClickListener {
    private TextView finalScore;
    private TextView highscore;
    private TextView message;
    private Button playAgain;
    private Button quit;

    private int score = 0;
    private int hscore = 0;
    private int numOfPlays = 0;
    private boolean compList = false;
    /**
     * The tags "compList", "incorrect" and "timer" select string resources in updateUi; any other
     * value is shown as the message text itself, so this default appears word for word if
     * setMessage is never called.
     */
    private String messageTag = "default message";

    Listener mListener = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_end_screen, container, false);


        //Attach listeners to UI buttons
        v.findViewById(R.id.play_again_btn).setOnClickListener(this);
        v.findViewById(R.id.quit_btn).setOnClickListener(this);

        //Get references to UI widgets
        finalScore = (TextView) v.findViewById(R.id.final_score);
        highscore = (TextView) v.findViewById(R.id.high_score);
        message = (TextView) v.findViewById(R.id.message);

        return v;
    }

    public interface Listener {
        void onQuitClicked();

        void onPlayAgainClicked();
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateUi();
    }


    /*********************************************************************************************
     *
     * End Screen Print Outs
     *
     *********************************************************************************************/
    void updateUi() {
        // getString needs the fragment to be attached to an activity, so nothing is updated while
        // it is detached.
        if (getActivity() != null) {
            //Update final score & high score text views
            finalScore.setText(score + "");
            highscore.setText(hscore + "");

            // The new high score line is added only when score is strictly greater, so a score of
            // 7 against a high score of 7 gets the plain message. An unknown tag never gets that
            // line.
            if (score > hscore) {
                switch (messageTag) {
                    case "compList":
                        message.setText(getString(R.string.completed_questions) + "\n" + getString(R.string.new_high_score));
                        break;
                    case "incorrect":
                        message.setText(getString(R.string.incorrect_answer) + "\n" + getString(R.string.new_high_score));
                        break;
                    case "timer":
                        message.setText(getString(R.string.timer_ran_out) + "\n" + getString(R.string.new_high_score));
                        break;
                    default:
                        message.setText(messageTag);
                }
            } else {
                switch (messageTag) {
                    case "compList":
                        message.setText(getString(R.string.completed_questions));
                        break;
                    case "incorrect":
                        message.setText(getString(R.string.incorrect_answer));
                        break;
                    case "timer":
                        message.setText(getString(R.string.timer_ran_out));
                        break;
                    default:
                        message.setText(messageTag);
                }
            }
            Log.i("racing", "end of updateUI");
        }
    }


    /**
     * Only stores the values; they appear at the next updateUi call.
     */
    public void setScores(int s, int hs) {
        score = s;
        hscore = hs;
    }

    public void setCompList(boolean compList) {
        this.compList = compList;
    }

    public void setMessage(String tag) {
        messageTag = tag;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by the view id set in the layout.
        switch (v.getId()) {
            case R.id.quit_btn: {
                mListener.onQuitClicked();
            }
            break;
            case R.id.play_again_btn: {
                mListener.onPlayAgainClicked();
            }
        }
    }
}
