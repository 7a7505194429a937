package org.cocos2dx.lua;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.GameRun;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.exception.XinydLoginException;
import com.bravalio.platform.android.model.XinydUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The program's start under its host: starts the platform server stand-in on loopback, launches
 * AppActivity in Robolectric, plays the game's first call (Xinyd.login once start-up is done),
 * prints what the screen shows and saves a picture of it to target/screen.png. The settings
 * -Dxinyd.display.mode=..., -Dxinyd.platform.id=... and -Dplatformstub.channel=... (a channel SDK
 * for cn_channel mode) pick the SDK's mode, the platform and the channel the stand-in's package info
 * names.
 * Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Without the properties: normal mode, KRWEBGAME, and no channel.
		AppActivity activity = GameRun.start(System.getProperty("xinyd.display.mode", Xinyd.Mode.MODE_NORMAL),
				Integer.getInteger("xinyd.platform.id", Xinyd.Platform.KRWEBGAME),
				server -> server.setChannel(System.getProperty("platformstub.channel")));
		Xinyd.login(new Xinyd.XydLoginListener() {
			@Override
			public void onComplete(XinydResponse result, XinydUser user) {
				System.out.println("logged in: " + user.getUserId());
			}

			@Override
			public void onFail(int errorInt, String log) {
				System.out.println("login failed: " + log);
			}

			@Override
			public void onException(XinydLoginException exception) {
				System.out.println("login failed: " + exception);
			}
		}, true);
		GameRun.idleUntil(() -> true);
		// Gives work that finishes off the main thread time to post back before the screen is
		// read.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// Decor view first, then the window manager's windows in their order; the set keeps a view
		// listed twice from being printed or drawn twice.
		Set<View> roots = new LinkedHashSet<>();
		roots.add(activity.getWindow().getDecorView());
		roots.addAll(((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews());
		System.out.println("AppActivity started; the screen shows:");
		int width = 0, height = 0;
		for (View root : roots) {
			// A window never laid out has width 0; it is measured within 1280×720 and laid out at
			// its measured size.
			if (root.getWidth() == 0) {
				root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
				root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
			}
			width = Math.max(width, root.getWidth());
			height = Math.max(height, root.getHeight());
			print(root, "  ");
		}
		// At least 1×1, since Bitmap.createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Drawn in list order, so later windows cover earlier ones.
		for (View root : roots) {
			root.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless; the quality value is ignored for it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture of the screen: target/screen.png");
	}

	private static void print(View v, String indent) {
		// Hidden and gone views are skipped with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
