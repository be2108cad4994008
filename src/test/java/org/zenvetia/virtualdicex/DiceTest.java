/*
 * Drives the main dice screen by clicking its views and advancing the fake main looper, after
 * Start has launched the app and accepted the policy. Each test begins with a fresh activity and
 * an empty tray. Helpers read the tray's labels and dice as text, and the roll and scroll tests
 * move time forward so that delayed work has run before they check anything.
 */
package org.zenvetia.virtualdicex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiceTest {

	private MainActivity activity;
	private ViewGroup picker;
	private ViewGroup tray;

	@Before
	public void launch() throws Exception {
		activity = (MainActivity) Start.launchAccepted().get();
		// The add buttons share one parent, so its children in order are the D4 to D100 buttons
		// that the tests pick by index.
		picker = (ViewGroup) activity.findViewById(R.id.imageButtonD6).getParent();
		tray = (ViewGroup) activity.findViewById(R.id.resLayout);
	}

	private String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The labels and dice in the tray, as they show. */
	private String trayText() {
		String shown = "";
		for (int i = 0; i < tray.getChildCount(); i++) {
			// Each child's text gets a trailing space, so a tray holding one unrolled die reads "1
			// - ".
			shown += text(tray.getChildAt(i)) + " ";
		}
		return shown;
	}

	private void click(View... views) {
		for (View view : views) {
			view.performClick();
		}
	}

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void eachAddButtonAddsALabelledUnrolledDie() {
		String[] faces = {"4", "6", "8", "10", "12", "20", "100"};
		for (int i = 0; i < faces.length; i++) {
			click(picker.getChildAt(i));
			// The tray alternates label and die, so the die added by the i-th button sits at index
			// 2i+1, e.g. the D100 at 13.
			View die = tray.getChildAt(2 * i + 1);
			assertEquals(faces[i], die.getTag());
			assertEquals(shadowOf(picker.getChildAt(i).getBackground()).getCreatedFromResId(),
					shadowOf(die.getBackground()).getCreatedFromResId());
		}
		// Labels number the dice from 1, and a die that has not been rolled shows "-".
		assertEquals("1 - 2 - 3 - 4 - 5 - 6 - 7 - ", trayText());
		assertEquals("7", text(activity.findViewById(R.id.textDicesCount)));
	}

	@Test
	public void rollShowsProgressThenValuesAndTheirSum() {
		click(picker.getChildAt(0), picker.getChildAt(6), activity.findViewById(R.id.button1));
		// Running only the work that is due now catches the roll midway; 600 ms later the values
		// show.
		idleFor(0);
		View progress = activity.findViewById(R.id.progressBar1);
		// Joining both visibilities into one string checks them together, and a failure shows
		// both.
		assertEquals(View.VISIBLE + " " + View.INVISIBLE, progress.getVisibility() + " " + tray.getVisibility());

		idleFor(600);
		assertEquals(View.INVISIBLE + " " + View.VISIBLE, progress.getVisibility() + " " + tray.getVisibility());
		int d4 = Integer.parseInt(text(tray.getChildAt(1)));
		int d100 = Integer.parseInt(text(tray.getChildAt(3)));
		assertTrue(d4 >= 1 && d4 <= 4 && d100 >= 1 && d100 <= 100);
		assertEquals("" + (d4 + d100), text(activity.findViewById(R.id.textViewSum)));
	}

	@Test
	public void removingAMiddleDieRenumbersAndSumsWhatTheDiceShow() {
		// Three rolled D100 and then an unrolled D6 give four dice. Removing the second one, at
		// index 3, must renumber the labels 1 to 3, and the sum must count only the two rolled
		// values, not the dash.
		click(picker.getChildAt(6), picker.getChildAt(6), picker.getChildAt(6), activity.findViewById(R.id.button1));
		idleFor(600);
		click(picker.getChildAt(1));
		String first = text(tray.getChildAt(1));
		String last = text(tray.getChildAt(5));
		click(tray.getChildAt(3));

		assertEquals("1 " + first + " 2 " + last + " 3 - ", trayText());
		assertEquals("3", text(activity.findViewById(R.id.textDicesCount)));
		assertEquals("" + (Integer.parseInt(first) + Integer.parseInt(last)), text(activity.findViewById(R.id.textViewSum)));
	}

	@Test
	public void arrowsScrollPickerAndTrayToTheEndsAfterADelay() {
		// Seven D100 give the tray fourteen children, with its last die at index 13.
		for (int i = 0; i < 7; i++) {
			click(picker.getChildAt(6));
		}
		HorizontalScrollView pickerScroll = (HorizontalScrollView) activity.findViewById(R.id.horizontalScrollView1);
		HorizontalScrollView trayScroll = (HorizontalScrollView) activity.findViewById(R.id.horizontalScrollViewres);
		ViewGroup pickerRow = (ViewGroup) pickerScroll.getParent();
		ViewGroup trayRow = (ViewGroup) trayScroll.getParent();
		idleFor(0);

		// Child 2 of each row is the arrow that scrolls to the end, and child 0 scrolls back.
		// After 50 ms nothing has moved, so the scroll waits on a delay.
		click(pickerRow.getChildAt(2), trayRow.getChildAt(2));
		idleFor(50);
		assertEquals(0, pickerScroll.getScrollX());
		idleFor(1000);
		assertTrue(pickerScroll.getScrollX() > 0 && shows(pickerScroll, picker.getChildAt(6)));
		assertTrue(trayScroll.getScrollX() > 0 && shows(trayScroll, tray.getChildAt(13)));

		click(pickerRow.getChildAt(0), trayRow.getChildAt(0));
		idleFor(1000);
		assertTrue(shows(pickerScroll, picker.getChildAt(0)) && shows(trayScroll, tray.getChildAt(1)));
	}

	/** Whether the scroll view shows the whole of the view, which may take focus as it scrolls. */
	private static boolean shows(HorizontalScrollView scroll, View view) {
		// With scrollX 300 and width 480, the visible span is 300 to 780, so a view from 700 to
		// 800 counts as not shown.
		return view.getLeft() >= scroll.getScrollX() && view.getRight() <= scroll.getScrollX() + scroll.getWidth();
	}

	@Test
	public void customDiceScreenStartsThePickers() {
		// The custom screen is built directly, not from the launcher. Each picker is read as
		// value, minimum and maximum.
		CustomDiceActivity custom = Robolectric.buildActivity(CustomDiceActivity.class).setup().get();
		NumberPicker faces = custom.findViewById(R.id.numberPicker1);
		NumberPicker count = custom.findViewById(R.id.numberPickerNum);
		assertEquals("6 1 100", faces.getValue() + " " + faces.getMinValue() + " " + faces.getMaxValue());
		assertEquals("1 1 10", count.getValue() + " " + count.getMinValue() + " " + count.getMaxValue());
	}
}
