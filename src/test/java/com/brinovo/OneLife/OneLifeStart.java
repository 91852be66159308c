/*
 * Builds the main activity through create, start and resume, then lets three seconds of looper
 * time pass so the splash timer runs. It then draws the decor view into a bitmap with native
 * graphics and writes the bitmap out as a PNG.
 */
package com.brinovo.OneLife;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does and saves its window to target/onelife.png. Run with
 * mvn -B test -Dtest=OneLifeStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneLifeStart {

	@Test
	public void start() throws Exception {
		OneLifeActivity activity = Robolectric.buildActivity(OneLifeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. ARGB_8888 keeps full colour and alpha.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/onelife.png")) {
			// PNG is lossless, so the quality value of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
