/*
 * Holds the app's shared runtime state and user settings as public fields on one lazily created
 * instance, which any code reaches through getInstance. The constructor sets the starting values;
 * LoadConfig overwrites them from the default SharedPreferences and SaveConfig writes them back
 * under keys equal to the field names. The same instance also records registered activities so
 * that exit can finish all of them and end the process.
 */
package com.callenia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.LinkedList;
import java.util.List;

public class ActivityList extends Application {

	/**
	 * Four distinct message codes (10 to 13) set only in the constructor; SaveConfig and
	 * LoadConfig skip them, so they never change between runs.
	 */
	public int nFrag1Message;
	public int nFrag2Message;
	public int nFrag3Message;
	public int nMessage;
	public int Mode;
	public boolean bWorkMode;
	public boolean bEarMode;
	public boolean bDataMode;
	public boolean bDemoMode;

	/**
	 * The four mute flags are saved and loaded under their own names and default to true, both
	 * here and in LoadConfig.
	 */
	public boolean sFishAlarmMute;
	public boolean mFishAlarmMute;
	public boolean bFishAlarmMute;
	public boolean gFishAlarmMute;
	public boolean FishAlarm;
	


	//配置参数
	public boolean AutoConnect;
	public boolean IsEcho;
	public boolean bScreenOff;
	public int Sensitivity;
	public int ShoalAlarm;
	public int RefreshSpeed;
	public int Noise;
	public int Range;
	public int RangeVal;
	public int bktype;
	/**
	 * Colours are ARGB ints: the defaults are opaque white, yellow, black and red, and 0xffffffff
	 * is stored in preferences as the int -1.
	 */
	public int bkcolor;
	public int fscolor;
	public int ftcolor;
	public int bomcolor;
	public int bkimage;
	/**
	 * Not saved or loaded, so it goes back to 0 whenever the instance is created.
	 */
	public byte batval;
	public boolean IsFill;
	public int Units;
	public boolean Snoar;
	public boolean scaleline;
	public int currentTab;


	public int bgd;
	public int screenbk;

	public int middleView;
	public int qWaterAlarmMC;
	public int sWaterAlarmMC;
	public int qWaterAlarmFT;
	public int sWaterAlarmFT;


	public boolean deviceFrom;

	public int RecordTimes;
	public int nowClickTable;
	public int nowClickTableCount;
	public int externDemo;
	public boolean bGetPermission;
	public int Accept2;

	/**
	 * Only activities passed to addActivity are finished by exit.
	 */
	private List<Activity> activityList;
	private static ActivityList instance;


	/**
	 * Starting values before LoadConfig runs; LoadConfig uses the same fallbacks for missing keys,
	 * except that screenbk falls back to 0 rather than the 10 set here.
	 */
	private ActivityList(){
		activityList = new LinkedList<Activity>();
		nFrag1Message = 10;  //更新Frag1界面控制事件消息
		nFrag2Message = 11;  /////更新Frag2界面控制事件消息
		nFrag3Message = 12;  /////更新Frag3界面控制事件消息
		nMessage = 13;  /////数据消息
		Mode = 0;
		bWorkMode = true;
		bEarMode = false;
		bDataMode = false;
		bDemoMode = false;


		sFishAlarmMute = true;
		mFishAlarmMute = true;
		bFishAlarmMute = true;
		gFishAlarmMute = true;

		AutoConnect = true;
		IsEcho = true;
		bScreenOff = true;
		Sensitivity = 5;
		ShoalAlarm = 33;
		RefreshSpeed = 10;
		Noise = 0;
		Range = 6;		//最大测量深度
		RangeVal = 10;
		bktype = 1;
		bkcolor = 0xffffffff;		//背景颜色
		fscolor = 0xffffff00;		//浅鱼颜色
		ftcolor = 0xff000000;		//中鱼颜色
		bomcolor = 0xffff0000;	//深鱼颜色
		bkimage = 0;	//背景图片
		IsFill = true;	//是否填充
		batval = 0;		//电池电量
		Units = 1;	//计量单位	(0：英制，1：公制)
		Snoar = false;		//	是否用声纳
		scaleline = true;
		currentTab = 1;
		bgd = 10;    //背景颜色
		screenbk = 10;   //背景变化
		FishAlarm = true; //鱼获促鸣

		deviceFrom = true;

		middleView = 0;

		qWaterAlarmMC = 0;
		sWaterAlarmMC = 0;
		qWaterAlarmFT = 0;
		sWaterAlarmFT = 0;

		RecordTimes = 0;
		nowClickTable = 0;
		nowClickTableCount = 0;
		externDemo = 0;
		bGetPermission = false;
		Accept2 = 0;

	}

	/**
	 * Creates the instance on the first call and hands back that same object on every later call.
	 */
	public static ActivityList getInstance() {
		if(null == instance) {
			instance = new ActivityList();
		}
		return instance;
	}


	// 添加Activity到容器中
	//实现全局退出　
	public void addActivity(Activity activity)  {
		activityList.add(activity);
	}

