package com.brinovo.OneLife;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

public class CourseActivity extends Activity {
    
    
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
        setContentView(R.layout.coursetab);               
    }
	
	/**
	 * Plays a bundled video. VideoActivity gets an android.resource URI under the key "video",
	 * built from this package name and the raw resource id.
	 */
	public void theCourse(View view) {		
		Log.v("coursetab", "The Course?");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
        bundle.putString("video", "android.resource://"+this.getPackageName()+"/"+R.raw.thecourse);            
        intent.setClass(this, VideoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
	}
	
	/**
	 * Assumes two parent levels: the home group, then the tab activity. Tab 2 is stories.
	 */
	public void who(View view) {		
		Log.v("coursetab", "Who?");
		// Go to stories tab of the main tab activity
		((OneLifeActivity) getParent().getParent()).getTabHost().setCurrentTab(2);		
	}
	
	public void week1(View view) {		
		Log.v("coursetab", "Week1");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
		        bundle.putString("video", "android.resource://"+this.getPackageName()+"/"+R.raw.week1);            
		        intent.setClass(this, VideoActivity.class);
		        intent.putExtras(bundle);
		        startActivity(intent);
	}
	
	/**
	 * Only works inside HomeActivityGroup. The intent targets the group and is pushed onto its
	 * stack, so Back returns here.
	 */
	public void readMark(View view) {		
		Log.v("coursetab", "ReadMark");
		// Launch bible passage inside the home activity group
		Intent readMark = new Intent();
		readMark.setClass(this.getParent(), BibleActivity.class);
		((HomeActivityGroup)this.getParent()).push("BibleActivity", readMark);
	}
	
	/**
	 * Lists the courses of the bundled course data by name and address. Choosing one opens its
	 * page with a view intent.
	 */
	public void findACourse(View view) {		
		Log.v("coursetab", "Find a Course");
		final ArrayList<Course> courses;
		try {
			// DataHandler matches on localName, which only a namespace-aware parser fills in.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			DataHandler handler = new DataHandler();
			factory.newSAXParser().parse(getResources().openRawResource(R.raw.courses), handler);
			courses = handler.getData();
		} catch (Exception e) {
			Log.d("err", "Error: " + e);
			return;
		}
		String[] items = new String[courses.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = courses.get(i).name + "\n" + courses.get(i).address;
		}
		// A dialog needs a window token, which the group holds and this embedded screen does not.
		new AlertDialog.Builder(getParent())
		.setTitle("Find a Course")
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(courses.get(which).url)));
			}
		})
		.show();
	}
}
