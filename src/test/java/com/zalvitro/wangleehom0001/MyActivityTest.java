/*
 * Robolectric tests that launch MyActivity from the package's launcher intent and check the
 * pictures it shows and the intents it starts. launch() gives each test a fresh activity. shown()
 * names the current picture by its resource id. pick() rebuilds the options menu and selects an
 * item by position, so the tests that use it depend on the order in which onCreateOptionsMenu adds
 * items. The last test serves a generated PNG from a local HTTP server to drive DrawableManager
 * end to end.
 */
package com.zalvitro.wangleehom0001;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.security.Permission;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
	ActivityController<MyActivity> controller;
	MyActivity activity;
	ImageView iv;

	@Before
	public void launch() {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zalvitro.wangleehom0001");
		// setup() runs create, start and resume, so the layout and first picture exist before any
		// test.
		controller = Robolectric.buildActivity(MyActivity.class, main).setup();
		activity = controller.get();
		iv = activity.findViewById(R.id.imageView1);
	}

	int shown() {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	// picks the menu item at index, as onCreateOptionsMenu added it
	Intent pick(int index) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The item must be reported handled; the intent read afterwards is null if nothing was
		// started.
		assertTrue(activity.onOptionsItemSelected(menu.getItem(index)));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchesFullScreenWithFirstPicture() {
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(R.drawable.s320x480x0000, shown());
	}

	@Test
	public void eachTapShowsNextPictureThenStartsAgain() {
		// Expected picture after each of eight taps: the first leaves 0000, each later tap
		// advances one, and the eighth wraps from 0006 back to 0000.
		int[] pictures = {R.drawable.s320x480x0000, R.drawable.s320x480x0001, R.drawable.s320x480x0002,
				R.drawable.s320x480x0003, R.drawable.s320x480x0004, R.drawable.s320x480x0005,
				R.drawable.s320x480x0006, R.drawable.s320x480x0000};
		for (int picture : pictures) {
			// one tap with a small drag: down, move, up
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12, 10, 0));
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 10, 0));
			assertEquals(picture, shown());
		}
	}

	@Test
	public void menuHasSixLabelledItemsAndIgnoresUnknownIds() {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		int[] labels = {R.string.menu_youtube, R.string.menu_take_picture, R.string.menu_personal_page,
				R.string.menu_comp_page, R.string.menu_advertising, R.string.menu_exit};
		assertEquals(labels.length, menu.size());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(activity.getString(labels[i]), menu.getItem(i).getTitle().toString());
		}
		// An item with id 0 must be left unhandled: false returned and nothing started.
		assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(0)));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void youtubePlaysInItsAppOrFallsBackToWebPage() {
		String videoId = activity.getString(R.string.youtube_id);
		// With no app resolving the vnd.youtube: URI, the item falls back to the website's watch
		// page.
		Intent fallback = pick(0);
		assertEquals(Intent.ACTION_VIEW, fallback.getAction());
		assertEquals(Uri.parse("https://www.youtube.com/watch?v=" + videoId), fallback.getData());

		Uri video = Uri.parse("vnd.youtube:" + videoId);
		// Registering a ResolveInfo makes the vnd.youtube: intent resolvable, so the same item now
		// starts it directly.
		shadowOf(activity.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, video), new ResolveInfo());
		Intent played = pick(0);
		assertEquals(Intent.ACTION_VIEW, played.getAction());
		assertEquals(video, played.getData());
	}

	@Test
	public void takePictureAsksCameraForSelfPicture() {
		Intent camera = pick(1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File picture = new File(Environment.getExternalStorageDirectory(),
				activity.getString(R.string.path_self_picture));
		assertEquals(Uri.fromFile(picture), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void webPagesOpenTheirOwnUrls() {
		int[] urls = {R.string.url_personal_page, R.string.url_comp_page, R.string.url_advt_page};
		for (int i = 0; i < urls.length; i++) {
			// Positions 2 to 4 pair with the three URL strings in the order listed above.
			Intent page = pick(2 + i);
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(Uri.parse(activity.getString(urls[i])), page.getData());
		}
	}

	@Test
	public void exitFinishesGoesHomeAndExits() {
		// Allowing every permission but exit turns System.exit into a SecurityException carrying
		// the status, so the test survives the call and can check it was 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			pick(5);
			fail("System.exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Checked after the exception, so finishing and starting the home screen must both happen
		// before System.exit.
		assertTrue(activity.isFinishing());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
	}

	@Test
	public void backKeyFinishesAndKillsProcess() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	// starts the download and waits for its thread and the main looper
	void fetch(String url) throws Exception {
		new DrawableManager().fetchDrawableOnThread(url, iv);
		// The download thread is an anonymous Thread subclass inside DrawableManager, so its
		// enclosing class picks it out of all live threads; each join waits at most 10 seconds.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == DrawableManager.class) thread.join(10000);
		}
		// Draining the main looper runs the posted Runnable, which is what sets the drawable on
		// iv.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawableManagerShowsDownloadedImageAndKeepsViewOnFailure() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 5 by 3 PNG whose width is checked after the download.
		ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/picture.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Drawable before = iv.getDrawable();
			// No context matches /missing.png, so the server answers 404, openStream throws, and
			// the view must keep the very same Drawable.
			fetch(base + "/missing.png");
			assertSame(before, iv.getDrawable());
			fetch(base + "/picture.png");
			assertEquals(5, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		} finally {
			server.stop(0);
		}
	}
}
