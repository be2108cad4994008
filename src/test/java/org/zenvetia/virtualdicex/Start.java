package org.zenvetia.virtualdicex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app from its launcher entry, with Robolectric as the host, and prints what the screen
 * shows. Not a test: run it with the README's start command. The tests start the app through it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the launcher activity that the manifest names and takes it to resumed. */
	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher entry; null if it names none.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Loading the class by name keeps the tests on whichever activity the manifest names.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// Takes the activity through create, start, resume and visible.
		ActivityController<? extends Activity> app = Robolectric.buildActivity(type, intent).setup();
		// Runs tasks the activity posted while starting, such as showing dialogs.
		shadowOf(Looper.getMainLooper()).idle();
		return app;
	}

	/** Starts the app and accepts the privacy policy, as a user does on a first launch. */
	static ActivityController<? extends Activity> launchAccepted() throws ClassNotFoundException {
		ActivityController<? extends Activity> app = launch();
		// Requires that this launch showed the policy dialog; otherwise there is no dialog to
		// accept.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the accept button posted before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return app;
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Hidden views and everything under them are left out.
		if (!view.isShown()) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		// The check is in the loop condition, so views that are not groups print no children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
