package g.a.a.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;

import app.client.core.data.model.Store;
import app.data.model.ConnectionService;
import app.client.core.data.model.Helper;
import app.data.constants.AppInfo;
import app.client.core.data.model.Network;
import app.client.core.data.model.Item;
import app.client.core.data.model.UserInfo;
import app.client.core.data.registry.Registry;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Answers numeric commands with config values, registry items, user info or device identifiers.
 */
public class Controller {
	private Context    context		     = null;
	private UserInfo   userInfo 	     = null;
	private Store	   store 		     = null;
	private Network	   network 	         = null;
	private Helper     helper            = null;
	private AppInfo    config            = null;
	private ConnectionService   connectionService = null;
	
	private HashMap<String, Item>	itemsByCode		= null;
	private HashMap<String, Item>	itemsByForm		= null;
	
	private Registry   registry = null;
	
	/**
	 * Store, network and connection service exist only after start(). The helper is created about 10 ms
	 * after construction, so convert() needs both to have happened.
	 */
	public Controller(Context context, boolean isDebugMode) {
		
		this.context = context;
		
		initialize(isDebugMode);
	}
    
    private void initStore(Context baseContext) {
    	store = new Store(baseContext);
    }
    
    private void initNetwork() {
        network = new Network(this);
    }
    
    private void initRegistry(Context baseContext) {
		itemsByCode       = new HashMap<String, Item>();
		itemsByForm       = new HashMap<String, Item>();
		
		registry = new Registry(baseContext);
		
		// The registry fills both maps. dispatch() reads only itemsByCode.
		registry.loadItems(itemsByCode, itemsByForm);
    }
    
    private void initConnectionService(Context baseContext) {
    	connectionService = new ConnectionService(baseContext);
    }
    
    private void initHelper(Context baseContext) {
    	helper = new Helper(baseContext);
    }
    
    public static Context getContext(Controller controller) {
    	return controller.context;
    }
    
    public static void initHelperFor(Controller controller, Context baseContext) {
    	controller.initHelper(baseContext);
    }
    
    private String getDeviceId() {
		String ret 		= "";
		String strDeviceId 		= "";
		TelephonyManager telephonyManager = null;
		
		try {
			telephonyManager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager != null) {
				strDeviceId = telephonyManager.getDeviceId();
				
				if(strDeviceId != null) {
					// A blank or whitespace-only id yields "". A SecurityException also yields "".
					if(strDeviceId.trim().length() > 0) {
						ret = strDeviceId.trim();
					}
				}
			}
		
		} catch(SecurityException e) {
			
		}
		
