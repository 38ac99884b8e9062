/*
 * Serializable record of counts and strings that is also used as a merchant order. The order
 * accessors read and write the same private fields, and several fields can be reached through two
 * setter or two getter names, so the last write under any of its names wins.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

public final class AdvertStat implements Serializable
{

    /**
     * Also holds the seller phone; setUrl, setPhoneNumber and setMerchantTel all write it.
     */
    private String url;

    private String source;

    private String title;

    private int type;

    /**
     * Also the evaluation score: getEvaluate and getScore both return it, and setEvaluate writes
     * it.
     */
    private int total;

    private int count;

    /**
     * Shared by the discount id and the item sid: setItemSid(12) makes getDiscountId() and
     * getClicks() return 12.
     */
    private int clicks;

    private int views;

    private int shares;

    private String name;

    private int id;

    /**
     * The creation time string: setCreateTime and setCreatedDt both write it, and getTime and
     * getCreateTime read it.
     */
    private String date;

    public final int getId()
    {
        return this.id;
    }

    public final void setId(int id)
    {
        this.id = id;
    }

    public final void setDate(String date)
    {
        this.date = date;
    }

    public final int getType()
    {
        return this.type;
    }

    public final void setType(int type)
    {
        this.type = type;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final int getCount()
    {
        return this.count;
    }

    public final void setCount(int count)
    {
        this.count = count;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getDate()
    {
        return this.date;
    }

    public final void setClicks(int clicks)
    {
        this.clicks = clicks;
    }

    public final void setSource(String source)
    {
        this.source = source;
    }

    public final void setShares(int shares)
    {
        this.shares = shares;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final int getShares()
    {
        return this.shares;
    }

    public final void setViews(int views)
    {
        this.views = views;
    }

    public final String getUrl()
    {
        return this.url;
    }

    public final void setTotal(int total)
    {
        this.total = total;
    }

    public final String getTitle()
    {
        return this.title;
    }

    public final String getSource()
    {
        return this.source;
    }

    public final int getViews()
    {
        return this.views;
    }

    public final int getTotal()
    {
        return this.total;
    }

    public final String getName()
    {
        return this.name;
    }

    public final int getClicks()
    {
        return this.clicks;
    }

    // 商家订单（businesscircle）：id=订单sid，clicks=优惠id，shares=商家id，name=优惠名称，type=优惠类型，title=商家名称，
    // url=商家电话，count=评价状态，total=评价分，views=版本，date=创建时间，source=更新时间
    public final int getSid()
    {
        return this.id;
    }

    public final int getOrderSid()
    {
        return this.id;
    }

    /**
     * The sid and the order sid are one value in id, so getOrderSid() after setSid(30) returns 30.
     */
    public final void setSid(int value)
    {
        this.id = value;
    }

    public final int getDiscountId()
    {
        return this.clicks;
    }

    public final void setDiscountId(int value)
    {
        this.clicks = value;
    }

    public final void setItemSid(int value)
    {
        this.clicks = value;
    }

    public final int getSellerId()
    {
        return this.shares;
    }

    public final void setSellerId(int value)
    {
        this.shares = value;
    }

    public final String getDiscountName()
    {
        return this.name;
    }

    public final void setItemName(String value)
    {
        this.name = value;
    }

    public final int getDiscountType()
    {
        return this.type;
    }

    public final void setItemType(int value)
    {
        this.type = value;
    }

    public final String getSellerName()
    {
        return this.title;
    }

    public final void setSellerName(String value)
    {
        this.title = value;
    }

    /**
     * Makes the same write as setSellerName and setTitle.
     */
    public final void setMerchantName(String value)
    {
        this.title = value;
    }

    public final String getPhoneNumber()
    {
        return this.url;
    }

    public final void setPhoneNumber(String value)
    {
        this.url = value;
    }

    public final void setMerchantTel(String value)
    {
        this.url = value;
    }

    public final int getStatus()
    {
        return this.count;
    }

    /**
     * Returns the same count value as getStatus and getCount.
     */
    public final int getEvaluateStatus()
    {
        return this.count;
    }

    public final void setStatus(int value)
    {
        this.count = value;
    }

    public final int getEvaluate()
    {
        return this.total;
    }

    public final int getScore()
    {
        return this.total;
    }

    public final void setEvaluate(int value)
    {
        this.total = value;
    }

    /**
     * The version reuses views, so setViews and setVersion overwrite each other.
     */
    public final int getVersion()
    {
        return this.views;
    }

    public final void setVersion(int value)
    {
        this.views = value;
    }

    public final String getCreateTime()
    {
        return this.date;
    }

    public final String getTime()
    {
        return this.date;
    }

    public final void setCreateTime(String value)
    {
        this.date = value;
    }

    public final void setCreatedDt(String value)
    {
        this.date = value;
    }

    public final String getUpdateTime()
    {
        return this.source;
    }

    public final void setUpdateTime(String value)
    {
        this.source = value;
    }

    /**
     * The update time goes into source, replacing any source string set before, and the same
     * happens with setUpdateTime.
     */
    public final void setUpdatedDt(String value)
    {
        this.source = value;
    }
}
