/*
 * Plain bean of strings and ints with a second set of accessors that reuse the same private fields
 * under news-item names. One object therefore serves either role, and a write made under one name
 * shows through the other.
 */
package cn.raltero.courtyard.module.model;

public final class AdvertBanner
{

    private String category;

    private String url;

    private String title;

    private String subtitle;

    private String image;

    private String link;

    private String tag;

    /**
     * position doubles as the read status, so setPosition(1) and setReadStatus(1) are the same
     * write.
     */
    private int position;

    public final int getPosition()
    {
        return this.position;
    }

    public final void setPosition(int position)
    {
        this.position = position;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getTitle()
    {
        return this.title;
    }

    /**
     * sort is declared further down; setTopFlag writes the same field, so setSort(2) followed by
     * setTopFlag(1) leaves getSort() at 1.
     */
    public final void setSort(int sort)
    {
        this.sort = sort;
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public final String getSubtitle()
    {
        return this.subtitle;
    }

    /**
     * Shares weight with setVersion, and whichever of the two is called last wins.
     */
    public final void setWeight(int weight)
    {
        this.weight = weight;
    }

    public final void setImage(String image)
    {
        this.image = image;
    }

    public final String getImage()
    {
        return this.image;
    }

    public final void setLink(String link)
    {
        this.link = link;
    }

    public final String getLink()
    {
        return this.link;
    }

    public final void setTag(String tag)
    {
        this.tag = tag;
    }

    public final int getSort()
    {
        return this.sort;
    }

    public final String getTag()
    {
        return this.tag;
    }

    public final void setCategory(String category)
    {
        this.category = category;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final String getCategory()
    {
        return this.category;
    }

    public final String getUrl()
    {
        return this.url;
    }

    private int weight;

    private int sort;

    public final int getWeight()
    {
        return this.weight;
    }

    // 新闻资讯：url=资讯id，category=类型，subtitle=摘要，tag=发布人，image=创建时间，link=更新时间，sort=置顶标志，position=已读状态，weight=版本
    public final String getInfoId()
    {
        return this.url;
    }

    /**
     * Writing an info id replaces any url set earlier, e.g. setUrl(x) then setInfoId("15") makes
     * getUrl() return "15".
     */
    public final void setInfoId(String infoId)
    {
        this.url = infoId;
    }

    public final String getType()
    {
        return this.category;
    }

    public final void setType(String type)
    {
        this.category = type;
    }

    public final String getExp()
    {
        return this.subtitle;
    }

    public final void setExp(String exp)
    {
        this.subtitle = exp;
    }

    public final String getIssuePerson()
    {
        return this.tag;
    }

    public final void setIssuePerson(String issuePerson)
    {
        this.tag = issuePerson;
    }

    public final String getCreateTime()
    {
        return this.image;
    }

    /**
     * Stores the time string in image, so on a news item getImage returns its creation time.
     */
    public final void setCreateTime(String createTime)
    {
        this.image = createTime;
    }

    public final String getUpdateTime()
    {
        return this.link;
    }

    public final void setUpdateTime(String updateTime)
    {
        this.link = updateTime;
    }

    public final int getTopFlag()
    {
        return this.sort;
    }

    public final void setTopFlag(int topFlag)
    {
        this.sort = topFlag;
    }

    public final int getReadStatus()
    {
        return this.position;
    }

    /**
     * Writes the same position field that getPosition reads.
     */
    public final void setReadStatus(int readStatus)
    {
        this.position = readStatus;
    }

    public final int getVersion()
    {
        return this.weight;
    }

    public final void setVersion(int version)
    {
        this.weight = version;
    }
}
