/*
 * Synchronizes cached page records with a remote service and serves them from the local cache,
 * with every request identified by its priority code. Code 91001 fetches server id/version pairs:
 * diffIds compares them with the cache, deletes rows the server no longer lists and returns a
 * comma-separated string of ids to fetch. Code 91002 posts "ids=" plus the task's data and upserts
 * each returned record. Code 91003 reads cached rows by category. RequestRunnable sends the two
 * network codes to executeRequest, which ends in parseResponse, and sends 91003 to
 * loadPagesFromDb. A single lazily created instance shares the PageDbAdapter singleton.
 */
package cn.raltero.courtyard.module.home.pages.sync;

import android.content.Context;

import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.core.request.BaseProcessor;
import cn.raltero.courtyard.module.home.pages.db.PageDbAdapter;
import cn.raltero.courtyard.module.model.PageItem;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.IdVersion;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PageListTask extends BaseProcessor {

    /**
     * 本地缓存适配器
     */
    private PageDbAdapter dbAdapter;
    /**
     * 全局环境
     */
    private Context context;

    /**
     * 唯一实例
     */
    private static PageListTask instance = null;

    private PageListTask(Executor executor) {
        super(executor);
        // The application object serves as the context, so the adapter singleton is not tied to
        // any screen.
        context = UHomeApp.getInstance();
        dbAdapter = PageDbAdapter.getInstance(context);
    }

    /**
     * 解析内容 data 内容
     *
     * @param request 本地请求
     * @param json 服务器返回的内容
     */
    @Override
    protected final void parseResponse(Task request, String json, Response response) {

        // The task's priority doubles as its request code; codes other than the two network ones
        // leave the response untouched.
        switch (request.getPriority()) {
            // id 刷新
            case 91001: {
                // 解析版本对比
                parsedIdListData(json, response);
                break;
            }
            // 获取列表
            case 91002: {
                // 解析数据
                parsePageList(json, response);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Each field is read only when its key is present, and a value of the wrong type is silently
     * skipped, leaving that field at its default; the server key isNormal maps to isCommonUse.
     */
    private static PageItem parsePageItem(JSONObject jNewItem) {
        PageItem newItem = new PageItem();

        if(jNewItem.has("convenientId") ){
            try {
                newItem.convenientId = jNewItem.getInt("convenientId");
            } catch (JSONException e) {
            }
        }
        if(jNewItem.has("name") ){
            try {
                newItem.name = jNewItem.getString("name");
            } catch (JSONException e) {
            }
        }

        if(jNewItem.has("address")){
            try {
                newItem.address = jNewItem.getString("address");
            } catch (JSONException e) {
            }
        }
        if( jNewItem.has("categoryName")){
            try {
                newItem.categoryName = jNewItem.getString("categoryName");
            } catch (JSONException e) {
            }
        }
        if (jNewItem.has("isNormal") ) {
            try {

                newItem.isCommonUse = jNewItem.getInt("isNormal");
            } catch (JSONException e) {
            }
        }
        if (jNewItem.has("tel")) {
            try {

                newItem.phone = jNewItem.getString("tel");
            } catch (JSONException e) {
            }
        }
        if (jNewItem.has("category")) {
            try {

                newItem.category = jNewItem.getInt("category");
            } catch (JSONException e) {
            }
        }
        if(jNewItem.has("version")){
            try {
                newItem.version = jNewItem.getInt("version");
            } catch (JSONException e) {
            }
        }
        return newItem;

    }
    /**
     * 对比服务器数据
     *
     * @throws JSONException
     */
    private IdSyncResult diffIds(JSONArray serverData,
                             ArrayList localIdList) throws JSONException  {
        // 是否在本地找到该 id
        boolean findInServer = false;
        // 需要异步更新的id
        StringBuilder syncIds = new StringBuilder();
        // 对比结果
        IdSyncResult result = new IdSyncResult();
        // 本地数据库中没有记录
        boolean noneLocalRecord = localIdList == null || localIdList.size() == 0;
        // Builds a comma-separated list of ids to fetch: ids absent locally, or with a higher
        // server version. Matched entries are removed from localIdList, so whatever remains exists
        // only locally and is deleted. Example: server (1,v2),(2,v1),(5,v1) against local
        // (1,v1),(2,v1),(3,v1) gives ids "1,5", deletes local 3 and sets hasDeleted.
        IdVersion serverIdItem = null;
        // 远端id
        for (int i = 0; i < serverData.length(); i++) {
            // An element that is not an object throws JSONException out of diffIds, which
            // parsedIdListData turns into code 4003.
            JSONObject jsonObject = serverData.getJSONObject(i);
            serverIdItem = new IdVersion();
            try {
                // Entries lacking an integer id or version are logged and skipped, so they are
                // neither fetched nor counted as present.
                serverIdItem.id = jsonObject.getInt("id");

                serverIdItem.version = jsonObject.getInt("version");
            } catch (Exception e) {
                Logger.debug("PageProcessor",
                        "serverLocalDbCompare exception", e);
                continue;
            }
            // With an empty cache, every valid server id is fetched and nothing is deleted.
            if(noneLocalRecord) {
                syncIds.append(serverIdItem.id).append(",");
                continue;
            }
            findInServer = false;
            for (IdVersion dbIdItem : (ArrayList<IdVersion>)localIdList) {
                if (dbIdItem.id == serverIdItem.id) {
                    if (serverIdItem.version > dbIdItem.version) {
                        syncIds.append(serverIdItem.id).append(",");
                        findInServer = true;
                    } else {
                        findInServer = true;
                    }
                    // The loop breaks right after the removal, so the iterator never advances over
                    // the changed list, which would throw ConcurrentModificationException; this
                    // also shrinks the caller's list.
                    localIdList.remove(dbIdItem);
                    break;
                }
            }
            if (!findInServer) {
                syncIds.append(serverIdItem.id).append(",");
            }
        }

        // 服务器上已不存在的本地记录
        if (localIdList != null && localIdList.size() > 0) {
            for (IdVersion idItem : (ArrayList<IdVersion>) localIdList) {
                dbAdapter.deletePageById(Integer.toString(idItem.id));
            }
            result.hasDeleted = true;
        }
        if (syncIds.length() > 0) {
            // Drops the trailing comma, so "1,5," becomes "1,5"; when nothing needs fetching, ids
            // is left unset.
            syncIds.setLength(syncIds.length() - 1);
            result.ids = syncIds.toString();
        }
        return result;
    }

    /**
     * 获取版本
     */
    private void parsedIdListData(String data, Response response) {
        try {
            JSONObject rawDataJson = new JSONObject(data);
            // A missing code or message throws and yields code 4003 rather than the server's code.
            int code = rawDataJson.getInt("code");
            String msg = rawDataJson.getString("message");
            response.setCode(code);
            response.setMessage(msg);
            // Only code 0 leads to a comparison; any other code is passed on with no data.
            if (response.getCode() == 0) {
                if (rawDataJson.has("data")) {
                    JSONArray array = rawDataJson.getJSONArray("data");
                    // An empty server array sets no data and skips diffIds, so cached rows are not
                    // deleted in that case.
                    if (array != null && array.length() > 0) {
                        response.setData(diffIds(array, dbAdapter.queryPageIds()));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug("PageProcessor", "parsedIdListData excetion", e);
            response.setCode(4003);
        }
    }

    /**
     * 解析数据
     */
    private void parsePageList(String data, Response response) {
        try {
            JSONObject rawDataJson = new JSONObject(data);
            int code = rawDataJson.getInt("code");
            String msg = rawDataJson.getString("message");
            response.setCode(code);
            response.setMessage(msg);
            boolean noData = true;
            if (response.getCode() == 0) {
                if (rawDataJson.has("data")) {
                    // The cast throws ClassCastException, which the JSONException handler does not
                    // catch, if data is not an array.
                    JSONArray array = (JSONArray) rawDataJson.get("data");
                    for (int i = 0; i < array.length(); i++) {
                        PageItem pageItem = parsePageItem((JSONObject) array.get(i));
                        if(null != pageItem){
                            noData = false;
                            // 如果存在则更新
                            if(dbAdapter.isPageExist(pageItem.convenientId)){
                                dbAdapter.updatePage(pageItem);
                            }else {
                                dbAdapter.insertPage(pageItem);
                            }
                        }
                    }
                    // Data is 1 when the array was empty and 0 otherwise; it stays unset when the
                    // response has no data key.
                    response.setData(noData ? 1 : 0);
                }
            }
        } catch (JSONException e) {
            Logger.debug("PageProcessor", "parsePageList excetion", e);
            response.setCode(4003);
        }

    }

    @Override
    public final Runnable createRunnable(final Task request) {
        return new RequestRunnable(this, request);
    }

    @Override
    public final String getMethod(int requestCode, Object reposeCode) {
        // 所有请求均使用 POST
        return "POST";
    }

    @Override
    public final String getUrl(int requestCode, Object data) {
        // Each path is appended to this base; an unknown code gets only the base URL.
        String url = "http://www.service.example/";
        switch (requestCode) {
            // 获取列表
            case 91002: {
                url += "convenient/new-list.json";
                break;
            }
            // 获取id
            case 91001: {
                url += "convenient/refresh-ids.json";
                break;
            }
            default:
                break;
        }
        return url;
    }

	@Override
    public final HttpEntity getBody(int requestCode, Object data) {
        // Only 91002 has a body; for every other code the entity wraps an empty string.
        StringBuilder builder = new StringBuilder();
        switch (requestCode) {
        // 获取列表
            case 91002: {
                // For this code the data argument is the Task itself, and its own data holds the
                // ids, e.g. "1,5" gives the body ids=1,5.
                Task request = (Task) data;
                builder.append("ids=").append(String.valueOf(request.getData()));
                break;
            }
            default:
                break;
        }
        HttpEntity entity = null;
        try {
            // If the charset is rejected, the entity stays null and is still returned.
            entity = new StringEntity(builder.toString(), "UTF-8");
        } catch (UnsupportedCharsetException e) {
            Logger.debugWithException("PageProcessor", "getBody UnsupportedEncodingException", e);
        }
        Logger.debug("PageProcessor", "getBody:" + builder.toString());
        return entity;
    }

    /**
     * 加载本地数据库数据
     *
     * @param request
     */
    public final void loadPagesFromDb(Task request) {
        // 回调响应对象
        Response response = new Response();
        // Local loading always reports code 0, even when the query fails and the data is null.
        response.setCode(0);
        try {
            ArrayList list = new ArrayList();
            List dbpages = null;
            // The task's data is the category; an empty value loads every cached row.
            String category = (String) request.getData();
            dbpages = dbAdapter.queryPagesByCategory(category);
            response.setData(dbpages);
        } finally {
            // The finally block sends a response even if the cast above throws, though the
            // exception still propagates afterwards.
            sendResponse(request, response);
        }
    }

    /**
     * 获取唯一实例
     *
     * @return 唯一实例
     */
    public static synchronized PageListTask getInstance() {
        // The method is synchronized, so the shared executor is bound to exactly one instance.
        if (null == instance) {
            Executor executor = TaskExecutor.getExecutor();
            UHomeApp.getInstance();
            instance = new PageListTask(executor);
        }
        return instance;
    }

}
