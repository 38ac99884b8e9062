package cn.raltero.courtyard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=AppLaunch): starts the server stand-in, launches the manifest's launcher
 * activity through the Application class, signs in with the seeded owner on the login screen it opens, lets the main
 * looper run, prints what the main screen shows and saves it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		TestServer.start();
		final Activity activity = MainFragmentActivityTest.signIn();
		// the home tab's ticker comes from the server
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.scrollIcon).isShown();
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

		View root = activity.getWindow().getDecorView();
		System.out.println("launched " + activity.getComponentName().getClassName() + " (" + root.getWidth() + "x"
				+ root.getHeight() + ")");
		print(root, "  ");

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/launch.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot " + file.getAbsolutePath());
	}

	/** The views on screen, one a line: class, id and text. */
	private static void print(View view, String indent) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
