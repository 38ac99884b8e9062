/*
 * Runs exchange tasks through BaseProcessor: getUrl, getHttpMethod and getRequestEntity describe
 * the HTTP call for a task type, and parseResponse writes the reply into ExchangeDbAdapter before
 * it fills the Response. For list tasks the response carries what the local table holds after the
 * write, so callers always see the database rather than the raw page. createTask wraps every task
 * in a ResultDispatcher, which also serves the local-only codes through the static handlers. Push
 * results come in through onResult, which records a home-page badge and notifies the registered
 * NotificationCountListeners.
 */
package cn.raltero.courtyard.module.neighbor.exchange.b;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.im.conversation.MessageManager;
import cn.raltero.courtyard.module.model.AdvertQuery;
import cn.raltero.courtyard.module.model.PushMessage;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.neighbor.exchange.db.ExchangeDbAdapter;
import cn.raltero.courtyard.service.ForwardingListener;
import cn.raltero.courtyard.service.ResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闲置转让。任务号：10001 第一页，10011 下拉取 issueTime 之后的更新，10010 上拉取 moreTime 之前的一页
 * (三者存入本地后回调本地列表)，10002 我发布的，10003 详情，10004 发布，10005 编辑，10007 关闭，10008 申请；
 * 本地(ResultDispatcher)：10014 列表，10015 我发布的，10016 我想要的，10017 详情。
 */
public final class ExchangeManager extends BaseProcessor implements ResultHandler {

    private static ExchangeManager instance;

    /**
     * Taken from UHomeApp rather than from a caller, so the singleton needs no context argument.
     */
    private Context context = UHomeApp.getInstance();

    private ExchangeDbAdapter exchangeDb;

    /**
     * An ArrayList, so adding one listener twice makes it be called twice, and each remove drops
     * one occurrence.
     */
    private List listeners = new ArrayList();

    private int selectedId;

    private ExchangeManager(Executor executor) {
        super(executor);
        exchangeDb = ExchangeDbAdapter.getInstance(context);
        new ForwardingListener(this);
    }

    /**
     * Lazy and synchronized, so concurrent first calls still create only one manager on
     * TaskExecutor's executor.
     */
    public static synchronized ExchangeManager getInstance() {
        if (instance == null) {
            instance = new ExchangeManager(TaskExecutor.getExecutor());
        }
        return instance;
    }

    /** 列表中点开的转让 */
    public final void setSelectedId(int id) {
        selectedId = id;
    }

