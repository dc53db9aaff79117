/*
 * Runs one session of game calls against an activity built by Robolectric and prints what each
 * call produces instead of asserting. Dialog clicks, the toast, immersive flags, storage, ART and
 * disk checks and analytics are driven in order, and the log lines are shown next to the printed
 * lines.
 */
package com.lanbezo.fiz;

import static android.content.DialogInterface.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

// Plays the Unity game's part: starts the activity as Android does and makes the game's calls.
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test public void run()
	{
		// Must be set before any call, so the Unity and analytics log lines reach standard output.
		ShadowLog.stream = System.out;
		FizPluginsActivity activity = Robolectric.buildActivity(FizPluginsActivity.class).setup().get();
		activity.getInput("High score", "Your name");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText)shadowOf(dialog).getView();
		// If the whole prompt is selected, this prints 0..9 for "Your name".
		System.out.println("dialog " + shadowOf(dialog).getTitle() + ": " + input.getText() + " selected "
			+ input.getSelectionStart() + ".." + input.getSelectionEnd());
		input.setText("Robin");
		dialog.getButton(BUTTON_POSITIVE).performClick();
		activity.getInput("Rename", "Robin");
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
		// Lets posted callbacks run, so their Unity messages are printed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		activity.showMessage("Level 2 unlocked");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		for (boolean on : new boolean[] { true, false })
		{
			activity.setImmersiveModeEnabled(on);
			// Prints 0x1006 when immersive mode is on and 0x0 when it is off.
			System.out.println("immersive " + on + ": 0x" + Integer.toHexString(activity.findViewById(android.R.id.content).getSystemUiVisibility()));
		}
		System.out.println("storage " + activity.getInternalStoragePath() + ", ART before L " + activity.getIsArtInUsePreAndroidL()
			+ ", free " + activity.getFreeDiskSpaceKb() + " kB");
		activity.sendEvent("level", "start", "forest");
		// 12345678901 exceeds the int range, so the log shows whether the full long is kept.
		activity.sendEventValue("level", "coins", "forest", 12345678901L);
		activity.sendEventValue("level", "lives", "forest", 3);
		activity.sendView("Shop");
	}
}
