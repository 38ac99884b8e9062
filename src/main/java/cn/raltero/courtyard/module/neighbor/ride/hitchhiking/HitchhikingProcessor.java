/*
 * Keeps one shared processor for ride listings that turns each task's code into a server request
 * and writes the parsed replies into the local route store. getUrl, getHttpMethod and
 * getRequestEntity build the path, verb and form body for a code, and handleResponse parses the
 * JSON reply for the same code. List replies are merged into rideStore: new rows are
 * batch-inserted and known rows are updated in place. The refresh and scroll timestamps in
 * UHomePrefs are stored from each list reply and read by callers that build the next refresh or
 * more-list task. Other public methods serve local-only reads and writes, and onResult fans push
 * events out to registered count listeners.
 */
package cn.raltero.courtyard.module.neighbor.ride.hitchhiking;

import android.content.Context;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.im.conversation.MessageManager;
import cn.raltero.courtyard.module.model.ListingDetail;
import cn.raltero.courtyard.module.model.PushMessage;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.neighbor.ride.c.RouteDbAdapter;
import cn.raltero.courtyard.service.ForwardingListener;
import cn.raltero.courtyard.service.ResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HitchhikingProcessor extends BaseProcessor implements ResultHandler {

    /**
     * Built lazily by the synchronized getInstance, so every caller shares the same rideStore and
     * listener list.
     */
    private static HitchhikingProcessor instance;

    /**
     * Set during field initialisation, before the constructor body runs, so it is ready when the
     * constructor passes it to RouteDbAdapter.getInstance.
     */
    private Context context = UHomeApp.getInstance();

    private RouteDbAdapter rideStore;
    /**
     * Raw list whose elements are cast to NotificationCountListener in onResult; it is only filled
     * through addListener.
     */
    private List listeners = null;

    private HitchhikingProcessor(Executor executor) {
        super(executor);
        this.rideStore = RouteDbAdapter.getInstance(this.context);
        this.listeners = new ArrayList();

        // The ForwardingListener receives this processor as its ResultHandler and is not kept in a
        // field.
        new ForwardingListener(this);
    }

    /**
     * Synchronized so two threads calling at once cannot each build a separate processor.
     */
    public static synchronized HitchhikingProcessor getInstance() {
        if (instance == null) {
            Executor executor = TaskExecutor.getExecutor();
            UHomeApp.getInstance();
            instance = new HitchhikingProcessor(executor);
        }
        return instance;
    }

    @Override
    public final Runnable createTask(Task paramTask) {
        // Each task runs inside a RequestTask, which sends server codes through sendRequest and
        // runs local codes against rideStore directly.
        return new RequestTask(this, paramTask);
    }

    @Override
    public final String getUrl(int type, Object paramObject) {
        // Codes without a case, such as the local codes 60003 or 60013, get the base address with
        // no path appended.
        String url = "http://api.neighborhood.example/";

        switch (type) {
        case 60001:
            url += "hitchhiking/list.json";
            break;
        case 60002:
            url += "hitchhiking/myListForPage.json";
            break;
        case 60006:
            url += "hitchhiking/insert.json";
            break;
        case 60005:
            url += "hitchhiking/delete.json";
            break;
        case 60007:
            url += "hitchhiking/update.json";
            break;
        case 60012:
            url += "hitchhiking/detail.json";
            break;
        case 60008:
            url += "hitchhiking/insertRelated.json";
            break;
        case 60009:
            url += "hitchhiking/relatedListForPage.json";
            break;
        case 60010:
            url += "hitchhiking/moreList.json";
            break;
        case 60011:
            url += "hitchhiking/refreshList.json";
            break;
        }
        return url;
    }

    @Override
    public final String getHttpMethod(int type, Object paramObject) {
        // Every code listed below maps to POST, and any other code falls back to GET; for example
        // 60009 gives POST and 60003 gives GET.
        String httpMethod = "GET";
        switch (type) {
        case 60001:
        case 60011:
        case 60010:
        case 60002:
            httpMethod = "POST";
            break;

        case 60006:
            httpMethod = "POST";
            break;
        case 60005:
            httpMethod = "POST";
            break;
        case 60007:
            httpMethod = "POST";
            break;
        case 60008:
            httpMethod = "POST";
            break;
        case 60009:
        case 60012:
            httpMethod = "POST";
            break;
        }

        return httpMethod;
    }

    @Override
    public final HttpEntity getRequestEntity(int type, Object paramObject) {
        // Codes with no case here get a null body; 60002 and 60009 are posted this way with no
        // form fields. 60005 and 60012 share one builder, so delete and detail send the same
        // serviceId-only body.
        HttpEntity stringEntity = null;

        switch (type) {
        case 60001:
            stringEntity = buildPageEntity(paramObject);
            break;
        case 60011:
            stringEntity = buildRefreshEntity(paramObject);
            break;
        case 60010:
            stringEntity = buildMorePageEntity(paramObject);
            break;
        case 60012:
            stringEntity = buildServiceIdEntity(paramObject);
            break;

        case 60006:
            stringEntity = buildInsertEntity(paramObject);
            break;
        case 60005:
            stringEntity = buildServiceIdEntity(paramObject);
            break;
        case 60007:
            stringEntity = buildUpdateEntity(paramObject);
            break;
        case 60008:
            stringEntity = buildRelatedEntity(paramObject);
            break;
        }
        return stringEntity;
    }

    @Override
    protected final void handleResponse(Task request, String resp,
            Response parsedResp) {
        // The task's priority holds the request code, which picks the parsing branch.
        int taskType = request.getPriority();

        switch (taskType) {
        // The plain list, refresh and more-list replies share one layout, where data wraps a
        // result array, optional deleteIds and the requestTime and moreTime stamps.
        case 60001:
        case 60011:
        case 60010:
            try {
                JSONObject jsonObject = new JSONObject(resp);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                parsedResp.setCode(code);
                parsedResp.setMessage(message);
                if ((code == 0)&&(jsonObject.has("data"))){
                    List listingList = new ArrayList();
                    // Reading data with getString and parsing it again works whether the server
                    // sends data as a nested object or as a JSON-encoded string.
                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                    JSONArray jsonList = (JSONArray) jsonObject2.get("result");
                    for (int i = 0; i < jsonList.length(); i++) {
                        // Server keys go into ListingDetail slots as written: serviceId to type,
                        // name to title, startDate to image, brief to summary, isHaveCare to
                        // count, isAttend to total, issuePerson to status, updateTime to owner and
                        // pic1 to date. A key that is absent leaves the slot at its default.
                        ListingDetail listingDetail = new ListingDetail();
                        JSONObject jsonOb = (JSONObject) jsonList.get(i);
                        if (jsonOb.has("serviceId")) {
                            listingDetail.setType(jsonOb.getInt("serviceId"));
                        }
                        if (jsonOb.has("name")) {
                            listingDetail.setTitle(jsonOb.getString("name"));
                        }
                        if (jsonOb.has("startDate")) {
                            listingDetail.setImage(jsonOb.getString("startDate"));
                        }
                        if (jsonOb.has("brief")) {
                            listingDetail.setSummary(jsonOb.getString("brief"));
                        }
                        if (jsonOb.has("isHaveCare")) {
                            listingDetail.setCount(jsonOb.getInt("isHaveCare"));
                        }
                        if (jsonOb.has("isAttend")) {
                            listingDetail.setTotal(jsonOb.getInt("isAttend"));
                        }
                        if (jsonOb.has("issuePerson")) {
                            listingDetail.setStatus(jsonOb.getInt("issuePerson"));
                        }
                        if (jsonOb.has("updateTime")) {
                            listingDetail.setOwner(jsonOb.getString("updateTime"));
                        }
                        if (jsonOb.has("isAttend")) {
                            listingDetail.setTotal(jsonOb.getInt("isAttend"));
                        }
                        if (jsonOb.has("pic1")) {
                            listingDetail.setDate(jsonOb.getString("pic1"));
                        }
                        // Rows whose serviceId is not yet stored are flagged 0 and queued, and
                        // rows already stored are updated in place. For example, three results
                        // with one already stored give two inserted rows, and only those two are
                        // set as the response data.
                        if(!rideStore.isExistRoute(listingDetail.getType())){
                            listingDetail.setFlag(0);
                            listingList.add(listingDetail);
                        }else{
                            rideStore.updateRouteContent(listingDetail);
                        }

                    }
                    // Deletions are applied after the merge loop, so an id that appears both in
                    // result and in deleteIds ends up removed.
                    if (jsonObject2.has("deleteIds")) {
                        List deleteList = parseStringList(jsonObject2.getJSONArray("deleteIds"));
                        rideStore.batchDeleteIDs(deleteList);
                    }
                    // The batch insert is skipped when nothing is new, but setData still runs and
                    // hands the caller an empty list.
                    if (listingList.size() > 0)  rideStore.batchInsertRoute(listingList);
                    parsedResp.setData(listingList);
                    // A missing requestTime key throws inside this block and is swallowed, so the
                    // previous refresh stamp stays stored. An empty value is also ignored.
                    try {
                        String requestTime = jsonObject2.getString("requestTime");
                        if (requestTime != null && !requestTime.equals("")) {
                            UHomePrefs.getInstance(this.context).setRouteLastRefleshIssuetime(requestTime);
                        }
                        Logger.info("tag", "requestTime" + UHomePrefs.getInstance(this.context).getRouteLastRefleshIssuetime());

                    } catch (Exception e) {
                    }
                    // moreTime is stored as the scroll stamp under the same rules, so an absent or
                    // empty value keeps the earlier one.
                    try {
                        String requestTime = jsonObject2.getString("moreTime");
                        if (requestTime != null && !requestTime.equals("")) {
                            UHomePrefs.getInstance(this.context).setRouteLastScrollIssuetime(requestTime);
                        }
                        Logger.info("tag", "requestTime" + UHomePrefs.getInstance(this.context).getRouteLastScrollIssuetime());

                    } catch (Exception e) {
                    }
                }
            } catch (JSONException excetion) {
                // Any JSON failure replaces the code with 4003, even when the server's own code
                // had already been set to 0 before parsing failed.
                Logger.errorWithException("RouteProcessor",
                        "processRespContent excetion", excetion);
                parsedResp.setCode(4003);
            }
            break;
        case 60012:
            try {
                parseSingleItem(resp, parsedResp);
            } catch (JSONException excetion) {
                Logger.errorWithException("RouteProcessor",
                        "processRespContent excetion", excetion);
                parsedResp.setCode(4003);
            }
            break;

        case 60002:
            try {
                parseListResponse(resp, parsedResp);
            } catch (JSONException excetion) {
                Logger.errorWithException("RouteProcessor",
                        "processRespContent excetion", excetion);
                parsedResp.setCode(4003);
            }
            break;

        // The write codes share the envelope parse, and the inner switch then applies each reply's
        // effect to the local store.
        case 60006:
        case 60005:
        case 60007:
        case 60008:

            try {
                JSONObject jsonObject = new JSONObject(resp);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                parsedResp.setCode(code);
                parsedResp.setMessage(message);
                // proces other action from server
                switch (request.getPriority()) {
                // The task's own ListingDetail receives the server-assigned serviceId and date and
                // is then inserted locally. data is read whatever the code is, so a reply without
                // it throws and ends as 4003.
                case 60006:
                    ListingDetail listingDetail = (ListingDetail) request.getData();
                    JSONObject jsonObject2 = (JSONObject) jsonObject.get("data");
                    if (jsonObject2.has("serviceId")) {
                        listingDetail.setType(jsonObject2.getInt("serviceId"));
                    }
                    if (jsonObject2.has("date")) {
                        listingDetail.setOwner(jsonObject2.getString("date"));
                    }
                    // The publisher is the logged-in user id parsed as an int; a non-numeric id
                    // throws NumberFormatException, which the JSONException handler below does not
                    // catch.
                    listingDetail.setStatus(Integer.valueOf(LoginProcessor.getInstance().getUser().getUserId()).intValue());
                    this.rideStore.insertRoute(listingDetail);
                    break;

                case 60005:
                    // The local delete runs whenever the reply parses, whatever its code value,
                    // and uses the same serviceId from the task data that was posted.
                    deleteRouteById(request);
                    break;
                case 60007:
                    // the edited ride is stored again by 60014: it keeps its publisher and gets the new update time
                    ListingDetail edited = (ListingDetail) request.getData();
                    // Only the task's object is changed here; nothing is written to rideStore in
                    // this branch.
                    JSONObject editData = (JSONObject) jsonObject.get("data");
                    if (editData.has("date")) {
                        edited.setOwner(editData.getString("date"));
                    }
                    edited.setStatus(Integer.valueOf(LoginProcessor.getInstance().getUser().getUserId()).intValue());
                    break;
                case 60008:
                    // Both serviceId and isAttend are required here, since getInt throws on a
                    // missing key. The fresh ListingDetail carries only those two values into
                    // updateAttend.
                    JSONObject jsonObject3 = (JSONObject) jsonObject.get("data");
                    ListingDetail listingDetail2 = new ListingDetail();
                    listingDetail2.setType(jsonObject3.getInt("serviceId"));
                    listingDetail2.setTotal(jsonObject3.getInt("isAttend"));
                    this.rideStore.updateAttend(listingDetail2);
                    break;
                default:
                    break;
                }

            } catch (JSONException excetion) {
                Logger.errorWithException("RouteProcessor",
                        "processRespContent excetion", excetion);
                parsedResp.setCode(4003);
            }

            break;
        default:
            break;
        }

    }

    /**
     * Stores the detail of one ride and returns it. The step only runs when code is 0 and data is
     * a non-empty string or object. Besides the list fields it also reads description into
     * location and createTime into time.
     */
    private void parseSingleItem(String resp, Response respContent)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(resp);
        int code = jsonObject.getInt("code");
        String message = jsonObject.getString("message");
        respContent.setCode(code);
        respContent.setMessage(message);
        if ((code == 0)&&(jsonObject.has("data"))&&( jsonObject.getString("data")!=null&&!jsonObject.getString("data").equals(""))){

            JSONObject jsonOb = new JSONObject(jsonObject.getString("data"));
            ListingDetail listingDetail = new ListingDetail();
            if (jsonOb.has("serviceId")) {
                listingDetail.setType(jsonOb.getInt("serviceId"));
            }
            if (jsonOb.has("name")) {
                listingDetail.setTitle(jsonOb.getString("name"));
            }
            if (jsonOb.has("brief")) {
                listingDetail.setSummary(jsonOb.getString("brief"));
            }
            if (jsonOb.has("startDate")) {
                listingDetail.setImage(jsonOb.getString("startDate"));
            }
            if (jsonOb.has("description")) {
                listingDetail.setLocation(jsonOb.getString("description"));
            }
            if (jsonOb.has("createTime")) {
                listingDetail.setTime(jsonOb.getString("createTime"));
            }
            if (jsonOb.has("isHaveCare")) {
                listingDetail.setCount(jsonOb.getInt("isHaveCare"));
            }
            if (jsonOb.has("isAttend")) {
                listingDetail.setTotal(jsonOb.getInt("isAttend"));
            }
            if (jsonOb.has("issuePerson")) {
                listingDetail.setStatus(jsonOb.getInt("issuePerson"));
            }
            if (jsonOb.has("pic1")) {
                listingDetail.setDate(jsonOb.getString("pic1"));
            }
            if (jsonOb.has("updateTime")) {
                listingDetail.setOwner(jsonOb.getString("updateTime"));
            }
            // Detail rows are stored with flag 1, while newly listed rows get 0.
            listingDetail.setFlag(1);
            this.rideStore.updateRoute(listingDetail);
            // userList is collected after updateRoute, so the user ids are only on the returned
            // object and are not passed to the store.
            if (jsonOb.has("userList")) {
                JSONArray jsonList = jsonOb.getJSONArray("userList");
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jsonObject2 = (JSONObject) jsonList.get(i);
                    if (jsonObject2.has("userId")) {
                        list.add(jsonObject2.getString("userId"));
                    }
                }
                listingDetail.setList(list);
            }
            respContent.setData(listingDetail);
        }

    }

    /**
     * Parses the user's own rides, where data is a bare array and personTotal is also read. The
     * response data is set only when at least one new row was inserted, and it is then the whole
     * local list from queryMyRouteList. For example, if every row is already stored, the rows are
     * updated and the response has no data.
     */
    private void parseListResponse(String resp, Response respContent)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(resp);
        int code = jsonObject.getInt("code");
        String message = jsonObject.getString("message");
        respContent.setCode(code);
        respContent.setMessage(message);
        if ((code == 0)&&(jsonObject.has("data"))){
            List listingList = new ArrayList();
            JSONArray jsonList = (JSONArray) jsonObject.get("data");
            for (int i = 0; i < jsonList.length(); i++) {
                ListingDetail listingDetail = new ListingDetail();
                JSONObject jsonOb = (JSONObject) jsonList.get(i);
                if (jsonOb.has("serviceId")) {
                    listingDetail.setType(jsonOb.getInt("serviceId"));
                }
                if (jsonOb.has("name")) {
                    listingDetail.setTitle(jsonOb.getString("name"));
                }
                if (jsonOb.has("brief")) {
                    listingDetail.setSummary(jsonOb.getString("brief"));
                }
                if (jsonOb.has("startDate")) {
                    listingDetail.setImage(jsonOb.getString("startDate"));
                }
                if (jsonOb.has("isHaveCare")) {
                    listingDetail.setCount(jsonOb.getInt("isHaveCare"));
                }
                if (jsonOb.has("personTotal")) {
                    listingDetail.setPersonTotal(jsonOb.getInt("personTotal"));
                }
                if (jsonOb.has("isAttend")) {
                    listingDetail.setTotal(jsonOb.getInt("isAttend"));
                }
                if (jsonOb.has("issuePerson")) {
                    listingDetail.setStatus(jsonOb.getInt("issuePerson"));
                }
                if (jsonOb.has("updateTime")) {
                    listingDetail.setOwner(jsonOb.getString("updateTime"));
                }
                if (jsonOb.has("isAttend")) {
                    listingDetail.setTotal(jsonOb.getInt("isAttend"));
                }
                if (jsonOb.has("pic1")) {
                    listingDetail.setDate(jsonOb.getString("pic1"));
                }
                if(!rideStore.isExistRoute(listingDetail.getType())){
                    listingDetail.setFlag(0);
                    listingList.add(listingDetail);
                }
                else
                {
                    rideStore.updateRouteContent(listingDetail);
                }


            }

            if (listingList.size() > 0) {
                rideStore.batchInsertRoute(listingList);
                listingList = rideStore.queryMyRouteList();
                respContent.setData(listingList);
            }

        }

    }

    /**
     * The task data must be a List of page size then a Long community id, and a community id of 0
     * is left out. For example [20, 0L] gives "pagination.pageSize=20". An Integer in the second
     * slot fails the Long cast.
     */
    private static HttpEntity buildPageEntity(Object paramObject) {
        List param = (List) ((Task) paramObject).getData();
        StringBuilder sbUrl = new StringBuilder();
        if (param != null && param.size() > 0) {
            sbUrl.append("pagination.pageSize=" + param.get(0));

            if (((Long) param.get(1)) != 0) {
                sbUrl.append("&communityId=" + param.get(1));
            }
        }
        StringEntity stringEntity = null;
        try {
            // If the charset is rejected the exception is only logged, and null is returned as the
            // body.
            stringEntity = new StringEntity(sbUrl.toString(), "UTF-8");
        } catch (UnsupportedCharsetException exception) {
            Logger.debugWithException("RouteProcessor",
                    "buildAddFriend UnsupportedEncodingException", exception);
        }

        Logger.debug("RouteProcessor", sbUrl.toString());
        return stringEntity;
    }

    /**
     * Data layout is issue time, page size, Long community id. Values are appended without URL
     * encoding, so [T1, 20, 5L] gives "issueTime=T1&pagination.pageSize=20&communityId=5".
     */
    private static HttpEntity buildRefreshEntity(Object paramObject) {

        List param = (List) ((Task) paramObject).getData();
        StringBuilder sbUrl = new StringBuilder();
        if (param != null && param.size() > 0) {
            sbUrl.append("issueTime=" + param.get(0));
            sbUrl.append("&pagination.pageSize=" + param.get(1));
            if (((Long) param.get(2)) != 0) {
                sbUrl.append("&communityId=" + param.get(2));
            }
        }
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(sbUrl.toString(), "UTF-8");
        } catch (UnsupportedCharsetException exception) {
            Logger.debugWithException("RouteProcessor",
                    "buildAddFriend UnsupportedEncodingException", exception);
        }
      
        return stringEntity;
    }

    /**
     * Same layout as the refresh body, with the first slot sent as moreTime so the server pages on
     * from the stored scroll stamp.
     */
    private static HttpEntity buildMorePageEntity(Object paramObject) {

        List param = (List) ((Task) paramObject).getData();
        StringBuilder sbUrl = new StringBuilder();
        if (param != null && param.size() > 0) {
            sbUrl.append("moreTime=" + param.get(0));
            sbUrl.append("&pagination.pageSize=" + param.get(1));
            if (((Long) param.get(2)) != 0) {
                sbUrl.append("&communityId=" + param.get(2));
            }
        }
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(sbUrl.toString(), "UTF-8");
        } catch (UnsupportedCharsetException exception) {
            Logger.debugWithException("RouteProcessor",
                    "buildAddFriend UnsupportedEncodingException", exception);
        }
       
        
        Logger.debug("RouteProcessor",  sbUrl.toString());
        return stringEntity;
    }

    /**
     * The task data must be an Integer serviceId; 42 gives "serviceId=42", and a null data value
     * throws when unboxed.
     */
    private static HttpEntity buildServiceIdEntity(Object paramObject) {
        int serviceId = (Integer) ((Task) paramObject).getData();
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("serviceId=" + serviceId);

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(sbUrl.toString(), "UTF-8");
        } catch (UnsupportedCharsetException exception) {
            Logger.debugWithException("RouteProcessor",
                    "buildAddFriend UnsupportedEncodingException", exception);
        }
        
     
        
        Logger.debug("RouteProcessor",  sbUrl.toString());
        return stringEntity;
    }

    /**
     * Text fields are form-encoded and the numeric count is appended raw. pic1 is added only when
     * the date slot is non-null.
     */
    private static HttpEntity buildInsertEntity(Object paramObject) {

        ListingDetail listingDetail = (ListingDetail) ((Task) paramObject).getData();
        StringBuilder sbUrl = new StringBuilder();

        sbUrl.append("name=" + encodeFormValue(listingDetail.getTitle()));
        sbUrl.append("&brief=" + encodeFormValue(listingDetail.getSummary()));
        sbUrl.append("&isHaveCare=" + listingDetail.getCount());
        sbUrl.append("&startDate=" + encodeFormValue(listingDetail.getImage()));
        sbUrl.append("&description=" + encodeFormValue(listingDetail.getLocation()));
        if (listingDetail.getDate() != null) {
            sbUrl.append("&pic1=" + encodeFormValue(listingDetail.getDate()));
        }
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(sbUrl.toString(), "UTF-8");
        } catch (UnsupportedCharsetException exception) {
            Logger.debugWithException("RouteProcessor",
                    "buildAddFriend UnsupportedEncodingException", exception);
        }
        Logger.debug("RouteProcessor",  sbUrl.toString());
        return stringEntity;
    }

    /**
     * Same fields as the insert body, led by serviceId taken from the detail's type so the server
     * knows which ride to change.
     */
    private static HttpEntity buildUpdateEntity(Object paramObject) {

        ListingDetail listingDetail = (ListingDetail) ((Task) paramObject).getData();
        StringBuilder sbUrl = new StringBuilder();

        sbUrl.append("serviceId=" + listingDetail.getType());
        sbUrl.append("&name=" + encodeFormValue(listingDetail.getTitle()));
        sbUrl.append("&brief=" + encodeFormValue(listingDetail.getSummary()));
        sbUrl.append("&description=" + encodeFormValue(listingDetail.getLocation()));
        sbUrl.append("&isHaveCare=" + listingDetail.getCount());
        sbUrl.append("&startDate=" + encodeFormValue(listingDetail.getImage()));
        if (listingDetail.getDate() != null) {
            sbUrl.append("&pic1=" + encodeFormValue(listingDetail.getDate()));
        }
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(sbUrl.toString(), "UTF-8");
        } catch (UnsupportedCharsetException exception) {
            Logger.debugWithException("RouteProcessor",
                    "buildAddFriend UnsupportedEncodingException", exception);
        }
       
        
        Logger.debug("RouteProcessor",  sbUrl.toString());
        return stringEntity;
    }

    /**
     * The task data holds serviceId then description, and both are form-encoded.
     */
    private static HttpEntity buildRelatedEntity(Object paramObject) {
        List param = (List) ((Task) paramObject).getData();
        StringBuilder sbUrl = new StringBuilder();
        if (param != null && param.size() > 0) {
            sbUrl.append("serviceId=" + encodeFormValue(param.get(0)));
            sbUrl.append("&description=" + encodeFormValue(param.get(1)));
        }

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(sbUrl.toString(), "UTF-8");
        } catch (UnsupportedCharsetException exception) {
            Logger.debugWithException("RouteProcessor",
                    "buildAddFriend UnsupportedEncodingException", exception);
        }
        
        
        Logger.debug("RouteProcessor",  sbUrl.toString());
        return stringEntity;
    }

    /**
     * Because of String.valueOf, a null value is sent as the text "null". URLEncoder form-encodes
     * the rest, so "a b&c" becomes "a+b%26c". If UTF-8 is rejected, the raw text is returned
     * instead.
     */
    private static String encodeFormValue(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            return text;
        }
    }

    /**
     * Delivers the user's own stored rides with code 0. The finally block delivers even if the
     * query throws; the response then carries no data and the exception still propagates.
     */
    public final void loadLocalList(Task request) {
        Response parsedResp = new Response();
        parsedResp.setCode(0);

        List list = new ArrayList();
        try {

            list = rideStore.queryMyRouteList();
            parsedResp.setData(list);

        } finally {
            deliverResponse(request, parsedResp);
        }
    }

    /**
     * Same pattern as loadLocalList, but reads queryOtherRouteList.
     */
    public final void loadAllLocal(Task request) {
        Response parsedResp = new Response();
        parsedResp.setCode(0);

        List list = new ArrayList();
        try {

            list = rideStore.queryOtherRouteList();
            parsedResp.setData(list);

        } finally {
            deliverResponse(request, parsedResp);
        }
    }

    /**
     * Task data must be a List of Integer isFriend, String keyword and String issue time, which
     * are passed in that order to queryRouteInfoList.
     */
    public final void queryList(Task request) {
        Response parsedResp = new Response();
        parsedResp.setCode(0);

        List list = new ArrayList();
        try {
            List param = (List) request.getData();
            int isFriend = (Integer) param.get(0);
            String keyWord = (String) param.get(1);
            String issueTime = (String) param.get(2);
            list = rideStore.queryRouteInfoList(isFriend, keyWord, issueTime);
            parsedResp.setData(list);

        } finally {
            deliverResponse(request, parsedResp);
        }
    }
    
    /**
     * Task data must be an Integer serviceId. A missing row yields whatever queryRouteById
     * returns, still with code 0.
     */
    public final void queryDetail(Task request) {
        Response parsedResp = new Response();
        parsedResp.setCode(0);

        ListingDetail listingDetail = new ListingDetail();
        try {
            int serviceId = (Integer) request.getData();
            listingDetail = rideStore.queryRouteById(serviceId);
            parsedResp.setData(listingDetail);
        } finally {
            deliverResponse(request, parsedResp);
        }
    }
    
    /**
     * Deletes locally by serviceId and delivers nothing itself; RequestTask delivers for code
     * 60013, and handleResponse calls it after a delete reply.
     */
    public final void deleteRouteById(Task request) {
        Response parsedResp = new Response();
        parsedResp.setCode(0);
        int serviceId = (Integer) request.getData();
        rideStore.deleteByServiceId(String.valueOf(serviceId));
    }
    
    /**
     * Writes the task's ListingDetail through updateRoute without delivering; RequestTask delivers
     * an empty Response afterwards for 60014.
     */
    public final void updateLocalRoute(Task request) {
        Response parsedResp = new Response();
        parsedResp.setCode(0);

        ListingDetail listingDetail = (ListingDetail) request.getData();
        rideStore.updateRoute(listingDetail);
    }

    @Override
    public final void onResult(int paramInt, Object param) {
        switch (paramInt) {
        case 100400:
            // only count and notify when the ride screen is not the one showing
            if (UHomeApp.currentPage != 100400){
                StatisticsPrefs.getInstance(this.context).setRideStatisticsCount(1);
                if (listeners != null && listeners.size() > 0) {
                    // Each registered listener is told the count for code 100400; a non-listener
                    // element would fail the cast.
                    for (Object listener : listeners) {
                        ((NotificationCountListener) listener).onCountLoaded(100400);
                    }
                }
            }
            break;
        case 100410:
            PushMessage pushMessage = (PushMessage) param;
            MessageManager.getInstance().receivePush(pushMessage);
            break;
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    public final void addListener(NotificationCountListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(NotificationCountListener listener) {
        // List.remove drops only the first matching entry.
        listeners.remove(listener);
    }

    /**
     * If an element cannot be read as a string, the ids collected before it are returned and the
     * rest are dropped.
     */
    private static List parseStringList(JSONArray paramArray) {
        List list = new ArrayList();
        try {
            for (int i = 0; i < paramArray.length(); i++) {
                list.add(paramArray.getString(i));
            }
            return list;
        } catch (JSONException excetion) {
            Logger.errorWithException("RouteProcessor",
                    "parseDeleteRouteList excetion", excetion);
        }
        return list;

    }
    /**
     * Writes the flag through updateIsRead, exactly as cacheRouteValue does.
     */
    public final void cacheRouteFlag(String serviceId, int flag) {
        rideStore.updateIsRead(serviceId, flag);
    }
    
    public final void cacheRouteValue(String serviceId, int flag) {
        rideStore.updateIsRead(serviceId, flag);
    }
}
