/*
 * Builds the main tab screen with Home, Questions, Stories and About, and shows a splash dialog
 * over it at launch. A retained MyStateSaver carries whether the splash was up across a
 * configuration change: onRetainNonConfigurationInstance records and dismisses it, and onCreate
 * shows it again. A delayed handler removes the splash after three seconds. The static analytics
 * and tracker fields are set in onCreate and read through getDefaultTracker, and permission
 * results are passed on to the current tab's activity.
 */
package com.brinovo.OneLife;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class OneLifeActivity extends TabActivity{

  /**
   * Static, so every instance and any caller share the same analytics objects.
   */
  public static GoogleAnalytics analytics;
  public static Tracker tracker;

  /**
   * Non-null exactly while the splash is up; removeSplashScreen nulls it, and the null checks use
   * that to decide whether to dismiss or retain.
   */
  protected Dialog mSplashDialog;    

  /**
   * The dialog belongs to the old instance's window, so it is dismissed here and the flag makes
   * the new instance show a fresh one.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
      MyStateSaver data = new MyStateSaver();
      if (mSplashDialog != null) {
          data.showSplashScreen = true;
          removeSplashScreen();
      }
      return data;
  }

  /**
   * A second call, for example from the timer after a retain, does nothing because the field is
   * already null.
   */
  protected void removeSplashScreen() {
      if (mSplashDialog != null) {
          mSplashDialog.dismiss();
          mSplashDialog = null;
      }
  }

  protected void showSplashScreen() {
      mSplashDialog = new Dialog(this, R.style.SplashScreen);
      mSplashDialog.setContentView(R.layout.splashscreen);
      mSplashDialog.setCancelable(false);
      mSplashDialog.show();

      // Set Runnable to remove splash screen just in case
      final Handler handler = new Handler();
      // The handler was created on the main thread, so after 3000 ms run executes there; if the
      // splash is already gone, it does nothing.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          removeSplashScreen();
        }
      }, 3000);
    }

  /**
   * Synchronized so that two threads cannot both create a tracker. It needs onCreate to have set
   * analytics first.
   */
  synchronized public Tracker getDefaultTracker() {

    if (tracker == null) {
        tracker = analytics.newTracker(R.xml.global_tracker);
    }
    return tracker;
  
  }
  
  @Override   
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      analytics = GoogleAnalytics.getInstance(this);
      // Creates the tracker here, replacing any left by an earlier instance, so getDefaultTracker
      // normally just returns it.
      tracker = analytics.newTracker(R.xml.global_tracker); 
      // permit everything on the main thread, including network access
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);

      // Null on a fresh launch, so the splash shows. After a configuration change it holds the
      // retained flag.
      final MyStateSaver data = (MyStateSaver) getLastNonConfigurationInstance();
      if (data == null) {
          showSplashScreen();
          setContentView(R.layout.main);
      } else {
          if (data.showSplashScreen) {
              showSplashScreen();
          }
          setContentView(R.layout.main);
      }

      Resources ressources = getResources();
      TabHost tabHost = getTabHost();

      // Always starts with Home page
      Intent intentHome = new Intent(this, HomeActivityGroup.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The order of the tabs sets the indices the child screens pass to setCurrentTab: Home 0,
      // Questions 1, Stories 2, About 3. Home hosts an activity group so its screens can stack
      // inside the tab.
      TabHost.TabSpec specHome = tabHost.newTabSpec("home").setIndicator("Home", ressources.getDrawable(R.drawable.ic_tab_home)).setContent(intentHome);
      tabHost.addTab(specHome);              

      // questions
      Intent intentQuestions = new Intent().setClass(this, QuestionsActivity.class);
      TabHost.TabSpec specQuestions = tabHost.newTabSpec("questions").setIndicator("Questions", ressources.getDrawable(R.drawable.ic_tab_questions)).setContent(intentQuestions);
      tabHost.addTab(specQuestions);
    
      // stories
      Intent intentStories = new Intent().setClass(this, StoriesActivity.class);
      TabHost.TabSpec specStories = tabHost.newTabSpec("stories").setIndicator("Stories", ressources.getDrawable(R.drawable.ic_tab_stories)).setContent(intentStories);
      tabHost.addTab(specStories);

      // about us
      Intent intentAboutUs = new Intent().setClass(this, AboutUsActivity.class);
      TabHost.TabSpec specAboutUs = tabHost.newTabSpec("aboutus").setIndicator("About", ressources.getDrawable(R.drawable.ic_tab_aboutus)).setContent(intentAboutUs);
      tabHost.addTab(specAboutUs);
    
      // Runs once for each tab indicator. setAllCaps(false) keeps the titles as written rather
      // than in the theme's uppercase.
      for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
        tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#000000"));
        // change the tab text
        TextView tv = tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //for Tab Title
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setAllCaps(false);
      }
            
      tabHost.setCurrentTab(0); //default to home tab
  }

  /**
   * The tabs ask for permissions through this activity, so the answer is handed to the tab shown.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // getCurrentActivity is the selected tab's activity; for Home that is the group itself, not
      // the screen it shows.
      getCurrentActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
    

  private class MyStateSaver {
      public boolean showSplashScreen = false;
  }
}
