/*
 * Lists recorded sessions, one row per record numbered 1 to ActivityList's RecordTimes, each read
 * from a database table named by that number. A row shows the table's first time value and a size
 * computed from its row count. Tapping a row stores the chosen table number and its row count in
 * ActivityList, saves the config and finishes. Back saves the config without a selection, and home
 * or return finishes with result code 3. The database adapter opened in onCreate is closed on each
 * of these exits.
 */
package com.belmelia.xdx;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.callenia.app.ActivityList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends Activity {
	
	private ListView m_ListView;
	MyDataBaseAdapter m_MyDataBaseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_history);
		
		// Clears any earlier selection, so leaving without a tap leaves no table chosen.
		ActivityList.getInstance().nowClickTable = 0;
		ActivityList.getInstance().nowClickTableCount = 0;

        m_ListView = findViewById(R.id.recordList);
        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// Tables are named by 1-based record numbers, so list position 0 maps to table
				// "1".
				ActivityList.getInstance().nowClickTable = position+1;
				
				//处理方式一、查所有数据判断是否有数据
				Cursor cursor = m_MyDataBaseAdapter.fetchAllData( Integer.toString(ActivityList.getInstance().nowClickTable) );
				ActivityList.getInstance().nowClickTableCount = cursor.getCount();		//获取当前需要显示列表的数据条数
				cursor.close();
				
				// onSectionAttached ignores its argument and only saves the config, storing the
				// new selection before finishing.
				onSectionAttached(5);
				
				m_MyDataBaseAdapter.close();
				finish();
			}
		});
        
        setBKimage();
        
        // UpdataAdapter reads tables through this adapter, so it has to be opened first.
        m_MyDataBaseAdapter = new MyDataBaseAdapter(this);
        m_MyDataBaseAdapter.open();

        UpdataAdapter();
	}
	
	
	public void onSectionAttached(int number) {
		ActivityList.getInstance().SaveConfig(this);
	}
	
	/**更新俩表
	 * 
	 * 
	 */
	public void UpdataAdapter()	
	{
        //生成动态数组，加入数据
        List<Map<String,Object>> listItem 
        	= new ArrayList<Map<String,Object>>();
        
        // Expects tables 1 to RecordTimes to exist, each with at least one row holding a time
        // column; the first row's time labels the item.
        for(int i=1;i<=ActivityList.getInstance().RecordTimes;i++)
        {
        	Map<String,Object> map = new HashMap<String,Object>();		//必须放在循环内初始化，不然鱼map会指向当前存在map
        	map.put("fishImage",  R.drawable.fish96);		//图像资源的ID   
        	// 从数据库中取出数据，并显示在listView中
        	Cursor my_cursor = m_MyDataBaseAdapter.fetchAllData( Integer.toString(i) );

        	if(my_cursor != null)
        		my_cursor.moveToNext();
        	map.put("timeText", my_cursor.getString(my_cursor.getColumnIndex("time")));

        	// Size is the row count divided by 10, shown as KB, or divided again by 1024 and shown
        	// as M above 1024. For example, 5000 rows gives "500.0KB" and 20480 rows gives 2048,
        	// shown as "2.0M".
        	float fSize = my_cursor.getCount()/10.0f;
        	if(fSize > 1024)
            	map.put("sizeText", String.format("%3.1f", fSize/1024.0f) + "M" );
        	else
            	map.put("sizeText",  Float.toString(fSize) + "KB");	
        	my_cursor.close();
        	
            listItem.add(map);
        }
 		
        //生成适配器的Item和动态数组对应的元素
        SimpleAdapter adapter = new SimpleAdapter(this,
        	listItem,//数据源
        	R.layout.listview_sub,//ListItem的XML实现
            //动态数组与ImageItem对应的子项        
            new String[] {"fishImage", "timeText", "sizeText"},   
            //ImageItem的XML文件里面的一个ImageView,两个TextView ID
            new int[] {R.id.fishImage,R.id.timeText,R.id.sizeText}
        );
        //添加并且显示
        m_ListView.setAdapter(adapter);
	}
	
	/**设置背景
	 * 
	 * 
	 */
	public void setBKimage()
	{
		// screenbk picks one of eight backgrounds, bk0 to bk7; any other value leaves the window
		// background as it is.
		switch(ActivityList.getInstance().screenbk)
		{
		case 0:
			this.getWindow().getDecorView().setBackground(this.getResources().getDrawable(R.drawable.bk0));
			break;
		case 1:
			this.getWindow().getDecorView().setBackground(this.getResources().getDrawable(R.drawable.bk1));
			break;
		case 2:
			this.getWindow().getDecorView().setBackground(this.getResources().getDrawable(R.drawable.bk2));
			break;
		case 3:
			this.getWindow().getDecorView().setBackground(this.getResources().getDrawable(R.drawable.bk3));
			break;
		case 4:
			this.getWindow().getDecorView().setBackground(this.getResources().getDrawable(R.drawable.bk4));
			break;
		case 5:
			this.getWindow().getDecorView().setBackground(this.getResources().getDrawable(R.drawable.bk5));
			break;
		case 6:
			this.getWindow().getDecorView().setBackground(this.getResources().getDrawable(R.drawable.bk6));
			break;
		case 7:
			this.getWindow().getDecorView().setBackground(this.getResources().getDrawable(R.drawable.bk7));
			break;
		}
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The settings menu supplies action_return, which is handled like home below.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == android.R.id.home || id == R.id.action_return)
		{
			m_MyDataBaseAdapter.close();
			
			// Returns result code 3 with the launching intent as data; the other exits keep the
			// default result.
			setResult(3, this.getIntent());
			finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back closes the database, saves the config and finishes without setting a result.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
			m_MyDataBaseAdapter.close();
			ActivityList.getInstance().SaveConfig(this);
			finish();

	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
