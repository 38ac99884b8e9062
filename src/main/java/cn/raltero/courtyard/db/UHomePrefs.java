/*
 * Holds per-user flags and paging markers in a SharedPreferences file whose name is prefixed with
 * the publishDate of LoginProcessor's current user. It stores an agreement flag and first-visit
 * flags that default to true until set to false. It also stores string markers keyed by screen and
 * by refresh, scroll or load-more, which default to an empty string. The singleton binds to one
 * user's file when created, and reset lets the next getInstance open the current user's file.
 * Every write commits synchronously.
 */
package cn.raltero.courtyard.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

/**
 * 按当前用户保存的业务数据
 * 
 */
public final class UHomePrefs {
	
	private static UHomePrefs instance;
	private Context context;
	private SharedPreferences prefs;

	private UHomePrefs(Context context) {
		this.context = context;
		Log.i("UHomePreferences",LoginProcessor.getInstance().getUser().getPublishDate()+"_segi_uhome_data");
		// The file name is built again from LoginProcessor rather than reusing the logged value.
		// Both reads must see the same user for the log to match the file that is opened.
		prefs = this.context.getSharedPreferences(LoginProcessor.getInstance().getUser().getPublishDate()+"_segi_uhome_data", Context.MODE_PRIVATE);
	}

	/**
	 * Once the instance exists, later context arguments are ignored.
	 */
	public static UHomePrefs getInstance(Context context) {
		if (instance == null) {
			instance = new UHomePrefs(context);
		}
		return instance;
	}

	/** 重置单例，下次获取时重新创建 **/
	public static void reset() {
		// Drops only the cached reference; the previous user's file keeps its data.
		instance = null;
	}
	
	public final void clearPrefs(){
		// Empties this user's file. Afterwards isAgree is false, each first-visit flag reads true
		// and each marker reads empty.
		prefs.edit().clear().commit();
	}
	
	public final void acceptAgreement(){
		prefs.edit().putBoolean("isagree",true).commit();
	}
	
	/**
	 * Returns false until acceptAgreement runs; only clearPrefs turns it back to false.
	 */
	public final boolean isAgree(){
		return prefs.getBoolean("isagree", false);
	}
	
	/**
	 * putBoolean takes a primitive, so a null argument is unboxed and throws NullPointerException.
	 * The same applies to the other first-visit setters.
	 */
	public final void setIsFirstAct(Boolean isfirstact) {
		prefs.edit().putBoolean("isfirstact", isfirstact).commit();
	}
	
	public final Boolean getIsFirstAct(){
		// Defaults to true, so a user whose flag was never set counts as visiting for the first
		// time.
		return prefs.getBoolean("isfirstact", true);
	}
	
	public final void setIsFirstExchange(Boolean isfirstexchange) {
		prefs.edit().putBoolean("isfirstexchange", isfirstexchange).commit();
	}
	
	public final Boolean getIsFirstExchange(){
		return prefs.getBoolean("isfirstexchange", true);
	}
	
		
	public final void setIsFirstExpress(Boolean isfirstexpress) {
		prefs.edit().putBoolean("isfirstexpress", isfirstexpress).commit();
	}
	
	public final Boolean getIsFirstExpress(){
		return prefs.getBoolean("isfirstexpress", true);
	}
	
	public final void setIsFirstHome(Boolean isfirsthome){
		prefs.edit().putBoolean("isfirsthome", isfirsthome).commit();
	}
	
	public final Boolean getIsFirstHome(){
		return prefs.getBoolean("isfirsthome", true);
	}
	
	
	public final void setIsFirstRide(Boolean isfirstride) {
		prefs.edit().putBoolean("isfirstride", isfirstride).commit();
	}
	
	public final Boolean getIsFirstRide(){
		return prefs.getBoolean("isfirstride", true);
	}
	
	public final String getHouseLastScrollIssuetime() {
		// An empty string means no marker has been stored for this screen yet.
		return prefs.getString("house_last_scroll_issuetime", "");
	}
	public final void setHouseLastScrollIssuetime(String dateLine) {
		prefs.edit().putString("house_last_scroll_issuetime", dateLine).commit();
	}
	
	public final String getServiceLastScrollIssuetime() {
		return prefs.getString("service_last_scroll_issuetime", "");
	}
	public final void setServiceLastScrollIssuetime(String dateLine) {
		prefs.edit().putString("service_last_scroll_issuetime", dateLine).commit();
	}
	
	public final String getServiceLastRefleshIssuetime() {
		return prefs.getString("service_last_reflesh_issuetime", "");
	}
	public final void setServiceLastRefleshIssuetime(String dateLine) {
		prefs.edit().putString("service_last_reflesh_issuetime", dateLine).commit();
	}
	
