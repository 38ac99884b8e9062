/*
 * Runs one Task on the executor, deciding by priority whether to call the server or read the local
 * stores. Network priorities go to the processor's sendRequest, whose reply later passes through
 * processRespContent. Each local priority builds a Response with code 0 and the localized result
 * message, fills its data from the stores, and hands it back through postResponse. A priority
 * outside 94001-94015 posts nothing.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.processor;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.raltero.courtyard.common.ResultMessages;
import cn.raltero.courtyard.module.model.AdvertStat;
import cn.raltero.courtyard.module.model.DetailInfo;
import cn.raltero.courtyard.module.model.ShopDetail;

import java.util.ArrayList;
import java.util.List;

final class ProcessTask implements Runnable {

	private final Task request;
	
	final BusinessCircleProcessor processor;
	
	ProcessTask(BusinessCircleProcessor processor, Task request) {
		this.processor = processor;
		this.request = request;
	}
	
	@Override
	public void run() {
		// 94001-94010 are sent to the server, 94011-94015 are read from the local database
		switch(request.getPriority()) {
		case 94001:
		case 94002:
		case 94003:
		case 94004:
		case 94005:
		case 94006:
		case 94007:
		case 94008:
		case 94009:
		case 94010:
			processor.sendRequest(request);
			break;
			
		case 94011:
			Response response1 = new Response();
			response1.setCode(0);
			response1.setMessage(ResultMessages.getResultMessage(processor.context));
			List<DetailInfo> merchantList = new ArrayList<DetailInfo>();
			// The Task data must be an Integer page index, and each page holds 15 rows, so page 2
			// starts at offset 30.
			int offset1 = (((Integer)request.getData()).intValue() * 15);
			merchantList = processor.merchantStore.getSellerList(offset1);
			// An empty or null page leaves the data unset, so the caller receives code 0 with no
			// data.
			if(merchantList != null && merchantList.size() > 0) {
				response1.setData(merchantList);
			}
			processor.postResponse(request, response1);
			break;
			
		case 94012:
			Response response2 = new Response();
			response2.setCode(0);
			response2.setMessage(ResultMessages.getResultMessage(processor.context));
			List<ShopDetail> itemList = new ArrayList<ShopDetail>();
			int offset2 = (((Integer)request.getData()).intValue() * 15);
			itemList = processor.itemStore.queryJustDiscounts(offset2);
			if(itemList != null && itemList.size() > 0) {
				// Each item's status holds its merchant sid, which is used to attach the stored
				// merchant.
				for(ShopDetail item : itemList) {
					item.setDetail(processor.merchantStore.getSellerById(item.getStatus()));
				}
				response2.setData(itemList);
			}
			processor.postResponse(request, response2);
			break;
		
		case 94013:
			Response response3 = new Response();
			response3.setCode(0);
			response3.setMessage(ResultMessages.getResultMessage(processor.context));
			DetailInfo merchant = new DetailInfo();
			// The Task data is the merchant sid, and a merchant that is not found leaves the data
			// unset.
			merchant = processor.merchantStore.getSellerById((Integer) request.getData());
			if(merchant != null) {
				// The merchant's items are loaded from the item store by its sid.
				merchant.setItems(processor.itemStore.queryDiscountsBySeller(merchant.getCode()));
				response3.setData(merchant);
			}
			processor.postResponse(request, response3);
			break;
			
		case 94014:
			Response response4 = new Response();
			response4.setCode(0);
			response4.setMessage(ResultMessages.getResultMessage(processor.context));
			ShopDetail item = new ShopDetail();
			// The Task data is the item sid. A found item gets its merchant attached through
			// status, as on the list page.
			item = processor.itemStore.queryDiscountById((Integer) request.getData());
			if(item != null) {
				item.setDetail(processor.merchantStore.getSellerById(item.getStatus()));
				response4.setData(item);
			}
			processor.postResponse(request, response4);
			break;
			
		case 94015:
			Response response5 = new Response();
			response5.setCode(0);
			response5.setMessage(ResultMessages.getResultMessage(processor.context));
			List<AdvertStat> orderList = new ArrayList<AdvertStat>();
			int offset3 = (((Integer)request.getData()).intValue() * 15);
			orderList = processor.orderStore.queryOrders(offset3);
			if(orderList != null && orderList.size() > 0) {
				response5.setData(orderList);
			}
			processor.postResponse(request, response5);
			break;
		}
	}
}
