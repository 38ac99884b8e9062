/*
 * Stores and reads order item rows through the content resolver at one provider address; each row
 * is one AdvertItem with its order-level fields repeated. getInstance keeps one shared adapter
 * built from the resolver of the first context it is given. Inserts and updates convert items
 * through CV, status changes write one orderStatus to every row of an order, and queryOrders
 * groups the rows back into one list per order.
 */
package cn.raltero.courtyard.module.my.orders.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.CursorUtils;
import cn.raltero.courtyard.db.provider.ProviderUris;
import cn.raltero.courtyard.module.model.AdvertItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Order的数据库操作的业务类
 */
public final class OrderDbAdapter
{
	private ContentResolver resolver;
	private static OrderDbAdapter instance;
	
	public static synchronized OrderDbAdapter getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new OrderDbAdapter(context);
		}
		return instance;
	}
	
	private OrderDbAdapter(Context context) 
	{
		resolver = context.getContentResolver();
		
	}

	
	public Uri insertOrder(AdvertItem advertItem)
	{
		return resolver.insert(ProviderUris.neworderUri, CV(advertItem));
	}
	
	public int updateOrder(AdvertItem advertItem)
	{
		ContentValues value = CV(advertItem);
		// the item id is the selection key, not an updated column
		value.remove("orderItemId");
		// Returns the number of rows matched; if no row has this orderItemId, nothing is inserted
		// and 0 is returned.
		return resolver.update(ProviderUris.neworderUri, value, 
				"orderItemId=?", new String[]{Integer.toString(advertItem.orderItemId)});
	}
	
	public int deleteOrder(String orderId)
	{
		// Removes every item row of the order, not a single item.
		return resolver.delete(ProviderUris.neworderUri, 
				"orderId=?", new String[]{orderId});
	}
	
	/**
	 * 查询订单
	 */
	public List queryOrders(int orderType)
	{
		List orderList = null;
		Cursor cursor = null;
		String orderId = "";
		List orderItemListChild = null;
		try
		{
			String whereClause = "";
			// 96004 matches payStatus 0 except orderStatus 4. 96005 matches pay status 1 or 4 with
			// lpStatus 0, excluding statuses 2, 3 and 4. 96006 matches pay status 1 or 4 with
			// lpStatus 1 and status 0.
			switch(orderType)
			{
				
				case 96004:
					
					whereClause = "payStatus = 0 AND orderStatus !=4 ";
					break;
				case 96005:
					
					whereClause = "(payStatus = 1 OR payStatus = 4) AND lpStatus = 0 AND orderStatus != 2 AND orderStatus != 3 AND orderStatus != 4";
					break;
				case 96006:
					whereClause = "(payStatus = 1 OR payStatus = 4) AND lpStatus = 1 AND orderStatus = 0";
					break;
			}
			
			// Sorting by orderId after orderDate keeps all rows of one order adjacent, which the
			// grouping below relies on.
			cursor = resolver.query(
					ProviderUris.neworderUri,
    				null, 
    				whereClause, 
    				null,
    				"orderDate DESC, orderId DESC, orderItemId DESC" );
			if(cursor != null && cursor.moveToFirst())
			{
				// The list stays null when there is no cursor or no row, so callers get null
				// rather than an empty list.
				orderList = new ArrayList<List>();
				do
				{
					AdvertItem advertItem = new AdvertItem();
					advertItem.orderId = (CursorUtils.getString(cursor, "orderId"));
					advertItem.orderDate = (CursorUtils.getString(cursor, "orderDate"));
					advertItem.traderName = (CursorUtils.getString(cursor, "traderName"));
					advertItem.orderStatus = (CursorUtils.getInt(cursor, "orderStatus"));
					advertItem.payStatus = (CursorUtils.getInt(cursor, "payStatus"));
					advertItem.lpStatus = (CursorUtils.getInt(cursor, "lpStatus"));
					advertItem.totalFee = (CursorUtils.getInt(cursor, "totalFee")); //总金额
					advertItem.orderItemId = (CursorUtils.getInt(cursor, "orderItemId"));
					advertItem.offerName = (CursorUtils.getString(cursor, "offerName"));
					advertItem.mainImage = (CursorUtils.getString(cursor, "mainImage"));
					// salePrice is read as text and parsed; a value that does not parse throws, is
					// caught below, and ends the scan with the groups built so far.
					advertItem.salePrice = (Double.parseDouble(CursorUtils.getString(cursor, "salePrice")));
					advertItem.quantity = (CursorUtils.getInt(cursor, "quantity"));
					advertItem.specName = (CursorUtils.getString(cursor, "specName"));
				
					// A new group starts whenever orderId differs from the previous row's, so rows
					// A, A, B give [[A, A], [B]].
					if(!orderId.equals(advertItem.orderId))
					{
						orderId = advertItem.orderId;
						orderItemListChild=new ArrayList<AdvertItem>();
						orderList.add(orderItemListChild);
					}
					orderItemListChild.add(advertItem);
					
				}while(cursor.moveToNext());
			}
		}
		catch(Exception e)
		{
			// Errors are logged and not rethrown, and the cursor is still closed in finally.
			Logger.errorWithException("OrderDbAdapter", "queryOrderByRequestId", e);
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		} 
		
		return orderList;
	}
	
	/**
	 * 判断订单是否存在
	 */
	public boolean isOrderExist(int orderItemId)
	{
		Cursor cursor = null;
		boolean exists = false;
		try
		{
			cursor = resolver.query(
					ProviderUris.neworderUri, 
					new String[]{ "orderItemId" }, 
					"orderItemId=?", 
					new String[]{ String.valueOf(orderItemId) }, 
					null);
			// Any matching row counts as existing; a query error is logged and reported as false.
			if(cursor != null && cursor.moveToFirst())
			{
				exists = true;
			}
		}
		catch(Exception e)
		{
			Logger.errorWithException("OrderDbAdapter", "isExistOrder", e);
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		} 
		
		return exists;
	}
	
	
	/**
	 * 取消订单
	 */
	public int cancelOrder(String orderId)
	{
		ContentValues value = new ContentValues();
		// Like confirmOrder and applyReturn, this writes one status to every row of the order: 4
		// here, 2 and 7 there, which are the values OrderListView branches on.
		value.put("orderStatus", 4);
		return resolver.update(ProviderUris.neworderUri, value, "orderId=?", new String[]{orderId});
	}
	
	/**
	 * 确认收货
	 */
	public int confirmOrder(String orderId){
		ContentValues value = new ContentValues();
		value.put("orderStatus", 2);
		return resolver.update(ProviderUris.neworderUri, value, "orderId=?", new String[]{orderId});
	}

	/**
	 * 申请退货
	 */
	public int applyReturn(String orderId){
		ContentValues value = new ContentValues();
		value.put("orderStatus", 7);
		return resolver.update(ProviderUris.neworderUri, value, "orderId=?", new String[]{orderId});
	}
	
	/**
	 * Maps each stored AdvertItem field to its column; updateOrder then drops orderItemId from the
	 * result.
	 */
	private static ContentValues CV(AdvertItem item)
	{
		ContentValues value = new ContentValues();
		value.put("orderId", item.orderId);
		value.put("orderDate", item.orderDate);
		value.put("traderName", item.traderName);
		value.put("orderStatus", item.orderStatus);
		value.put("payStatus", item.payStatus);
		value.put("lpStatus", item.lpStatus);
		value.put("totalFee", item.totalFee);
		value.put("orderItemId", item.orderItemId);
		value.put("offerName", item.offerName);
		value.put("mainImage", item.mainImage);
		value.put("salePrice", item.salePrice);
		value.put("quantity", item.quantity);
		value.put("specName", item.specName);
		
		return value;
	}

}
