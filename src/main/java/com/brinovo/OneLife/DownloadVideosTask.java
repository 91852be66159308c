/*
 * Downloads one video over HTTP into a folder on external storage while a horizontal progress
 * dialog on the given list activity counts the bytes. onPreExecute builds the dialog on the UI
 * thread. doInBackground streams the data into a file and sets the video's status, and
 * onProgressUpdate moves the bar. onPostExecute or onCancelled then refresh the list's
 * VideosAdapter so its rows show the new status. The running flag is shared between the dialog's
 * cancel listener and the read loop, and only the first Video argument is read.
 */
package com.brinovo.OneLife;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadVideosTask extends AsyncTask<Video, Integer, Long> {
	    /**
	     * The list's adapter must be a VideosAdapter, since onCancelled and onPostExecute cast it
	     * to one.
	     */
	    private ListActivity activity;
	    private ProgressDialog dialog;
	    /**
	     * Volatile because the dialog's cancel clears it on the UI thread while the worker thread
	     * reads it in the download loop.
	     */
	    private volatile boolean running = true;

	    public DownloadVideosTask(ListActivity activity){
	        this.activity = activity;
	    }

	    /**
	     * Runs on the UI thread in place of onPostExecute once the task is cancelled, redrawing
	     * rows whose video kept status 0.
	     */
	    @Override
	    protected void onCancelled() {
	        running = false;
	        Log.v("DownloadVideosTask", "onCancelled");
	        ((VideosAdapter) activity.getListView().getAdapter()).notifyDataSetChanged();
	    }

	    @Override
	    protected void onPreExecute() {
	        dialog = new ProgressDialog(activity);
	        dialog.setMessage("Downloading...");
	        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        dialog.setMax(100);
	        // Back cancels the dialog, which runs the listener below.
	        dialog.setCancelable(true);
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	            public void onCancel(DialogInterface dialog) {
	                // onCancelled runs only after doInBackground returns, so the read loop is told
	                // here. cancel(true) also interrupts the worker.
	                running = false;
	                DownloadVideosTask.this.cancel(true);
	            }
	        });
	        dialog.show();
	    }

	    /**
	     * Returns the number of bytes read. For example, three full 1024-byte reads and one of 500
	     * bytes give 3572. Status is 0 during the download and becomes 2 only if the stream
	     * reaches its end while running is still true.
	     */
	    protected Long doInBackground(Video... videos) {
	        // The bar's maximum becomes the expected size in bytes, so the running byte totals
	        // published below fill it exactly; the size must fit in an int.
	        dialog.setMax((int) videos[0].expectedSize);
	        int count;
	        long total = 0;
	        HttpURLConnection c = null;
	        File outputFile = null;
	        FileOutputStream fos = null;
	        InputStream is = null;
	        try {
	            videos[0].status = 0;
	            // The same m<id>.mp4 name is used for the remote path and for the local file
	            // below.
	            URL url = new URL("http://static.brinovo.org/upload/videos/mobilevids/m"+videos[0].id+".mp4");
	            c = (HttpURLConnection) url.openConnection();

	            String PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.brinovo.OneLife/videos/";
	            Log.v("doInBackground","PATH:"+PATH);
	            File file = new File(PATH);
	                // mkdirs also returns false when the folder already exists, so the failure log
	                // does not stop the download. If the folder is really missing,
	                // FileOutputStream throws an IOException.
	                if(file.mkdirs())
	                	Log.v("doInBackground", "makedirs success");
	                else
	                	Log.v("doInBackground", "makedirs failed");
	            String name = "m"+videos[0].id+".mp4";
	            outputFile = new File(file, name);                
	            fos = new FileOutputStream(outputFile);
	            is = new BufferedInputStream(c.getInputStream());
	            byte[] buffer = new byte[1024];                
	            // running is checked before each read, so a cancel ends the loop at the next
	            // chunk, and read returns -1 at the end of the stream. Each new total is published
	            // before its chunk is written.
	            while (running && (count = is.read(buffer)) != -1) {
	                total += count;
	                // publishing the progress....
	                publishProgress((int) total);
	                fos.write(buffer, 0, count);
	            }
	            // A stopped download keeps status 0, and its partial file is removed below.
	            if(!running)
	            {
					Log.v("ProgressDialog", "running = false");
	            }
	            else
	            {
	            	videos[0].status = 2;
	            }
	            // fos is closed again in finally, which a FileOutputStream allows.
	            fos.close();
	            Log.v("doInBackground", "done");
	        } catch (IOException e) {
	            // A network or file error leaves status 0 and returns the bytes counted so far.
	            Log.d("err", "Error: " + e);
	        } finally {
	            try {
	                if (fos != null) fos.close();
	                if (is != null) is.close();
	            } catch (IOException e) {
	                Log.d("err", "Error: " + e);
	            }
	            // An existing file marks the video downloaded on the next start, so a download that
	            // failed or stopped leaves none.
	            if (videos[0].status != 2 && outputFile != null)
	                outputFile.delete();
	            c.disconnect();
	        }
	        return total;
	    }

	    /**
	     * Runs on the UI thread with the latest byte total.
	     */
	    protected void onProgressUpdate(Integer... progress) {
	        dialog.setProgress(progress[0]);
	    }

	    /**
	     * Runs only if the task was not cancelled, and redraws the rows from each Video's status.
	     */
	    @Override
	    protected void onPostExecute(Long result) {
	        dialog.dismiss();
	        ((VideosAdapter) activity.getListView().getAdapter()).notifyDataSetChanged();
	    }
}
