/*
 * Shows an advanced-settings screen with four rows. Each row's left and right arrows change one
 * field on the shared ActivityList singleton, and refreshTab then redraws the row texts from those
 * fields. A reset label puts many singleton fields back to fixed defaults, redraws the rows and
 * reapplies screen brightness, which may first need the system write-settings permission. Changes
 * live only in the singleton until the back key calls SaveConfig. A footer line turns two phrases
 * into tappable links that open the agreement and privacy screens.
 */
package com.belmelia.xdx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.app.ActivityList;

public class SeniorActivity extends Activity {

	/**
	 * Rows 1 to 4 each pair a label, a value text and two arrows, showing Noise, bDemoMode,
	 * bDataMode and deviceFrom in that order.
	 */
	TextView labelText1,resultText1;
	ImageView leftBtn1,rightBtn1;
	TextView labelText2,resultText2;
	ImageView leftBtn2,rightBtn2;
	TextView labelText3,resultText3;
	ImageView leftBtn3,rightBtn3;
	TextView labelText4,resultText4;
	ImageView leftBtn4,rightBtn4;
	TextView recoverBtn;

	TextView viewLicense;
	
	
    /**
     * Pixel size of the display taken in onCreate. Only the reset toast uses it, to choose its
     * offset.
     */
    int scrwidth,scrheight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The fullscreen flag is set before setContentView so the layout is built without a status
		// bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_senior);
		
		labelText1 = findViewById(R.id.label1);   //降噪

		leftBtn1 = findViewById(R.id.leftBtn1);
		leftBtn1.setOnClickListener(new leftBtn1Click());
		rightBtn1 = findViewById(R.id.rightBtn1);
		rightBtn1.setOnClickListener(new rightBtn1Click());
		resultText1 = findViewById(R.id.showText1);
		

		labelText2 = findViewById(R.id.label2);

		leftBtn2 = findViewById(R.id.leftBtn2);
		leftBtn2.setOnClickListener(new leftBtn2Click());
		rightBtn2 = findViewById(R.id.rightBtn2);
		rightBtn2.setOnClickListener(new rightBtn2Click());
		resultText2 = findViewById(R.id.showText2);
		
		labelText3 = findViewById(R.id.label3);

		leftBtn3 = findViewById(R.id.leftBtn3);
		leftBtn3.setOnClickListener(new leftBtn3Click());
		rightBtn3 = findViewById(R.id.rightBtn3);
		rightBtn3.setOnClickListener(new rightBtn3Click());
		resultText3 = findViewById(R.id.showText3);
		
		labelText4 = findViewById(R.id.label4);

		leftBtn4 = findViewById(R.id.leftBtn4);
		leftBtn4.setOnClickListener(new leftBtn4Click());
		rightBtn4 = findViewById(R.id.rightBtn4);
		rightBtn4.setOnClickListener(new rightBtn4Click());
		resultText4 = findViewById(R.id.showText4);
		
		
		
		// The fifth label serves as the reset button.
		recoverBtn = findViewById(R.id.label5);
		recoverBtn.setOnClickListener(new recoverBtnClick());		
		
		
		DisplayMetrics displaysMetrics = new DisplayMetrics();

		// getMetrics reports the size for the current orientation, so width smaller than height
		// means portrait.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		scrwidth = displaysMetrics.widthPixels;
		scrheight = displaysMetrics.heightPixels;
		
		
		
        // Both calls come after every row view is bound, because refreshTab writes to resultText1
        // through resultText4.
        setBKimage();	
		refreshTab();
		
		viewLicense = findViewById(R.id.tv_viewxyText);