		return ret;
	}
    
	/**
	 * Reads the first line of the file as EUC-KR. Returns "" if the file cannot be opened and null
	 * if it is empty.
	 */
	public static String readDeviceKey() {
		String ret 			= "";

		try {
			BufferedReader   br = null;
			InputStreamReader is= null;
			
			FileInputStream in;
			
			in = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + app.connect.DeviceKeyPaths.getReleasePath());
			try {
				is = new InputStreamReader(in, "euc-kr");
				br = new BufferedReader(is);
				
				ret= br.readLine();

				br.close();
				
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} finally {
				in.close();
			}
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
    
    private String getGoogleAccountName() {
    	String ret = "";
    	
        AccountManager manager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE); 
        if(manager != null) {
	        Account[] accounts = manager.getAccountsByType("com.google"); 
	        // Only the first Google account is used. Without one the result is "".
	        if(accounts.length > 0) {
	        	ret = accounts[0].name;
	        } 
        }
        
        return ret;
    }
    
    private String getWifiMacAddress() {
    	String ret = "";

    	WifiManager mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	if(mWifiManager != null) {
	    	WifiInfo info = mWifiManager.getConnectionInfo();
	    	String mac = info.getMacAddress();
	  	    if(mac != null) {
	    	  // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". A null address is returned as null.
	    	  if(mac.contains(":")) {
	    		  mac = mac.replaceAll(":", "");
	    	  }
		    }
	  	    
	  	    ret = mac;
    	}
    	
		return ret;
    }
    
    @SuppressLint("MissingPermission")
    private String getUserPhoneNumber() {
    	String ret = "";
    	
    	String saved = app.prefs.SaveKeyStore.getSavedValue("USER_INFO", "KEY_USER_PHONE");
    	if(saved != null) {
    		// A saved number of at least 9 characters takes precedence over telephony and is
    		// returned trimmed.
    		if(saved.length() >= 9) {
    			ret = saved;
    			return ret.trim();
    		}
    	
    	}
    	
       	TelephonyManager telephonyManager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
       	if(telephonyManager != null) {
   	      	String    phoneNumber = "";
   	      	
   	      	try {
   	      		phoneNumber = telephonyManager.getLine1Number();		// Exception 발생 대응
   	      	} catch(Exception e) { }
   	      	
   	      	if(phoneNumber != null) {
   			  // The length check comes before stripping, so at least 8 characters remain and
   			  // substring(0, 2) cannot fail.
   			  if(phoneNumber.length() >= 9) {
   				  
   				  char pfx = phoneNumber.charAt(0);
   				  if(pfx == '+' || pfx == '-') {
   					  phoneNumber = phoneNumber.substring(1);
   				  }
   				  
   				  String pfx2 = phoneNumber.substring(0, 2);
   				  // "+821012345678" becomes "821012345678", then "01012345678".
   				  if(pfx2.equals("82")) {
   					  phoneNumber = "0" + phoneNumber.substring(2);
   				  }
   				  
   				  ret = phoneNumber;
   			  }
   	      	}    	
       	}
       	
       	return ret.trim();
    }
    
    @SuppressLint("MissingPermission")
    private String getTelephonyPhoneNumber() {
    	String ret = "";
    	
       	TelephonyManager telephonyManager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
       	if(telephonyManager != null) {
   	      	String    phoneNumber = "";
   	      	
   	      	try {
   	      		phoneNumber = telephonyManager.getLine1Number();		// Exception 발생 대응
   	      	} catch(Exception e) { }
   	      	
   	      	if(phoneNumber != null) {
   			  if(phoneNumber.length() >= 9) {
   				  
   				  char pfx = phoneNumber.charAt(0);
   				  if(pfx == '+' || pfx == '-') {
   					  phoneNumber = phoneNumber.substring(1);
   				  }
   				  
   				  String pfx2 = phoneNumber.substring(0, 2);
   				  if(pfx2.equals("82")) {
   					  phoneNumber = "0" + phoneNumber.substring(2);
   				  }
   				  
   				  ret = phoneNumber;
   			  }
   	      	}    	
       	}
       	
       	return ret.trim();
    }
    
	private void initialize(boolean isDebugMode) {

        userInfo = new UserInfo();
        
        config   = new AppInfo(isDebugMode);
		
        initRegistry(context);
       	
		// Handler binds to the constructing thread's looper, so the constructor must run on a
		// looper thread.
		new Handler().postDelayed(new Runnable() {
							
			public void run() {
				
				initHelperFor(Controller.this, Controller.getContext(Controller.this));
			
			}
		
		}, 10);
	}
	
	public void start() {
		initStore(context);
		
        initNetwork();
		
		initConnectionService(context);
	}
	
	/**
	 * Unknown commands return null. Item codes are subCmd zero-padded to four digits: 7 becomes
	 * "0007".
	 */
	public Object dispatch(int cmd, int subCmd, Object obj) {
		Object ret = null;
		Item item = null;
		
		String code = "";
		
		switch(cmd) {
		case 3:
			
			ret = config.server35Ip;
			break;
			
		case 6:
			
			ret = config.server35Port;
			break;
			
		case 1:
			
			ret = config.mainServerIp;
			break;
			
		case 4:
			
			ret = config.mainServerPort;
			break;
			
		case 2:

			ret = config.assetServerIp;
			break;
			
		case 5:
			
			ret = config.assetServerPort;
			break;
			
		case 16:
			
			ret = config.senderId;
			break;
			
		case 17:
			
			ret = config.server36Ip;
			break;
			
		case 18:
			
			ret = config.server36Port;
			break;
			
		case 19:
			
			ret = config.pushServerIp;
			break;
			
		case 20:
			
			ret = config.pushServerPort;
			break;
			
		case 97:
			
			code = String.format("%04d", subCmd);
			item = itemsByCode.get(code);
			
			// For 97, 98 and 99 a missing item gives Boolean.FALSE. For 7 and 9 it gives null.
			ret = (item == null) ? Boolean.FALSE : Boolean.valueOf(item.inHistory);
			
			break;
			
		case 99:
			
			code = String.format("%04d", subCmd);
			item  = itemsByCode.get(code);
			
			ret = (item == null) ? Boolean.FALSE : Boolean.valueOf(item.showsMenuBar);
			
			break;
			
		case 98:
			
			code = String.format("%04d", subCmd);
			item  = itemsByCode.get(code);
			
			ret = (item == null) ? Boolean.FALSE : Boolean.TRUE;
			
			break;
			
		case 7:
			
			item = itemsByCode.get(String.format("%04d", subCmd));
			
			ret = (item == null) ? null : item.portraitForm;
			
			break;
			
		case 9:
			
			item = itemsByCode.get(String.format("%04d", subCmd));
			
			ret = (item == null) ? null : item.landscapeForm;
			
			break;
			
		// Device ID
			
		case 115:
			
			ret = getDeviceId();
			
			break;
			
		// User Info.
			
		case 113:
			
			ret = getUserPhoneNumber();
			
			break;
			
		case 116:
			
			ret = getGoogleAccountName();
			
			break;
		case 114:
			
			ret = getWifiMacAddress();
			
			break;
			
		case 81:
			
			// 129 sets and 130 gets. Any other subCmd does nothing and returns null. The set casts
			// obj to String.
			if(subCmd == 129)		// Set
			{ 
				userInfo.setDeptName((String)obj); }
			else { if(subCmd == 130)	ret = userInfo.getDeptName(); }	// Get
			
			break;
			
		case 82:
			
			if(subCmd == 129) {
				userInfo.setDeviceKey((String)obj);
			}
			else {
				if(subCmd == 130) ret = userInfo.getDeviceKey();
			}
			
			break;
			
		case 83:
			
			if(subCmd == 129) {
				String loginName = (String)obj;
				
				userInfo.setLoginName(loginName);
				
				// The login name is also persisted under LOGIN/LOGIN_NAME. The other setters here
				// keep values only in userInfo.
				app.prefs.SaveKeyStore.saveValue("LOGIN", "LOGIN_NAME", loginName);
			}
			else {
				if(subCmd == 130) ret = userInfo.getLoginName();
			}
			
			break;
			
		case 84:
			
			if(subCmd == 129) {
				userInfo.setUpdateUrl((String)obj);
			}
			else {
				if(subCmd == 130) ret = userInfo.getUpdateUrl();
			}
			
			break;
			
		case 118:
			
			ret = getTelephonyPhoneNumber();
			
			break;
			
		case 117:
			
			ret = readDeviceKey();
			
			break;
			
		case 145:
			
			// network is created in start(). Before that this command throws.
			network.openCode((String)obj);
			
			break;
		}
		
		return ret;
	}
	
	public String convert(String data)
	{
		return helper.convert(data);
	}

	public Store getStore() {
		return store;
	}
	
	public Network getNetwork() {
		return network;
	}
	
	public ConnectionService getConnectionService() {
		return connectionService;
	}
}
