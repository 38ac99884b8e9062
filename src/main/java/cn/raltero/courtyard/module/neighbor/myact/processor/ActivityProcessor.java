/*
 * A singleton that handles activity work for one app context. For each action code it chooses the
 * HTTP method, URL and UTF-8 form body; it parses the JSON replies into CustomerRecord objects and
 * keeps the local ActDbAdapter cache in line with the server. createTask wraps every task in a
 * RequestTask, which either sends the request or reads the cache; the parsed results land in the
 * Response that processResponse fills. Syncing runs in two steps: action 11001 compares server
 * id/version pairs with the local ones and yields the comma-joined ids to fetch, and 11002 posts
 * such an id string and stores the returned items.
 */
package cn.raltero.courtyard.module.neighbor.myact.processor;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.common.ResultMessages;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.module.model.AdvertTag;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.IdVersion;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.neighbor.myact.db.ActDbAdapter;
import cn.raltero.courtyard.service.ForwardingListener;
import cn.raltero.courtyard.service.ResultHandler;
import cn.raltero.courtyard.util.DateUtils;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityProcessor extends BaseProcessor implements ResultHandler {
    /**
     * The application context, used for result messages, the cache and the statistics preferences.
     */
    Context context;
    /**
     * The local activity cache; every database write in this class goes through it.
     */
    ActDbAdapter dataStore;
    /**
     * Each listener gets onCountLoaded(100200) whenever notifyDataChanged is not suppressed; the
     * list is changed only through addListener and removeListener.
     */
    private List listeners = null;
    /**
     * Created lazily by getInstance.
     */
    private static ActivityProcessor instance;

    private ActivityProcessor(Executor executor, Context context) {
        super(executor);
        this.context = context;
        this.dataStore = ActDbAdapter.getInstance(this.context);
        this.listeners = new ArrayList();
        new ForwardingListener(this);
    }

    // 使用执行的任务初始化一个请求的对象
    @Override
    public final Runnable createTask(Task task) {
        return new RequestTask(this, task);
    }

    @Override
    public final String getMethod(int action, Object eventtag) {
        // 11001, 11002, 11004, 11005 and 11018 use POST. 11007 carries its id in the query string
        // and, like every other code, uses GET. 11001 posts an empty body, because buildBody adds
        // nothing for it.
        String method;
        switch (action) {
            case 11001:
            case 11002:
            case 11004:
            case 11005:
            case 11018:
                method = "POST";
                break;
            case 11007:
                method = "GET";
                break;
            default:
                method = "GET"; // 默认使用GET方式
                break;
        }
        return method;
    }

    // 从缓存读取活动列表
    final void readActList(Task request) {
        // Answers from the cache without the network: the code is preset to 0 with the standard
        // message, and the finally block delivers the response even if the query throws. In that
        // case the data stays unset and the exception still propagates after delivery.
        Response response = new Response();
        response.setCode(0);
        response.setMessage(ResultMessages.getResultMessage(this.context));
        try {
            // The task data must be a String category id; any other type throws
            // ClassCastException, and the response is still delivered.
            String categoryId = (String) request.getData();
            response.setData(this.dataStore.queryActList(categoryId));
        }
        finally {
            this.deliverResponse(request, response);
        }
    }

    // 从缓存读取活动详情
    final void readActDetail(Task request) {
        Response response = new Response();
        response.setCode(0);
        response.setMessage(ResultMessages.getResultMessage(this.context));
        try {
            // The task data must be an Integer activity id.
            response.setData(this.dataStore.queryActDetail(((Integer) request.getData())));
        }
        finally {
            this.deliverResponse(request, response);
        }
    }

    // 根据响应结果，转换得到数据，并通知正确结果
    @Override
    protected final void processResponse(Task request, String respContent, Response response) {
        Logger.debug("ActProcessor", "processRespContent");
        // The task priority carries the action code, the same one used by getUrl and getMethod; a
        // code with no case leaves the response as it was passed in.
        switch (request.getPriority()) {
            case 11001: {
                try {
                    JSONObject respRoot = new JSONObject(respContent);
                    response.setCode(respRoot.getInt("code"));
                    response.setMessage(respRoot.getString("message"));
                    // Only a successful reply that has a data array is compared with the local
                    // id/version list.
                    if (response.getCode() == 0 && respRoot.has("data")) {
                        JSONArray actsArr = respRoot.getJSONArray("data");
                        if (actsArr != null && actsArr.length() > 0) {
                            // buildRefreshIds also deletes local rows that the server list no
                            // longer contains, so the cache changes here as well as the response
                            // data.
                            response.setData(this.buildRefreshIds(actsArr, this.dataStore
                                    .queryIdsList()));
                        }
                        else {
                            // A null or empty array prunes the cache through deleteUnattended, and
                            // the response data stays unset.
                            this.dataStore.deleteUnattended();
                        }
                    }
                }
                catch (JSONException jsonexcetion) {
                    Logger.errorWithException("ActProcessor", "parsedIdListData excetion",
                            jsonexcetion);
                    // 4003 is set in every branch when the reply cannot be parsed as expected; a
                    // message read before the failure stays on the response.
                    response.setCode(4003);
                }
                break;
            }

            case 11002: {
                // 刷新数据
                this.parseListData(respContent, response);
                break;
            }

            case 11004: // 参加活动
            case 11005: {
                try {
                    // Both join (11004) and 11005 expect an AdvertTag as the task data.
                    AdvertTag tag = (AdvertTag) request.getData();
                    JSONObject jsonObject = new JSONObject(respContent);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    response.setCode(code);
                    response.setMessage(message);
                    // The priority is switched on again to separate the success side effects; code
                    // and message are already set for both cases.
                    switch (request.getPriority()) {
                        case 11004: {
                            if (code == 0) {
                                try {
                                    jsonObject = jsonObject.getJSONObject("data");
                                    // If data or billId is missing, the inner catch only logs at
                                    // debug level, so the response still shows the server's code
                                    // 0. If the failure comes after setData, the response has the
                                    // billId but the cache row is not updated.
                                    response.setData(jsonObject.getString("billId"));
                                    // 更新数据库
                                    dataStore.updateAttendance(jsonObject.getInt("billId"),
                                            tag.getPersonNum(), // 参与人数
                                            String.valueOf(tag.getServiceId())); // 活动ID
                                }
                                catch (JSONException e) {
                                    Logger.debug("ActProcessor", "获取结果失败，更新活动表isAttend字段失败");
                                }
                            }
                        }
                            break;
                        case 11005:
                            if (code == 0) {
                                // On success the cached row is removed by the tag's service id.
                                dataStore.deleteById(String.valueOf(tag.getServiceId()));
                            }
                            break;
                    }
                }
                catch (JSONException jsonexcetion) {
                    Logger.errorWithException("ActProcessor", "processRespContent excetion",
                            jsonexcetion);
                    response.setCode(4003);
                }
                break;
            }

            case 11007: { // 获取活动详情
                try {
                    JSONObject jsonObject = new JSONObject(respContent);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    response.setCode(code);
                    response.setMessage(message);
                    CustomerRecord record = null;
                    // record stays null on a nonzero code or a missing data object, so nothing is
                    // cached and no data is set.
                    if (code == 0 && jsonObject.has("data")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        record = parseActivity(jsonObject);
                    }
                    if (record != null) {
                        // The serviceId, stored through setStatus, is the cache key: an existing
                        // row is updated and a new one is inserted.
                        if (this.dataStore.isExistAct(String.valueOf(record.getStatus()))) {
                            this.dataStore.updateAct(record);
                        }
                        else {
                            this.dataStore.insertAct(record);
                        }
                        response.setData(record);
                    }
                }
                catch (JSONException jsonexcetion) {
                    Logger.errorWithException("ActProcessor", "processRespContent excetion",
                            jsonexcetion);
                    response.setCode(4003);
                }
                break;
            }
            // The availability check returns only the server's code and message and sets no data.
            case 11018: { // 活动可用性检查
                try {
                    JSONObject jsonObject = new JSONObject(respContent);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    response.setCode(code);
                    response.setMessage(message);
                }
                catch (JSONException jsonexcetion) {
                    Logger.errorWithException("ActProcessor", "parsedCheckData excetion",
                            jsonexcetion);
                    response.setCode(4003);
                }
                break;
            }
        }
    }

    /**
     * Parses a list reply and upserts every item into the cache. The response data becomes 1 when
     * nothing was stored (error code, no data key, or an empty array) and 0 otherwise, and
     * listeners are notified only in the 0 case. Example: a success reply with two items stores
     * both, notifies once and sets the data to 0.
     */
    private void parseListData(String respContent, Response response) {
        try {
            JSONObject jsonObject = new JSONObject(respContent);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            response.setCode(code);
            response.setMessage(message);
            boolean isNoData = true;
            if (code == 0 && jsonObject.has("data")) {
                JSONArray actsArr = jsonObject.getJSONArray("data");
                CustomerRecord record = null;
                int i;
                // parseListItem never throws, but a non-object element makes getJSONObject throw.
                // Items before it stay stored, while notification and data are skipped and the
                // code becomes 4003.
                for (i = 0; i < actsArr.length(); ++i) {
                    isNoData = false;
                    record = parseListItem(actsArr.getJSONObject(i));
                    // The same serviceId key as the detail path, but through updateVersion and
                    // insertVersion for list-level fields.
                    if (this.dataStore.isExistAct(String.valueOf(record.getStatus()))) {
                        this.dataStore.updateVersion(record);
                    }
                    else {
                        this.dataStore.insertVersion(record);
                    }
                }
            }
            if (!isNoData) {
                this.notifyDataChanged();
            }
            response.setData(Integer.valueOf(isNoData ? 1 : 0));
        }
        catch (JSONException jsonexcetion) {
            Logger.errorWithException("ActProcessor", "parsedListData excetion", jsonexcetion);
            response.setCode(4003);
        }
    }

    /**
     * Maps a detail object onto a CustomerRecord one field at a time. Each field has its own try,
     * so a missing or mistyped key leaves only that field at its default, and the method never
     * throws or returns null. The setters do not follow the JSON names; for example, startDate
     * goes to address, endDate to city and serviceId to status, and the adapter and cache read
     * them that way.
     */
    private static CustomerRecord parseActivity(JSONObject jsonObject) {
        String pic1;
        CustomerRecord record = new CustomerRecord();
        try {
            record.setStatus(jsonObject.getInt("serviceId"));
        }
        catch (JSONException jsonexcetion) {
        }

        try {
            record.setCreateTime(jsonObject.getLong("servicetypeId"));
        }
        catch (Exception jsonexcetion) {
        }

        try {
            record.setTitle(jsonObject.getString("name"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setContent(jsonObject.getString("description"));
        }
        catch (Exception jsonobject) {
        }
        try {
            String address = jsonObject.getString("startDate");
            // The date string is parsed before it is stored; any parse failure is swallowed like a
            // missing key.
            record.setAddress(DateUtils.parseDate(address));
        }
        catch (Exception jsonobject) {
        }
        try {
            String city = jsonObject.getString("endDate");
            record.setCity(DateUtils.parseDate(city));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setAge(jsonObject.getInt("status"));
        }
        catch (Exception jsonobject) {
        }
        try {
            pic1 = jsonObject.getString("pic1");
            // An empty pic1 leaves the district unset instead of storing an empty string, so the
            // adapter's picture address gets whatever the record holds by default.
            if (!pic1.equals("")) {
                record.setDistrict(jsonObject.getString("pic1"));
            }
        }
        catch (JSONException jsonobject) {
        }
        try {
            record.setEmail(jsonObject.getString("issuePerson"));
        }
        catch (Exception jsonobject) {
        }

        try {
            record.setAuthor(jsonObject.getString("contact"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setPhone(jsonObject.getString("contactIcon"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setEmail(jsonObject.getString("issuePerson"));
        }
        catch (Exception jsonobject) {
        }

        try {
            record.setStreet(jsonObject.getString("issueTime"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setZipCode(jsonObject.getString("updateTime"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setRemark(jsonObject.getString("place"));
        }
        catch (Exception jsonobject) {
        }
        // personNum is read only by this detail parser, not by parseListItem.
        try {
            record.setCount(jsonObject.getInt("personNum"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setTag(jsonObject.getString("activityGroup"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setScore(jsonObject.getInt("isAttend"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setLevel(jsonObject.getInt("activityNum"));
        }
        catch (Exception jsonobject) {
        }
        return record;
    }

    /**
     * Lighter parser for list items. Compared with parseActivity, it adds top (into total) and
     * version (into flag) and leaves out servicetypeId, description, contact, contactIcon, place
     * and personNum. Like parseActivity, it swallows each field's failure on its own.
     */
    private static CustomerRecord parseListItem(JSONObject jsonObject) {
        String pic1;
        CustomerRecord record = new CustomerRecord();
        try {
            record.setStatus(jsonObject.getInt("serviceId"));
        }
        catch (JSONException jsonexcetion) {
        }
        try {
            record.setTitle(jsonObject.getString("name"));
        }
        catch (Exception jsonobject) {
        }
        try {
            String address = jsonObject.getString("startDate");
            record.setAddress(DateUtils.parseDate(address));
        }
        catch (Exception jsonobject) {
        }
        try {
            String city = jsonObject.getString("endDate");
            record.setCity(DateUtils.parseDate(city));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setAge(jsonObject.getInt("status"));
        }
        catch (Exception jsonobject) {
        }
        try {
            pic1 = jsonObject.getString("pic1");
            if (!pic1.equals("")) {
                record.setDistrict(jsonObject.getString("pic1"));
            }
        }
        catch (JSONException jsonobject) {
        }
        try {
            record.setEmail(jsonObject.getString("issuePerson"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setStreet(jsonObject.getString("issueTime"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setZipCode(jsonObject.getString("updateTime"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setTag(jsonObject.getString("activityGroup"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setScore(jsonObject.getInt("isAttend"));
        }
        catch (Exception jsonobject) {
        }
        try {
            record.setTotal(jsonObject.getInt("top"));
        }
        catch (JSONException jsonobject) {
        }
        try {
            record.setLevel(jsonObject.getInt("activityNum"));
        }
        catch (Exception jsonobject) {

        }
        try {
            // The version number is what buildRefreshIds later compares against the server's
            // version for the same id.
            record.setFlag(jsonObject.getInt("version"));

        }
        catch (Exception jsonobject) {
        }

        return record;
    }

    @Override
    public final String getUrl(int action, Object eventtag) {
        // Every action appends its own path to the same base address; an action with no case
        // returns the bare base address.
        String url = "http://www.app-host.example/"; // 服务器地址
        // The cast runs for every action, so eventtag must be a Task or null; only 11007 reads its
        // data.
        Task request = (Task) eventtag;
        switch (action) {
            case 11001: { // 获取需要更新的活动Id
                url = new StringBuilder(String.valueOf(url)).append("activity/refresh-ids.json")
                        .toString();
                break;
            }
            case 11002: { // 最新的活动列表
                url = new StringBuilder(String.valueOf(url)).append("activity/new-list.json")
                        .toString(); // POST
                break;
            }

            case 11004: { // 参加活动
                url = new StringBuilder(String.valueOf(url)).append("activity/save.json").toString(); // POST
                break;
            }

            case 11005: {
                url = new StringBuilder(String.valueOf(url)).append("activity/delete.json")
                        .toString(); // POST
                break;
            }

            case 11007: { // 获取活动详情
                url = new StringBuilder(String.valueOf(url)).append("activity/detail.json?")
                        .toString(); // GET
                int id = (Integer) request.getData();
                // An id of 0 leaves nothing after the question mark: id 42 gives
                // "detail.json?serviceId=42", while 0 gives "detail.json?".
                if (id != 0) {
                    url = new StringBuilder(String.valueOf(url)).append("serviceId=")
                            .append((Integer) request.getData()).toString();
                }
                break;
            }

            case 11018: {
                url = new StringBuilder(String.valueOf(url)).append(
                        "activity/checkActivityPersonNum.json").toString(); // POST 活动可用性检查
                break;
            }
        }
        return url;

    }

    @Override
    public final HttpEntity buildBody(int action, Object eventTag) {
        // Builds a form-style body of key=value pairs joined by &, encoded as UTF-8; actions with
        // no case, such as 11001 and 11007, get an empty body. Example: action 11004 with
        // serviceId 7 and personNum 3 gives "serviceId=7&personNum=3".
        StringEntity stringEntity = null;
        try {
            Object data = ((Task) eventTag).getData();
            StringBuilder params = new StringBuilder();
            switch (action) {
                case 11002: { // 刷新数据
                    // The data is put in as is, e.g. a comma-joined id string like
                    // IdSyncResult.ids; null data becomes "ids=null".
                    params.append("ids=" + data);
                    break;
                }

                case 11004: { // 参加活动
                    AdvertTag tag = (AdvertTag) data;
                    params.append("serviceId=" + tag.getServiceId());
                    params.append("&personNum=" + tag.getPersonNum());
                    break;
                }

                case 11005: {
                    AdvertTag tag = (AdvertTag) data;
                    params.append("serviceId=" + tag.getServiceId());
                    break;
                }

                case 11018: { // 活动可用性检查
                    AdvertTag tag = (AdvertTag) data;
                    params.append("serviceId=" + tag.getServiceId());
                    params.append("&personNum=" + tag.getPersonNum());
                    break;
                }
            }
            Logger.debug("ActProcessor", "请求参数：" + params.toString());
            String actParams = params.toString();
            stringEntity = new StringEntity(actParams, "UTF-8");
            Logger.debug("ActProcessor", "getBody");
        }
        catch (UnsupportedCharsetException unsupported) {
            Logger.debugWithException("ActProcessor", "getBody UnsupportedEncodingException",
                    unsupported);
        }
        return stringEntity;
    }

    /**
     * Compares the server's id/version pairs with the local ones and returns the ids to fetch,
     * comma-joined. The local list is consumed as it goes: each matched entry is removed, so
     * whatever remains exists only locally and is deleted from the cache, which sets hasDeleted.
     * Example: server {1:v2, 2:v1} and local {1:v1, 3:v1} give ids "1,2" and delete 3.
     */
    private IdSyncResult buildRefreshIds(JSONArray reqArr, ArrayList<IdVersion> localIdVersion)
            throws JSONException {
        StringBuilder builder = new StringBuilder();
        IdSyncResult result = new IdSyncResult();
        boolean needRequest = false;
        // With no local data, every valid server id is requested and no comparison runs.
        if (localIdVersion == null || localIdVersion.size() == 0) {
            needRequest = true;
        }
        IdVersion ver = null;
        IdVersion serverVer = null;
        for (int i = 0; i < reqArr.length(); ++i) {
            JSONObject jsonObject = reqArr.getJSONObject(i);
            serverVer = new IdVersion();
            try {
                serverVer.id = jsonObject.getInt("id");
                serverVer.version = jsonObject.getInt("version");
            }
            catch (Exception jsonexception) {
                Logger.errorWithException("ActProcessor", "serverLocalDbCompare exception",
                        jsonexception);
                continue;
            }
            if (needRequest) {
                builder.append(serverVer.id).append(",");
            }
            else {
                // 本地没有或版本较旧时需要重新请求
                boolean needUpdate = true;
                ver = null;
                for (IdVersion localIdVer : localIdVersion) {
                    if (localIdVer.id == serverVer.id) {
                        // For the same id, the item is fetched only if the server version is
                        // strictly newer; an equal version is left as it is.
                        needUpdate = serverVer.version > localIdVer.version;
                        ver = localIdVer;
                        break;
                    }
                }
                if (ver != null) {
                    localIdVersion.remove(ver);
                }
                if (needUpdate) {
                    builder.append(serverVer.id).append(",");
                }
            }
        }
        if (localIdVersion != null && localIdVersion.size() > 0) {
            for (IdVersion localIdVer : localIdVersion) {
                this.dataStore.deleteById(Integer.toString(localIdVer.id));
            }
            result.hasDeleted = true;
        }
        if (builder.length() > 0) {
            // Drops the trailing comma, e.g. "1,2," becomes "1,2"; when nothing needs fetching,
            // ids is left unset.
            builder.setLength(builder.length() - 1);
            result.ids = builder.toString();
        }
        return result;
    }

    @Override
    public final void onResult(int action, Object data) {
        // Results with action 100200 or 100210 cause the same notification as newly stored list
        // data; every other action is ignored.
        if (action == 100200 || action == 100210) {
            this.notifyDataChanged();
        }
    }

    private void notifyDataChanged() {
        // Does nothing while UHomeApp.currentPage equals 100200. Otherwise it sets the stored
        // activity statistics count to 1 and calls onCountLoaded(100200) on each registered
        // listener.
        if (100200 != UHomeApp.currentPage) {
            StatisticsPrefs.getInstance(this.context).setActStatisticsCount(1);
            if (this.listeners != null && this.listeners.size() > 0) {
                NotificationCountListener listener = null;
                Iterator iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    listener = (NotificationCountListener) iterator.next();
                    listener.onCountLoaded(100200);
                }
            }
        }
    }

    public final void addListener(NotificationCountListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(NotificationCountListener listener) {
        this.listeners.remove(listener);
    }

    public final void updateCount(int id) {
        // The id is turned into a string to match the cache's string keys, and that row is marked
        // read.
        this.dataStore.markRead(String.valueOf(id));
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one processor bound to the
     * shared executor and the application instance.
     */
    public static synchronized ActivityProcessor getInstance() {
        if (instance == null) {
            instance = new ActivityProcessor(TaskExecutor.getExecutor(), UHomeApp.getInstance());
        }
        return instance;
    }
}
