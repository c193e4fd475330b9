/*
 * Prints what the app shows after a normal start and saves a picture of it. AppRunner brings up
 * the main screen with its tabs, and the network then gets four more seconds to settle. Finally
 * the visible texts of the whole window are printed and the decor view is drawn to a PNG.
 */
package com.midanor.zhujiang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not part of the test suite): the launcher activity, the splash handing over to the main
 * screen, the network replies, then the screen's texts printed and the window written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity main = AppRunner.startMain();
		AppRunner.settle(4000);
		View decor = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		for (String text : AppRunner.texts(decor)) {
			System.out.println(text);
		}
		// The class's native graphics mode is what makes drawing produce real pixels; the decor
		// must already be laid out, since createBitmap refuses a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working folder, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window written to target/start.png");
	}
}
