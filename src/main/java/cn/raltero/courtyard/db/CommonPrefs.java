/*
 * Lazily created singleton over one app-wide SharedPreferences file that does not depend on the
 * logged-in user. Each setter writes its key, or a group of keys, and commits synchronously. Each
 * getter reads its key with a fixed default when the key is absent. Saved login credentials and
 * cached version details are stored as groups of keys mapped onto ArticleItem and OptionItem
 * fields.
 */
package cn.raltero.courtyard.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.OptionItem;

/**
 * 保存不区分用户的公共数据
 * 
 */
public final class CommonPrefs {
	
	private static CommonPrefs instance;
	private Context context;
	private SharedPreferences prefs;

	private CommonPrefs(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("segi_uhome_common_data", Context.MODE_PRIVATE);
	}

	public static CommonPrefs getInstance() {
		if (instance == null) {
			// The first call creates the instance from UHomeApp.getInstance(), and every later
			// call returns that same object.
			instance = new CommonPrefs(UHomeApp.getInstance());
		}
		return instance;
	}
	
	public final void setUserType(int type) {
		prefs.edit().putInt("usertype", type).commit();
	}
	
	public final void setCommunityId(long id) {
		prefs.edit().putLong("community_id", id).commit();
	}
	
	public final long getCommunityId() {
		return prefs.getLong("community_id", 0L);
	}
	
	public final void setCommunityName(String name) {
		prefs.edit().putString("community_name", name).commit();
	}
	
	public final String getCommunityName() {
		return prefs.getString("community_name", null);
	}
//	rent_deal
	public final void setRentDeal(String rent){
		prefs.edit().putString("rent_deal", rent).commit();
	}
	public final String getRentDeal(){
		return prefs.getString("rent_deal", "");
	}
	public final void setCommunityTel(String tel) {
		prefs.edit().putString("community_tel", tel).commit();
	}
	public final void setExpressTel(String tel){
		prefs.edit().putString("express_tel", tel).commit();
	}
	
	public final String getExpressTel(){
		return prefs.getString("express_tel", "");
	}
	
	public final String getCommunityTel() {
		return prefs.getString("community_tel", "");
	}
	
	public final int getUserType() {
		// -1 means no user type has been stored yet.
		return prefs.getInt("usertype", -1);
	}
	
	public final boolean isNeedGuide2() {
		// Defaults to true, so the guide shows until dismissGuide2 writes false.
		return prefs.getBoolean("need_guide2", true);
	}
	
	public final void dismissGuide2() {
		prefs.edit().putBoolean("need_guide2", false).commit();
	}
	
	/**
	 * Stores the title as the username, the cover as the password and isChecked as the auto-login
	 * flag. A null item or an empty title clears the username and password but leaves the stored
	 * auto-login flag unchanged. Each key is committed in its own edit, so the group is not
	 * written as one unit.
	 */
	public final void saveLoginInfo(ArticleItem loginUser){
		if(loginUser!=null){
			if(!"".equals(loginUser.getTitle())){
				prefs.edit().putString("login_username", loginUser.getTitle()).commit();
				if(!"".equals(loginUser.getCover())){
					prefs.edit().putString("login_password", loginUser.getCover()).commit();
				}else{
					prefs.edit().putString("login_password", "").commit();
				}
				prefs.edit().putBoolean("isautologin", loginUser.isChecked()).commit();
			}else{
				prefs.edit().putString("login_username", "").commit();
				prefs.edit().putString("login_password", "").commit();
			}
		}else{
			prefs.edit().putString("login_username", "").commit();
			prefs.edit().putString("login_password", "").commit();
		}
	}
	
	/**
	 * Reverses saveLoginInfo. Absent keys come back as empty strings and auto-login as false.
	 */
	public final ArticleItem getLoginInfo(){
		ArticleItem article = new ArticleItem();
		article.setTitle(prefs.getString("login_username", ""));
		article.setCover(prefs.getString("login_password", ""));
		article.setChecked(prefs.getBoolean("isautologin", false));
		return article;
	}
	
	public final void setAutoLogin(Boolean isautologin){
		prefs.edit().putBoolean("isautologin", isautologin).commit();
	}
	
	public final void setDoor(String isdoor){
		prefs.edit().putString("isdoor",isdoor).commit();
	}
	public final String getDoor(){
		return prefs.getString("isdoor", "N");
	}
	
	public final void setHasExpress(int isHasExpress) {
		prefs.edit().putInt("isHasExpress", isHasExpress).commit();
	}
	
	public final int getHasExpress() {
		return prefs.getInt("isHasExpress", -1);
	}

	public final void setLastAvatarUrl(String avatarUrl) {
		prefs.edit().putString("last_avatar_url", avatarUrl).commit();
	}
	
	public final String getLastAvatarUrl() {
		return prefs.getString("last_avatar_url", null);
	}
	
	/**
	 * Maps code to versionId, label to versionMsg, icon to downloadUrl and sort to mustUpdate, and
	 * commits all four keys in one edit.
	 */
	public final void setVersionInfo(OptionItem option) {
		prefs.edit().putInt("versionId", option.code).putString("versionMsg", option.label)
				.putString("downloadUrl", option.icon).putInt("mustUpdate", option.sort).commit();
	}

	/**
	 * When nothing has been cached, versionId reads as -1 and mustUpdate as 0.
	 */
	public final OptionItem getVersionInfo(){
		OptionItem option = new OptionItem();
		option.code = prefs.getInt("versionId", -1);
		option.label = prefs.getString("versionMsg","");
		option.icon = prefs.getString("downloadUrl","");
		option.sort = prefs.getInt("mustUpdate", 0);
		return option;
		
	}

}
