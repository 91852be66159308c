/*
 * Robolectric tests that build a fresh OneLifeActivity for each test and drive it through clicks
 * on views found by their visible text and through Back key events. Each test then checks which
 * activity the tab host or home group shows, or which intent was started. Every action ends by
 * draining the main looper, since the app's responses run there. Video buttons are checked by
 * building the started VideoActivity from the captured intent and reading its VideoView. The
 * DataHandler test feeds a small XML string to a SAX parser directly, with no activity involved.
 */
package com.brinovo.OneLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.StringReader;
import java.time.Duration;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.xml.sax.InputSource;

/** The start, the home, course and About screens, and Back, as the app runs from its start. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * JUnit makes a new test object for every test, so each test gets its own activity, taken
	 * through create, start and resume.
	 */
	private final ActivityController<OneLifeActivity> controller = Robolectric.buildActivity(OneLifeActivity.class).setup();
	private final OneLifeActivity app = controller.get();

	/**
	 * Runs every main-looper task that is already due. Delayed ones, such as the splash timeout,
	 * wait for idleFor.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the shown view with this text, so the layout's onClick wiring runs. */
	private void click(String text) {
		find(app.getWindow().getDecorView(), text).performClick();
		idle();
	}

	/**
	 * Searches depth first from the window's root. A hidden view hides its whole subtree, so
	 * labels in tabs that aren't shown never match. The first match wins.
	 */
	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Presses and releases Back, which Android hands down the focused windows. */
	private void back() {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * This is only valid while the Home tab is current, because the tab activity is cast to
	 * HomeActivityGroup. It returns the child that the group shows, for example CourseActivity
	 * after "The CE Course".
	 */
	private Activity shownInHome() {
		return ((HomeActivityGroup) app.getCurrentActivity()).getCurrentActivity();
	}

	/**
	 * Started activities are recorded rather than launched. Each call takes the next recorded
	 * intent, so one start can be read only once.
	 */
	private Intent nextStarted() {
		return shadowOf((Activity) app).getNextStartedActivity();
	}

	/**
	 * The first child of the content frame is the view that the activity passed to setContentView.
	 */
	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The next started screen plays this bundled video, which the resources hold. */
	private void assertPlays(int raw) throws Exception {
		// Building the player from the captured intent means its onCreate reads the same "video"
		// extra that the app put there.
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, nextStarted()).setup().get();
		ShadowVideoView view = shadowOf((VideoView) content(player));
		assertEquals("android.resource://com.brinovo.OneLife/" + raw, view.getVideoPath());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		// openRawResource throws for an id the resources lack. Closing the stream at once keeps
		// the check from leaking it.
		app.getResources().openRawResource(raw).close();
	}

	@Test
	public void startShowsFourTabsAndTheSplashForThreeSeconds() {
		TabWidget tabs = app.getTabWidget();
		String[] titles = { "Home", "Questions", "Stories", "About" };
		assertEquals(titles.length, tabs.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			TextView title = (TextView) tabs.getChildAt(i).findViewById(android.R.id.title);
			assertEquals(titles[i], title.getText());
			assertEquals(Color.WHITE, title.getCurrentTextColor());
		}
		assertTrue(shownInHome() instanceof HomeActivity);
		// The looper is paused, so the splash stays up until three seconds of fake time pass.
		// After that, the activity has set the field back to null.
		assertTrue(app.mSplashDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(app.mSplashDialog);
	}

	@Test
	public void configurationChangeKeepsTheSplashOnlyIfItWasUp() {
		// Clearing the static tracker shows that recreating the activity sets it again.
		OneLifeActivity.tracker = null;
		controller.recreate();
		assertNotNull(OneLifeActivity.tracker);
		assertNotNull(controller.get().mSplashDialog);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Recreated within the three seconds, the new instance shows the splash again. After the
		// timeout, a second recreate leaves it off.
		controller.recreate();
		assertNull(controller.get().mSplashDialog);
		assertEquals(4, controller.get().getTabWidget().getChildCount());
	}

	@Test
	public void homeButtons() throws Exception {
		click("What Is Christianity?");
		// These are literal raw resource ids, so the test is tied to the ids that the build
		// currently generates.
		assertPlays(2131361794);
		click("Real Life Stories");
		assertEquals(2, app.getTabHost().getCurrentTab());
		// The tab is put back by hand, because the Home buttons can only be found while tab 0 is
		// shown.
		app.getTabHost().setCurrentTab(0);
		click("Tough Questions");
		assertEquals(1, app.getTabHost().getCurrentTab());
	}

	@Test
	public void courseScreenInTheHomeGroupAndBack() throws Exception {
		click("The CE Course");
		assertTrue(shownInHome() instanceof CourseActivity);
		click("The Course?");
		assertPlays(2131361792);
		click("Week 1");
		assertPlays(2131361795);
		click("Read Mark");
		Activity bible = shownInHome();
		WebView page = (WebView) content(bible);
		assertEquals("https://www.biblegateway.com/passage/?search=Mark+1", shadowOf(page).getLastLoadedUrl());
		// Back first leaves the Bible page for the course screen. The Back at 221 then leaves the
		// course screen for home, and a Back on home finishes the whole app.
		back();
		assertTrue(shownInHome() instanceof CourseActivity);
		click("Who?");
		assertEquals(2, app.getTabHost().getCurrentTab());
		app.getTabHost().setCurrentTab(0);
		back();
		assertTrue(shownInHome() instanceof HomeActivity);
		back();
		assertTrue(app.isFinishing());
	}

	@Test
	public void findACourseListsTheBundledCoursesAndOpensTheChosenOne() {
		click("The CE Course");
		click("Find a Course");
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, list.getItems().length);
		assertEquals("Grace Chapel\n4 Mosley Street, Manchester", list.getItems()[1].toString());
		// Item 1 is the second of the three bundled courses. Clicking it starts a VIEW intent for
		// that course's url.
		list.clickOnItem(1);
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.example.org/courses/grace-chapel", page.getDataString());
	}

	@Test
	public void aboutLinks() {
		// The About links can only be found once tab 3 is shown, since find skips hidden views.
		app.getTabHost().setCurrentTab(3);
		click("Facebook");
		assertEquals("https://www.facebook.com/pages/Christianity-Explored/157199050966109", nextStarted().getDataString());
		click("Twitter");
		Intent twitter = nextStarted();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("https://mobile.twitter.com/christexplored", twitter.getDataString());
	}

	@Test
	public void backInTheOtherTabsSelectsHome() {
		// Each of tabs 1 to 3 must return to Home on a single Back press rather than finish the
		// app.
		for (int tab = 1; tab <= 3; tab++) {
			app.getTabHost().setCurrentTab(tab);
			idle();
			back();
			assertEquals(0, app.getTabHost().getCurrentTab());
		}
	}

	@Test
	public void dataHandlerMakesOneCoursePerEntry() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		DataHandler handler = new DataHandler();
		factory.newSAXParser().parse(new InputSource(new StringReader("<r><p><a>51.5</a><o>-0.25</o><c>Hall</c>"
				+ "<y>1 Road</y><u>https://example.org/a</u></p><p><c>Peter &amp; Paul</c></p></r>")), handler);
		assertEquals(2, handler.getData().size());
		Course course = handler.getData().get(0);
		// Coordinates are kept as millionths of a degree: 51.5 gives 51500000 and -0.25 gives
		// -250000.
		assertEquals(51500000, course.latitude);
		assertEquals(-250000, course.longitude);
		assertEquals("Hall", course.name);
		assertEquals("1 Road", course.address);
		assertEquals("https://example.org/a", course.url);
		// The second entry has only a name yet still yields a course. The &amp; entity must come
		// out as "&", even though SAX may deliver the text in separate characters calls.
		assertEquals("Peter & Paul", handler.getData().get(1).name);
	}
}
