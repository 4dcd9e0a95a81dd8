/*
 * Static helpers that switch screens and tell which screen is in front. They use the activity that
 * the application object reports as current. getCurView uses the isIn checks to pick the root view
 * id of each known screen.
 */
package com.wellavio.texaspoker.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;

public class ActivityUtil {


    /**
     * Starts cla from context, copying the extras when bundle is non-null. It finishes context
     * only after the start and only when isFinish is set.
     */
    public static void changeActivity(Activity context, Class<?> cla, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent(context, cla);
        if(bundle!=null)intent.putExtras(bundle);
        context.startActivity(intent);
        if (isFinish) {
            context.finish();
        }
    }

    /**
     * Maps the "type" extra: 1 gives the lobby, 2 gives the game, and anything else gives null. A
     * missing key reads as 0, so it also gives null. _pushData must be non-null.
     */
    public static Class getActivity(Bundle _pushData) {
        int mType=_pushData.getInt("type");
        Class cla = null;
        switch (mType) {
            case 1:
                cla = LobbyActivity.class;
                break;
            case 2:
                cla = GameActivity.class;
                break;
            default:
                break;
        }
        return cla;
    }

    /**
     * May return null. Every isIn check then returns false, because instanceof is false for null.
     */
    public static Activity getCurActivity(){
        Activity result=null;
        result=TexaspokerApplication.getsInstance().getActivity();
        return result;
    }

    public static boolean isInLobby(){
        Activity curActivity=getCurActivity();
        return (curActivity instanceof LobbyActivity);
    }

    public static boolean isInStart(){
        Activity curActivity=getCurActivity();
        return (curActivity instanceof StartAcitivity);
    }
    public static boolean isInCasinoWar(){
        Activity curActivity=getCurActivity();
        return (curActivity instanceof CasinoWarActivity);
    }

    public static boolean isInGame(){
        Activity curActivity=getCurActivity();
        return (curActivity instanceof GameActivity);
    }

    /**
     * Returns null when there is no current activity or the screen is none of the four. Each isIn
     * check reads the current activity again.
     */
    public static View getCurView(){
        View result=null;
        Activity curActivity=getCurActivity();
        if(isInLobby()){
            result=curActivity.findViewById(R.id.lobby);
        }
        else if(isInGame()){
            result=curActivity.findViewById(R.id.video_root);
        }
        else if(isInStart()) {
            result=curActivity.findViewById(R.id.rlStart);
        }
        else if(isInCasinoWar()) {
            result=curActivity.findViewById(R.id.rlCasinoWar);
        }
        return result;
    }
}
