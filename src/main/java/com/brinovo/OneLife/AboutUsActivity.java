/*
 * Shows the About tab and opens two external pages through view intents, letting the system choose
 * the app. Back selects the enclosing tab host's first tab instead of finishing this screen.
 */
package com.brinovo.OneLife;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class AboutUsActivity extends Activity {
    
    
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
        setContentView(R.layout.aboutustab);
    }
	
	/**
	 * Called by name from the layout with the tapped view. startActivity throws
	 * ActivityNotFoundException if nothing on the device handles the page's view intent.
	 */
	public void goToFacebook(View view){
		Uri uri = Uri.parse("https://www.facebook.com/pages/Christianity-Explored/157199050966109");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	public void goToTwitter(View view){
		Uri uri = Uri.parse("https://mobile.twitter.com/christexplored");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * Back does not finish this screen; it selects tab 0, which OneLifeActivity adds as Home. The
	 * cast holds only while this activity runs inside that tab activity.
	 */
	@Override
	public void onBackPressed() {
	  Log.v("About","back");    
	  //parent class is one life activity and go to home tab	
	  ((OneLifeActivity)getParent()).getTabHost().setCurrentTab(0);
	} 
}
