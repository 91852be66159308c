/*
 * Robolectric tests for the Questions and Stories list tabs, with every download fetched from a
 * local VideoServer that the JVM's HTTP proxy properties point at. Robolectric's AsyncTask
 * executor is swapped for one background thread, so a test can wait for a download to end and then
 * drain the main looper to deliver its result. The network type and the storage permission are set
 * through shadows before the activity starts. Dialogs are answered through the latest instance and
 * one of its buttons.
 */
package com.brinovo.OneLife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import videoserver.VideoServer;

/** The Questions and Stories tabs: download, play, delete and the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

	/**
	 * The folder the server serves from, emptied after each test. A test places the file it wants
	 * served here, under the name the app requests.
	 */
	@Rule public TemporaryFolder served = new TemporaryFolder();

	private HttpServer server;
	/**
	 * A single thread runs downloads one after another, so shutting it down and awaiting
	 * termination tells when all of them have ended.
	 */
	private final ExecutorService downloads = Executors.newSingleThreadExecutor();
	private OneLifeActivity app;
	private File videos;

	@Before
	public void serveVideos() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress.
		server = VideoServer.start(served.getRoot(), 0);
		// HttpURLConnection honours these properties, so the app's http URLs reach the local
		// server unchanged. Only http URLs use them.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		// The folder the app is expected to save downloads in, on Robolectric's external storage.
		videos = new File(Environment.getExternalStorageDirectory(), "Android/data/com.brinovo.OneLife/videos");
	}

	@After
	public void stop() {
		server.stop(0);
		// Cleared so that later tests in the same JVM don't route through a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private static void connect(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network, which NetworkUtil reports as 0. Any other
		// value gives a connected network of that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the app and shows the tab. */
	private ListActivity open(int tab) {
		app = Robolectric.buildActivity(OneLifeActivity.class).setup().get();
		app.getTabHost().setCurrentTab(tab);
		idle();
		// The cast fails unless the chosen tab's activity is a ListActivity.
		return (ListActivity) app.getCurrentActivity();
	}

	private static void tap(ListActivity list, int row) {
		ListView view = list.getListView();
		// Position and id are both the row index. Only rows that are laid out have views, so the
		// row must be on screen.
		view.performItemClick(view.getChildAt(row), row, row);
		idle();
	}

	/** The label of the row as the list shows it. */
	private static String label(ListActivity list, int row) {
		return ((TextView) list.getListView().getChildAt(row).findViewById(R.id.status_text)).getText().toString();
	}

	private static void answer(String message, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the newest alert is looked at, so checking its message catches a different dialog
		// having opened.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	private void finishDownloads() throws Exception {
		downloads.shutdown();
		// Queued work is allowed to finish first. The 20-second bound fails a hung download before
		// idle() delivers the task's result on the main thread.
		assertTrue(downloads.awaitTermination(20, TimeUnit.SECONDS));
		idle();
	}

	@Test
	public void downloadOnWifiStoresTheServedFileAndTheRowPlays() throws Exception {
		byte[] video = "a served video".getBytes("UTF-8");
		Files.write(new File(served.getRoot(), "m29.mp4").toPath(), video);
		grantStorage();
		connect(ConnectivityManager.TYPE_WIFI);
		ListActivity questions = open(1);
		assertEquals("Download 5.4M", label(questions, 0));
		tap(questions, 0);
		answer("Download this video?", DialogInterface.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		finishDownloads();
		assertFalse(progress.isShowing());
		assertArrayEquals(video, Files.readAllBytes(new File(videos, "m29.mp4").toPath()));
		assertEquals("Play", label(questions, 0));
	}

	@Test
	public void mobileDataWarnsAndNoConnectionToasts() {
		grantStorage();
		connect(ConnectivityManager.TYPE_MOBILE);
		ListActivity stories = open(2);
		tap(stories, 0);
		answer("You are not connected via Wi-Fi. Still download this video?", DialogInterface.BUTTON_NEGATIVE);
		connect(-1);
		tap(stories, 0);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals("Download 8.3M", label(stories, 0));
	}

	@Test
	public void aFileTheServerLacksLeavesTheRowToDownload() throws Exception {
		grantStorage();
		connect(ConnectivityManager.TYPE_WIFI);
		ListActivity stories = open(2);
		tap(stories, 1);
		answer("Download this video?", DialogInterface.BUTTON_POSITIVE);
		finishDownloads();
		assertEquals("Download 8.3M", label(stories, 1));
	}

	@Test
	public void cancellingTheProgressDialogStopsTheDownload() throws Exception {
		// 16 << 20 gives 16 MiB of zeros, large enough that the copy is still running when the
		// dialog is cancelled.
		byte[] video = new byte[16 << 20];
		Files.write(new File(served.getRoot(), "m29.mp4").toPath(), video);
		grantStorage();
		connect(ConnectivityManager.TYPE_WIFI);
		ListActivity questions = open(1);
		tap(questions, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs only the next main-looper task instead of idling, so the progress dialog can be
		// cancelled before the download's result is handled.
		shadowOf(Looper.getMainLooper()).runOneTask();
		ShadowDialog.getLatestDialog().cancel();
		idle();
		finishDownloads();
		// A shorter file shows that the copy stopped partway. The row still offers a download, so
		// a partial file doesn't count as downloaded.
		assertTrue(new File(videos, "m29.mp4").length() < video.length);
		assertEquals("Download 5.4M", label(questions, 0));
	}

	@Test
	public void thePermissionAnswerReachesTheTabThatAsked() {
		ListActivity questions = open(1);
		// No permission has been granted, so the tap requests storage permission instead of
		// offering a download.
		tap(questions, 0);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf((Activity) app).getLastRequestedPermission().requestedPermissions[0]);
		String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Calls the activity's result callback directly with request code 1, as the system would
		// after the prompt.
		app.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
		app.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadedVideoPlaysAndIsDeleted() throws Exception {
		File file = new File(videos, "m27.mp4");
		videos.mkdirs();
		// A single byte is enough for the row to show Play.
		Files.write(file.toPath(), new byte[] { 1 });
		grantStorage();
		ListActivity stories = open(2);
		assertEquals("Play", label(stories, 0));
		tap(stories, 0);
		answer("Video options:", DialogInterface.BUTTON_POSITIVE);
		Intent play = shadowOf((Activity) app).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(file.getPath(), play.getStringExtra("video"));
		tap(stories, 0);
		// The negative button of the options dialog chooses delete, which asks once more before
		// the file is removed.
		answer("Video options:", DialogInterface.BUTTON_NEGATIVE);
		answer("Are you sure you want to delete?", DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertEquals("Download 8.3M", label(stories, 0));
	}

	@Test
	public void aRowBeingDownloadedSaysSo() {
		Video video = new Video();
		// Status 1 is set straight on the model, so the adapter's in-progress label is checked
		// without a real download.
		video.status = 1;
		// A null convertView makes getView build a fresh row.
		VideosAdapter adapter = new VideosAdapter(open(1), Arrays.asList(video));
		assertEquals("Downloading", ((TextView) adapter.getView(0, null, null).findViewById(R.id.status_text)).getText());
	}
}
