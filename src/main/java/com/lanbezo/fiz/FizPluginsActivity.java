/*
 * Bridges a Unity game to Android features it calls by method name: text-input dialogs, short
 * toasts, immersive fullscreen, storage and runtime queries, and analytics events. onCreate gets
 * the analytics tracker that the send methods below all share, so those methods assume onCreate
 * has already run. Dialog and toast requests may arrive off the UI thread, so they are posted to
 * it with runOnUiThread. Immersive mode is turned back on from two places: whenever the window
 * regains focus, and whenever the system UI leaves fullscreen.
 */
package com.lanbezo.fiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Log;
import com.google.analytics.tracking.android.Tracker;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity Player Activity with text input dialogs, toasts, immersive mode,
 * storage queries and Google Analytics tracking for the Unity side.
 */
public class FizPluginsActivity extends UnityPlayerActivity
{
	private GoogleAnalytics _gaInstance;
	private Tracker _gaTracker;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// setup Google Analytics
		_gaInstance = GoogleAnalytics.getInstance(this);
		_gaTracker = _gaInstance.getTracker("UA-00000000-0");
		
		Window window = getWindow();
		if (window != null)
		{
			// keep screen on
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// immersive mode for Android Kit Kat and above
			if (Build.VERSION.SDK_INT >= 19)
			{
				final View decorView = window.getDecorView();
				if (decorView != null)
				{
					// On API 19 and above, a cleared fullscreen bit means the system bars came
					// back, for example after a swipe, so immersive mode is reapplied at once.
					decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener()
					{
						@Override
						public void onSystemUiVisibilityChange(int visibility)
						{
							// Detect when we go out of fullscreen mode, to turn immersive mode back on
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
							{
								setImmersiveModeEnabled(true);
							}
						}
					});
				}
			}
		}
	}
	
	@Override public void onStart()
	{
		super.onStart();
	}
	
	@Override public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// Focus returns after dialogs or app switches, which can drop the system UI flags.
			setImmersiveModeEnabled(true);
		}
	}

	public String inputTitle;
	public String inputPrompt;
	public void getInput(final String title, final String prompt)
	{
		// The runnable reads these fields when it runs, not when it is posted, so a second call
		// before then replaces the first call's title and prompt.
		inputTitle = title;
		inputPrompt = prompt;
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// open alert dialog with a text edit field in it
				final AlertDialog.Builder alert = new AlertDialog.Builder(FizPluginsActivity.this);
				alert.setTitle(inputTitle);
				final EditText input = new EditText(FizPluginsActivity.this);
				input.setText(inputPrompt);
				// Selecting the prompt lets the first keystroke replace it.
				input.selectAll();
				alert.setView(input);
				alert.setPositiveButton("Accept", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Accept sends the typed text to the GetInput method of the Unity object
						// named Main; Cancel sends GetInputCanceled with an empty string.
						UnityPlayer.UnitySendMessage("Main","GetInput",input.getText().toString());
					}
				});
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						UnityPlayer.UnitySendMessage("Main","GetInputCanceled","");
					}
				});

				alert.show();
			}
		});
	}
	
	// immersive mode, available from Android KitKat
	private static final int kFlagImmersiveSticky = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	public void setImmersiveModeEnabled(boolean enabled)
	{
		if (Build.VERSION.SDK_INT < 19)
		{
			return;
		}
		
		// With enabled false the value stays 0, which clears all three flags and shows the system
		// bars again.
		int newUiOptions = 0;
		if (enabled)
		{
			newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | kFlagImmersiveSticky;
		}
		final View decorView = this.findViewById(android.R.id.content);
		decorView.setSystemUiVisibility(newUiOptions);
	}
	
	public String getInternalStoragePath()
	{
		String internalStoragePath = "";
		try
		{
			// Only Error is caught, not Exception; on failure the result is the initial empty
			// string.
			internalStoragePath = getApplicationContext().getFilesDir().getAbsolutePath();
		} catch(Error e)
		{
			Log.e("GetInternalStoragePath: " + e.toString());
		}
	    return internalStoragePath;
	}
	
	public boolean getIsArtInUsePreAndroidL()
	{
		// a VM version starting with "2" indicates ART
		String vmVersion = System.getProperty("java.vm.version");
		// A null property yields false, and so does any version on SDK 21 or above.
		boolean isArtInUse = (vmVersion != null && vmVersion.startsWith("2"));
		
		if (isArtInUse && Build.VERSION.SDK_INT < 21)
		{
			// ART was manually enabled on an Android version below L
			return true;
		}
		
		return false;
	}
	
	public long getFreeDiskSpaceKb()
	{
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        // The cast to long comes before the multiply: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, above the int maximum, and divides to 4,000,000 KB.
        long freeBytes = (long)stat.getAvailableBlocks() * stat.getBlockSize();
        return freeBytes / 1024;
	}
	
	public void showMessage(final String message)
	{
		runOnUiThread(new Runnable() {
		  public void run()
		  {
			    Toast.makeText(FizPluginsActivity.this, message, Toast.LENGTH_SHORT).show();
		  }
		});
	}

	// analytics
	public void sendEvent(String category, String action, String label)
	{
		// The three-argument form passes null as the event value.
		_gaTracker.sendEvent(category, action, label, null);
	}
	public void sendEventValue(String category, String action, String label, long value)
	{
		_gaTracker.sendEvent(category, action, label, value);
	}
	public void sendEventValue(String category, String action, String label, int value)
	{
		// The int value is widened to long so it goes through the same tracker call as the long
		// overload.
		_gaTracker.sendEvent(category, action, label, (long)value);
	}
	
	public void sendView(String screenName)
	{
		_gaTracker.sendView(screenName);
	}
	
}
