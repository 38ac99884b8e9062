/*
 * Logs a user in by POSTing phone and password, then copies the reply into the submitted
 * ArticleItem and saves it, along with related settings, in UserPrefs and CommonPrefs. The
 * singleton keeps that ArticleItem in a field. getUrl stores the task's item, buildBody encodes
 * its phone and password as form text, and parseResponse fills the same object, so getUrl must run
 * for a task before its reply is parsed. getUser returns the held item or loads the saved one from
 * UserPrefs. clearUser drops it so the next getUser reloads.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.owner.processor.OwnerProcessor;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public final class LoginProcessor extends OwnerProcessor {

    private LoginProcessor(Executor executor) {
        super(executor);
    }

    private static LoginProcessor instance;

    /**
     * Creates the single instance lazily on the shared TaskExecutor executor. The method is
     * synchronized, so concurrent first calls build only one.
     */
    public static synchronized LoginProcessor getInstance() {
        if (instance == null) {
            Executor executor = TaskExecutor.getExecutor();
            UHomeApp.getInstance();
            instance = new LoginProcessor(executor);
        }
        return instance;
    }

    @Override
    public Runnable createTask(Task request) {
        return new LoginRunnable(this, request);
    }

    @Override
    public String getHttpMethod(int code, Object params) {
        return "POST";
    }

    /**
     * Shared across threads, hence volatile. It holds either the item of the last login task whose
     * URL was built, or the user that getUser loaded.
     */
    private volatile ArticleItem user;

    public String getUrl(int code, Object param) {
        Task loginTask = (Task) param;
        // Storing the item here is what lets parseResponse write the reply into the caller's own
        // ArticleItem.
        user = (ArticleItem) loginTask.getData();
        return "http://www.service.example/userInfo/login.json";
    }

    public ArticleItem getUser() {
        ArticleItem current;
        // The first call after start or after clearUser reads the saved user and caches it; later
        // calls return the cached item.
        if (user == null) {
            current = UserPrefs.getInstance().getUser();
            user = current;
        } else {
            current = user;
        }
        return current;
    }

    @Override
    public HttpEntity buildBody(int requestId, Object params) {
        HttpEntity paramEntity = null;
        try {
            //获取参数
            Task loginTask = (Task) params;
            ArticleItem post = (ArticleItem) loginTask.getData();

            // For example, title "123" and cover "a b&c" give tel=123&password=a+b%26c.
            // String.valueOf turns a null field into the text "null".
            StringBuilder sb = new StringBuilder();
            sb.append("tel=");
            sb.append(URLEncoder.encode(String.valueOf(post.getTitle()), "UTF-8"));// 手机号
            sb.append("&password=");
            sb.append(URLEncoder.encode(String.valueOf(post.getCover()), "UTF-8"));// 密码

            String temp = sb.toString();
            paramEntity = new StringEntity(temp, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            Logger.debugWithException("LoginProcessor", "getBody UnsupportedEncodingException", e);
        } catch (UnsupportedEncodingException e) {
            Logger.debugWithException("LoginProcessor", "getBody UnsupportedEncodingException", e);
        }

        // Null when an encoding exception was caught and logged above.
        return paramEntity;
    }

    @Override
    protected void parseResponse(Task task, String response, Response respObj) {

        try {
            JSONObject respJson = new JSONObject(response);
            int code = respJson.getInt("code");
            String message = respJson.getString("message");
            respObj.setCode(code);
            respObj.setMessage(message);

            if (code == 0 && respJson.has("data")) {
                // "data" is read as text and parsed again, so it must hold a JSON object. Each key
                // below has its own try, so a missing key keeps that field's previous value and
                // later keys still load.
                JSONObject obj = new JSONObject(respJson.getString("data"));

                try {
                    user.setSubtitle(obj.getString("LastLoginTime"));//最后登录时间
                } catch (Exception e) {
                }
                try {
                    user.setAuthor(obj.getString("nickname"));// 用户昵称
                } catch (Exception e) {
                }
                try {
                    user.setSource(obj.getString("accessToken"));// token
                } catch (Exception e) {
                }
                try {
                    user.setPublishDate(obj.getString("userId"));// 用户id
                } catch (Exception e) {
                }
                try {
                    user.setTag(obj.getString("masterUserId"));//主账号id
                } catch (Exception e) {
                }
                try {
                    user.setLink(obj.getString("jobCommunity"));// 小区id
                } catch (Exception e) {
                }
                try {
                    int type = obj.getInt("type");	//用户类型
                    user.setCount(type);
                } catch (Exception e) {
                }
                try {
                    user.setSortOrder(obj.getInt("subUserId"));//子账号id
                } catch (Exception e) {
                }
                try {
                    // The avatar path is appended to a fixed picture host prefix. The result is
                    // also saved below as the last avatar URL.
                    user.setCategory("http://pic.service.example" + obj.getString("ico"));// 头像
                } catch (Exception e) {
                }
                try {
                    user.setImage(obj.getString("communityName"));// 小区
                } catch (Exception e) {
                }
                try {
                    user.setName(obj.getString("isDoor"));// 是否开通门禁
                } catch (Exception e) {
                }
                try {
                    CommonPrefs.getInstance().setCommunityTel(obj.getString("communityTel"));// 小区电话
                } catch (Exception e) {
                }

                try {
                    UserPrefs.getInstance().setUserDesc(obj.getString("desc"));// 用户描述
                } catch (Exception e) {
                }

                try {
                    // 快递，保存用户的小区是否开通快递功能
                    int isOpen = obj.getString("isCommunitySignExpress").equals("OK") ? 0 : 1;
                    CommonPrefs.getInstance().setHasExpress(isOpen);
                    CommonPrefs.getInstance().setExpressTel(obj.getString("sendExpressServiceTel"));// 快递电话
                } catch (Exception e) {
                }

                try {
                    UserPrefs.getInstance().setProvince(obj.getString("province"));// 省
                } catch (Exception e) {
                }
                try {
                    UserPrefs.getInstance().setCity(obj.getString("city"));// 市
                } catch (Exception e) {
                }
                try {
                    UserPrefs.getInstance().setRegion(obj.getString("region"));// 区
                } catch (Exception e) {
                }

                // These writes run only after every key has been tried, so they store the merged
                // item: fields the reply lacked keep the values the caller submitted.
                CommonPrefs.getInstance().setLastAvatarUrl(user.getCategory());
                UserPrefs.getInstance().saveUser(user);
                //登录提交时，需要将以下信息存起来
                CommonPrefs.getInstance().setUserType(user.getCount());
                CommonPrefs.getInstance().setDoor(user.getName());
                // The community id travels as text in link and is stored here as a long.
                CommonPrefs.getInstance().setCommunityId(Long.parseLong(user.getLink()));
                CommonPrefs.getInstance().setCommunityName(user.getImage());
            }

            // Set whenever an item is held, also on failure codes, so the caller then gets back
            // its own submitted item.
            if (user != null) {
                respObj.setData(user);
            }
        } catch (JSONException e) {
            // A JSON failure, including a missing "code" or "message", ends in 4003, replacing any
            // code already set.
            Logger.errorWithException("LoginProcessor", "processRespContent excetion", e);
            respObj.setCode(4003);
        }
    }

    /**
     * Forgets only the held item, so the next getUser reloads from UserPrefs. The user saved in
     * UserPrefs is not removed here.
     */
    public void clearUser() {
        if (user!=null) {
            user = null;
        }
    }

}