    public final void addListener(NotificationCountListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(NotificationCountListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final Runnable createTask(Task task) {
        // Network and local tasks alike go through ResultDispatcher.
        return new ResultDispatcher(this, task);
    }

    static void handleCode10014(ExchangeManager owner, Task task) {
        // Answers from the local table only; no request is made.
        owner.deliverLocal(task, owner.exchangeDb.queryOthersExchanges());
    }

    static void handleCode10015(ExchangeManager owner, Task task) {
        owner.deliverLocal(task, owner.exchangeDb.queryMyExchanges());
    }

    static void handleCode10016(ExchangeManager owner, Task task) {
        owner.deliverLocal(task, owner.exchangeDb.queryMyRelatedExchanges());
    }

    static void handleCode10017(ExchangeManager owner, Task task) {
        // The task data must be an Integer service id, or the cast throws.
        owner.deliverLocal(task, owner.exchangeDb.queryExchange(((Integer) task.getData()).intValue()));
    }

    private void deliverLocal(Task task, Object data) {
        Response response = new Response();
        // Code 0 makes a local result look the same as a successful server reply.
        response.setCode(0);
        response.setData(data);
        deliverResponse(task, response);
    }

    @Override
    public final String getUrl(int type, Object data) {
        String url = "http://api.neighborhood.example/exchange/";
        // A type with no case here, such as 10006 or 10009, gets the base URL with no file name.
        switch (type) {
        case 10001:
            url += "list.json";
            break;
        case 10002:
            url += "myListForPage.json";
            break;
        case 10003:
            url += "detail.json";
            break;
        case 10004:
            url += "insert.json";
            break;
        case 10005:
            url += "update.json";
            break;
        case 10007:
            url += "delete.json";
            break;
        case 10008:
            url += "insertRelated.json";
            break;
        case 10010:
            url += "moreList.json";
            break;
        case 10011:
            url += "refreshList.json";
            break;
        }
        return url;
    }

    @Override
    public final String getHttpMethod(int type, Object data) {
        // Every type is sent as POST, whatever its number.
        return "POST";
    }

    @Override
    public final HttpEntity getRequestEntity(int type, Object data) {
        // data must be the Task; the payload inside it differs by type.
        Object value = ((Task) data).getData();
        StringBuilder body = new StringBuilder();
        switch (type) {
        case 10001:
            // Example: a payload of 20 gives "pagination.pageSize=20"; the value is appended
            // without encoding.
            body.append("pagination.pageSize=").append(value);
            break;
        case 10011:
            // Example: issueTime "a b" with pageSize 10 gives
            // "issueTime=a+b&pagination.pageSize=10".
            body.append("issueTime=").append(encode(((Map) value).get("issueTime")));
            body.append("&pagination.pageSize=").append(((Map) value).get("pageSize"));
            break;
        case 10010:
            body.append("moreTime=").append(encode(((Map) value).get("moreTime")));
            body.append("&pagination.pageSize=").append(((Map) value).get("pageSize"));
            break;
        case 10003:
        case 10007:
            // Show and close send the same body, the bare service id.
            body.append("serviceId=").append(value);
            break;
        case 10005:
            // There is no break, so an edit writes "serviceId=7&" and then falls into the publish
            // fields, giving for example "serviceId=7&name=...".
            body.append("serviceId=").append(((AdvertQuery) value).getServiceId()).append("&");
        case 10004:
            AdvertQuery exchange = (AdvertQuery) value;
            body.append("name=").append(encode(exchange.getTitle()));
            body.append("&price=").append(encode(exchange.getPrice()));
            body.append("&description=").append(encode(exchange.getDescription()));
            // Only null pictures are left out; an empty string is still sent as "&pic1=".
            if (exchange.getPic1() != null) {
                body.append("&pic1=").append(encode(exchange.getPic1()));
            }
            if (exchange.getPic2() != null) {
                body.append("&pic2=").append(encode(exchange.getPic2()));
            }
            if (exchange.getPic3() != null) {
                body.append("&pic3=").append(encode(exchange.getPic3()));
            }
            break;
        case 10008:
            // serviceId and num are appended raw; only description is encoded.
            body.append("serviceId=").append(((Map) value).get("serviceId"));
            body.append("&description=").append(encode(((Map) value).get("description")));
            body.append("&num=").append(((Map) value).get("num"));
            break;
        }
        // A type with no case still produces an entity with an empty body; null is returned only
        // when the charset is rejected.
        StringEntity entity = null;
        try {
            entity = new StringEntity(body.toString(), "UTF-8");
        } catch (UnsupportedCharsetException e) {
            Logger.debugWithException("ExchangeManager", "getRequestEntity UnsupportedEncodingException", e);
        }
        return entity;
    }

    private static String encode(Object value) {
        // null becomes "", so a missing field is sent as an empty value. Example: "a b&c" encodes
        // to "a+b%26c".
        String text = value == null ? "" : String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    protected final void parseResponse(Task task, String result, Response response) {
        try {
            JSONObject json = new JSONObject(result);
            // Both code and message are required; if either is missing, the catch below sets code
            // 4003.
            response.setCode(json.getInt("code"));
            response.setMessage(json.getString("message"));
            // Any non-zero code leaves the response without data, and nothing is stored.
            if (response.getCode() != 0) {
                return;
            }
            switch (task.getPriority()) {
            case 10001:
            case 10010:
            case 10011:
                // The data value's text is parsed again as the page object holding result and,
                // optionally, deleteIds.
                JSONObject page = new JSONObject(json.getString("data"));
                storeList(page.getJSONArray("result"));
                if (page.has("deleteIds")) {
                    JSONArray ids = page.getJSONArray("deleteIds");
                    List closed = new ArrayList();
                    for (int i = 0; i < ids.length(); i++) {
                        // Each deleted row is removed by service id alone, so the other fields of
                        // these objects stay empty.
                        AdvertQuery exchange = new AdvertQuery();
                        exchange.setServiceId(ids.getInt(i));
                        closed.add(exchange);
                    }
                    exchangeDb.batchDelete(closed);
                }
                UHomePrefs prefs = UHomePrefs.getInstance(context);
                // optString gives "" when the key is missing, so each saved time changes only when
                // the server sends a non-empty value.
                if (!StringUtils.isEmpty(page.optString("requestTime"))) {
                    prefs.setExchangeLastRefleshIssuetime(page.getString("requestTime"));
                }
                if (!StringUtils.isEmpty(page.optString("moreTime"))) {
                    prefs.setExchangeLastMoreIssuetime(page.getString("moreTime"));
                }
                // The whole local list of other users' exchanges is returned, not only the page
                // just fetched.
                response.setData(exchangeDb.queryOthersExchanges());
                break;
            case 10002:
                // For "my list" the data value is the array itself, with no page wrapper.
                storeList(json.getJSONArray("data"));
                response.setData(exchangeDb.queryMyExchanges());
                break;
            case 10003:
                AdvertQuery detail = parseExchange(json.getJSONObject("data"));
                store(detail);
                response.setData(detail);
                break;
            case 10004:
            case 10005:
                // The task's own AdvertQuery is updated in place, so the caller's object gains the
                // server's values; no response data is set.
                AdvertQuery exchange = (AdvertQuery) task.getData();
                JSONObject data = json.getJSONObject("data");
                exchange.setUpdateTime(data.getString("date"));
                // Only a publish takes a new service id, creation time, the logged-in user id and
                // status 2; an edit keeps its own.
                if (task.getPriority() == 10004) {
                    exchange.setServiceId(data.getInt("serviceId"));
                    exchange.setCreateTime(data.getString("date"));
                    exchange.setUserId(Integer.parseInt(LoginProcessor.getInstance().getUser().getUserId()));
                    exchange.setStatus(2);
                }
                store(exchange);
                break;
            case 10007:
                // The local row is closed only after the server reports code 0.
                exchangeDb.closeExchange(((Integer) task.getData()).intValue());
                break;
            case 10008:
                JSONObject related = json.getJSONObject("data");
                exchangeDb.updateAttendState(related.getInt("isAttend"), related.getInt("userNum"),
                        related.getInt("serviceId"));
                break;
            }
        } catch (JSONException e) {
            Logger.errorWithException("ExchangeManager", "parseResponse excetion", e);
            // Code and message may already hold the server's values; only the code is replaced.
            response.setCode(4003);
        }
    }

    private void storeList(JSONArray array) throws JSONException {
        // Each item costs one existence query plus one insert or update.
        for (int i = 0; i < array.length(); i++) {
            store(parseExchange(array.getJSONObject(i)));
        }
    }

    private void store(AdvertQuery exchange) {
        // Upsert by service id, so a repeated id overwrites the stored row instead of adding a
        // second one.
        if (exchangeDb.isExistExchange(exchange.getServiceId())) {
            exchangeDb.updateExchange(exchange);
        } else {
            exchangeDb.insertExchange(exchange);
        }
    }

    private static AdvertQuery parseExchange(JSONObject obj) throws JSONException {
        AdvertQuery exchange = new AdvertQuery();
        // serviceId is the one required key; the others default to "" or 0 when absent.
        exchange.setServiceId(obj.getInt("serviceId"));
        exchange.setTitle(obj.optString("name"));
        exchange.setUserId(obj.optInt("userId"));
        exchange.setDescription(obj.optString("description"));
        exchange.setPrice(obj.optString("price"));
        exchange.setPic1(obj.optString("pic1"));
        exchange.setPic2(obj.optString("pic2"));
        exchange.setPic3(obj.optString("pic3"));
        exchange.setStatus(obj.optInt("status"));
        exchange.setCreateTime(obj.optString("createTime"));
        exchange.setUpdateTime(obj.optString("updateTime"));
        // The applicant count is kept in count, and the isAttend flag in position.
        exchange.setCount(obj.optInt("userNum"));
        exchange.setPosition(obj.optInt("isAttend"));
        JSONArray users = obj.optJSONArray("userList");
        // Without userList the id list is left unset rather than set empty.
        if (users != null) {
            List ids = new ArrayList();
            for (int i = 0; i < users.length(); i++) {
                ids.add(users.getJSONObject(i).getString("userId"));
            }
            exchange.setIdList(ids);
        }
        exchange.setJoinName(obj.optString("userName"));
        // The icon is prefixed with the image host only when userIco is non-empty; otherwise
        // joinIcon stays unset.
        if (!StringUtils.isEmpty(obj.optString("userIco"))) {
            exchange.setJoinIcon("http://pic.service.example" + obj.getString("userIco"));
        }
        return exchange;
    }

    @Override
    public final void onResult(int type, Object data) {
        // 不在转让页时记下首页角标并通知监听器
        if (type == 100300 && UHomeApp.currentPage != 100300) {
            StatisticsPrefs.getInstance(context).setExchangeStatisticsCount(1);
            // Iterating over a copy lets a listener remove itself during onCountLoaded without
            // breaking the loop.
            for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();) {
                ((NotificationCountListener) iterator.next()).onCountLoaded(100300);
            }
        }
        // 邻居就转让发来的聊天，交给聊天消息
        if (type == 100310) {
            // For this type, data must be a PushMessage, or the cast throws.
            MessageManager.getInstance().receivePush((PushMessage) data);
        }
    }
}
