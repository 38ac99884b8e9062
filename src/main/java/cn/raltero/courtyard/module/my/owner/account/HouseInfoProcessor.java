/*
 * Looks up the community's buildings, units and rooms, and saves a house binding, all through GET
 * requests, parsing the JSON lists into simple models. Both getUrl and parseResponse switch on the
 * task priority. 6001 lists buildings, 6002 units of a building, 6003 rooms of a building unit,
 * and 6004 saves a house id. The ids parsed from one reply match the next query: buildId from 6001
 * feeds 6002 and 6003, and houseId from 6003 is the 6004 parameter. Replies with a nonzero code or
 * without data set only code and message.
 */
package cn.raltero.courtyard.module.my.owner.account;

import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.CountedItem;
import cn.raltero.courtyard.module.model.SimpleText;
import cn.raltero.courtyard.module.model.TypeName;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间地址信息
 */
public final class HouseInfoProcessor extends BaseProcessor {
    private HouseInfoProcessor(Executor executor) {
        super(executor);
    }


    private static HouseInfoProcessor instance;

    /**
     * Creates the single instance lazily on the shared TaskExecutor executor. The method is
     * synchronized, so concurrent first calls build only one.
     */
    public static synchronized HouseInfoProcessor getInstance() {
        if (instance == null) {
            Executor executor = TaskExecutor.getExecutor();
            UHomeApp.getInstance();
            instance = new HouseInfoProcessor(executor);
        }
        return instance;
    }

    @Override
    public String getHttpMethod(int code, Object params) {
        return "GET";
    }

    public String getUrl(int code, Object param) {
        // Unlike ChildAccountProcessor, the path is chosen by task.getPriority() rather than the
        // code argument, so param must be the Task itself.
        Task task = (Task) param;
        StringBuilder url = new StringBuilder();
        url.append("http://www.service.example/");
        switch (task.getPriority()) {
            //查询小区楼宇（楼栋）
            case 6001:
                url.append("userInfo/getCommunityBuildList.json");
                break;
            //查询小区楼宇单元
            case 6002:
                url.append("userInfo/queryUnitByBuildId.json");
                url.append("?buildId=");
                // The task data is appended as is and should be the building id; 12 gives
                // ?buildId=12.
                url.append(task.getData());
                break;
            //查询小区楼宇单元房间（门牌号
            case 6003:
                // 6003 needs an AdvertGroup carrying both the building id and the unit. Building
                // 3, unit 2 gives ?buildId=3&houseUnit=2.
                AdvertGroup advertgroup = (AdvertGroup) task.getData();
                url.append("userInfo/queryHouseByUnit.json");
                url.append("?buildId=");
                url.append(advertgroup.getBuildId());
                url.append("&houseUnit=");
                url.append(advertgroup.getHouseUnit());
                break;
            //房屋认证
            case 6004:
                Task task6004 = (Task) param;
                url.append("userInfo/saveUserHouse.json");
                url.append("?houseId=");
                url.append(task6004.getData());
                break;
            // Unknown codes request the building list, but parseResponse has no case for them, so
            // their data stays unset.
            default:
                url.append("userInfo/getCommunityBuildList.json");
                break;
        }
        return url.toString();
    }

    @Override
    public HttpEntity buildBody(int code, Object params) {
        HttpEntity httpEntity = null;
        return httpEntity;
    }

    @Override
    protected void parseResponse(Task task, String response, Response respObj) {
        try {
            JSONObject respJson = new JSONObject(response);
            int code = respJson.getInt("code");
            String message = respJson.getString("message");
            respObj.setCode(code);
            respObj.setMessage(message);

            if (code == 0) {
                // A success without "data" returns right after code and message are set.
                if (!respJson.has("data")) {
                    return;
                }

                JSONArray contentlsit;
                int requestCode = task.getPriority();
                // 6004 and unknown codes match no case, so their reply carries only code and
                // message.
                switch (requestCode) {
                    //查询小区楼宇（楼栋）
                    case 6001:
                        // "data" is fetched as text and parsed again as an array. Text that is not
                        // an array raises JSONException, which the outer catch turns into 4003.
                        contentlsit = new JSONArray(respJson.getString("data"));
                        List<TypeName> data = new ArrayList<TypeName>();
                        for (int i = 0; i < contentlsit.length(); i++) {
                            TypeName item = new TypeName();
                            JSONObject obj = (JSONObject) contentlsit.get(i);
                            // Each key sits in its own try, here and in the cases below. A missing
                            // key leaves that field at its default, and the item is still added.
                            try {
                                item.setType(obj.getInt("buildId"));// 楼栋id
                            } catch (Exception e) {

                            }
                            try {
                                item.setName(obj.getString("name"));// 楼栋名称
                            } catch (Exception e) {
                            }
                            data.add(item);
                        }
                        respObj.setData(data);
                        break;
                    //查询小区楼宇单元
                    case 6002:
                        List<SimpleText> units = new ArrayList<SimpleText>();
                        contentlsit = new JSONArray(respJson.getString("data"));
                        for (int i = 0; i < contentlsit.length(); i++) {
                            SimpleText item = new SimpleText();
                            JSONObject obj = (JSONObject) contentlsit.get(i);
                            try {
                                item.setText(obj.getString("unit"));
                            } catch (Exception e) {
                            }
                            units.add(item);
                        }
                        respObj.setData(units);
                        break;
                    //查询小区楼宇单元房间（门牌号
                    case 6003:
                        List<CountedItem> houses = new ArrayList<CountedItem>();
                        contentlsit = new JSONArray(respJson.getString("data"));
                        for (int i = 0; i < contentlsit.length(); i++) {
                            CountedItem item = new CountedItem();
                            JSONObject obj = (JSONObject) contentlsit.get(i);
                            try {
                                // houseId read here is the value that 6004 later sends as its
                                // parameter.
                                item.setCount(obj.getInt("houseId"));// 房id
                            } catch (Exception e) {
                            }
                            try {
                                item.setName(obj.getString("roomNo")); // 房号
                            } catch (Exception e) {
                            }
                            houses.add(item);
                        }
                        respObj.setData(houses);
                        break;
                }
            }
        } catch (JSONException e) {
            // Any JSON failure, including a missing "code" or "message", ends in 4003, replacing a
            // code already set.
            Logger.errorWithException("HouseInfoProcessor", "processRespContent excetion", e);
            respObj.setCode(4003);
        }
    }

    @Override
    public Runnable createTask(Task request) {
        // Each task gets a new HouseInfoRunnable bound to this processor.
        return new HouseInfoRunnable(this, request);
    }

}
