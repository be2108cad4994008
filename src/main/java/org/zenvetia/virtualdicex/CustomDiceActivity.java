/*
 * Sets up the custom dice screen's two number pickers: the first ranges from 1 to 100 and starts
 * at 6, the second ranges from 1 to 10 and starts at 1.
 */
package org.zenvetia.virtualdicex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.NumberPicker;

public class CustomDiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_dice);
		
		NumberPicker np = findViewById(R.id.numberPicker1);
		np.setMinValue(1);
		np.setMaxValue(100);
		np.setValue(6);
		NumberPicker npCount = findViewById(R.id.numberPickerNum);
		npCount.setMinValue(1);
		npCount.setMaxValue(10);
		npCount.setValue(1);
		
	}

}
