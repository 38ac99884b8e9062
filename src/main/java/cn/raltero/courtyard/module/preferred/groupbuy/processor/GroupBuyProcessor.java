/*
 * Fetches group-buy lists and single group-buy details over HTTP, turns the JSON replies into
 * GroupBuyItem objects, and keeps a local database of list items in step with the server. Each
 * task's priority drives everything: getRequestMethod, getRequestUrl and getRequestEntity build
 * the request for it, and processRespContent parses the reply for it. List replies are upserted
 * into GroupBuyDbAdapter, and their requestTime and moreTime values are saved in UHomePrefs as
 * cursors for the next refresh or scroll request, with one pair for each of two list kinds.
 * loadStartedGroupBuys and loadNotStartedGroupBuys answer from the database alone, and onResult
 * tells registered listeners about priority 101300 results.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.processor;

import android.content.Context;
import android.util.Log;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.base.processor.BaseProcessor;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.model.StyleInfo;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.preferred.groupbuy.data.GroupBuyDbAdapter;
import cn.raltero.courtyard.service.ForwardingListener;
import cn.raltero.courtyard.service.ResultHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购业务处理类
 */
public final class GroupBuyProcessor extends BaseProcessor implements ResultHandler {
    /**
     * Single shared instance, created on the first call to getInstance and reused after that.
     */
    private static GroupBuyProcessor instance;
    /**
     * Raw list of NotificationCountListener objects, filled by addListener and walked by onResult.
     */
    private List listeners;
    /**
     * Database adapter that processRespContent writes list items into and the two load methods
     * read from.
     */
    private GroupBuyDbAdapter dbAdapter;
    private Context context;

    /**
     * Private, so the only way to create an instance is through getInstance; it uses the
     * application context from UHomeApp.
     */
    private GroupBuyProcessor(Executor executor) {
        super(executor);
        this.listeners = null;
        this.context = UHomeApp.getInstance();
        this.listeners = new ArrayList();
        this.dbAdapter = GroupBuyDbAdapter.getInstance(this.context);
        // Passes this processor, as a ResultHandler, to a new ForwardingListener; this class keeps
        // no reference to that object.
        new ForwardingListener(this);
    }

    /**
     * Every priority is sent as a GET request.
     */
    @Override
    public final String getRequestMethod(int priority, Object data) {
        return "GET";
    }

    /**
     * Builds the URL from the base address and the task priority. 30003 and 30006 ask for the
     * whole list, 30004 and 30007 add requestTime set to the saved refresh cursor, and 30005 and
     * 30008 add moreTime set to the saved scroll cursor. 30009 and 30010 ask for one detail, and
     * any other priority gets the base address alone.
     */
    @Override
    public final String getRequestUrl(int priority, Object data) {
        String baseUrl = "http://www.service.example/";
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        try {
            switch (priority) {
            case 30003:
                String urlForList = "ecommerce/groupPurchase/list.json";
                sb.append(urlForList);
                return sb.toString();

            case 30004:
                String urlForList2 = "ecommerce/groupPurchase/list.json";
                sb.append(urlForList2);
                // The cursor is URL-encoded as UTF-8, so a saved value "a b" is sent as
                // "?requestTime=a+b".
                sb.append("?requestTime=");
                sb.append(URLEncoder.encode(UHomePrefs.getInstance(this.context).getNewGroupbuyStartLastRefleshIssuetime(), "utf-8"));
                return sb.toString();

            case 30005:
                String urlForList3 = "ecommerce/groupPurchase/list.json";
                sb.append(urlForList3);
                sb.append("?moreTime=");
                sb.append(URLEncoder.encode(UHomePrefs.getInstance(this.context).getNewGroupbuyStartLastScrollIssuetime(), "utf-8"));
                return sb.toString();

            case 30006:
                String urlForList4 = "ecommerce/groupPurchase/list.json";
                sb.append(urlForList4);
                return sb.toString();

            case 30007:
                String urlForList5 = "ecommerce/groupPurchase/list.json";
                sb.append(urlForList5);
                sb.append("?requestTime=");
                sb.append(URLEncoder.encode(UHomePrefs.getInstance(this.context).getNewGroupbuyNotStartLastRefleshIssuetime(), "utf-8"));
                return sb.toString();

            case 30008:
                String urlForList6 = "ecommerce/groupPurchase/list.json";
                sb.append(urlForList6);
                sb.append("?moreTime=");
                sb.append(URLEncoder.encode(UHomePrefs.getInstance(this.context).getNewGroupbuyNotStartLastScrollIssuetime(), "utf-8"));
                return sb.toString();

            // These two priorities leave the switch to build the detail path below the switch, and
            // they are the only ones that do.
            case 30009:
            case 30010:
                break;

            default:
                return sb.toString();
            }
            String urlForDetail = "ecommerce/groupPurchase/";
            sb.append(urlForDetail);
            // Here data must be the Task, and its payload is appended to the path, so a payload of
            // 42 gives ".../ecommerce/groupPurchase/42".
            sb.append(((Task) data).getData());
        } catch (UnsupportedEncodingException e) {
            Log.d("GroupBuyProcessor", e.toString());
            return baseUrl;
        }
        return sb.toString();
    }