	public final void setHomeScrollInfos(String comInfo){
		prefs.edit().putString("home_scroll_infos",comInfo).commit();
	}
	
	public final String getContactLastRefleshIssuetime(){
		return prefs.getString("contact_last_reflesh_issuetime", "");
	}
	public final void setContactLastRefleshIssuetime(String dateLine){
		prefs.edit().putString("contact_last_reflesh_issuetime",dateLine).commit();
	}
	
	public final String getExchangeLastRefleshIssuetime(){
		return prefs.getString("exchange_last_reflesh_issuetime", "");
	}
	public final void setExchangeLastRefleshIssuetime(String dateLine){
		prefs.edit().putString("exchange_last_reflesh_issuetime", dateLine).commit();
	}
	public final String getNewConvenLastRefleshIssuetime(){
		return prefs.getString("new_conven_last_reflesh_issuetime", "");
	}
	public final void setNewConvenLastRefleshIssuetime(String dateLine){
		prefs.edit().putString("new_conven_last_reflesh_issuetime", dateLine).commit();
	}
	public final String getNewConvenLastScrollIssuetime(){
		return prefs.getString("new_conven_last_scroll_issuetime", "");
	}
	public final void setNewConvenLastScrollIssuetime(String dateLine){
		prefs.edit().putString("new_conven_last_scroll_issuetime", dateLine).commit();
	}
	
	public final String getExchangeLastMoreIssuetime(){
		return prefs.getString("exchange_last_more_issuetime", "");
	}
	public final void setExchangeLastMoreIssuetime(String dateLine){
		prefs.edit().putString("exchange_last_more_issuetime", dateLine).commit();
	}
	
	
	public final String getRouteLastRefleshIssuetime(){
		return prefs.getString("route_last_reflesh_issuetime", "");
	}
	public final void setRouteLastRefleshIssuetime(String dateLine){
		prefs.edit().putString("route_last_reflesh_issuetime", dateLine).commit();
	}
	public final String getRouteLastScrollIssuetime(){
		return prefs.getString("route_last_scroll_issuetime", "");
	}
	public final void setRouteLastScrollIssuetime(String dateLine){
		prefs.edit().putString("route_last_scroll_issuetime", dateLine).commit();
	}
	
	public final String getAllOrdersLastScrollIssuetime(){
		return prefs.getString("all_orders_last_scroll_issuetime", "");
	}
	public final void setAllOrdersLastScrollIssuetime(String dateLine){
		prefs.edit().putString("all_orders_last_scroll_issuetime", dateLine).commit();
	}
	public final String getAllOrdersLastRefleshIssuetime(){
		return prefs.getString("all_orders_last_reflesh_issuetime", "");
	}
	public final void setAllOrdersLastRefleshIssuetime(String dateLine){
		prefs.edit().putString("all_orders_last_reflesh_issuetime", dateLine).commit();
	}
	
	/**
	 * The not-started and started groupbuy lists keep separate scroll and refresh markers, so
	 * paging one list leaves the other's markers untouched.
	 */
	public final String getNewGroupbuyNotStartLastScrollIssuetime(){
		return prefs.getString("new_groupbuy_not_start_last_scroll_issuetime", "");
	}
	public final void setNewGroupbuyNotStartLastScrollIssuetime(String dateLine){
		prefs.edit().putString("new_groupbuy_not_start_last_scroll_issuetime", dateLine).commit();
	}
	public final String getNewGroupbuyNotStartLastRefleshIssuetime(){
		return prefs.getString("new_groupbuy_not_start_last_reflesh_issuetime", "");
	}
	public final void setNewGroupbuyNotStartLastRefleshIssuetime(String dateLine){
		prefs.edit().putString("new_groupbuy_not_start_last_reflesh_issuetime", dateLine).commit();
	}
	
	public final String getNewGroupbuyStartLastScrollIssuetime(){
		return prefs.getString("new_groupbuy_start_last_scroll_issuetime", "");
	}
	public final void setNewGroupbuyStartLastScrollIssuetime(String dateLine){
		prefs.edit().putString("new_groupbuy_start_last_scroll_issuetime", dateLine).commit();
	}
	public final String getNewGroupbuyStartLastRefleshIssuetime(){
		return prefs.getString("new_groupbuy_start_last_reflesh_issuetime", "");
	}
	public final void setNewGroupbuyStartLastRefleshIssuetime(String dateLine){
		prefs.edit().putString("new_groupbuy_start_last_reflesh_issuetime", dateLine).commit();
	}
	
	/**
	 * This rent_deal lives in the per-user file and is independent of the key with the same name
	 * in CommonPrefs.
	 */
	public final void setRentDeal(String deal) {
		prefs.edit().putString("rent_deal", deal).commit();
	}
	
	public final String getRentDeal() {
		return prefs.getString("rent_deal", "");
	}
	
}
