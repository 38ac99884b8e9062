/*
 * Keeps per-user counters, each under its own int key, in a SharedPreferences file whose name is
 * prefixed with the publishDate of LoginProcessor's current user. The singleton binds to that file
 * when it is first created. When the user changes, reset must run before getInstance so the new
 * user's file is opened. Each counter defaults to 0 and each setter commits synchronously.
 */
package cn.raltero.courtyard.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

/**
 * 统计次数的SharedPreferences，按当前用户保存
 * 
 */
public final class StatisticsPrefs {
	
	private static StatisticsPrefs instance;
	private Context context;
	private SharedPreferences prefs;

	private StatisticsPrefs(Context context) {
		this.context = context;
		// A current user must be available from LoginProcessor when the object is constructed. A
		// prefix value of 42, for example, gives a file name beginning "42_".
		String fileName = LoginProcessor.getInstance().getUser().getPublishDate()+"_segi_uhome_statistics_data";
		Log.i("StatisticsPrefs", fileName);
		prefs = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Once the instance exists, the context passed on later calls is ignored.
	 */
	public static StatisticsPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticsPrefs(context);
		}
		return instance;
	}

	/** 重置单例，下次获取时重新创建 **/
	public static void reset() {
		instance = null;
	}
	
	public final int getBillStatisticsCount() {
		return prefs.getInt("bill_statistics_count", 0);
	}

	public final void setBillStatisticsCount(int count) {
		prefs.edit().putInt("bill_statistics_count", count).commit();
	}
	
	public final int getNewStatisticsCount(){
		return prefs.getInt("new_statistics_count", 0);
	}
	
	public final void setNewStatisticsCount(int count){
		prefs.edit().putInt("new_statistics_count", count).commit();
	}
	
	// 便民统计
	public final int getConvenStatisticsCount(){
		return prefs.getInt("conven_statistics_count", 0);
	}
	public final void setConvenStatisticsCount(int count){
		prefs.edit().putInt("conven_statistics_count", count).commit();
	}
	
	public final int getActStatisticsCount(){
		return prefs.getInt("act_statistics_count", 0);
	}
	public final void setActStatisticsCount(int count){
		prefs.edit().putInt("act_statistics_count", count).commit();
	}
	
	public final int getGroupbuyStatisticsCount(){
		return prefs.getInt("groupbuy_statistics_count", 0);
	}
	public final void setGroupbuyStatisticsCount(int count){
		prefs.edit().putInt("groupbuy_statistics_count", count).commit();
	}
	
	public final int getContactStatisticsCount(){
		return prefs.getInt("contact_statistics_count", 0);
	}
	public final void setContactStatisticsCount(int count){
		// While UHomeApp.currentPage equals 101800 the contact counter is left unchanged.
		if(UHomeApp.currentPage == 101800){
			return;
		}
		prefs.edit().putInt("contact_statistics_count", count).commit();
	}
	
	
	public final int getExpressStatisticsCount(){
		return prefs.getInt("express_statistics_count", 0);
	}
	
	public final void setExpressStatisticsCount(int count){
		prefs.edit().putInt("express_statistics_count", count).commit();
	}
	
	public final int getExchangeStatisticsCount(){
		return prefs.getInt("exchange_statistics_count", 0);
	}
	public final void setExchangeStatisticsCount(int count){
		prefs.edit().putInt("exchange_statistics_count", count).commit();
	}
	
	public final int getRideStatisticsCount() {
		return prefs.getInt("ride_statistics_count", 0);
	}

	public final void setRideStatisticsCount(int count) {
		prefs.edit().putInt("ride_statistics_count", count).commit();
	}

	public final int getHistoryStatisticsCount() {
		return prefs.getInt("history_statistics_count", 0);
	}

	public final void setHistoryStatisticsCount(int count) {
		prefs.edit().putInt("history_statistics_count", count).commit();
	}
	
	// 首页Tab统计
	public final int getHomeTabStatisticsCount(){
		return prefs.getInt("home_tab_statistics_count", 0);
	}
	
	public final void setHomeTabStatisticsCount(int count){
		prefs.edit().putInt("home_tab_statistics_count", count).commit();
	}
	
	// 优选Tab统计
	public final int getPreferredTabStatisticsCount(){
		return prefs.getInt("preferred_tab_statistics_count", 0);
	}
	
	public final void setPreferredTabStatisticsCount(int count){
		prefs.edit().putInt("preferred_tab_statistics_count", count).commit();
	}
	
	// 我的Tab统计
	public final int getMyTabStatisticsCount() {
		return prefs.getInt("my_tab_statistics_count", 0);
	}
	
	public final void setMyTabStatisticsCount(int count) {
		prefs.edit().putInt("my_tab_statistics_count", count).commit();
	}
	
	public final void clearStatistics(){
		// Removes every key in the current user's file, so every counter getter then returns 0.
		prefs.edit().clear().commit();
	}

}
