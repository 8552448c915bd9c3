/*
 * Shows a list of supported Bluetooth devices and returns the one the user picks to the caller as
 * address, name and type extras. On create it fills three parallel lists (addresses, names, types)
 * and a list of row maps. The entries come first from bonded devices whose name matches one of
 * three string resources, then from rows of a saved-device table read through a static database
 * adapter, skipping addresses already listed. Tapping Scan checks GPS, asks for permissions where
 * needed and starts discovery. The broadcast receiver then appends matching unbonded devices and
 * rebuilds the list adapter. A list position indexes all four lists at once, so they must stay in
 * step.
 */
package com.belmelia.xdx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.callenia.app.ActivityList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceListActivity extends Activity {
	
	/**
	 * Same numbering as BluetoothDevice.getType() (unknown, classic, LE, dual), which is the value
	 * stored in mDeviceType for bonded and discovered devices.
	 */
	static final int DEVICE_TYPE_UNKNOWN = 0;
	static final int DEVICE_TYPE_CLASSIC = 1;
	static final int DEVICE_TYPE_LE = 2;
	static final int DEVICE_TYPE_DUAL = 3;
	
    /**
     * Extra keys on the result intent under which the picked row's address, name and type are
     * returned.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";
    public static final String EXTRA_DEVICE_TYPE = "device_type";

    private static final boolean DEBUG = true;
    private static final String TAG = "DeviceListActivity";

    
    private ListView m_DeviceListView;
    
    /**
     * Spinner shown while discovery runs; the discovery-finished broadcast cancels it, and
     * cancelling it stops discovery.
     */
    ProgressDialog m_pDialog;
    
    private Button scanButton;

    /**
     * Table of saved devices; its mac, name and bletype columns are read into the list in
     * onCreate.
     */
    static String tableName = "xdxDevice";
    
    /**
     * Static so the static helpers tableIsExist, macIsExistInTable and getTableRowCount can reach
     * it; it is null until onCreate assigns it, so those helpers only work after that.
     */
    static DeviceDataBaseAdapter m_MyDeviceAdapter;

    private BluetoothAdapter mBtAdapter;
    /**
     * mDeviceType, mDeviceMACAddress, mDeviceName and mDevicelist are parallel: index i in each
     * describes list row i, and every path that adds a device appends to all four together.
     */
    private ArrayList<Integer>  mDeviceType = new ArrayList<Integer>();

	List<Map<String, Object>> mDevicelist = new ArrayList<Map<String, Object>>();

    private ArrayList<String> 	mDeviceMACAddress = new ArrayList<String>();
    private ArrayList<String> 	mDeviceName = new ArrayList<String>();
    
    /**
     * Set once at least one row came from bonded devices or the database; only then does onCreate
     * attach an adapter.
     */
    boolean bPairedDevice = false;

    int targetSdkVersion;
    
    // Starts the Bluetooth scan once the multi-permission request (code 100) is granted
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case PermissionUtils.CODE_MULTI_PERMISSION:
                    searchBluetoothDevice();
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.device_list);
        // The default result is cancelled, so leaving by back or home returns RESULT_CANCELED;
        // only a row tap replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        
        CreateProgressDlg();
        
        scanButton = findViewById(R.id.button_scan);

        scanButton.setTextColor(getResources().getColor(R.color.white));
        
        scanButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scanning proceeds only with the GPS provider enabled; otherwise the user is
				// offered the location settings and nothing starts.
				LocationManager alm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);      
				boolean gpsStatus = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				
				if(gpsStatus != true)
				{
					openGPSTSDlg();
					return;
				}
				
				// From Android 6 on, permissions are requested first and the scan starts from
				// mPermissionGrant once they are granted; older versions scan straight away.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
				{
					requestMultiPermissions();
				}else{
					searchBluetoothDevice();
				}
			}
		});
        
        mDeviceMACAddress.clear();

        m_DeviceListView = findViewById(R.id.paired_devices);
        m_DeviceListView.setOnItemClickListener(mPairedDeviceClickListener);
        
        // Both discovery actions go to the same receiver instance, which onDestroy unregisters.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        
        
        // Add already bonded devices whose name matches one of the supported devices
        if(pairedDevices.size() > 0)
        {
        	for(BluetoothDevice device : pairedDevices)
        	{
        		if(device.getName() == null)
        			continue;
        		
        		// A bonded device is listed only when its name equals one of the three device_name
        		// resources ignoring case, so a name differing only in letter case still matches.
        		if(device.getName().equalsIgnoreCase(getResources().getString(R.string.device_name)) ||
        		   device.getName().equalsIgnoreCase(getResources().getString(R.string.device_name2)) ||
        		   device.getName().equalsIgnoreCase(getResources().getString(R.string.device_name3)))
        		{
        	        bPairedDevice = true;
        	        mDeviceType.add(device.getType());
        	        mDeviceMACAddress.add(device.getAddress());
        	        mDeviceName.add(device.getName());
 
        	        Map<String,Object> map = new HashMap<String,Object>();
        	        map.put("macText",device.getAddress());
        	        // Rows from bonded devices and the database carry the paired label; discovered
        	        // rows get none_paired instead.
        	        map.put("pairText", getResources().getString(R.string.paired));
        	        map.put("nameText",device.getName());
        	        map.put("clickText", getResources().getString(R.string.clickpair));
        	        mDevicelist.add(map);
        		}
        	}
        }
        
        // The static adapter is shared with the static table helpers, so it must be open before
        // they are called. It is closed when a row is picked, the back key is pressed or home is
        // selected.
        m_MyDeviceAdapter = new DeviceDataBaseAdapter(this);
        m_MyDeviceAdapter.open();
        
        // The existence check runs first so no row query touches a missing table.
        if(tableIsExist(tableName))
        {
        	int rw = getTableRowCount();
        	if(rw <= 0)
        		;
        	else
        	{
            	// Add devices stored in the database that are not in the list yet
                for (int i = 0; i < rw; i++) {
                	// fetchData is given the loop index as its row selector, so each row costs one
                	// cursor, opened and closed here.
                	Cursor my_cursor = m_MyDeviceAdapter.fetchData(tableName, i);
                	String mac = my_cursor.getString(my_cursor.getColumnIndex("mac"));
        	        String name = my_cursor.getString(my_cursor.getColumnIndex("name"));
        	        int devicetype = my_cursor.getInt(my_cursor.getColumnIndex("bletype"));
        	        my_cursor.close();
                	
                	// Case-insensitive linear match against addresses already listed; a saved
                	// lower-case address equal to a bonded upper-case one counts as the same
                	// device, so the bonded entry stays and this row is skipped.
                	int n = 0;
                	boolean bSameMAC = false;
                	for(n=0;n<mDeviceMACAddress.size();n++)
                	{
                		if(mac.equalsIgnoreCase(mDeviceMACAddress.get(n)))
                		{
                			bSameMAC = true;
                			break;
                		}
                	}
                	
                	if(bSameMAC == false)
                	{
                		mDeviceMACAddress.add(mac);
                		mDeviceName.add(name);
                		mDeviceType.add(devicetype);
                		
               	        Map<String,Object> map = new HashMap<String,Object>();
            	        map.put("macText",mac);
            	        map.put("pairText", getResources().getString(R.string.paired));
            	        map.put("nameText", name);
            	        map.put("clickText", getResources().getString(R.string.clickpair));
            	        mDevicelist.add(map);
                	}
                	
       	        	// Any database row, duplicate or not, marks the list as having entries.
       	        	bPairedDevice = true;
                }
        	}
        }
        
        if(!bPairedDevice)
        {
            String noDevices = getResources().getText(R.string.none_paired).toString();
        }
        else{
            // The key array and id array pair up by position: macText fills R.id.macText and so
            // on, so both must keep the same order.
            SimpleAdapter adapter1 = new SimpleAdapter(this,
            		mDevicelist,
		            R.layout.listview_device,
		            new String[] {"macText","pairText","nameText","clickText"},
		            new int[] {R.id.macText,R.id.pairText,R.id.nameText,R.id.clickText});
			m_DeviceListView.setAdapter(adapter1);			
			m_DeviceListView.setStackFromBottom(false);
        }

        ActivityList.getInstance().addActivity(this);	
    }
    
 	// Asks the user to enable location, opening the location settings on confirmation
 	private void openGPSTSDlg()
 	{
 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(getResources().getString(R.string.gpsts));
         builder.setMessage(getResources().getString(R.string.gpscontext));
         builder.setPositiveButton(getResources().getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 // The settings screen opens in its own task; nothing rescans on return, so the
                 // user must press Scan again.
                 Intent intent= new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);
                 
             }
         });
         builder.show();
 	}
 	
    /**
     * Counts sqlite_master entries of type table named tabName after trimming, true when above
     * zero. A null name, an empty result or any exception gives false, and the cursor is closed in
     * every case. It needs m_MyDeviceAdapter opened.
     */
    public static boolean tableIsExist(String tabName){  
        boolean result = false;  
        if(tabName == null){  
            return false;  
        }  
        Cursor cursor = null;  
        try {  
           String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";  
            cursor = m_MyDeviceAdapter.mSQLiteDatabase.rawQuery(sql, new String[] {tabName.trim()});  
            if(cursor.moveToNext()){  
                int count = cursor.getInt(0);  
                if(count>0){  
                    result = true;  
                }  
            }  
              
        } catch (Exception e) {
        	Log.e("DatabaseHelper", "error in tabbleIsExist:" + e.toString());
        } finally {
        	if(cursor != null)
        		cursor.close();
        }                 
        return result;  
    }
    
    /**
     * Takes the row count from a fetchAllData cursor, then reads rows one by one with
     * fetchData(tableName, i), comparing mac ignoring case and returning true on the first match;
     * an empty table gives false.
     */
    public static boolean macIsExistInTable(String macText){  
       Cursor cursor = m_MyDeviceAdapter.fetchAllData(tableName);
       if(cursor != null)
    	   cursor.moveToNext();
       
       int rw = cursor.getCount();
       cursor.close();
       
       if(rw <= 0)
    	   return false;
       else
       {
           for (int i = 0; i < rw; i++) {
               Cursor my_cursor = m_MyDeviceAdapter.fetchData(tableName, i);
               String mac = my_cursor.getString(my_cursor.getColumnIndex("mac"));
               my_cursor.close();
               if(mac.equalsIgnoreCase(macText))
            	   return true;
           }
       }

       return false;  
    }
    
    /**
     * Row count of the saved-device table, read from a fetchAllData cursor that is closed before
     * returning.
     */
    public static int getTableRowCount(){  
       Cursor cursor = m_MyDeviceAdapter.fetchAllData(tableName);
       if(cursor != null)
    	   cursor.moveToNext();
       
       int rw = cursor.getCount();
       cursor.close();
       
       return rw;  
    }
    
    /**
     * PermissionUtils reports grants back through mPermissionGrant, whose CODE_MULTI_PERMISSION
     * case starts the scan.
     */
    public void requestMultiPermissions() {
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
    }

    public void requestPermission() {

        PermissionUtils.requestPermission(this, 1, mPermissionGrant);
    }
    
    /**
     * Hands the system's permission result to PermissionUtils so it can call back
     * mPermissionGrant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }
    
    private void searchBluetoothDevice()
    {
        // Discovery starts before the spinner appears; the spinner is shown only if it is not
        // already up, so repeated taps reuse it.
        doDiscovery();
        if(!m_pDialog.isShowing())
        	m_pDialog.show();
    }
    
	private void CreateProgressDlg()
	{
		// Back key or an outside touch can cancel the spinner, and the listeners below then stop
		// discovery.
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		m_pDialog.setCanceledOnTouchOutside(true);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true);
		m_pDialog.setMessage(getResources().getString(R.string.scanning));
        m_pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        	
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Any key press while the spinner is up stops discovery; returning false lets the
				// dialog still handle the key, so back also cancels it.
				if (mBtAdapter.isDiscovering())
				{
		            mBtAdapter.cancelDiscovery();
				}
				return false;
			}
		});
        
        m_pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Also runs when the receiver cancels the spinner after discovery finishes.
				if (mBtAdapter.isDiscovering())
				{
		            mBtAdapter.cancelDiscovery();
				}				
			}
		});
	}
	
    @Override
    protected void onDestroy() { 
        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null)
            mBtAdapter.cancelDiscovery();
        
        // Unregister broadcast listeners
        this.unregisterReceiver(mReceiver);
    }
    
    private void doDiscovery() {
        if (DEBUG)
            Log.d(TAG, "doDiscovery()");

        setProgressBarIndeterminateVisibility(true);
        // The title switches to the scanning text, and nothing in this class sets it back after
        // discovery.
        setTitle(R.string.scanning);
        
        // If we're already discovering, stop it
        if(mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        // A second tap restarts discovery, but devices already added to the list stay.
        mBtAdapter.startDiscovery();
    }
    
    /**
     * Position indexes the parallel lists, which match the rows that mDevicelist feeds to the
     * adapter. The database adapter is closed here because onDestroy does not close it.
     */
    private AdapterView.OnItemClickListener mPairedDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            String address = mDeviceMACAddress.get(position);
            String name = mDeviceName.get(position);
            int type = mDeviceType.get(position);

            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            intent.putExtra(EXTRA_DEVICE_NAME, name);
            intent.putExtra(EXTRA_DEVICE_TYPE, type);
            m_MyDeviceAdapter.close();
            
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
    
    /**
     * Reads a tapped TextView's text and takes the address from its end; text without a colon is
     * ignored and leaves the activity open.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener
    	= new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            String s = ((TextView) v).getText().toString();
            
            String address;
            
            // The MAC address is the last 17 characters of the item text
            if (-1 != s.indexOf(":")) {
                address = s.substring(s.length()-17);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_FOUND may add a matching new device; ACTION_DISCOVERY_FINISHED hides the
            // spinner.
            String action = intent.getAction();            
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because onCreate already took supported ones from
                // getBondedDevices; unnamed devices are skipped because matching is by name.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED)
                	return;
                
                if(device.getName() == null)
                	return;
                
                boolean bNewDevice = true;
                int n=0;
                // A device reported again in the same or a later scan is stopped here by its
                // address, so each address appears once.
                for(n=0;n<mDeviceMACAddress.size();n++)
                {
                	if(device.getAddress().equalsIgnoreCase( mDeviceMACAddress.get(n)))
                	{
                		bNewDevice = false;
                		break;
                	}
                }

                if((bNewDevice == true) && 
                	((device.getName().equalsIgnoreCase(getResources().getString(R.string.device_name))) ||
             	    (device.getName().equalsIgnoreCase(getResources().getString(R.string.device_name2))) ||
         		  	 (device.getName().equalsIgnoreCase(getResources().getString(R.string.device_name3)))
         			  ))
                {
                	mDeviceType.add(device.getType());
                	mDeviceMACAddress.add(device.getAddress());
                	mDeviceName.add(device.getName());
                	
 
           	        Map<String,Object> map = new HashMap<String,Object>();
        	        map.put("macText",device.getAddress());
        	        map.put("pairText", getResources().getString(R.string.none_paired));
        	        map.put("nameText",device.getName());
        	        map.put("clickText", getResources().getString(R.string.clickpair));
        	        mDevicelist.add(map);
        	        
		            // A fresh adapter is built for each added device, which also covers the case
		            // where onCreate attached none.
		            SimpleAdapter adapter2 = new SimpleAdapter(context, 
		            		mDevicelist,
				            R.layout.listview_device,
				            new String[] {"macText","pairText","nameText","clickText"},
				            new int[] {R.id.macText,R.id.pairText,R.id.nameText,R.id.clickText});
		            m_DeviceListView.setAdapter(adapter2);
		            m_DeviceListView.setStackFromBottom(false);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                // cancel() also fires the spinner's cancel listener.
                m_pDialog.cancel();
            }
        }
    };
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back clears the address list, closes the database, saves the config through ActivityList
	    // and finishes with the default cancelled result.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {	   
	    	mDeviceMACAddress.clear();
	    	m_MyDeviceAdapter.close();
	    	ActivityList.getInstance().SaveConfig(this);
	    	finishAfterTransition();
	    	
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// The action-bar home item closes the database and finishes without saving the config,
		// unlike back.
		if(id == android.R.id.home)
		{
			m_MyDeviceAdapter.close();
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the options menu is empty.
		return true;
    }
}
