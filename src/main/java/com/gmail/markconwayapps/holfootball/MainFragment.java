/*
 * Main menu screen that forwards clicks on its six buttons to a Listener, which MainActivity sets
 * on itself, and shows either the sign-in or the sign-out button. The visibility flag can be set
 * before the view exists; updateUi applies it whenever the view is present and again in onStart,
 * so the buttons match the latest connection state each time the menu comes back.
 */
package com.gmail.markconwayapps.holfootball;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainFragment extends Fragment implements View.OnClickListener {

    public interface Listener{
        void onStartGameRequested();
        void onShowLeaderboardsRequested();
        void onShowAchievementsRequested();
        void onSignInButtonClicked();
        void onSignOutButtonClicked();
        void onMoreGamesButtonClicked();
    }

    /**
     * Must be set before any button is clicked, since onClick calls it without a null check.
     */
    Listener mListener = null;

    /**
     * Starts true, so the sign-in button shows until the activity reports a connection.
     */
    boolean mShowSignIn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        // button OnClick listeners
        final int[] CLICKABLES = new int[] {
                R.id.play_btn,
                R.id.leaderboards_btn,
                R.id.achievements_btn,
                R.id.sign_in_btn,
                R.id.sign_out_btn,
                R.id.more_games_btn
        };

        // Every id here must exist in fragment_main, because the click listener is set on each
        // lookup result directly.
        for(int clickable : CLICKABLES){
            v.findViewById(clickable).setOnClickListener(this);
        }
        return v;
    }

    public void setListener(Listener l){
        mListener = l;
    }

    @Override
    public void onStart(){
        super.onStart();
        updateUi();
    }

    /**
     * getView is null before onCreateView and after the view is destroyed; then only the flag is
     * kept, and onStart applies it later.
     */
    void updateUi(){
        // show/hide sign in/ sign out buttons
        if(getView() != null) {
            getView().findViewById(R.id.sign_in_btn).setVisibility(mShowSignIn ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.sign_out_btn).setVisibility(mShowSignIn ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view){
        // Each button id maps to exactly one Listener call.
        switch (view.getId()){
            case R.id.play_btn:
                mListener.onStartGameRequested();
                break;
            case R.id.leaderboards_btn:
                mListener.onShowLeaderboardsRequested();
                break;
            case R.id.achievements_btn:
                mListener.onShowAchievementsRequested();
                break;
            case R.id.sign_in_btn:
                mListener.onSignInButtonClicked();
                break;
            case R.id.more_games_btn:
                mListener.onMoreGamesButtonClicked();
                break;
            case R.id.sign_out_btn:
                mListener.onSignOutButtonClicked();
                break;

        }
    }

    /**
     * Called by the activity when the connection state changes; it stores the flag and updates the
     * buttons right away if the view exists.
     */
    public void setShowSignInButton(boolean showSignIn){
        mShowSignIn = showSignIn;
        updateUi();
    }
}
