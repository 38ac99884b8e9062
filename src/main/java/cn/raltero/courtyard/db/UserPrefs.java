/*
 * Lazily created singleton over the "user" SharedPreferences file, which holds the logged-in
 * account. ArticleItem carries the profile fields. Title holds the account name, author the
 * nickname, cover the password and publishDate the user id. Image and link hold the community name
 * and id, source the token and count the user type. saveUser writes that whole mapping in one
 * commit, and getUser reverses it and adds the last avatar URL from CommonPrefs.
 */
package cn.raltero.courtyard.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.model.ArticleItem;

/**
 * 保存与用户有关的数据
 * 
 */
public final class UserPrefs {
	
	private static UserPrefs instance;
	private SharedPreferences prefs;
	/**
	 * Every write method goes through this one Editor and commits right after its puts, so no
	 * change is left pending in it between calls.
	 */
	private SharedPreferences.Editor editor;

	private UserPrefs(Context context) {
		prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static UserPrefs getInstance() {
		if (instance == null) {
			instance = new UserPrefs(UHomeApp.getInstance());
		}
		return instance;
	}

	/** 注册监听用户信息修改变化 **/
	public final void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// SharedPreferences holds registered listeners weakly, so the caller has to keep its own
		// reference for callbacks to arrive.
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	/** 保存用户信息 **/
	public final boolean saveUser(final ArticleItem user) {
		editor.putString("account_name", user.getTitle())
				.putString("user_nickname", user.getAuthor())
				.putString("password", user.getCover())
				.putString("user_id", user.getPublishDate())
				.putString("key_community_name", user.getImage())
				.putString("key_community_id", user.getLink())
				.putString("token", user.getSource())
				.putInt("user_type", user.getCount());
		return editor.commit();
	}

	/** 设置用户昵称 **/
	public final boolean setNickname(String nickname) {
		editor.putString("user_nickname", nickname);
		return editor.commit();
	}

	/** 获取系统当前的用户昵称 **/
	public final String getNickname() {
		return prefs.getString("user_nickname", null);
	}
	
	/** 设置用户默认小区ID **/
	public final boolean setKeyCommunityId(String key_community_id) {
		editor.putString("key_community_id", key_community_id);
		return editor.commit();
	}

	/** 获取系统当前的用户默认小区ID **/
	public final String getKeyCommunityId() {
		return prefs.getString("key_community_id", null);
	}
	
	/** 设置用户默认小区名 **/
	public final boolean setKeyCommunityName(String key_community_name) {
		editor.putString("key_community_name", key_community_name);
		return editor.commit();
	}

	/** 获取系统当前的用户ID **/
	public final String getUserId() {
		return prefs.getString("user_id", null);
	}

	/** 获取系统当前的登录密码 **/
	public final String getPassword() {
		return prefs.getString("password", null);
	}

	/** 获取系统当前的登录用户身份令牌 **/
	public final String getToken() {
		return prefs.getString("token", null);
	}

	/** 获取系统当前用户名称 **/
	public final String getAccountName() {
		return prefs.getString("account_name", null);
	}

	/** 设置省份 */
	public final boolean setProvince(String province) {
		editor.putString("province", province);
		return editor.commit();
	}

	/** 获取省份 */
	public final String getProvince() {
		return prefs.getString("province", "");
	}

	
	/** 设置城市 */
	public final boolean setCity(String city) {
		editor.putString("city", city);
		return editor.commit();
	}

	/** 获取城市 */
	public final String getCity() {
		return prefs.getString("city", "");
	}
	
	/** 设置地区 */
	public final boolean setRegion(String region) {
		editor.putString("region", region);
		return editor.commit();
	}

	/** 获取地区 */
	public final String getRegion() {
		return prefs.getString("region", "");
	}
	
	/** 设置用户描述 **/
	public final boolean setUserDesc(String userDesc) {
		editor.putString("user_desc", userDesc);
		return editor.commit();
	}

	/** 获取用户描述 **/
	public final String getUserDesc() {
		return prefs.getString("user_desc", null);
	}
	
	/** 获取用户信息 **/
	public final ArticleItem getUser() {
		ArticleItem user = new ArticleItem();
		user.setTitle(prefs.getString("account_name", null));
		user.setAuthor(prefs.getString("user_nickname", null));
		user.setCover(prefs.getString("password", null));
		user.setPublishDate(prefs.getString("user_id", null));
		user.setImage(prefs.getString("key_community_name", null));
		user.setLink(prefs.getString("key_community_id", null));
		user.setSource(prefs.getString("token", null));
		// Returns -1 when no user type was saved.
		user.setCount(prefs.getInt("user_type", -1));
		// The avatar URL is read from the shared common file rather than the "user" file.
		user.setCategory(CommonPrefs.getInstance().getLastAvatarUrl());
		return user;
	}

}
