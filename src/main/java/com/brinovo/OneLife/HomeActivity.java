/*
 * First screen inside the Home tab's activity group. One button plays a bundled video in
 * VideoActivity, two switch the outer tab host to Stories or Questions, and one pushes
 * CourseActivity onto the group's stack. The tab switches go two parents up, to the group and then
 * the tab activity, and the push casts the direct parent to HomeActivityGroup, so these buttons
 * work only when the screen is hosted that way.
 */
package com.brinovo.OneLife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class HomeActivity extends Activity {
    
    
	@Override 
    public void onStart()
    {
      super.onStart(); 
    }

    @Override 
    public void onStop() 
    {
      super.onStop();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hometab);               
    }
		
	public void whatIsChristianity(View view) {    		
		Log.v("hometab", "What Is Christianity?");	
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
        // VideoActivity reads the path under the key "video". The android.resource URI points at
        // the raw resource by this package's name and its id.
        bundle.putString("video", "android.resource://"+this.getPackageName()+"/"+R.raw.whatischristianity);            
        intent.setClass(this, VideoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);				
	}
	
	public void realLifeStories(View view) {		
		Log.v("hometab", "Real Life Stories");			
		//Go to stories	
		((OneLifeActivity) getParent().getParent()).getTabHost().setCurrentTab(2);		
	}	
	
	public void toughQuestions(View view) {		
		Log.v("hometab", "Tough Questions");		
		//Go to questions	
		((OneLifeActivity) getParent().getParent()).getTabHost().setCurrentTab(1);		
	}
	
	public void theCECourse(View view) {		
		Log.v("hometab", "The CE Course");	
		// The context is the group, not this screen, because the group's LocalActivityManager
		// starts the activity and shows its window in place of this one.
		Intent intent = new Intent();			
		intent.setClass(this.getParent(), CourseActivity.class);
		((HomeActivityGroup)this.getParent()).push("CourseActivity", intent);									
	} 
}
