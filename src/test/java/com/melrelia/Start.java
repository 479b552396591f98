package com.melrelia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelia.core.activities.MainMenu2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;

import org.junit.Test;

/**
 * The start command (README): launches MainMenu2 as the launcher does, with the content-server
 * stand-in, the media-store stand-in and the contacts stand-in, waits for the menu, writes the
 * window to target/start.png and prints its texts.
 */
public class Start extends AppTest {

	@Test
	public void start() throws IOException {
		mediaStore();
		// one birthday in two days, one in spring
		contacts("Anna Example", LocalDate.now().plusDays(2).withYear(1990).toString(), "Boris Example", "1985-04-03");
		MainMenu2 activity = launch();
		View window = activity.getWindow().getDecorView();
		// Taken after launch has laid out the window. A width or height of 0 would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		// the pictures load in the background, and fade in from their first drawing on
		for (int i = 0; i < 2; i++) {
			long until = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > until);
			window.draw(new Canvas(bitmap));
		}
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
		printTexts(window);
	}

	private static void printTexts(View view) {
		// Hidden views are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
