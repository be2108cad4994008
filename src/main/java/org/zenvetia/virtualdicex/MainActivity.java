/*
 * Runs the main dice screen. Buttons add dice of a chosen face count to a results row, and a roll
 * gives each die a random face and shows the total; a roll starts from a button or from the end of
 * a shake. The results row holds pairs of children: a position label at each even index, followed
 * by its die button, whose tag is the face count as text. Rolling, removing and counting all
 * depend on that pairing, and both rolling and removal rebuild the shared sum field. On first
 * launch a privacy dialog appears, and the shake listener gets accelerometer events only between
 * resume and pause.
 */
package org.zenvetia.virtualdicex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {

	private ShakeListener mShakeDetector;
	private Sensor mAccelerometer;
	private SensorManager mSensorManager;
	
	/**
	 * The D6 button from the layout; each new die copies its width, height and layout parameters.
	 */
	Button defaultDice;
	
	private Activity mActivity;
	/**
	 * Face value of the die most recently rolled; it is overwritten for each die during a roll.
	 */
	private int res = 0;
	private String finalRes = "";
	private int dicesCount=0;
	private AdView adView = null;
	private ProgressBar progressBar = null;
	private LinearLayout resultLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mActivity = this;

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		defaultDice = (Button)findViewById(R.id.imageButtonD6);
		
		resultLayout = (LinearLayout) findViewById(R.id.resLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// The progress indicator stays hidden until a roll or a shake is under way.
		progressBar.setVisibility(View.INVISIBLE);
		
		// Podatak o primeni politike privatnosti
		// cita se i unosi ukoliko podatak nije prisutan
		try {
			// A readable policy.txt in private storage marks an earlier acceptance; when the file
			// is missing, the dialog below asks again.
			openFileInput("policy.txt").close();
		} catch (FileNotFoundException e1) {
			AlertDialog.Builder policy = new AlertDialog.Builder(this);
			policy.setTitle("Privacy policy acceptance");
			policy.setMessage("This application do not save any user information. However, some data will be transferred to Google services.");
			policy.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						// Writing the marker file stops the dialog on later launches; if the write
						// fails, the dialog still closes and will show again next launch.
						FileOutputStream outputStream = openFileOutput("policy.txt", Context.MODE_PRIVATE);
						outputStream.write("policy agreed".getBytes());
						outputStream.close();
						
					} catch (Exception e) {

					}
					dialog.dismiss();
				}
			});
			policy.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Declining ends the whole process at once.
					System.exit(0);		
				}
			});
			policy.create().show();
		} catch (IOException e1) {
		}

		
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.SMART_BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutAd);

		layout.addView(adView);

		adView.loadAd(new AdRequest.Builder().build());
		
		// ShakeDetector initialization
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The sensor manager and accelerometer fetched here are what onResume registers and
		// onPause unregisters, so they must be set before the first resume.
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mShakeDetector = new ShakeListener();
		// A shake report hides the results, and the end of a shake starts a roll; both handlers do
		// nothing while the shake checkbox is unchecked.
		mShakeDetector.setOnShakeListener(new ShakeListener.OnShakeListener() {

		  @Override
		  public void onShake(int count) {
		    handleShakeEvent(count);
		  }

		  @Override
			public void onFinish() {
		  		handleFinishShakeEvent();
			}
		});

	}

	/**
	 * While shake mode is on, each shake report hides the results row and shows the progress
	 * indicator.
	 */
	public void handleShakeEvent(int count) {
		CheckBox cb = (CheckBox) findViewById(R.id.checkBoxShake);
		if (cb.isChecked()) {
			resultLayout.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void handleFinishShakeEvent() {
		CheckBox cb = (CheckBox) findViewById(R.id.checkBoxShake);
		if (cb.isChecked()) {
			// Passes null as the view; the roll never reads its argument.
			onRollingDiceClicked(null);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Running total of the dice in the results row; both the roll and the removal handler reset it
	 * to zero and rebuild it.
	 */
	int sum=0;
	public void onRollingDiceClicked(View view) {
		// Runs for 500 ms and ticks every 100 ms; each tick keeps the results hidden behind the
		// progress indicator, and the finish performs the roll.
		CountDownTimer timer = new CountDownTimer(500, 100) {

			public void onTick(long millisUntilFinished) {
				resultLayout.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}

			public void onFinish() {
				progressBar.setVisibility(View.INVISIBLE);
				resultLayout.setVisibility(View.VISIBLE);
		
				int childs=resultLayout.getChildCount();
				
				
				try{
				finalRes ="";
				sum=0;
				// Starts at index 1 and steps by 2, so only die buttons are visited and the
				// position labels at even indexes are skipped.
				for(int i=1;i<childs;i=i+2){
					View v = resultLayout.getChildAt(i);
					// Math.random() is in [0,1), so scaling it by the face count from the tag and
					// truncating gives 0 to faces-1, and adding 1 gives 1 to faces; for tag "6"
					// and a random value of 0.99, 5.94 truncates to 5 and the die shows 6.
					res = (int) (Math.random() * (Integer.parseInt((String) v.getTag())))+1;
					sum +=res;
					((Button)v).setText(""+res);
				}
				TextView tvsum = (TextView)findViewById(R.id.textViewSum);
				tvsum.setText(""+sum);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.start();
	}
	/**
	 * Builds one die button and its position label, appends both to the results row, then updates
	 * the dice count.
	 */
	public void createDButton(final int faces){
		
		
		final Button dieButton = new Button(this);
		// Only the counts 4, 6, 8, 10, 12, 20 and 100 set a background and a tag; the roll parses
		// that tag string as the face count.
		if(faces ==4){
			dieButton.setBackgroundResource(R.drawable.d4);
			dieButton.setTag("4");
			dieButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}else if(faces==6){
			dieButton.setBackgroundResource(R.drawable.d6);
			dieButton.setTag("6");
		}else if(faces ==8){
			dieButton.setBackgroundResource(R.drawable.d8);
			dieButton.setTag("8");
		}else if(faces ==10){
			dieButton.setBackgroundResource(R.drawable.d10);
			dieButton.setTextColor(Color.WHITE);
			dieButton.setTag("10");
		}else if(faces ==12){
			dieButton.setBackgroundResource(R.drawable.d12);
			dieButton.setTag("12");
		}else if(faces ==20){
			dieButton.setBackgroundResource(R.drawable.d20);
			dieButton.setTag("20");
		}else if(faces ==100){
			dieButton.setBackgroundResource(R.drawable.d100);
			dieButton.setTag("100");
		}
		
		
		// A new die shows "-" until the next roll.
		dieButton.setText("-");
		dieButton.setWidth(defaultDice.getWidth());
		dieButton.setHeight(defaultDice.getHeight());
		
		dieButton.setLayoutParams(defaultDice.getLayoutParams());
		final TextView positionLabel = new TextView(this);
		// The number is computed before the pair is added, so with 4 children (2 dice) the new
		// label reads 3.
		positionLabel.setText(""+(resultLayout.getChildCount()/2+1));
		positionLabel.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		positionLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		// Clicking a die removes it together with its own label, then renumbers the remaining
		// labels and recomputes the total.
		dieButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// removing from stack
				resultLayout.removeView(positionLabel);
				resultLayout.removeView(dieButton);
				
				TextView tv = (TextView)findViewById(R.id.textDicesCount);
				
				// The children stay paired after removal, so half the child count is the number of
				// dice left.
				tv.setText(""+resultLayout.getChildCount()/2);
				
				// updating sum result
				sum = 0;
				// Walks the pairs, renumbers each label from its index (index 4 becomes 3) and
				// adds the number on each button; a die still showing "-" fails to parse and adds
				// nothing.
				for(int i=0;i<resultLayout.getChildCount();i+=2){
					((TextView)resultLayout.getChildAt(i)).setText(""+(i/2+1));
					String value = (String) ((TextView)resultLayout.getChildAt(i+1)).getText();
					try{
						sum+=Integer.parseInt(value);
					} catch (Exception e) {
						
					}
					
				}

				TextView tvsum = (TextView)findViewById(R.id.textViewSum);
				tvsum.setText(""+sum);
			}
		});
		// The label goes in before its button, which keeps labels at even indexes and buttons at
		// odd ones.
		resultLayout.addView(positionLabel);
		// Adding to stack
		resultLayout.addView(dieButton);
		TextView tv = (TextView)findViewById(R.id.textDicesCount);
		tv.setText(""+resultLayout.getChildCount()/2);
	}
	
	/**
	 * Each addDn method takes a View like a click handler and passes its own face count to
	 * createDButton.
	 */
	public void addD4(View view){
		createDButton(4);
	}

	public void addD6(View view){
		createDButton(6);
	} 
	
	public void addD8(View view){
		createDButton(8);
	} 
	
	public void addD10(View view){
		createDButton(10);
	} 
	
	public void addD12(View view){
		createDButton(12);
	} 
	
	public void addD20(View view){
		createDButton(20);
	} 

	public void addD100(View view){
		createDButton(100);
	} 
	
	public void onAd(View view) {
	}

	
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {

		// Stops accelerometer delivery while the screen is paused; onResume registers the listener
		// again.
		mSensorManager.unregisterListener(mShakeDetector);
		
		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();
		
		// SENSOR_DELAY_UI asks for an event rate suited to interface updates.
		mSensorManager.registerListener(mShakeDetector, mAccelerometer,	SensorManager.SENSOR_DELAY_UI);

	}

	protected void onDestroy() {
		super.onDestroy();
		
	}

	public void onScrollRight(View view){
		final HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		// Posts the scroll to the view to run 100 ms later instead of scrolling immediately.
		hsv.postDelayed(new Runnable() {

		        @Override
		        public void run() {
		            hsv.fullScroll(ScrollView.FOCUS_RIGHT);
		        }
			  }, 100);
	}
	
	public void onScrollLeft(View view){
		final HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		hsv.postDelayed(new Runnable() {

		        @Override
		        public void run() {
		            hsv.fullScroll(ScrollView.FOCUS_LEFT);
		        }
			  }, 100);
	}

	/**
	 * Same delayed scroll as onScrollRight, but on the results scroll view.
	 */
	public void onScrollRightRes(View view){
		final HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollViewres);
		hsv.postDelayed(new Runnable() {

		        @Override
		        public void run() {
		            hsv.fullScroll(ScrollView.FOCUS_RIGHT);
		        }
			  }, 100);
	}
	
	/**
	 * Same delayed scroll as onScrollLeft, but on the results scroll view.
	 */
	public void onScrollLeftRes(View view){
		final HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollViewres);
		hsv.postDelayed(new Runnable() {

		        @Override
		        public void run() {
		            hsv.fullScroll(ScrollView.FOCUS_LEFT);
		        }
			  }, 100);
	}
	
	/**
	 * Checking the shake box disables button1 and calls onAd; unchecking it enables button1 again.
	 */
	public void onShakeCheck(View view){
		CheckBox cb = (CheckBox) findViewById(R.id.checkBoxShake);
		if(cb.isChecked()){
			Button b = (Button) findViewById(R.id.button1);
			b.setEnabled(false);
			onAd(null);
		}
		else{
			Button b = (Button) findViewById(R.id.button1);
			b.setEnabled(true);
		}
	}
}
