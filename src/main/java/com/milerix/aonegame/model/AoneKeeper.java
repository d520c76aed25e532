/*
 * Static store over Android SharedPreferences for saved login accounts, plus per-user nick names,
 * head portrait urls, refresh tokens, third-party uids, pending inner order numbers, first-role
 * flags and purchase analytics JSON. init must run first: it keeps the context and opens the main
 * "aone_account" file, and several methods check for it, log an error and return null, 0 or false
 * when it is missing. Accounts form an indexed list acc_0..acc_{n-1} with acc_count and parallel
 * third_uid_i slots, while pass_ and type_ entries are keyed by account name. The highest index is
 * the most recent account, and the list readers walk backwards so the newest comes first. Other
 * data live in separate preference files named by a prefix plus the uid.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneKeeper {

	private static final String TAG = "AoneKeeper";
	private static final String AONE_ACCOUNT = "aone_account";
	private static final String ACCOUT_PREFIX = "acc_";
	private static final String TYPE_PREFIX = "type_";
	private static final String NICK_NAME = "nick_name";
	private static final String HEAD_PORTRAIT_URL = "head_portrait_url";
	private static final String PASSWORD_PREFIX = "pass_";
	private static final String TEMP_ACCOUT_PREFIX = "tempacc_";
	private static final String DISABLE_TEMP_ACCOUNT = "disable_temp_account";
	private static final String ACCOUT_COUNT = "acc_count";
	private static final String INNERORDER = "innerOrder";
	private static final String INNERORDER_PREFIX = "innerOrder_";
	private static final String INNERORDER_COUNT = "innerOrder_count";
	private static final String INNERORDER_INDEX = "innerOrder_INDEX";
	/**
	 * Main account file, set by init; null until then.
	 */
	private static SharedPreferences sp;
	private static final String REFRESH_TOKEN_PREFIX = "refresh_token_";
	/**
	 * Joined with a uid to name the per-user file that holds the nick name and head portrait url.
	 */
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String REFRESH_TOKEN = "refresh_token";
	private static final String FIRST_CREATEROLE = "first_createRole";
	private static final String PURCHASE_ANALYTICS = "purchase_analytics";
	private static Context mContext;

	/**
	 * Must be called before any other method; the context is also used to open the per-user, token
	 * and third-party files.
	 */
	public static void init(Context context) {
		mContext=context;
		sp = context.getSharedPreferences(AONE_ACCOUNT,
				Context.MODE_PRIVATE);
	}
	 /**
     * @param uID user id
     * @param nickName nick name
     */
    public static boolean save(String uID,String nickName) {
    	// Each uid gets its own file named KEY+uid, so profile data stay apart from the account
    	// list; getNickName reads it back. Returns the commit result.
    	String keyToSave = KEY+uID;
		Editor editor = mContext
				.getSharedPreferences(keyToSave, Context.MODE_PRIVATE).edit();
		editor.putString(NICK_NAME, nickName);
		return editor.commit();
    }
    
    /**
     * Wipes only the file named exactly KEY, not the KEY+uid files that save writes.
     */
    public static void clear() {
    	Editor editor = mContext
				.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
    	editor.clear();
		editor.commit();
    }

	public static void saveAccount(String account, String password, boolean isTemp) {
		// Passes an empty type and third-party uid.
		saveAccount(account, password, isTemp ,"","");
	}
	
	/**
	 * Account must be non-empty, and a password is required unless isTemp; a null password or
	 * third-party uid is stored as "".
	 */
	public static void saveAccount(String account, String password, boolean isTemp,String type,String thirdPartyUid) {
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
		} else {
			if (account != null && account.length() > 0) {
				if ((password != null && password.length() > 0) || isTemp) {
					if(thirdPartyUid==null){
						thirdPartyUid="";
					}
					if(password==null){
						password="";
					}

					// 账号和密码是一对一的存储结构
					Editor editor = sp.edit();
					
					if (isTemp) {
						// Only one temp account name is kept, under the bare prefix key; readers
						// compare each account against it to set the temp flag.
						editor.putString(TEMP_ACCOUT_PREFIX, account);
						editor.putString("temp_third_uid", thirdPartyUid);
					}
					
					int count = getAccountCount();
					// An existing pass_ entry means the account is already listed: its password is
					// updated and it moves to the end so it becomes most recent. Example: list
					// [a,b,c] and a is saved again, so index is 0, b moves to slot 0, c to slot 1
					// and a to slot 2, with count left at 3.
					if(sp.getString(PASSWORD_PREFIX + account, null) != null) {
						editor.putString(PASSWORD_PREFIX + account, password);
						
						// 未找到时index等于count，不移动
						int index = count;
						// If no slot matches, index stays equal to count and only the password
						// changes.
						for(int i = 0; i < count; i++) {
							String temp = sp.getString(ACCOUT_PREFIX + i, "");
							if(temp.equals(account)) {
								index = i;
								break;
							}
						}
						System.out.println("aoneKeeper====index==="+index);
						if(index < count) {
							// Reads come from the committed file, so slot i+1 still holds its old
							// value while slot i is being rewritten in the editor.
							for(int i = index; i < count - 1; i++) {
								String temp = sp.getString(ACCOUT_PREFIX + (i + 1), "");
								String temp_thirdPartyUid=sp.getString("third_uid_" + (i + 1), "");
								editor.putString(ACCOUT_PREFIX + i, temp);
								editor.putString("third_uid_"+i, temp_thirdPartyUid);
							}
							editor.putString(ACCOUT_PREFIX + (count - 1), account);
							
							// The moved account's slot takes the third-party uid passed in this
							// call.
							editor.putString("third_uid_"+(count-1), thirdPartyUid);
						}
					} else {
						// A new account is appended at slot count, making it the most recent.
						editor.putString(ACCOUT_PREFIX + count, account);
						//保存三方渠道的uid账号
						editor.putString("third_uid_"+count, thirdPartyUid);
						
						editor.putString(PASSWORD_PREFIX + account, password);
						editor.putInt(ACCOUT_COUNT, count + 1);
						
						if(type != "") {
							editor.putString(TYPE_PREFIX + account, type);
						}
					}
					
					editor.commit();
					System.out.println("getAccountCount()====="+getAccountCount());
					System.out.println("getAccountCount()====="+getAllAccountNames());
				} else {
					Log.e(TAG, "Error! password can not be null!");
				}
			} else {
				Log.e(TAG, "Error! account can not be empty!");
			}
		}
	}
	
	/**
	 * Walks slots from count-1 down to 0 (count 3 gives 2, 1, 0), so the newest account comes
	 * first. Slots without an account name or stored password are skipped. Returns null if not
	 * inited and an empty list when no accounts exist.
	 */
	public static List<AoneAccountInfo> getAllAccounts() {
		List<AoneAccountInfo> list = null;
		if(sp != null) {
			list = new ArrayList<AoneAccountInfo>();
			
			int count = getAccountCount();
			getThirdPartyCount();
			while(count > 0) {
				count--;
				String account = sp.getString(ACCOUT_PREFIX + count, null);
				String password = sp.getString(PASSWORD_PREFIX + account, null);
				if(account != null && password != null) {
					String tempAcc = sp.getString(TEMP_ACCOUT_PREFIX, "");
					String type = sp.getString(TYPE_PREFIX + account, "");
					System.out.println("third_uid_+count=111=="+"third_uid_"+count);
					String thirdPartyUId=sp.getString("third_uid_"+count, "");
					System.out.println("thirdPartyUId=111="+thirdPartyUId);
					// The temp flag is true only for the name stored under the temp key.
					list.add(new AoneAccountInfo(account, password, account.equals(tempAcc),type,thirdPartyUId));
				}
			}
		} else {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
		}
		return list;
	}
	
	/**
	 * Same newest-first order as getAllAccounts, but without the password check.
	 */
	public static List<String> getAllAccountNames() {
		List<String> list = null;
		if(sp != null) {
			list = new ArrayList<String>();
			
			int count = getAccountCount();
			while(count > 0) {
				count--;
				String account = sp.getString(ACCOUT_PREFIX + count, null);
				Log.d(TAG, "get account name: " + account);
				if(account != null) {
					list.add(account);
				}
			}
		} else {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
		}
		return list;
	}
	
	/**
	 * Returns 0 both when not inited and when nothing is saved.
	 */
	public static int getAccountCount() {
		int count = 0;
		if(sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
		} else {
			count = sp.getInt(ACCOUT_COUNT, 0);
		}
		return count;
	}
	
	/**
	 * The last slot is the most recent, because saveAccount appends new accounts and moves
	 * re-saved ones to the end. Returns null when the list is empty or the store is not inited.
	 */
	public static AoneAccountInfo getRecentAccount() {
		AoneAccountInfo info = null;
		if(sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
		} else {
			int count = getAccountCount();
			if(count > 0) {
				count--;
				String account = sp.getString(ACCOUT_PREFIX + count, null);
				String password = sp.getString(PASSWORD_PREFIX + account, null);
				
				Log.d(TAG, "recent account info: " + account);
				String tempAcc = sp.getString(TEMP_ACCOUT_PREFIX, "");
				String type = sp.getString(TYPE_PREFIX + account, "");
				System.out.println("third_uid_+count=222=="+"third_uid_"+count);
				String thirdPartyUId=sp.getString("third_uid_"+count, "");
				System.out.println("thirdPartyUId=222="+thirdPartyUId);
				info = new AoneAccountInfo(account, password, account.equals(tempAcc),type,thirdPartyUId);
			}
		}
		return info;
	}
	
	/**
	 * Returns null when no password is stored for the account.
	 */
	public static String getPasswordByAccount(String account){
		String password = sp.getString(PASSWORD_PREFIX + account, null);
		return password;
	}

	public static void saveTempAccount(String tempAccount, String bindAccount) {
		// The bind account goes into the password slot, and isTemp lets it be empty.
		saveAccount(tempAccount, bindAccount, true);
	}
	
	/**
	 * If a temp account is recorded, its slot is renamed in place to the new account, so it keeps
	 * its position and third-party uid, and the temp marker is dropped. Otherwise the account is
	 * saved normally. In both cases temp accounts are then marked disabled.
	 */
	public static void replaceTempAccount(String account, String password){
		String tempAcc = sp.getString(TEMP_ACCOUT_PREFIX,"");
		
		if(tempAcc!=""){
			Editor editor = sp.edit();
			int count = getAccountCount();
			for(int i = 0; i < count; i++) {
				String eachAccount = sp.getString(ACCOUT_PREFIX + i, "");
				if(tempAcc.equals(eachAccount)) {
					editor.putString(ACCOUT_PREFIX + i, account);
					editor.putString(PASSWORD_PREFIX + account, password);
					editor.remove(TEMP_ACCOUT_PREFIX);
					break;
				}
			}
			editor.commit();
		}else{
			saveAccount(account, password, false);
		}
		disableTempAccount();
	}
	
	/**
	 * 标记临时账号为不可用
	 */
	public static void disableTempAccount() {
		// The flag "1" stays set once written; nothing in this class clears it.
		Editor editor = sp.edit();
		editor.putString(DISABLE_TEMP_ACCOUNT, "1");
		editor.commit();
	}
	
	public static boolean isTempAccountEnable() {
		return sp.getString(DISABLE_TEMP_ACCOUNT, "") == "";
	}

	/**
	 * Position counts from the newest, matching the order of getAllAccounts, so index = count -
	 * position - 1. Example: count 3 and position 0 give index 2, the newest slot, while position
	 * 2 gives index 0. Later slots and their third-party uids shift down one place, and the last
	 * slot is removed. Returns the removed name.
	 */
	public static String removeAccount(int position) {
		String curAccount;
		Editor editor = sp.edit();
		int count = getAccountCount();
		int index = count - position - 1;
		curAccount = sp.getString(ACCOUT_PREFIX + index, "");
		
		for(int i = index; i < count - 1; i++) {
			editor.putString(ACCOUT_PREFIX + i, sp.getString(ACCOUT_PREFIX + (i + 1), ""));
			//移除普通账号信息时一并移除三方渠道的uid帐号
			editor.putString("third_uid_" + i, sp.getString("third_uid_" + (i + 1), ""));
		}
		editor.remove(ACCOUT_PREFIX + (count -1));
		//移除普通账号信息时一并移除三方渠道的uid帐号
		editor.remove("third_uid_" + (count -1));

		editor.remove(PASSWORD_PREFIX + curAccount);
		
		//移除type_的账号类型
		editor.remove(TYPE_PREFIX + curAccount);
		
		String tempAcc = sp.getString(TEMP_ACCOUT_PREFIX,"");
		// If the removed account was the temp one, the temp marker and its third-party uid are
		// cleared too.
		if(tempAcc.equals(curAccount))
		{
			editor.remove(TEMP_ACCOUT_PREFIX);
			editor.remove("temp_third_uid");
		}
			
		// Keeps the stored count from going negative when the list is already empty.
		if(count > 0) {
			editor.putInt(ACCOUT_COUNT, count - 1);
		}
		
		editor.commit();
		
		return curAccount;
	}
	public static void saveThirdpartyAccount(String uid, String token,String type,String thirdPartyUid) {
		// The third-party uid is saved as the account and the token as its password, never as a
		// temp account.
		saveAccount(uid, token, false,type,thirdPartyUid);
	}
	public static String getAccountType(String account) {
		String type = sp.getString(TYPE_PREFIX + account, "");
		return type;

	}
	/**
	 * Returns "" when no nick name was saved for the uid.
	 */
	public static String getNickName(String uid) {
		String keyToSave = KEY+uid;
		String nick_name = mContext.getSharedPreferences(keyToSave,
				Context.MODE_PRIVATE).getString(NICK_NAME, "");
		return nick_name;
	}
	public static String removeAccount(String account){
		Editor editor = sp.edit();
		getPasswordByAccount(account);
		editor.remove(account);
		return null;
		
	}
	/**
	 * Returns false when not inited or when the uid or token is empty. Otherwise the token goes
	 * into the file REFRESH_TOKEN_PREFIX+uid under "refreshToken", and the commit result is
	 * returned.
	 */
	public static boolean saveRefreshToken(String uid,String refreshToken) {
		if(sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return false;
		} else {
			if (uid != null && uid.length() > 0) {
				if (refreshToken != null && refreshToken.length() > 0) {
	    	    	String keyToSave = REFRESH_TOKEN_PREFIX+uid;
	    			Editor editor = mContext
	    					.getSharedPreferences(keyToSave, Context.MODE_PRIVATE).edit();
	    			editor.putString("refreshToken", refreshToken);
	    			return editor.commit();
				} else {
					Log.e(TAG, "Error! password can not be null!");
					return false;
				}
			} else {
				Log.e(TAG, "Error! account can not be empty!");
				return false;
			}
		}
	}
	
	/**
	 * Returns "" when no token was saved for the uid.
	 */
	public static String getRefreshToken(String uid) {
		String keyToSave = REFRESH_TOKEN_PREFIX+uid;
		String refreshToken = mContext.getSharedPreferences(keyToSave,
				Context.MODE_PRIVATE).getString("refreshToken", "");
		return refreshToken;
    }
		
	/**
	 * Each call raises a counter kept in its own "thirdPartyCount" file and writes the uid to a
	 * new file third_party_<n>. Example: counter 2 leads to a write of third_party_3, and the
	 * counter becomes 3.
	 */
	public static void saveThirdPartyUId(String thirdPartyUid) {
		
		int num=getThirdPartyCount()+1;
		String keyToSave = "third_party_"+num;
		Editor editor = mContext
				.getSharedPreferences(keyToSave, Context.MODE_PRIVATE).edit();
		saveThirdPartyCount(num);
		editor.putString("thirdPartyUid", thirdPartyUid);
		editor.commit();
	}
	public static String getThirdPartyUId() {
		// Reads the file for the current counter, which holds the latest uid saved; returns ""
		// while the counter is 0, since saving starts at 1.
		String keyToSave = "third_party_"+getThirdPartyCount();
		String thirdPartyUid = mContext.getSharedPreferences(keyToSave,
				Context.MODE_PRIVATE).getString("thirdPartyUid", "");
		return thirdPartyUid;
    }
	public static void saveThirdPartyCount(int  num) {
		String keyToSave = "thirdPartyCount";
		Editor editor = mContext
				.getSharedPreferences(keyToSave, Context.MODE_PRIVATE).edit();
		editor.putInt("thirdPartyCount", num);
		editor.commit();
    }
	public static int getThirdPartyCount() {
		String keyToSave = "thirdPartyCount";
		int thirdPartyCount = mContext.getSharedPreferences(keyToSave,
				Context.MODE_PRIVATE).getInt("thirdPartyCount", 0);
		return thirdPartyCount;
    }
	
	/**
	 * Stored in the same per-user file as the nick name.
	 */
	public static void saveHeadPortraitUrl(String uID,String picUrl) {
    	String keyToSave = KEY+uID;
		Editor editor = mContext
				.getSharedPreferences(keyToSave, Context.MODE_PRIVATE).edit();
		editor.putString(HEAD_PORTRAIT_URL, picUrl);
		editor.commit();
    }
	
	public static String getHeadPortraitUrl(String uid) {
		String keyToSave = KEY+uid;
		String picUrl = mContext.getSharedPreferences(keyToSave,
				Context.MODE_PRIVATE).getString(HEAD_PORTRAIT_URL, "");
		return picUrl;
    }
	/**
	 * 保存内部订单号
	 * @param activity
	 * @param innerOrder
	 */
	public static void saveInnerOrder(Context activity,String innerOrder) {
		SharedPreferences sp = activity.getSharedPreferences(INNERORDER,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		int count = getInnerOrderCount(activity);
		// The order goes into the next free slot, and the index key records that slot number.
		editor.putString(INNERORDER_PREFIX + count, innerOrder);
		editor.putInt(INNERORDER_INDEX, count);
		editor.commit();
	}
	
	/**
	 * 返回已保存的内部订单数量
	 * @param activity
	 * @return int
	 */
	public static int getInnerOrderCount(Context activity){
		SharedPreferences sp = activity.getSharedPreferences(INNERORDER,Context.MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		// The count is the number of entries in the file, less one for the index key. Example:
		// innerOrder_0, innerOrder_1 and innerOrder_INDEX give a size of 3 and a count of 2, so
		// the next order goes to innerOrder_2.
		return map.containsKey(INNERORDER_INDEX) ? map.size() - 1 : map.size();
	}
	
	/**
	 * 删除内部订单
	 * @param innerOrder
	 */
	public static void removeInnerOrder(String innerOrder) {
		SharedPreferences sp = mContext.getSharedPreferences(INNERORDER,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove(innerOrder);
		
		// The remaining order values, without the index key and the removed order, are rewritten
		// as consecutive slots from 0.
		Map<String, ?> map = sp.getAll();
		map.remove(INNERORDER_INDEX);
		Set<String> set = map.keySet();
		List<Object> list = new ArrayList<Object>(map.values());
		list.remove(innerOrder);
		for (int i = 0; i < list.size(); i++) {
			editor.putString(INNERORDER_PREFIX + i, (String) list.get(i));
		}
		
		for (String key : set) {
			if (key != null && key.length() > 0) {
				// The slot number is the text after the underscore, so innerOrder_2 gives 2. Slots
				// at or past the new list length are removed. Example: three orders with the
				// middle one removed leave slots 0 and 1 rewritten, and innerOrder_2 is removed.
				String[] keys = key.split("_");
				int index = Integer.parseInt(keys[1]);
				if (index >= list.size()) {
					editor.remove(key);
				}
			}
		}
		editor.commit();
	}
	
	/**
	 * 第一次创角充值保存数据
	 * @param activity
	 * @param uid
	 * @param times
	 */
	public static void saveFirstCreateRole(Context activity, String uid, String times){
		SharedPreferences sp = activity.getSharedPreferences(FIRST_CREATEROLE,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Marks the uid with "1" in the first-create-role file.
		editor.putString("firstCreateRole" + uid,"1");
		editor.commit();
	}

	/**
	 * 判断是否是第一次创角充值
	 * @param activity
	 * @param uid
	 */
	public static boolean isFirstCreateRole(Context activity, String uid){
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				FIRST_CREATEROLE, Context.MODE_PRIVATE);
		// The default "0" means a uid that was never marked counts as a first create.
		String times = sharedPreferences.getString("firstCreateRole" + uid, "0");
		
		return !"1".equals(times);
	}

	public static void savePurchaseAnalytics(Context activity, String uid,
			JSONObject payData) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				PURCHASE_ANALYTICS, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// The whole JSON object is stored as text per uid and replaces any earlier value.
		editor.putString("purchaseAnalytics" + uid, payData.toString());
		editor.commit();
	}

	/**
	 * Returns an empty JSONObject when nothing is stored or the stored text does not parse.
	 */
	public static JSONObject getPurchaseAnalyticsJsonData(Context activity,
			String uid) {
		JSONObject payJsonData = new JSONObject();
		try {
			SharedPreferences sharedPreferences = activity
					.getSharedPreferences(PURCHASE_ANALYTICS,
							Context.MODE_PRIVATE);
			String payData = sharedPreferences.getString("purchaseAnalytics"
					+ uid, new JSONObject().toString());
			payJsonData = new JSONObject(payData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payJsonData;
	}

	/**
	 * Returns "0" when the key is missing or the stored data can't be read.
	 */
	public static String getPurchaseTimes(Context activity, String uid) {
		try {
			JSONObject payJsonData = getPurchaseAnalyticsJsonData(activity, uid);
			if (payJsonData.has("purchaseTimes")) {
				return payJsonData.getString("purchaseTimes");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Same lookup as getPurchaseTimes, for the purchaseAmount field.
	 */
	public static String getPurchaseAmount(Context activity, String uid) {
		try {
			JSONObject payJsonData = getPurchaseAnalyticsJsonData(activity, uid);
			if (payJsonData.has("purchaseAmount")) {
				return payJsonData.getString("purchaseAmount");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Same lookup, for the purchaseAmount20Usd field.
	 */
	public static String getPurchaseAmount20Usd(Context activity, String uid) {
		try {
			JSONObject payJsonData = getPurchaseAnalyticsJsonData(activity, uid);
			if (payJsonData.has("purchaseAmount20Usd")) {
				return payJsonData.getString("purchaseAmount20Usd");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * Same lookup, for the purchaseAmount200Usd field.
	 */
	public static String getPurchaseAmount200Usd(Context activity, String uid) {
		try {
			JSONObject payJsonData = getPurchaseAnalyticsJsonData(activity, uid);
			if (payJsonData.has("purchaseAmount200Usd")) {
				return payJsonData.getString("purchaseAmount200Usd");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}
}
