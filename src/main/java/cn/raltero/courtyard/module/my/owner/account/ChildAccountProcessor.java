/*
 * Builds GET requests for the sub-account and version endpoints of the service and turns the JSON
 * replies into model objects. The singleton wraps each Task in a ChildAccountRunnable, which calls
 * doRequest. getUrl chooses path and query by its code argument, while parseResponse chooses a
 * parser by task.getPriority(), so both must carry the same code for a reply to be parsed. Every
 * reply sets code and message, and only 2013, 2015 and 2016 also set data. Reused model classes
 * carry the fields: ArticleItem for quick account creation, BannerItem for a sub-user.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.BannerItem;
import cn.raltero.courtyard.module.model.OptionItem;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子账号
 *
 */
public final class ChildAccountProcessor extends BaseProcessor {

    private ChildAccountProcessor(Executor executor) {
        super(executor);
    }

    private static ChildAccountProcessor instance;

    /**
     * Creates the single instance lazily on the shared TaskExecutor executor. The method is
     * synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized ChildAccountProcessor getInstance() {
        if (instance == null) {
            Executor executor = TaskExecutor.getExecutor();
            UHomeApp.getInstance();
            instance = new ChildAccountProcessor(executor);
        }
        return instance;
    }

    @Override
    public String getHttpMethod(int code, Object params) {
        return "GET";
    }

    public String getUrl(int code, Object param) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.service.example/");
        // A code with no case below leaves only the base address in the URL.
        switch (code) {
            //验证手机号
            case 2002:
                Task task2002 = (Task) param;
                url.append("userInfo/checkTelUser.json");
                url.append("?tel=");
                url.append(((String) task2002.getData()));
                break;
            //查询验证子账户名称是否可用
            case 2003:
                Task task = (Task) param;
                url.append("userInfo/checkUserName.json");
                url.append("?nickname=");
                // The nickname goes through encode. For example, "a b" becomes "a+b", and
                // non-ASCII names become UTF-8 percent escapes.
                url.append(encode((String) task.getData()));
                break;
            //快速开户
            case 2011:
                // The caller fills an ArticleItem as follows: author is the nickname, cover the
                // password, title the phone, description the house id and count the type.
                // LoginProcessor reads title and cover the same way for phone and password.
                ArticleItem item = (ArticleItem) ((Task) param).getData();
                url.append("userInfo/quickUserInfo.json");

                //添加参数
                url.append("?");
                StringBuilder query = new StringBuilder();
                query.append("nickname=").append(item.getAuthor());
                query.append("&password=").append(item.getCover());
                query.append("&tel=").append(item.getTitle());
                query.append("&houseId=").append(item.getDescription());
                query.append("&type=").append(item.getCount());
                url.append(query.toString());
                break;
            //最新版本
            case 2013:
                url.append("userInfo/findNewVersion.json");
                break;
            //子账户查询
            case 2015:
                url.append("userInfo/findSubUserList.json");
                break;
            //查询子账户信息
            case 2016:
                Task task3 = (Task) param;
                url.append("userInfo/findSubUserInfo.json");
                url.append("?tel=");
                url.append((String) task3.getData());
                break;
            //修改子账户
            case 2017:
                // The BannerItem uses the layout that parseSubUser fills: title is the user id,
                // sort the type and tag the house id. An item read from 2015 or 2016 can therefore
                // be edited and sent back.
                BannerItem updateSubUser = (BannerItem) ((Task) param).getData();
                url.append("userInfo/updateSubUser.json").append("?");

                //添加参数
                query = new StringBuilder();
                query.append("userId=").append(updateSubUser.title);
                query.append("&type=").append(updateSubUser.sort);
                query.append("&houseId=").append(updateSubUser.tag);
                url.append(query.toString());
                break;
            //删除子账户
            case 2018:
                Task deleteUser = (Task) param;
                url.append("userInfo/deleteSubUser.json");
                url.append("?userId=");
                url.append((String) deleteUser.getData());
                break;
        }

        return url.toString();
    }

    /**
     * String.valueOf turns null into the text "null" before encoding. If UTF-8 is reported
     * unsupported, the raw text is returned instead.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public HttpEntity buildBody(int code, Object params) {
        // Always null, since all requests of this processor are GET.
        HttpEntity httpEntity = null;

        return httpEntity;
    }

    @Override
    protected void parseResponse(Task task, String response, Response respObj) {
        // Any JSONException ends in code 4003, including one from a missing "code" or "message".
        // That replaces a code already set from the reply.
        try {
            JSONObject respJson = new JSONObject(response);
            int code = respJson.getInt("code");
            String message = respJson.getString("message");
            respObj.setCode(code);
            respObj.setMessage(message);


            // The task priority holds the request code, the same value ChildAccountRunnable
            // switches on.
            int requestCode = task.getPriority();
            switch (requestCode) {

                case 2013:
                    if (code == 0 && respJson.has("data")) {
                        JSONObject data = respJson.getJSONObject("data");
                        OptionItem version = new OptionItem();
                        // versionId is required: if it is absent, getInt throws and the reply
                        // becomes 4003. The other fields fall back to empty text or 0 through the
                        // opt getters.
                        version.code = data.getInt("versionId");
                        version.name = data.optString("versionName");
                        version.label = data.optString("versionMsg");
                        version.icon = data.optString("downloadUrl");
                        version.sort = data.optInt("mustUpdate");
                        // 设置页读取保存的版本信息
                        CommonPrefs.getInstance().setVersionInfo(version);
                        respObj.setData(version);
                    }
                    break;

                case 2015:
                    // A success reply without "data" leaves data unset rather than an empty list.
                    if (code == 0) {
                        //判断json串中，是否存在该key，否则无法获取数据
                        if (respJson.has("data")) {
                            List<BannerItem> data = new ArrayList<BannerItem>();
                            JSONArray content = respJson.getJSONArray("data");
                            // The list keeps the order of the JSON array, one BannerItem per
                            // element.
                            for (int i = 0; i < content.length(); i++) {
                                data.add(parseSubUser((JSONObject) content.get(i)));
                            }

                            respObj.setData(data);
                        }
                    }
                    break;

                case 2016:
                    if (code == 0 && respJson.has("data")) {
                        respObj.setData(parseSubUser(respJson.getJSONObject("data")));
                    }
                    break;
            }
        } catch (JSONException e) {
            Logger.errorWithException("ChildAccountProcessor", "processRespContent excetion", e);
            respObj.setCode(4003);
        }
    }

    /** 一个子账户：2015列表中的一项，也是2016的data */
    private static BannerItem parseSubUser(JSONObject obj) {
        BannerItem item = new BannerItem();
        // Each key is read in its own try. A missing or mistyped key leaves only that field at its
        // default, and the rest still load; a reply without "ico" still yields userId, nickname
        // and tel.
        try {
            item.title = obj.getString("userId");// 子用户id
        } catch (Exception e) {
        }
        try {
            item.subtitle = obj.getString("nickname");// 子用户名称
        } catch (Exception e) {
        }
        try {
            // 头像
            item.image = obj.getString("ico");
        } catch (Exception e) {
        }

        try {
            // link holds the phone number, which is the value that 2016 queries by.
            item.link = obj.getString("tel");
        } catch (Exception e) {
        }
        try {
            item.sort = obj.getInt("type");
        } catch (Exception e) {
        }
        try {
            item.tag = obj.getString("houseId");
        } catch (Exception e) {
        }
        return item;
    }

    @Override
    public Runnable createTask(Task request) {
        // Each task gets a new ChildAccountRunnable bound to this processor.
        return new ChildAccountRunnable(this, request);
    }

}
