/*
 * Records each activity as G.currentActivity when it resumes, before super.onResume, so shared
 * code can reach the foreground activity.
 */
package com.Galnelin.payamakdoon;

import android.support.v7.app.ActionBarActivity;

public class ActivityEnhanced extends ActionBarActivity{

	@Override
    protected void onResume() {
        try{
        	if (G.currentActivity != null){
        		G.currentActivity = null;
            }
        	G.currentActivity = this;
        }catch (Exception e){
        	e.printStackTrace();
        }

        super.onResume();
    }

}
