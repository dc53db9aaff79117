/*
 * Drives FizPluginsActivity under Robolectric and checks the calls the game makes on it: text
 * input dialogs, immersive mode, storage path, ART detection, free disk space, toasts and
 * analytics. Results are read from Robolectric shadows and from log messages under the tags
 * "Unity" and "GAv3". A fresh activity is built before each test. art() overwrites the static
 * SDK_INT and the java.vm.version property, so its caller must restore both.
 */
package com.lanbezo.fiz;

import static android.content.DialogInterface.*;
import static android.os.Looper.getMainLooper;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FizPluginsActivityTest
{
	private FizPluginsActivity activity;

	@Before public void launch()
	{
		// setup() runs create, start and resume, so the window flags and views already exist when
		// a test runs.
		activity = Robolectric.buildActivity(FizPluginsActivity.class).setup().get();
	}

	// messages that a stand-in logged under its tag
	private static List<String> logs(String tag)
	{
		// Entries keep their logging order, so tests compare whole ordered lists.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private AlertDialog input(String prompt)
	{
		activity.getInput("Name", prompt);
		// Returns the most recently shown dialog, so it must be read right after getInput.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private boolean art(int sdk, String vm)
	{
		// Overwrites the static field for the rest of the JVM until it is set back.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		if (vm == null) System.clearProperty("java.vm.version"); else System.setProperty("java.vm.version", vm);
		return activity.getIsArtInUsePreAndroidL();
	}

	@Test public void launchCreatesApplicationAndKeepsScreenOn()
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof FizPluginsApplication);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test public void textInputAcceptCancelAndDismiss()
	{
		AlertDialog dialog = input("Player");
		EditText field = (EditText)shadowOf(dialog).getView();
		assertEquals("Name", shadowOf(dialog).getTitle());
		assertEquals("Player", field.getText().toString());
		// The whole prompt is expected to be selected: "Player" has 6 characters, giving 0..6.
		assertEquals(List.of(0, 6), List.of(field.getSelectionStart(), field.getSelectionEnd()));
		field.setText("Ann");
		dialog.getButton(BUTTON_POSITIVE).performClick();
		input("Ann").getButton(BUTTON_NEGATIVE).performClick();
		input("Ann").dismiss();
		// Runs tasks posted to the main looper before the log is read.
		shadowOf(getMainLooper()).idle();
		// Only two entries are expected: accept sends the edited text, cancel sends
		// GetInputCanceled, and dismiss sends nothing.
		assertEquals(List.of("Main.GetInput(Ann)", "Main.GetInputCanceled()"), logs("Unity"));
	}

	@Test public void immersiveModeTogglesAndComesBack()
	{
		// Expected visibility is exactly these three flags, 0x1006.
		int on = SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		View content = activity.findViewById(android.R.id.content);
		View decor = activity.getWindow().getDecorView();
		activity.setImmersiveModeEnabled(true);
		assertEquals(on, content.getSystemUiVisibility());
		activity.setImmersiveModeEnabled(false);
		activity.onWindowFocusChanged(false);
		// A visibility change while focus is lost is expected to leave the flags at 0.
		decor.dispatchSystemUiVisibilityChanged(SYSTEM_UI_FLAG_FULLSCREEN);
		assertEquals(0, content.getSystemUiVisibility());
		// Regaining focus is expected to reapply the immersive flags.
		activity.onWindowFocusChanged(true);
		assertEquals(on, content.getSystemUiVisibility());
		activity.setImmersiveModeEnabled(false);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(on, content.getSystemUiVisibility());
	}

	@Test public void internalStoragePathIsFilesDir()
	{
		assertEquals(activity.getFilesDir().getAbsolutePath(), activity.getInternalStoragePath());
	}

	@Test public void artOnlyFromVersion2BelowL()
	{
		int sdk = Build.VERSION.SDK_INT;
		String vm = System.getProperty("java.vm.version");
		try
		{
			// SDK 19 is below L (21): "2.0.0" gives true, while "1.6.0" and a missing property
			// give false. At 21 the result is false whatever the version.
			assertTrue(art(19, "2.0.0"));
			assertFalse(art(19, "1.6.0"));
			assertFalse(art(19, null));
			assertFalse(art(21, "2.0.0"));
		}
		finally
		{
			// Restores both real values; a null vm clears the property again.
			art(sdk, vm);
		}
	}

	@Test public void freeDiskSpaceDoesNotOverflow()
	{
		// 2000000 blocks of 4096 bytes is 8192000000 bytes, beyond the int range; divided by 1024
		// that is 8000000 kB.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 3000000, 2000000, 2000000);
		assertEquals(8000000L, activity.getFreeDiskSpaceKb());
	}

	@Test public void toastShowsMessage()
	{
		activity.showMessage("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test public void analyticsHandsValuesOn()
	{
		// With no value passed, the logged value is null.
		activity.sendEvent("game", "start", "easy");
		// 5000000000 exceeds the int range and must come through unchanged.
		activity.sendEventValue("game", "score", "easy", 5000000000L);
		activity.sendEventValue("game", "level", "easy", 7);
		activity.sendView("Menu");
		assertEquals(List.of("UA-00000000-0 event game/start/easy/null", "UA-00000000-0 event game/score/easy/5000000000",
			"UA-00000000-0 event game/level/easy/7", "UA-00000000-0 view Menu"), logs("GAv3"));
	}
}