	//遍历所有Activity并finish
	public void exit(){
		// Each activity is finished first, then System.exit(0) ends the whole process, so nothing
		// after this call runs.
		for(Activity activity:activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	/**
	 * Every key written here must match the key LoadConfig reads, or the value comes back as its
	 * default. commit writes synchronously and its boolean result is ignored.
	 */
	public void SaveConfig(Context context) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pre.edit();

		editor.putInt("Mode",Mode);
		editor.putBoolean("bWorkMode",bWorkMode);
		editor.putBoolean("bEarMode",bEarMode);
		editor.putBoolean("bDataMode",bDataMode);
		editor.putBoolean("bDemoMode",bDemoMode);
		editor.putBoolean("AutoConnect",AutoConnect);
		editor.putBoolean("IsEcho",IsEcho);
		editor.putInt("Sensitivity",Sensitivity);
		editor.putInt("ShoalAlarm",ShoalAlarm);
		editor.putInt("RefreshSpeed",RefreshSpeed);
		editor.putInt("Noise",Noise);
		editor.putInt("Range",Range);
		editor.putInt("RangeVal",RangeVal);
		editor.putInt("bktype",bktype);
		editor.putInt("bkcolor",bkcolor);
		editor.putInt("fscolor",fscolor);
		editor.putInt("ftcolor",ftcolor);
		editor.putInt("bomcolor",bomcolor);
		editor.putInt("bkimage",bkimage);
		editor.putBoolean("bScreenOff",bScreenOff);
		editor.putBoolean("IsFill",IsFill);
		editor.putInt("Units",Units);
		editor.putBoolean("Snoar",Snoar);


		editor.putBoolean("sFishAlarmMute",sFishAlarmMute);
		editor.putBoolean("mFishAlarmMute",mFishAlarmMute);
		editor.putBoolean("bFishAlarmMute",bFishAlarmMute);
		editor.putBoolean("gFishAlarmMute",gFishAlarmMute);
		editor.putBoolean("scaleline",scaleline);
		editor.putInt("currentTab",currentTab);

		editor.putInt("bgd",bgd);
		editor.putInt("screenbk",screenbk);
		editor.putBoolean("FishAlarm", FishAlarm);

		editor.putBoolean("deviceFrom", deviceFrom);

		editor.putInt("middleView", middleView);

		editor.putInt("qWaterAlarmMC", qWaterAlarmMC);
		editor.putInt("sWaterAlarmMC", sWaterAlarmMC);
		editor.putInt("qWaterAlarmFT", qWaterAlarmFT);
		editor.putInt("sWaterAlarmFT", sWaterAlarmFT);

		editor.putInt("RecordTimes", RecordTimes);
		editor.putInt("nowClickTable", nowClickTable);
		editor.putInt("nowClickTableCount", nowClickTableCount);
		editor.putInt("externDemo", externDemo);
		editor.putBoolean("bGetPermission", bGetPermission);
		editor.putInt("Accept2", Accept2);

		editor.commit();
	}

	/**
	 * Overwrites the fields in place from stored values, so it must run before they are read. A
	 * key that was never saved yields the fallback given as the second argument.
	 */
	public void LoadConfig(Context context) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		Mode = pre.getInt("Mode", 0);
		bWorkMode = pre.getBoolean("bWorkMode",true);
		bEarMode = pre.getBoolean("bEarMode",false);
		bDataMode = pre.getBoolean("bDataMode",false);
		bDemoMode = pre.getBoolean("bDemoMode",false);
		bScreenOff = pre.getBoolean("bScreenOff",true);


		sFishAlarmMute = pre.getBoolean("sFishAlarmMute",true);
		mFishAlarmMute = pre.getBoolean("mFishAlarmMute",true);
		bFishAlarmMute = pre.getBoolean("bFishAlarmMute",true);
		gFishAlarmMute = pre.getBoolean("gFishAlarmMute",true);

		AutoConnect = pre.getBoolean("AutoConnect", true);
		IsEcho = pre.getBoolean("IsEcho", true);
		Sensitivity = pre.getInt("Sensitivity",5);
		ShoalAlarm = pre.getInt("ShoalAlarm",33);
		RefreshSpeed = pre.getInt("RefreshSpeed",10);
		Noise = pre.getInt("Noise",0);
		Range = pre.getInt("Range",6);
		RangeVal = pre.getInt("RangeVal",10);
		bktype = pre.getInt("bktype",1);
		bkcolor = pre.getInt("bkcolor",0xffffffff);
		fscolor = pre.getInt("fscolor", 0xffffff00);
		ftcolor = pre.getInt("ftcolor", 0xff000000);
		bomcolor = pre.getInt("bomcolor", 0xffff0000);
		bkimage = pre.getInt("bkimage",0);
		IsFill = pre.getBoolean("IsFill",true);
		Units = pre.getInt("Units",1);
		Snoar = pre.getBoolean("Snoar",false);

		scaleline = pre.getBoolean("scaleline",true);
		currentTab = pre.getInt("currentTab",1);

		bgd = pre.getInt("bgd",10);
		screenbk = pre.getInt("screenbk",0);
		FishAlarm = pre.getBoolean("FishAlarm",true);

		deviceFrom = pre.getBoolean("deviceFrom", true);

		middleView = pre.getInt("middleView", 0);

		qWaterAlarmMC = pre.getInt("qWaterAlarmMC",0);
		sWaterAlarmMC = pre.getInt("sWaterAlarmMC",0);
		qWaterAlarmFT = pre.getInt("qWaterAlarmFT",0);
		sWaterAlarmFT = pre.getInt("sWaterAlarmFT",0);

		RecordTimes = pre.getInt("RecordTimes", 0);
		nowClickTable = pre.getInt("nowClickTable", 0);
		nowClickTableCount = pre.getInt("nowClickTableCount", 0);
		externDemo = pre.getInt("externDemo", 0);
		bGetPermission = pre.getBoolean("bGetPermission", false);
		Accept2 = pre.getInt("Accept2", 0);

	}


}
