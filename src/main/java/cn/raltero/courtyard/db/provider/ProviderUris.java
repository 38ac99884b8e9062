/*
 * Holds the content URIs that callers hand to a ContentResolver to reach the app's provider
 * tables. Each constant is parsed once, when the class is first loaded. Each one is the base URI
 * with one path segment added, so the segment after the authority is what tells the tables apart.
 * The class only has static fields and is final, so it is used by reference and not subclassed.
 */
package cn.raltero.courtyard.db.provider;

import android.net.Uri;

/**
 * Content Provider对外开放的URIs
 * 
 */
public final class ProviderUris {
	//数据库内容
	public static final Uri baseUri = Uri.parse("content://cn.raltero.courtyard.provider");//基础uri
	/**
	 * All URIs share the authority cn.raltero.courtyard.provider, so a resolver sends them only to
	 * the provider registered under that authority. Uri.parse does not validate its input, so a
	 * mistyped path here still builds a Uri.
	 */
	public static final Uri advertUri = Uri.parse("content://cn.raltero.courtyard.provider/advert");//广告
	/**
	 * Each path is written out in full rather than built from baseUri, so a change of authority
	 * means editing baseUri and every literal below alike.
	 */
	public static final Uri newsUri = Uri.parse("content://cn.raltero.courtyard.provider/news");//最新消息
	public static final Uri collectUri = Uri.parse("content://cn.raltero.courtyard.provider/collect");//收藏信息
	public static final Uri saleUri = Uri.parse("content://cn.raltero.courtyard.provider/sale");//出售
	/**
	 * This segment keeps its capital H, and Uri.equals compares the string form case by case, so
	 * code that compares against this constant needs the same spelling.
	 */
	public static final Uri houseAppointUri = Uri.parse("content://cn.raltero.courtyard.provider/House_appoint");//房屋预约
	public static final Uri actobjUri = Uri.parse("content://cn.raltero.courtyard.provider/actobj");//活动主题

    public static final Uri sessionUri = Uri.parse("content://cn.raltero.courtyard.provider/session");//会话
    public static final Uri typeUri = Uri.parse("content://cn.raltero.courtyard.provider/type");//类型
	public static final Uri contactUri = Uri.parse("content://cn.raltero.courtyard.provider/contact");//联系人
    public static final Uri messageUri = Uri.parse("content://cn.raltero.courtyard.provider/message");//消息
    public static final Uri actUri = Uri.parse("content://cn.raltero.courtyard.provider/act");//活动信息

    public static final Uri exchangeUri = Uri.parse("content://cn.raltero.courtyard.provider/exchange");//兑换

	public static final Uri surveyUri = Uri.parse("content://cn.raltero.courtyard.provider/survey");//调查问卷
	public static final Uri routeUri = Uri.parse("content://cn.raltero.courtyard.provider/route");//路线
	public static final Uri expressUri = Uri.parse("content://cn.raltero.courtyard.provider/express");//快递
	public static final Uri pagesUri = Uri.parse("content://cn.raltero.courtyard.provider/pages");//页表
	public static final Uri accessUri= Uri.parse("content://cn.raltero.courtyard.provider/access");//访问

	public static final Uri actmemberUri = Uri.parse("content://cn.raltero.courtyard.provider/actmember");//活动人员信息

    public static final Uri noticeUri = Uri.parse("content://cn.raltero.courtyard.provider/notice");//通知表

    public static final Uri sellerUri = Uri.parse("content://cn.raltero.courtyard.provider/seller");//商家

    public static final Uri discountUri = Uri.parse("content://cn.raltero.courtyard.provider/discount");//优惠表
    public static final Uri merchantorderUri = Uri.parse("content://cn.raltero.courtyard.provider/merchantorder");//商家订单

    /**
     * The appointment list, view and history each get their own path segment, so each resolves on
     * its own and none is a prefix of another.
     */
    public static final Uri appointlistUri = Uri.parse("content://cn.raltero.courtyard.provider/appointlist");
	public static final Uri appointviewUri = Uri.parse("content://cn.raltero.courtyard.provider/appointview");
	/**
	 * A second name for the same Uri object as appointviewUri, so the two are equal by == as well
	 * as by equals, and either can be passed to a resolver.
	 */
	public static final Uri APPOINTMENT_VIEW_URI = appointviewUri;
	public static final Uri appointhistoryUri = Uri.parse("content://cn.raltero.courtyard.provider/appointhistory");
	public static final Uri newgroupbuyUri = Uri.parse("content://cn.raltero.courtyard.provider/newgroupbuy");
	public static final Uri neworderUri = Uri.parse("content://cn.raltero.courtyard.provider/neworder");
}
