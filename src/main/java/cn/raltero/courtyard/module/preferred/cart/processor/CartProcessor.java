/*
 * Singleton network processor for the shopping cart, keyed by request priority codes: 95001 loads
 * the cart, 95002 adds an item, 95003 deletes items, 95004 changes a quantity and 95005 fetches
 * the item count. createRunnable wraps a task in CartRequestTask, which passes it to
 * executeRequest. The overrides here supply the URL, HTTP method and form body for each code, and
 * parseResponse turns the JSON reply into a code, message and optional data on the Response. Parse
 * failures set code 4003.
 */
package cn.raltero.courtyard.module.preferred.cart.processor;

import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.module.model.ChoiceItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车网络请求处理器
 */
public final class CartProcessor extends BaseProcessor{

    /**
     * Lazily created single instance shared by every caller; access goes through getInstance.
     */
    private static CartProcessor instance;

    /** 方法私有化 */
    private CartProcessor (Executor executor) {
        super(executor);
    }

    /** 获取异步网络请求链接管理类：CartProcessor */
    public static synchronized CartProcessor getInstance () {
        // getInstance is synchronized, so concurrent first calls still create only one processor,
        // bound to the TaskExecutor executor.
        if (instance == null) {
            instance = new CartProcessor(TaskExecutor.getExecutor());
        }
        return instance;
    }

    /**
     * 解析购物车中的单个商品，缺失的字段保持默认值
     */
    private static ChoiceItem parseCartItem (String url, final JSONObject jsonobject) {
        // Each JSON field is read in its own try block, so a missing or mistyped field leaves only
        // that ChoiceItem field at its default while the rest still fill. If jsonobject itself is
        // null, every getter throws and is caught, and the item carries just the url.
        ChoiceItem item = new ChoiceItem();
        item.url = url;
        try {
            // Cart fields land in ChoiceItem fields with other names: oid goes to type, gbName to
            // title, nums to score, salePrice to price, gbType to count, gbId to status, specId to
            // level and specName to remark.
            item.type = jsonobject.getInt("oid");
        }
        catch (Exception e) {
            // ignore
        }
        try {
            item.title = jsonobject.getString("gbName");
        }
        catch (Exception e) {
            // ignore
        }
        try {
            item.score = jsonobject.getInt("nums");
        }
        catch (Exception e) {
            // ignore
        }
        try {
            item.price = jsonobject.getDouble("salePrice");
        }
        catch (Exception e) {
            // ignore
        }
        try {
            item.image = jsonobject.getString("mainImage");
            if (!StringUtils.isEmpty(item.image)) {
                // mainImage may list several images separated by commas; only the first is kept,
                // so "a.jpg,b.jpg" becomes "a.jpg".
                if (item.image.indexOf(",") != -1) {
                    item.image = item.image.substring(0, item.image.indexOf(","));
                }
            }
        }
        catch (Exception e) {
            // ignore
        }
        try {
            item.count = jsonobject.getInt("gbType");
        }
        catch (Exception e) {
            // ignore
        }
        try {
            item.status = jsonobject.getInt("gbId");
        }
        catch (Exception e) {
            // ignore
        }
        try {
            item.level = jsonobject.getInt("specId");
        }
        catch (Exception e) {
            // ignore
        }
        try {
            item.remark = jsonobject.getString("specName");
        }
        catch (Exception e) {
            // ignore
        }
        return item;
    }

