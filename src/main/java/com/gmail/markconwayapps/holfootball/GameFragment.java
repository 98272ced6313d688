package com.gmail.markconwayapps.holfootball;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Higher/lower game screen. Each question's answer is compared with the previous question's
 * answer, under a countdown that grows with each correct answer.
 */
public class GameFragment extends Fragment implements View.OnClickListener {
    private List<Question> qListRead = Collections.emptyList();
    private List<Question> qListUse = Collections.emptyList();

    private TextView score;
    private TextView highScore;
    private TextView timerTextView;
    private TextView currentNum;
    private TextView question;

    private Handler handler;
    private Runnable handlerTask;

    private Button lower;
    private Button higher;
    private Button quit;

    private int currentQindex = 0;
    private int curNum = 0;
    private int scoreNum = 0;
    private int high = 0;

    private double timer = 10;

    Listener mListener = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game, container, false);

        //connect buttons to widgets
        higher = (Button) v.findViewById(R.id.higher_btn);
        lower = (Button) v.findViewById(R.id.lower_btn);
        quit = (Button) v.findViewById(R.id.quit_btn);

        //connect textviews to widgets
        score = (TextView) v.findViewById(R.id.score);
        highScore = (TextView) v.findViewById(R.id.highscore);
        currentNum = (TextView) v.findViewById(R.id.number);
        timerTextView = (TextView) v.findViewById(R.id.timer);
        question = (TextView) v.findViewById(R.id.question);

        //Attach listeners to buttons
        higher.setOnClickListener(this);
        lower.setOnClickListener(this);
        quit.setOnClickListener(this);

        return v;
    }

    public interface Listener {
        void onQuitClicked();

        void onIncorrectAnswer(int score);

        void onCompletedAllQuestions(int score);

        void onTimeRanOut(int score);
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    /**
     * All game state is reset and a fresh question order is built every time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        timer = 10;
        timerTextView.setText(String.format("%.3f", timer));
        curNum = 0;
        scoreNum = 0;
        currentQindex = 0;
        qListRead.clear();
        qListUse.clear();
        getQuestions();
        updateUi();
    }

    /**
     * The countdown stops with the fragment; onStart starts a fresh game and timer.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(handlerTask);
    }


    /*********************************************************************************************
     *
     * Game Screen Print Outs
     *
     *********************************************************************************************/
    void updateUi() {
        if (getActivity() != null) {
            //Update high score text view
            highScore.setText(high + "");

            //Update the question text view
            String q = qListUse.get(currentQindex).getQuestion();
            question.setText(q);

            //timer method
            handler = new Handler();
            // Each run takes 0.02 off the timer and reposts itself 20 ms later, so the timer counts
            // seconds and a full 10 needs 500 runs. It stops at zero or below and reports the score.
            handlerTask = new Runnable() {
                @Override
                public void run() {
                    if (timer > 0) {
                        timerTextView.setText(String.format("%.2f", timer));
                        timer -= 0.02;
                        handler.postDelayed(handlerTask, 20);
                    } else {
                        handler.removeCallbacks(handlerTask);
                        mListener.onTimeRanOut(scoreNum);
                    }
                }
            };
            // The first tick runs at once, so the timer text appears without waiting.
            handlerTask.run();
        }
    }

    public void setHighScore(int h) {
        high = h;
    }

    public void getQuestions() {
        //reading in questions to qListRead
        qListRead = new ArrayList<>();
        InputStream ins = getResources().openRawResource(getResources()
                .getIdentifier("questions", "raw", getActivity().getPackageName()));

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(ins));

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                String[] RowData = line.split(",");
                int answ = Integer.parseInt(RowData[0]);

                Question newQ = new Question(RowData[1], answ);

                qListRead.add(newQ);
            }
        } catch (IOException e) {
            //do nothing for now
        } finally {
            try {
                ins.close();
            } catch (IOException e) {
                //do nothing
            }
        }
        //setting up the adding loop
        qListUse = new ArrayList<>();
        Collections.shuffle(qListRead); //shuffle Qs to randomize the order of 'related' Qs
        qListUse.add(qListRead.get(0)); //add first element to qListUse
        qListRead.remove(0);            //remove added element from qListRead
        int listSize = qListRead.size();
        boolean finished = false;

        //Adding in loop for bounds checking adding to qListUse
        for (int i = 0; i < listSize && !finished; i++) {
            Collections.shuffle(qListRead);
            //Randomizing the order of qListRead to encourage diversity in qListUse
            boolean found = false;
            int range = 20;
            //quick check to ensure the last element on qListUse temporarily is not the same
            //as any in qListRead, which would result in the loop ending without the found boolean
            //being set to true.

            while (!found) {
                Log.i("still", "in while " + range);
                for (int j = 0; j < qListRead.size() && !found; j++) {
                    // Equal answers are never placed next to each other, so higher or lower always
                    // has exactly one correct choice.
                    if (qListUse.get(i).getAnswer() == qListRead.get(j).getAnswer()) {
                        // skip questions with the same answer
                    } else if (qListUse.get(i).getAnswer() + range >= qListRead.get(j).getAnswer() &&
                            qListUse.get(i).getAnswer() - range <= qListRead.get(j).getAnswer()) {
                        //checking for lower and upper bounds
                        //by the range variable set above
                        Log.i("QRangeU", "adding " + qListRead.get(j).getAnswer() + " beside "
                                + qListUse.get(i).getAnswer());
                        qListUse.add(qListRead.get(j));
                        Log.i("QRangeU", qListUse.size() + "");
                        Log.i("list size", listSize + "");
                        qListRead.remove(j);
                        found = true;
                    }

                }
                if (!found) {

                    // The window widens by 5 per failed scan. For a previous answer of 100, range
                    // 20 accepts 80 to 120 except 100, and range 25 accepts 75 to 125.
                    range = range + 5;
                    if (range > 383) {
                        //Past this range no match will be found and the loop would run forever,
                        //so stop searching and let the check below restart.
                        found = true;
                        finished = true;
                    }
                }
            }
        }

        //Check that all Qs are added to qListUse, otherwise start over:
        if (qListUse.size() != (listSize + 1)) {
            Log.i("failedd", "attempt");
            Log.i("failedd", "Read " + qListRead.size());
            Log.i("failedd", "Use  " + qListUse.size());
            qListRead.clear();
            qListUse.clear();
            //clear the lists and run the method again
            getQuestions();
        }
    }


    public void nextQuestion() {

        // currentQindex has already been advanced. The new question is shown against the previous
        // question's answer, which becomes the value to compare with.
        if (currentQindex < qListUse.size()) {
            //Update the text views
            String q = qListUse.get(currentQindex).getQuestion();
            int answer = qListUse.get(currentQindex - 1).getAnswer();
            question.setText(q);
            currentNum.setText("" + answer);
            curNum = answer;
        } else {
            //Player has answered correctly on all Qs. End Game
            handler.removeCallbacks(handlerTask);
            mListener.onCompletedAllQuestions(scoreNum);
        }
    }


    /**
     * Before the first correct answer curNum is 0, so the first question is judged against 0.
     */
    public void onHigherClicked() {
        //Checking if answer is correct
        if ((qListUse.get(currentQindex).getAnswer()) > curNum) {
            ++currentQindex; //index on to next question
            ++scoreNum; //increase score
            score.setText(scoreNum + "");
            nextQuestion(); //read in new questions as text
            // Each correct answer adds 5 seconds to the remaining time.
            timer += 5; //increase timer
            timerTextView.setText(String.format("%.2f", timer));
        } else {
            //answer was incorrect so Game is over
            handler.removeCallbacks(handlerTask);
            mListener.onIncorrectAnswer(scoreNum);
        }

    }

    public void onLowerClicked() {
        //Checking if answer is correct
        if ((qListUse.get(currentQindex).getAnswer()) < curNum) {
            ++currentQindex;
            ++scoreNum;
            score.setText(scoreNum + "");
            nextQuestion();
            timer += 5;
            timerTextView.setText(String.format("%.2f", timer));
        } else {
            //answer was incorrect so Game is over.
            handler.removeCallbacks(handlerTask);
            mListener.onIncorrectAnswer(scoreNum);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit_btn: {
                // The timer is cancelled first so it cannot also report onTimeRanOut after
                // quitting.
                handler.removeCallbacks(handlerTask);
                mListener.onQuitClicked();
            }
            break;
            case R.id.higher_btn: {
                onHigherClicked();
            }
            break;
            case R.id.lower_btn: {
                onLowerClicked();
            }
            break;
        }
    }
}
