/*
 * Checks the first-launch privacy flow. The policy dialog shows while the ad banner is present,
 * and accepting it writes policy.txt into the app's files directory. A later launch shows no new
 * dialog and leaves no file descriptor open on that file.
 */
package org.zenvetia.virtualdicex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

	@Test
	public void firstLaunchAsksForThePolicyOnceAndShowsTheAd() throws Exception {
		Activity activity = Start.launch().get();
		AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(policy.isShowing());
		assertEquals("Privacy policy acceptance", shadowOf(policy).getTitle().toString());
		assertTrue(((ViewGroup) activity.findViewById(R.id.layoutAd)).getChildAt(0) instanceof AdView);

		policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(activity.getFilesDir(), "policy.txt").exists());

		// The second launch must rely on the stored acceptance, so the latest dialog is still the
		// first one.
		Start.launch();
		assertSame(policy, ShadowAlertDialog.getLatestAlertDialog());
		// Lists this process's open descriptors through the Linux /proc/self/fd directory; none of
		// them may resolve to policy.txt after the launches.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().endsWith("policy.txt"));
		}
	}
}
