/*
 * Shows a fixed list of question videos, each built in onCreate with a title, speaker, byte size,
 * numeric id and drawable, and marked downloaded when its file m<id>.mp4 exists under PATH.
 * VideosAdapter draws the same questions list, so every status change made here is followed by
 * notifyDataSetChanged to redraw the row. A tap goes first through onListItemClick, which checks
 * the storage permission on API 23 and up, then through progressClick, which picks a dialog from
 * the row's status: offer a download, or offer play and delete. Back moves the parent tab host to
 * its first tab.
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

public class QuestionsActivity extends ListActivity {
	
	/**
	 * Rows in display order; list view positions index straight into it, and the adapter reads
	 * this same list object.
	 */
	private List<Video> questions;
	/**
	 * Request code of the storage permission, matched in onRequestPermissionsResult.
	 */
	final int REQUEST_STORAGE = 1;
	
	/**
	 * Folder on external storage holding the video files; each video lives at PATH + "m" + id +
	 * ".mp4", so id 29 maps to .../videos/m29.mp4. onCreate, Play and Delete all build the path
	 * this way, so they must stay in step.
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

		setContentView(R.layout.questionstab);
		
		// Every block below repeats one pattern; the order of the add() calls is the on-screen
		// order, independent of the ids (29, 28, 33, ...).
		questions = new ArrayList<Video>();

		Video video;
		
		video = new Video();
		video.title = "You can't trust the Bible, can you?";
		video.speaker = "Orin";
		video.expectedSize = 5683153;
		video.id = 29;
		// Status comes only from whether the file exists, not from comparing its size with
		// expectedSize: present gives 2 (downloaded), absent gives 0. It is read once here, so
		// files added or removed elsewhere show only after the activity is created again.
		File f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i29;
		questions.add(video);

		video = new Video();
		video.title = "Hasn't science shown that Christianity is wrong?";
		video.speaker = "Milo";
		video.expectedSize = 7304756;
		video.id = 28;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i28;
		questions.add(video);

		video = new Video();
		video.title = "If there is a God, why does he allow suffering?";
		video.speaker = "Fern";
		video.expectedSize = 7736969;
		video.id = 33;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i33;
		questions.add(video);

		video = new Video();
		video.title = "Wasn't Jesus just a great teacher?";
		video.speaker = "Tess";
		video.expectedSize = 4998177;
		video.id = 37;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i37;
		questions.add(video);

		video = new Video();
		video.title = "Why bother with church?";
		video.speaker = "Brent";
		video.expectedSize = 8512213;
		video.id = 41;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i41;
		questions.add(video);

		video = new Video();
		video.title = "Isn't believing in the resurrection ridiculous?";
		video.speaker = "Hugo";
		video.expectedSize = 7703711;
		video.id = 123;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i123;
		questions.add(video);

		video = new Video();
		video.title = "How can a loving God send anyone to hell?";
		video.speaker = "Nell";
		video.expectedSize = 8728020;
		video.id = 49;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i49;
		questions.add(video);

		video = new Video();
		video.title = "Why are Christians so old-fashioned about sex?";
		video.speaker = "Cole";
		video.expectedSize = 6151875;
		video.id = 53;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i53;
		questions.add(video);

		video = new Video();
		video.title = "Aren't all religions basically the same?";
		video.speaker = "Reed";
		video.expectedSize = 5070533;
		video.id = 57;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i57;
		questions.add(video);

		video = new Video();
		video.title = "Doesn't becoming a Christian mean becoming boring?";
		video.speaker = "Maud";
		video.expectedSize = 6141920;
		video.id = 61;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i61;
		questions.add(video);

		video = new Video();
		video.title = "Isn't Christianity something people use to control others?";
		video.speaker = "Dale";
		video.expectedSize = 6906339;
		video.id = 65;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i65;
		questions.add(video);

		video = new Video();
		video.title = "Surely it's arrogant to say your religion is the only right one?";
		video.speaker = "Wade";
		video.expectedSize = 6219724;
		video.id = 45;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i45;
		questions.add(video);

		video = new Video();
		video.title = "Doesn't Christianity just cause conflict?";
		video.speaker = "Glen";
		video.expectedSize = 5734391;
		video.id = 131;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i131;
		questions.add(video);

		video = new Video();
		video.title = "I'm a decent person - surely I'll be fine?";
		video.speaker = "Seth";
		video.expectedSize = 7042832;
		video.id = 127;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i127;
		questions.add(video);

		video = new Video();
		video.title = "Does God even exist?";
		video.speaker = "Ilse";
		video.expectedSize = 5618816;
		video.id = 69;
		f = new File(PATH + "m" + Integer.toString(video.id) + ".mp4");
		if (f.exists())
			video.status = 2;
		else
			video.status = 0;
		video.imgResource = R.drawable.i69;
		questions.add(video);

		// The list itself is passed, so later status edits in progressClick reach the adapter once
		// notifyDataSetChanged is called.
		VideosAdapter adapter = new VideosAdapter(this, questions);
		setListAdapter(adapter);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults is treated as denied. A grant does not resume the tapped row, so
		// the user taps again.
		switch (requestCode) {
			case REQUEST_STORAGE: {
				// Only the first result is read, since a single permission is requested.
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
		// Before API 23 storage permission is granted at install, so the tap goes straight to
		// progressClick; from 23 on, the dialogs open only while the permission is held, and
		// otherwise a request is made and the tap ends there.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			    progressClick(l, v, position, id);
			} else {
				// The request is made with getParent() as the activity, so this activity must be
				// hosted inside a parent.
				ActivityCompat.requestPermissions(getParent(),
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    REQUEST_STORAGE); 
			}
		}
		else
			progressClick(l, v, position, id);
	}
	
	/**
	 * Chooses a dialog from the tapped row's status. For status 0 the NetworkUtil code decides: 1
	 * gets a plain download prompt, 2 gets a prompt warning of a non-Wi-Fi link, and any other
	 * code only shows a toast. Status 2 offers Play or Delete. Status 1 matches no case, so taps
	 * on a row that is downloading do nothing. position is final so the listeners can look the row
	 * up when a button is pressed.
	 */
	public void progressClick(ListView l, View v, final int position, long id) {
		AlertDialog.Builder builder;
		AlertDialog alert;
		
		switch(questions.get(position).status) {
		
		case 0:
			switch (NetworkUtil.getConnectivityStatus(QuestionsActivity.this)) {
			case 1:
				builder = new AlertDialog.Builder(QuestionsActivity.this);
				// setCancelable(false) means back or a tap outside cannot dismiss the dialog; the
				// user must pick Yes or No.
				builder.setMessage("Download this video?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Video video;
						video = questions.get(position);
						// Setting 1 and redrawing before the task starts makes the row read
						// "Downloading" and stops further taps on it from opening dialogs; the
						// Video object itself is then handed to a DownloadVideosTask built with
						// this activity.
						video.status = 1;
						VideosAdapter adapter = (VideosAdapter) getListView().getAdapter();
						adapter.notifyDataSetChanged();
						DownloadVideosTask dlTask = new DownloadVideosTask(QuestionsActivity.this);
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
				builder = new AlertDialog.Builder(QuestionsActivity.this);
				// Same steps as the plain prompt above; only the message differs.
				builder.setMessage("You are not connected via Wi-Fi. Still download this video?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Video video;
						video = questions.get(position);
						video.status = 1;
						VideosAdapter adapter = (VideosAdapter) getListView().getAdapter();
						adapter.notifyDataSetChanged();
						DownloadVideosTask dlTask = new DownloadVideosTask(QuestionsActivity.this);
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
				// Any connectivity code other than 1 or 2 ends here without a dialog.
				Toast.makeText(QuestionsActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			builder = new AlertDialog.Builder(QuestionsActivity.this);
			builder.setMessage("Video options:")
			.setCancelable(false)
			.setPositiveButton("Play", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					// The full file path goes to VideoActivity under the extra key "video".
					b.putString("video", PATH + "m" + questions.get(position).id + ".mp4");
					i.setClass(QuestionsActivity.this, VideoActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			})
			.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// A second confirmation guards deletion; No only closes it.
					AlertDialog.Builder builder = new AlertDialog.Builder(QuestionsActivity.this);
					builder.setMessage("Are you sure you want to delete?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							File f = new File(PATH + "m" + questions.get(position).id + ".mp4");
							// Whatever delete() returns, the row goes back to status 0, and after
							// the redraw its label shows the download size again.
							f.delete();
							questions.get(position).status = 0;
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
		Log.v("Question", "back");
		// Back does not finish this activity; it switches the parent's tab host to tab 0. The cast
		// requires the host to be a OneLifeActivity.
		OneLifeActivity parent = (OneLifeActivity) getParent();
		parent.getTabHost().setCurrentTab(0);
	}

}