    /**
     * GET requests send no body, so no entity is supplied for any priority.
     */
    @Override
    public final HttpEntity getRequestEntity(int priority, Object data) {
        return null;
    }

    /**
     * Lazily creates the single instance on the shared TaskExecutor executor, while holding the
     * class lock.
     */
    public static synchronized GroupBuyProcessor getInstance() {
        GroupBuyProcessor bookingProcessor;
        synchronized (GroupBuyProcessor.class) {
            if (instance == null) {
                Executor executor = TaskExecutor.getExecutor();
                UHomeApp.getInstance();
                instance = new GroupBuyProcessor(executor);
            }
            bookingProcessor = instance;
        }
        return bookingProcessor;
    }

    /**
     * Each task is wrapped in a RequestTask, which decides by priority whether to read the
     * database or go to the network.
     */
    @Override
    public final Runnable createRunnable(Task task) {
        return new RequestTask(this, task);
    }

    /**
     * Parses a full detail object, and any key that is absent leaves that field at its default.
     * mainImage is split on commas, so "a.jpg,b.jpg" gives two pictures. Unlike list items, detail
     * items are not written to the database here.
     */
    private static GroupBuyItem parseGroupBuy(JSONObject json) throws JSONException {
        GroupBuyItem groupBuy = new GroupBuyItem();
        if (json.has("gbId")) {
            groupBuy.id = json.getInt("gbId");
        }
        if (json.has("gbName")) {
            groupBuy.name = json.getString("gbName");
        }
        if (json.has("startDate")) {
            groupBuy.startTime = json.getString("startDate");
        }
        if (json.has("endDate")) {
            groupBuy.endTime = json.getString("endDate");
        }
        if (json.has("memo")) {
            groupBuy.memo = json.getString("memo");
        }
        if (json.has("mainImage")) {
            groupBuy.pictures = json.getString("mainImage").split(",");
        }
        // attachedImages is split the same way and wrapped with Arrays.asList as a fixed-size
        // list.
        if (json.has("attachedImages")) {
            String[] attachedImages = json.getString("attachedImages").split(",");
            if (attachedImages != null && attachedImages.length > 0) {
                groupBuy.detailPictures = Arrays.asList(attachedImages);
            }
        }
        // Each purchasePricings entry becomes one StyleInfo, in array order: specId goes to index,
        // specName to name, salePrice to icon, marketPrice to color, stocks to width, saleNums to
        // height and maximum to radius.
        if (json.has("purchasePricings")) {
            JSONArray purchasePricings = json.getJSONArray("purchasePricings");
            groupBuy.styles = new ArrayList();
            int n = 0;
            while (n < purchasePricings.length()) {
                JSONObject styleObject = (JSONObject) purchasePricings.get(n);
                StyleInfo styleInfo = new StyleInfo();
                if (styleObject.has("specId")) {
                    styleInfo.index = styleObject.getInt("specId");
                }
                if (styleObject.has("specName")) {
                    styleInfo.name = styleObject.getString("specName");
                }
                if (styleObject.has("salePrice")) {
                    styleInfo.icon = styleObject.getString("salePrice");
                }
                if (styleObject.has("marketPrice")) {
                    styleInfo.color = styleObject.getString("marketPrice");
                }
                if (styleObject.has("stocks")) {
                    styleInfo.width = styleObject.getInt("stocks");
                }
                if (styleObject.has("saleNums")) {
                    styleInfo.height = styleObject.getInt("saleNums");
                }
                if (styleObject.has("maximum")) {
                    styleInfo.radius = styleObject.getInt("maximum");
                }
                groupBuy.styles.add(styleInfo);
                n++;
            }
        }
        // The nested trader object supplies the trader id, nick name and phone number.
        if (json.has("trader")) {
            JSONObject tradeObject = json.getJSONObject("trader");
            if (tradeObject.has("traderId")) {
                groupBuy.traderId = tradeObject.getInt("traderId");
            }
            if (tradeObject.has("nickName")) {
                groupBuy.nickName = tradeObject.getString("nickName");
            }
            if (tradeObject.has("tel")) {
                groupBuy.tel = tradeObject.getString("tel");
            }
        }
        // The nested rule object supplies the group condition text, delivery time, delivery mode
        // and address.
        if (json.has("rule")) {
            JSONObject ruleObject = json.getJSONObject("rule");
            if (ruleObject.has("rules")) {
                groupBuy.groupCondition = ruleObject.getString("rules");
            }
            if (ruleObject.has("deliveryTime")) {
                groupBuy.deliveryTime = ruleObject.getString("deliveryTime");
            }
            if (ruleObject.has("deliveryType")) {
                groupBuy.deliveryMode = ruleObject.getString("deliveryType");
            }
            if (ruleObject.has("address")) {
            	 groupBuy.address = ruleObject.getString("address");
            }
        }
        return groupBuy;
    }

