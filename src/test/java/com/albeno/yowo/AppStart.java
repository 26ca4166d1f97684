package com.albeno.yowo;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.albeno.yowo.activity.HomeActivity;

/**
 * The start: the host launches the app (the application class and the launcher activity that the
 * manifest names) against the stand-in server, starts each activity the app asks for, runs the
 * main looper, prints the activity that shows and writes its screenshot to target/start.png.
 * Run it with: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity shown = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
			Intent next = shadowOf(shown).getNextStartedActivity();
			if (next == null) {
				break;
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			shown = Robolectric.buildActivity(type, next).setup().get();
		}
		ShadowLooper.idleMainLooper(Duration.ofSeconds(9).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
		System.out.println("Showing: " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
