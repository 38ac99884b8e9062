package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * Serializable statistics record. clicks, views, shares, count and total are set separately, and
 * nothing here keeps total consistent with the others. All fields start as 0 or null.
 */
public final class AdvertStat implements Serializable
{

    private String url;

    private String source;

    private String title;

    private int type;

    private int total;

    private int count;

    private int clicks;

    private int views;

    private int shares;

    private String name;

    private int id;

    /**
     * Kept as a String with no date parsing or format check, so any text is accepted.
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
}