    /**
     * Parses server replies by task priority and fills resp with the code, the message and, on
     * success, the data. List replies also update the database and the saved cursors, while detail
     * replies only return a parsed item.
     */
    @Override
    protected final void processRespContent(Task task, String content, Response resp) {
        try {
            switch (task.getPriority()) {
                case 30003:
                case 30004:
                case 30005:
                case 30006:
                case 30007:
                case 30008:
                    JSONObject root = new JSONObject(content);

                    // code and message are both required, and if either is missing a JSONException
                    // leads to the 4003 handling at the end.
                    int code = root.getInt("code");
                    String message = root.getString("message");
                    resp.setCode(code);
                    resp.setMessage(message);

                    if (code == 0 && root.has("data")) {
                        // data is read as text and then parsed again into its own object, whose
                        // result array holds the list items.
                        JSONObject data = new JSONObject(root.getString("data"));
                        JSONArray groupBuyArray = (JSONArray) data.get("result");
                        int countNumb = 0;
                        List insertList = new ArrayList();

                        // List items carry only summary fields. Every one is marked with type 1
                        // and gets a single StyleInfo built from its top-level marketPrice,
                        // salePrice and saleNums.
                        for (int i = 0; i < groupBuyArray.length(); i++) {
                            JSONObject item = (JSONObject) groupBuyArray.get(i);
                            GroupBuyItem groupBuy = new GroupBuyItem();

                            if (item.has("gbId")) {
                                groupBuy.id = item.getInt("gbId");
                            }
                            if (item.has("gbName")) {
                                groupBuy.name = item.getString("gbName");
                            }
                            groupBuy.type = 1;
                            if (item.has("mainImage")) {
                                groupBuy.pictures = item.getString("mainImage").split(",");
                            }

							groupBuy.styles = new ArrayList();
							StyleInfo styleInfo = new StyleInfo();

							if (item.has("marketPrice")) {
								styleInfo.color = item.getString("marketPrice");
							}

							if (item.has("salePrice")) {
								styleInfo.icon = item.getString("salePrice");
							}

							if (item.has("saleNums")) {
								styleInfo.height = item.getInt("saleNums");
							}
							groupBuy.styles.add(styleInfo);

                            if (item.has("startDate")) {
                                groupBuy.startTime = item.getString("startDate");
                            }
                            if (item.has("endDate")) {
                                groupBuy.endTime = item.getString("endDate");
                            }
                            if (item.has("oprDate")) {
                                groupBuy.updateTime = item.getString("oprDate");
                            }
                            if (item.has("seq")) {
                                groupBuy.sequence = item.getInt("seq");
                            }
                            // Counts every item in the reply, whether it is new or already stored.
                            countNumb++;

                            // Items already stored are updated at once, and new ones are collected
                            // for one batch insert. If ids 5 and 7 arrive and only 5 is stored, 5
                            // is updated, 7 is inserted, and the count is 2.
                            if (!dbAdapter.hasGroupBuy(groupBuy.id)) {
                                insertList.add(groupBuy);
                            } else {
                                dbAdapter.updateGroupBuy(groupBuy);
                            }
                        }

                        // Deletions run after the updates but before the batch insert, so a new
                        // item listed in both result and deleteIds stays in the database.
                        if (data.has("deleteIds")) {
                            List ids = parseDeleteIds(data.getJSONArray("deleteIds"));
                            if (ids != null && ids.size() > 0) {
                                dbAdapter.batchDeleteGroupBuys(ids);
                            }
                        }
                        if (insertList.size() > 0) {
                            dbAdapter.batchInsertGroupBuys(insertList);
                        }
                        // The caller receives the item count, not the items, and reads the items
                        // from the database afterwards.
                        resp.setData(Integer.valueOf(countNumb));
                        // Priorities 30003 to 30005 save the started-list cursors, and 30006 to
                        // 30008 save the not-started ones. Each cursor has its own try block, so a
                        // missing requestTime does not stop moreTime from being saved. A missing
                        // key is only logged along with the value still stored.
                        switch (task.getPriority()) {
                            case 30003:
                            case 30004:
                            case 30005:
                                try {
                                    String requestTime = data.getString("requestTime");
                                    // An empty or null value keeps the previous cursor; the
                                    // not-started branch checks the same thing with
                                    // StringUtils.isEmpty.
                                    if (requestTime != null && !requestTime.equals("")) {
                                        UHomePrefs.getInstance(this.context).setNewGroupbuyStartLastRefleshIssuetime(requestTime);
                                    }
                                } catch (Exception e) {
                                    Logger.info("tag", "requestTime" + UHomePrefs.getInstance(this.context).getNewGroupbuyStartLastRefleshIssuetime());
                                }
                                try {
                                    String moreTime1 = data.getString("moreTime");

                                    if (moreTime1 != null && !moreTime1.equals("")) {
                                        UHomePrefs.getInstance(this.context).setNewGroupbuyStartLastScrollIssuetime(moreTime1);
                                    }
                                } catch (Exception e) {
                                    Logger.info("tag", "moreTime" + UHomePrefs.getInstance(this.context).getNewGroupbuyStartLastScrollIssuetime());
                                }
                                return;
                            case 30006:
                            case 30007:
                            case 30008:
                                try {
                                    String requestTime2 = data.getString("requestTime");
                                    if (!StringUtils.isEmpty(requestTime2)) {
                                        UHomePrefs.getInstance(this.context).setNewGroupbuyNotStartLastRefleshIssuetime(requestTime2);
                                    }
                                } catch (Exception e) {
                                    Logger.info("tag", "requestTime" + UHomePrefs.getInstance(this.context).getNewGroupbuyNotStartLastRefleshIssuetime());
                                }
                                try {
                                    String moreTime2 = data.getString("moreTime");
                                    if (!StringUtils.isEmpty(moreTime2)) {
                                        UHomePrefs.getInstance(this.context).setNewGroupbuyNotStartLastScrollIssuetime(moreTime2);
                                    }
                                } catch (Exception e) {
                                    Logger.info("tag", "moreTime" + UHomePrefs.getInstance(this.context).getNewGroupbuyNotStartLastScrollIssuetime());
                                }

                                return;
                            default:
                                return;
                        }
                    }
                    // When the code is not 0 or there is no data, resp keeps only the code and
                    // message, and the database and cursors are left unchanged.
                    return;
                // A detail reply is parsed with parseGroupBuy, and the item itself becomes the
                // response data.
                case 30009:
                case 30010:
                    JSONObject groupbuyRoot = new JSONObject(content);

                    int returncode2 = groupbuyRoot.getInt("code");
                    String returnString = groupbuyRoot.getString("message");
                    resp.setCode(returncode2);
                    resp.setMessage(returnString);

                    if (returncode2 == 0 && groupbuyRoot.has("data")) {
                        resp.setData(parseGroupBuy(groupbuyRoot.getJSONObject("data")));
                        return;
                    }
                    return;
                // Other priorities leave resp untouched.
                default:
            }
        } catch (JSONException e) {
            Logger.errorWithException("GroupBuyProcessor", "processRespContent excetion", e);
            resp.setCode(4003);
        }
    }