    /** 解析服务器返回的数据 */
    @Override
    protected final void parseResponse (Task req, final String result, Response rsp) {
        // The task's priority doubles as the request type, matching the codes used in
        // getRequestUrl and getRequestMethod.
        switch (req.getPriority()) {
            case 95001:
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int ec = jsonObj.getInt("code");
                    String em = jsonObj.getString("message");
                    // Code and message are stored before any data is read, so a server error still
                    // reaches the caller with its message.
                    rsp.setCode(ec);
                    rsp.setMessage(em);
                    // Groups are built only for code 0 with a non-null data.result array.
                    if (ec == 0) {
                        if (jsonObj.has("data")) {
                            JSONObject dataObject = jsonObj.getJSONObject("data");
                            if (dataObject.has("result") && !dataObject.isNull("result")) {
                                ArrayList groups = new ArrayList();
                                JSONArray resultArray = dataObject.getJSONArray("result");
                                if (resultArray != null && resultArray.length() > 0) {
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        ArrayList children = new ArrayList();
                                        JSONObject object1 = resultArray.getJSONObject(i);
                                        // The entry's nickName, or an empty string if absent, is
                                        // stored as the url of each item in that group.
                                        String url = "";
                                        if (object1.has("nickName"))
                                            url = object1.getString("nickName");
                                        // getJSONArray throws when shoppingCarts is missing, which
                                        // aborts the whole parse and sets code 4003 instead of
                                        // skipping the entry.
                                        JSONArray carts = object1.getJSONArray("shoppingCarts");
                                        if (carts != null && carts.length() > 0) {
                                            for (int j = 0; j < carts.length(); j++) {
                                                ChoiceItem item = parseCartItem(url, carts.optJSONObject(j));
                                                children.add(item);
                                            }
                                            // Entries with an empty cart array add no group, so
                                            // group indexes can differ from result indexes:
                                            // results with 2, 0 and 3 carts give two groups.
                                            groups.add(children);
                                        }
                                    }
                                    // Data is set only when the result array has entries; an empty
                                    // array leaves the response data unset rather than setting an
                                    // empty list.
                                    rsp.setData(groups);
                                }
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    Logger.errorWithException("CartProcessor", "parsedCartListData excetion", e);
                    // 4003 replaces whatever server code was already set, marking the reply as
                    // unparseable.
                    rsp.setCode(4003);
                }
                break;
            // Add, delete and update replies carry no payload; only code and message are read.
            case 95002:
            case 95003:
            case 95004:
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int ec = jsonObj.getInt("code");
                    String em = jsonObj.getString("message");
                    rsp.setCode(ec);
                    rsp.setMessage(em);
                }
                catch (JSONException e) {
                    Logger.errorWithException("CartProcessor", "parsedResultData excetion", e);
                    rsp.setCode(4003);
                }
                break;
            case 95005:
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int ec = jsonObj.getInt("code");
                    String em = jsonObj.getString("message");
                    rsp.setCode(ec);
                    rsp.setMessage(em);
                    if (jsonObj.has("data") && !jsonObj.isNull("data")) {
                        // The cart count comes back as a plain integer in data and becomes the
                        // response data; an absent or null data leaves it unset.
                        int data = jsonObj.getInt("data");
                        rsp.setData(data);
                    }
                }
                catch (JSONException e) {
                    Logger.errorWithException("CartProcessor", "parsedCountNum excetion", e);
                    rsp.setCode(4003);
                }
                break;
        }

    }

    @Override
    public final Runnable createRunnable (Task task) {
        return new CartRequestTask(this, task);
    }

    @Override
    public final String getRequestUrl (int priority, Object request) {
        // Unknown priorities fall back to the bare service root.
        String url = "https://www.shop-service.example/";
        switch (priority) {
            case 95001:
                url = "https://www.shop-service.example/" + "ecommerce/shoppingCart/my-carts.json";
                break;
            case 95002:
                url = "https://www.shop-service.example/" + "ecommerce/shoppingCart/add.json";
                break;
            case 95003:
                url = "https://www.shop-service.example/" + "ecommerce/shoppingCart/delete.json";
                break;
            case 95004:
                url = "https://www.shop-service.example/" + "ecommerce/shoppingCart.json";
                break;
            case 95005:
                url = "https://www.shop-service.example/" + "ecommerce/shoppingCart/shopping-count.json"; // 购物车的数量
                break;
        }
        return url;
    }

    /** post请求需要添加的 */
    @Override
    public final HttpEntity getRequestEntity (int priority, Object request) {
        HttpEntity entity = null;
        // The body is form-encoded text; for the GET requests 95001 and 95005 it stays empty.
        StringBuilder body = new StringBuilder();
        // The request object passed in is the Task itself, whose data carries the input for each
        // operation.
        Task req = (Task) request;
        switch (priority) {
            case 95001:
                break;
            case 95002:
                // Add expects a map with gbId, specId and nums; gbId 7, specId 3 and nums 2 give
                // gbId=7&specId=3&nums=2. A missing key appends the text null.
                HashMap<String, Object> param = (HashMap<String, Object>) req.getData();
				body.append("gbId=").append(param.get("gbId"));
				body.append("&specId=").append(param.get("specId"));
				body.append("&nums=").append(param.get("nums"));
                break;
            case 95003:
                // Delete sends the task data as oids, using its string form.
                body.append("oids=").append(req.getData());
                break;
            case 95004:
                // Update expects a TextView whose plain tag is the ChoiceItem and whose
                // R.id.cart_update_num tag is an Integer change.
                TextView modifyView = (TextView) req.getData();
                ChoiceItem item = (ChoiceItem) modifyView.getTag();
                body.append("oid=").append(item.type);
                int oldVal = item.score; // 原来的数值
                int newVal = ((Integer) modifyView.getTag(R.id.cart_update_num)).intValue();// 最新的数值
                // The server receives the new total, not the change: a stored score of 2 with a
                // tag of -1 sends nums=1, and with a tag of 3 sends nums=5.
                body.append("&nums=").append(oldVal + newVal);// 原来购物车的数值加上最新的数值
                break;
            case 95005:
                break;
        }
        Logger.debug("CartProcessor", "body:" + body.toString());
        try {
            // If UTF-8 is rejected, the exception is only printed and the method returns null.
            entity = new StringEntity(body.toString(), "UTF-8");
        }
        catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    public final String getRequestMethod (int priority, Object request) {
        // Cart list and count use GET, while add, delete and update use POST; any other code
        // defaults to GET.
        String method = "GET";
        switch (priority) {
            case 95001:
            case 95005:
                method = "GET";
                break;
            case 95002:
            case 95003:
            case 95004:
                method = "POST";
                break;
        }
        return method;
    }
}
