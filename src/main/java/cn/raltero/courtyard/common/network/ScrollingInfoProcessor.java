/*
 * Fetches the scrolling text for the home screen: task type 9008 is posted to one fixed URL, and
 * its JSON reply is flattened into a single string. Titles from the infos array are joined and
 * followed by the lotterys value, and the result is saved in UHomePrefs and also set as the
 * response data. The singleton shares the library executor and wraps each Task in a
 * ScrollingInfoTask whose run hands it back to process. Any other type gets GET, an empty URL, no
 * entity and no parsing.
 */
package cn.raltero.courtyard.common.network;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.http.BaseProcessor;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.util.StringUtil;

import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScrollingInfoProcessor extends BaseProcessor {
    
    private static ScrollingInfoProcessor instance;
    
    private ScrollingInfoProcessor(Executor executor) {
        super(executor);
    }
    
    public synchronized static ScrollingInfoProcessor getInstance() {
        if(instance == null) {
            instance = new ScrollingInfoProcessor(TaskExecutor.getExecutor());
        }
        return instance;
    }
    
    @Override
    public Runnable createTask(Task request) {
        
        return new ScrollingInfoTask(this,request);
    }
    
    @Override
    public String getHttpMethod(int type, Object request) {
        
        switch (type) {
            case 9008:
                return "POST";
            default:
                return "GET";
        }
    }
    
    @Override
    protected void processResponse(Task request, String content, Response response) {
        
        // The reply is routed by the task's priority, so only tasks whose priority is 9008 are
        // parsed; others leave the response untouched.
        switch (request.getPriority()) {
            case 9008:
                try {
                    JSONObject json = new JSONObject(content);
                    StringBuilder infos = new StringBuilder();
                    response.setCode(json.getInt("code"));
                    response.setMessage(json.getString("message"));
                    
                    // The data object is required; if it is absent, the server code already set is
                    // overwritten with 4003 while the message stays.
                    JSONObject data = json.getJSONObject("data");
                    if(data.has("infos")) {
                        JSONArray ss = data.getJSONArray("infos");
                        if(ss != null && ss.length() > 0) {
                            // Titles are appended in array order with empty separators, so titles
                            // A, B and C produce ABC.
                            for(int i=0;i<ss.length();i++) {
                                JSONObject jo = ss.optJSONObject(i);
                                if(i == 0) {
                                    infos.append("");
                                }
                                infos.append(jo.getString("title")).append("");
                            }
                        }
                    }
                    
                    // The lotterys value is added after all titles, and only when it is present
                    // and not whitespace-only.
                    if(data.has("lotterys") && !StringUtil.isBlank(data.getString("lotterys"))) {
                        infos.append("").append(data.getString("lotterys"));
                    }
                    
                    // Cache the built scrolling text
                    UHomePrefs.getInstance(UHomeApp.getInstance()).setHomeScrollInfos(infos.toString());
                    
                    response.setData(infos.toString());
                } catch (JSONException e) {
                    Logger.errorWithException("WeatherProcessor", "processRespContent excetion", e);
                    response.setCode(4003);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public String getUrl(int type, Object request) {
        String url = "";
        
        switch(type) {
            case 9008:
                url += "http://www.community-app.example/rest-api/v1/common/get-scrolling-infos.json";
                break;
            default:
                break;
    	}
        
        return url;
    }
    
    @Override
    public HttpEntity buildEntity(int type, Object request) {

        return null;
    }
}