    /**
     * Delete ids are kept as strings in array order. If reading fails, the ids read before the
     * failure are still returned.
     */
    private static List parseDeleteIds(JSONArray array) {
        List deleteIds = new ArrayList();
        try {
            for (int i = 0; i < array.length(); i++) {
                deleteIds.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.errorWithException("GroupBuyProcessor", "parseDeleteId excetion", e);
        }
        return deleteIds;
    }

    /**
     * Answers from the database only, with code 0. The finally block sends the response even if
     * the read throws, and in that case the response goes out without data while the exception
     * still propagates.
     */
    public final void loadStartedGroupBuys(Task task) {
        Response response = new Response();
        response.setCode(0);
        try {
            new ArrayList();
            response.setData(dbAdapter.getStartedGroupBuys());
        } finally {
            sendResponse(task, response);
        }
    }

    /**
     * Same as loadStartedGroupBuys, but reads the not-started items.
     */
    public final void loadNotStartedGroupBuys(Task task) {
        Response response = new Response();
        response.setCode(0);
        try {
            new ArrayList();
            response.setData(dbAdapter.getNotStartedGroupBuys());
        } finally {
            sendResponse(task, response);
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    public final void addListener(NotificationCountListener listener) {
        this.listeners.add(listener);
    }

	/**
	 * Acts only on priority 101300, and only while UHomeApp.currentPage is not 101300. In that
	 * case it sets the group-buy statistics count to 1 and calls onCountLoaded(101300) on each
	 * listener, in the order they were registered.
	 */
	@Override
	public final void onResult(int priority, Object data) {
        if (priority == 101300 && UHomeApp.currentPage != 101300) {
            StatisticsPrefs.getInstance(context).setGroupbuyStatisticsCount(1);
            if (this.listeners != null && this.listeners.size() > 0) {
                Iterator iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    ((NotificationCountListener) iterator.next()).onCountLoaded(101300);
                }
            }
        }
	}

	/**
	 * Removes one occurrence of the listener, if it is present.
	 */
	public final void removeListener(NotificationCountListener listener) {
		listeners.remove(listener);
	}

}
