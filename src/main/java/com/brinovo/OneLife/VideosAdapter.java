/*
 * Turns each Video in the shared list into a row with a title, a status label and a speaker image.
 * Inflated rows are reused: a holder with the three child views is stored as the row's tag, so a
 * recycled row skips the findViewById lookups.
 */
package com.brinovo.OneLife;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class VideosAdapter extends ArrayAdapter<Video> {

	private final Activity activity;
	private final List<Video> videos;

	public VideosAdapter(Activity activity, List<Video> videos) {
		super(activity, R.layout.listvideos, videos);

		this.activity = activity;
		this.videos = videos;
	}

	protected static class VideoView {
		protected TextView title;
		protected TextView status;
		protected ImageView img;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		VideoView vid = null;

		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.listvideos, null);
			vid = new VideoView();

			vid.title = rowView.findViewById(R.id.title_text);
			vid.status = rowView.findViewById(R.id.status_text);
			vid.img = rowView.findViewById(R.id.speaker_image);

			rowView.setTag(vid);
		}
		else {
			vid = (VideoView) rowView.getTag();
		}

		Video video = videos.get(position);
		
		vid.title.setText(video.title);

		switch (video.status) {
		case 0:
			// size in megabytes, rounded to one decimal place
			float r = (float)Math.round(video.expectedSize / 104857.6) / 10;
			vid.status.setText("Download " + Float.toString(r) + "M");
			break;
		case 1:
			vid.status.setText("Downloading");
			break;
		case 2:
			vid.status.setText("Play");
			break;
		}
		
		// An exception from setting the image is printed, and the row is still returned with its
		// text set.
		try {
			vid.img.setImageResource(video.imgResource);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rowView;
	}

}
