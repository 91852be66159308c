/*
 * Shows a fixed list of personal-story videos, built in onCreate and marked downloaded when the
 * file m<id>.mp4 exists under PATH. VideosAdapter draws the same stories list, so each status
 * change made here is followed by notifyDataSetChanged. A tap runs onListItemClick, which gates on
 * the storage permission from API 23, then progressClick, which offers a download for status 0 or
 * Play and Delete for status 2. Back switches the parent tab host to its first tab.
 */
package com.brinovo.OneLife;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoriesActivity extends ListActivity {
	
	/**
	 * Rows in display order, indexed directly by list view positions and shared with the adapter.
	 */
	private List<Video> stories;
	/**
	 * Request code of the storage permission, matched in onRequestPermissionsResult.
	 */
	final int REQUEST_STORAGE = 1;
	
	/**
	 * Files are named PATH + "m" + id + ".mp4", e.g. id 27 gives .../videos/m27.mp4; onCreate,
	 * Play and Delete must build the name the same way.
	 */
	private String PATH =  Environment.getExternalStorageDirectory() + 
			"/Android/data/com.brinovo.OneLife/videos/";
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.storiestab);

		// The order of the add() calls below sets the on-screen order, regardless of id.
		stories = new ArrayList<Video>();

		Video video;
		
		video = new Video();
		video.title = "I thought it was all made up of fantasies and myths";
		video.speaker = "Otto";
		video.expectedSize = 8717950;
		video.id = 27;
		// An existing file gives status 2, a missing one gives 0; the check runs once, at
		// creation, and ignores the file's size.
		File f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i27;
		stories.add(video);

		video = new Video();
		video.title = "I'd spent all my life worrying about appearances";
		video.speaker = "Bea";
		video.expectedSize = 8652140;
		video.id = 73;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i73;
		stories.add(video);

		video = new Video();
		video.title = "My girl said to me 'no more sex'";
		video.speaker = "Finn";
		video.expectedSize = 10072882;
		video.id = 76;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i76;
		stories.add(video);

		video = new Video();
		video.title = "While high on heroin, I started reading the Bible";
		video.speaker = "Ruth";
		video.expectedSize = 7984239;
		video.id = 79;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i79;
		stories.add(video);

		video = new Video();
		video.title = "People who knew me probably thought I already was a Christian";
		video.speaker = "Mira";
		video.expectedSize = 8654526;
		video.id = 82;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i82;
		stories.add(video);

		video = new Video();
		video.title = "I knew that I'd probably be dead in four months";
		video.speaker = "Colin";
		video.expectedSize = 7491121;
		video.id = 85;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i85;
		stories.add(video);

		video = new Video();
		video.title = "Nobody I knew'd consider doing CE, I certainly wasn't going to";
		video.speaker = "Greta";
		video.expectedSize = 8711306;
		video.id = 88;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i88;
		stories.add(video);

		video = new Video();
		video.title = "No question was too simple, it allowed me to explore my issues";
		video.speaker = "Yuki";
		video.expectedSize = 5340264;
		video.id = 91;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i91;
		stories.add(video);

		// The adapter receives this list itself, so later edits to a Video's status show after
		// notifyDataSetChanged.
		VideosAdapter adapter = new VideosAdapter(this, stories);
		setListAdapter(adapter);
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults counts as denied. A grant does not replay the tap.
		switch (requestCode) {
			case REQUEST_STORAGE: {
				// One permission was requested, so only the first result matters.
				if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
				break;
			}
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Below API 23 the permission comes with install and the tap proceeds at once; from 23 on,
		// a tap without the permission only starts a request.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			    progressClick(l, v, position, id);
			} else {
				// getParent() is the requesting activity, so this activity must run inside a
				// parent.
				ActivityCompat.requestPermissions(getParent(),
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    REQUEST_STORAGE); 
			}
		}
		else
			progressClick(l, v, position, id);
	}
	
	/**
	 * Status 0 leads to a prompt chosen by the NetworkUtil code (1 plain, 2 with a non-Wi-Fi
	 * warning, anything else a "No internet connection" toast); status 2 leads to Play or Delete;
	 * status 1 matches nothing, so a row being downloaded ignores taps. The listeners read the row
	 * by the final position when a button is pressed.
	 */
	public void progressClick(ListView l, View v, final int position, long id) {
		AlertDialog.Builder builder;
		AlertDialog alert;
		
		switch(stories.get(position).status) {
		
		case 0:
			switch (NetworkUtil.getConnectivityStatus(StoriesActivity.this)) {
			case 1:
				builder = new AlertDialog.Builder(StoriesActivity.this);
				// Not cancelable, so the dialog closes only through Yes or No.
				builder.setMessage("Download this video?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Video video;
						video = stories.get(position);
						// The row is set to 1 and redrawn before the task runs, so it reads
						// "Downloading" at once; the Video object is then passed to a
						// DownloadVideosTask built with this activity.
						video.status = 1;
						VideosAdapter adapter = (VideosAdapter) getListView().getAdapter();
						adapter.notifyDataSetChanged();
						DownloadVideosTask dlTask = new DownloadVideosTask(StoriesActivity.this);
						dlTask.execute(video);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				alert = builder.create();
				alert.show();
				break;
			case 2:
				builder = new AlertDialog.Builder(StoriesActivity.this);
				// Identical to the branch above except for the wording.
				builder.setMessage("You are not connected via Wi-Fi. Still download this video?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Video video;
						video = stories.get(position);
						video.status = 1;
						VideosAdapter adapter = (VideosAdapter) getListView().getAdapter();
						adapter.notifyDataSetChanged();
						DownloadVideosTask dlTask = new DownloadVideosTask(StoriesActivity.this);
						dlTask.execute(video);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				alert = builder.create();
				alert.show();
				break;
			default:
				// Codes other than 1 and 2 stop here with no dialog.
				Toast.makeText(StoriesActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			builder = new AlertDialog.Builder(StoriesActivity.this);
			builder.setMessage("Video options:")
			.setCancelable(false)
			.setPositiveButton("Play", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					// VideoActivity gets the full file path in the extra "video".
					b.putString("video", PATH + "m" + stories.get(position).id + ".mp4");
					i.setClass(StoriesActivity.this, VideoActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			})
			.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Deletion needs a second confirmation; No just closes this dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(StoriesActivity.this);
					builder.setMessage("Are you sure you want to delete?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							File f = new File(PATH + "m" + stories.get(position).id + ".mp4");
							// The row returns to status 0 whatever delete() returns, and the
							// redraw shows its download size again.
							f.delete();
							stories.get(position).status = 0;
							VideosAdapter adapter = (VideosAdapter) getListView().getAdapter();
							adapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
			alert = builder.create();
			alert.show();
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		Log.v("Stories", "back");
		// Back stays in the app: it selects tab 0 of the parent's tab host, which requires the
		// parent to be a OneLifeActivity.
		OneLifeActivity parent = (OneLifeActivity) getParent();
		parent.getTabHost().setCurrentTab(0);
	}
	
}