		// viewLicense must be bound before this call, which sets its text.
		setLicenseText1();
		
		
	}
	
	public void setBgd(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    // From API 23 on, writing system brightness needs the user to grant WRITE_SETTINGS.
		    // Without it, the system settings page for this package opens and the method returns
		    // with brightness unchanged.
		    if (!Settings.System.canWrite(this)) {
		    	Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
		        intent.setData(Uri.parse("package:" + getPackageName()));
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivityForResult(intent, 0);
		        
		    } else {
		        changeSystemBrightness();
		    }
		} else {
		    changeSystemBrightness();
		}
	}
	
	
	public void changeSystemBrightness() {
		// 100 remains the value for any bgd outside 1 to 10.
		int setLight = 100;
		
		// Levels 1 to 9 give 25 times the level and level 10 gives 255, the top of the 0 to 255
		// brightness scale. For example, bgd 4 gives 100 and the reset value 10 gives 255.
		switch(ActivityList.getInstance().bgd){
	      case 1:
	    	  setLight = 25;
	    	  break;
	      case 2:
	    	  setLight = 50;
	    	  break;
	      case 3:
	    	  setLight = 75;
	    	  break;
	      case 4:
	    	  setLight = 100;
	    	  break;
	      case 5:
	    	  setLight = 125;
	    	  break;
	      case 6:
	    	  setLight = 150;
	    	  break;
	      case 7:
	    	  setLight = 175;
	    	  break;
	      case 8:
	    	  setLight = 200;
	    	  break;
	      case 9:
	    	  setLight = 225;
	    	  break;
	      case 10:
	    	  setLight = 255;
	    	  break;
		}	
		
	    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);// 首先必须修改为手动调节系统灯光
	    Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
	    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, setLight);
	    // Notifying the brightness URI lets observers of that setting pick up the new value.
	    getContentResolver().notifyChange(uri, null);
	}	
	
		
	/**
	 * screenbk 0 to 7 selects drawable bk0 to bk7. Any other value leaves the current window
	 * background in place.
	 */
	public void setBKimage(){
	    switch(ActivityList.getInstance().screenbk){
	      case 0:
	    	  getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bk0));
	    	  break;
	      case 1:
	    	  getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bk1));
	    	  break;
	      case 2:
	    	  getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bk2));
	    	  break;
	      case 3:
	    	  getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bk3));
	    	  break;
	      case 4:
	    	  getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bk4));
	    	  break;
	      case 5:
	    	  getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bk5));
	    	  break;
	      case 6:
	    	  getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bk6));
	    	  break;
	      case 7:
	    	  getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bk7));
	    	  break;
	     }
	}
	
	
	/**
	 * Rebuilds all four value texts from the singleton. A Noise value outside 0 to 3 leaves
	 * resultText1 showing its previous text.
	 */
	public void refreshTab(){
		if(ActivityList.getInstance().Noise == 0){
			resultText1.setText(getResources().getText(R.string.close));			
		}else if(ActivityList.getInstance().Noise == 1){
			resultText1.setText(getResources().getText(R.string.low));	
		}else if(ActivityList.getInstance().Noise == 2){
			resultText1.setText(getResources().getText(R.string.middle));	
		}else if(ActivityList.getInstance().Noise == 3){
			resultText1.setText(getResources().getText(R.string.high));	
		}	
		
		if(ActivityList.getInstance().bDemoMode){
			resultText2.setText(getResources().getText(R.string.demoMode));			
		}else{
			resultText2.setText(getResources().getText(R.string.workMode));				
		}

		if(ActivityList.getInstance().bDataMode){
			resultText3.setText(getResources().getText(R.string.open));			
		}else{
			resultText3.setText(getResources().getText(R.string.close));				
		}
		
		// true shows the ble label and false the wifi label.
		if(ActivityList.getInstance().deviceFrom){
			resultText4.setText(getResources().getText(R.string.ble));			
		}else{
			resultText4.setText(getResources().getText(R.string.wifi));				
		}
		

		
	}
	
	
	/**
	 * Steps Noise down and wraps from the bottom to the top: 0 becomes -1, which is reset to 3.
	 */
	private class leftBtn1Click implements View.OnClickListener  {
		@Override
		public void onClick(View v) {
			ActivityList.getInstance().Noise--;	
			if(ActivityList.getInstance().Noise < 0){
				ActivityList.getInstance().Noise = 3;
			}
			refreshTab();	
		}	
	}
	
	
	/**
	 * Steps Noise up and wraps from the top to the bottom: 3 becomes 4, which is reset to 0.
	 */
	private class rightBtn1Click implements View.OnClickListener  {
		@Override
		public void onClick(View v) {
			ActivityList.getInstance().Noise++;
			if(ActivityList.getInstance().Noise > 3){
				ActivityList.getInstance().Noise = 0;
			}
			refreshTab();
		}	
	}

	/**
	 * Rows 2 to 4 hold a boolean, so the left and right arrows do the same thing and flip it.
	 */
	private class leftBtn2Click implements View.OnClickListener  {
		@Override
		public void onClick(View v) {
			ActivityList.getInstance().bDemoMode = !ActivityList.getInstance().bDemoMode ;
			refreshTab();	
		}		
	}
	
	private class rightBtn2Click implements View.OnClickListener  {
		@Override
		public void onClick(View v) {
			ActivityList.getInstance().bDemoMode = !ActivityList.getInstance().bDemoMode ;
			refreshTab();
		}		
	}
	
	private class leftBtn3Click implements View.OnClickListener  {
		@Override
		public void onClick(View v) {
			ActivityList.getInstance().bDataMode = !ActivityList.getInstance().bDataMode ;
			refreshTab();	
		}		
	}
	
	private class rightBtn3Click implements View.OnClickListener  {
		@Override
		public void onClick(View v) {
			ActivityList.getInstance().bDataMode = !ActivityList.getInstance().bDataMode ;
			refreshTab();
		}		
	}	
	
	private class leftBtn4Click implements View.OnClickListener  {
		@Override
		public void onClick(View v) {
			ActivityList.getInstance().deviceFrom = !ActivityList.getInstance().deviceFrom ;
			refreshTab();
		}		
	}
	
	private class rightBtn4Click implements View.OnClickListener  {
		@Override
		public void onClick(View v) {
			ActivityList.getInstance().deviceFrom = !ActivityList.getInstance().deviceFrom ;
			refreshTab();
		}		
	}
	
	/**
	 * Restores defaults for the four rows shown here and also for settings kept elsewhere, such as
	 * Sensitivity, Range, Units, alarms and refresh speed. It then redraws the rows, reapplies
	 * brightness and shows a confirmation.
	 */
	private class recoverBtnClick implements View.OnClickListener{
		   @Override
		   public void onClick(View v){
			    ActivityList.getInstance().Noise = 0;
				ActivityList.getInstance().bDemoMode = false;
				ActivityList.getInstance().bDataMode = false;
				ActivityList.getInstance().deviceFrom = true;
				
				ActivityList.getInstance().Sensitivity = 5;
				ActivityList.getInstance().Range = 6;
				ActivityList.getInstance().Units = 1;
				
				// bgd 10 maps to full brightness, 255, in changeSystemBrightness. screenbk is set
				// here, but setBKimage is not called again, so the background changes only when
				// the screen is next created.
				ActivityList.getInstance().bgd = 10;
				ActivityList.getInstance().screenbk = 0;
				ActivityList.getInstance().RefreshSpeed = 10;
				
				ActivityList.getInstance().FishAlarm = true;
				
			    ActivityList.getInstance().qWaterAlarmMC = 0;
				ActivityList.getInstance().sWaterAlarmMC = 0;
				
				ActivityList.getInstance().qWaterAlarmFT = 0;
				ActivityList.getInstance().sWaterAlarmFT = 0;
				
				refreshTab();	
		    	// May open the permission screen instead of changing brightness; see setBgd.
		    	setBgd();
				
				// With CENTER gravity the y offset moves the toast down from the middle: 600
				// pixels in portrait and 350 in landscape.
				int recLayout = scrwidth < scrheight ? 600 : 350 ;
		    	Toast toast=Toast.makeText(getApplicationContext(), R.string.reoverOK,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,recLayout);
				toast.show();				
				
		   }		
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves the singleton through SaveConfig before it finishes. In this class,
		// no other path calls SaveConfig.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			ActivityList.getInstance().SaveConfig(this);
			finish();
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The home and return items share this branch. It finishes with result code 3 and the
		// launching intent, without calling SaveConfig.
		case android.R.id.home:
		case R.id.action_return:
			setResult(3, getIntent());
			finish();
			return true;
			
		default:
			break;
		}// 事件监听
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Colours, enlarges and links the agreement and privacy phrases inside the footer sentence.
	 */
	private void setLicenseText1() {
		String licenseSpanTxt = getResources().getString(R.string.view_xy_title);
		String agreementTxt = getResources().getString(R.string.user_agreement_title);
		String privacyTxt = getResources().getString(R.string.privacy_policy_title);
		// Both phrases must occur in view_xy_title. Otherwise indexOf returns -1 and setSpan
		// throws for the negative start.
		int position1 = licenseSpanTxt.indexOf(agreementTxt);
		int position2 = licenseSpanTxt.indexOf(privacyTxt);
		SpannableString spannableString = new SpannableString(licenseSpanTxt);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.teal_200)), position1, position1 + agreementTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.teal_200)), position2, position2 + privacyTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The second argument, true, makes 18 a size in dip rather than pixels.
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), position1, position1 + agreementTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), position2, position2 + privacyTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Tapping the agreement phrase opens UserAgreementActivity.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(SeniorActivity.this,UserAgreementActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Leaving out the super call keeps the teal ForegroundColorSpan instead of the
				// default link colour and removes the underline.
				ds.setUnderlineText(false);

			}
		}, position1, position1 + agreementTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// Tapping the privacy phrase opens LicenseDocumentActivity.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(SeniorActivity.this,LicenseDocumentActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, position2, position2 + privacyTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// The transparent highlight hides the tap flash. LinkMovementMethod is what passes touches
		// on to the ClickableSpans, and they do not react without it.
		viewLicense.setHighlightColor(Color.TRANSPARENT);
		viewLicense.setMovementMethod(LinkMovementMethod.getInstance());
		viewLicense.setText(spannableString);
	}
	
	
}
