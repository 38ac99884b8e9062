/*
 * Serializable holder of advert query fields (paging, filters, identity) and an id list that
 * converts to and from a single comma-joined string. A second group of exchange-item fields and
 * aliases follows, and some of those aliases reuse the query fields, so the two uses share
 * storage.
 */
package cn.raltero.courtyard.module.model;

import cn.weldabex.lib.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class AdvertQuery implements Serializable
{

    private String area;

    private String categoryId;

    private String tagId;

    private String appId;

    /**
     * Raw List: joinIds casts every element to String, and splitIds fills it only with Strings.
     */
    private List idList;

    private int count;

    private String channel;

    private String typeCode;

    private String title;

    /**
     * Also the exchange status written by setStatus, so setLimit and setStatus overwrite each
     * other.
     */
    private int limit;

    private String orderBy;

    private int pageIndex;

    /**
     * Also the publishing user id: setUserId(5) makes getPageSize() and getJoinUserId() return 5.
     */
    private int pageSize;

    private String keyword;
    /**
     * Set only by setUserId(String); the int overload writes pageSize instead, so the two calls
     * never affect each other.
     */
    private String userId;

    private String token;

    /**
     * Read as getRelatedStatus for exchange items and written only through setPosition.
     */
    private int position;

    private int version;

    /**
     * Appends each id followed by a comma, then cuts the last comma, so ["3","7"] gives "3,7". A
     * null or empty list gives the empty string. Each element is cast to String, so any other
     * element type throws ClassCastException, and the result is also written to the debug log.
     */
    public final String joinIds()
    {
        String _id = "";
        if (this.idList != null && this.idList.size() > 0)
        {
            String id = "";
            for (Object o : this.idList)
            {
                String item = (String) o;
                id = id + item + ",";
            }
            _id = id.substring(0, id.length() - 1);
        }

        Logger.debug("", _id);
        return _id;
    }

    public final void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * Builds a fresh list from the comma-separated ids, so splitIds("3,7") followed by joinIds()
     * returns "3,7". String.split drops trailing empty parts, so "3,7," also gives two ids, but
     * ",3" keeps a leading empty id. A null or empty argument leaves the current list as it is
     * instead of clearing it.
     */
    public final void splitIds(String ids)
    {
        if (ids != null && ids.length() > 0)
        {
            String[] idArray = ids.split(",");
            this.idList = new ArrayList();
            for (String id : idArray)
                this.idList.add(id);
        }
    }

    public final void setIdList(List idList)
    {
        this.idList = idList;
    }

    public final List getIdList()
    {
        return this.idList;
    }

    public final void setCount(int count)
    {
        this.count = count;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final int getPosition()
    {
        return this.position;
    }

    public final void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public final void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
    }

    public final int getCount()
    {
        return this.count;
    }

    public final void setLimit(int limit)
    {
        this.limit = limit;
    }

    public final void setArea(String area)
    {
        this.area = area;
    }

    public final int getPageIndex()
    {
        return this.pageIndex;
    }

    public final void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public final void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

    public final String getTitle()
    {
        return this.title;
    }

    public final void setVersion(int version)
    {
        this.version = version;
    }

    public final void setTagId(String tagId)
    {
        this.tagId = tagId;
    }

    public final String getChannel()
    {
        return this.channel;
    }

    public final void setAppId(String appId)
    {
        this.appId = appId;
    }

    public final String getTypeCode()
    {
        return this.typeCode;
    }

    public final void setUserId(String userId)
    {
        this.userId = userId;
    }

    public final String getArea()
    {
        return this.area;
    }

    public final void setToken(String token)
    {
        this.token = token;
    }

    public final String getCategoryId()
    {
        return this.categoryId;
    }

    public final void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public final String getTagId()
    {
        return this.tagId;
    }

    public final void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;
    }

    public final String getAppId()
    {
        return this.appId;
    }

    public final int getLimit()
    {
        return this.limit;
    }

    public final String getUserId()
    {
        return this.userId;
    }

    public final String getToken()
    {
        return this.token;
    }

    public final int getPageSize()
    {
        return this.pageSize;
    }

    public final String getKeyword()
    {
        return this.keyword;
    }

    public final String getOrderBy()
    {
        return this.orderBy;
    }

    // exchange (neighbor/exchange): the item is serviceId; name = title, userId (the publisher, int) = pageSize,
    // status = limit, userNum = count, isAttend = position, userList = idList
    private int serviceId;

    private String price;

    private String description;

    private String pic1;

    private String pic2;

    private String pic3;

    private String createTime;

    private String updateTime;

    private int read;

    private String joinName;

    private String joinIcon;

    /**
     * getId, setId, getServiceId and setServiceId all use serviceId, a field of their own that no
     * query accessor touches.
     */
    public final int getId()
    {
        return this.serviceId;
    }

    public final void setId(int id)
    {
        this.serviceId = id;
    }

    public final int getServiceId()
    {
        return this.serviceId;
    }

    public final void setServiceId(int serviceId)
    {
        this.serviceId = serviceId;
    }

    /**
     * The exchange name is title; with no setName, setTitle fills it.
     */
    public final String getName()
    {
        return this.title;
    }

    public final String getPrice()
    {
        return this.price;
    }

    public final void setPrice(String price)
    {
        this.price = price;
    }

    public final String getDescription()
    {
        return this.description;
    }

    /**
     * Returns the same value as getDescription.
     */
    public final String getInfo()
    {
        return this.description;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final String getPic1()
    {
        return this.pic1;
    }

    public final String getImage1()
    {
        return this.pic1;
    }

    /**
     * A third name for pic1, after getPic1 and getImage1.
     */
    public final String getImagePath()
    {
        return this.pic1;
    }

    public final void setPic1(String pic1)
    {
        this.pic1 = pic1;
    }

    public final String getPic2()
    {
        return this.pic2;
    }

    public final String getImage2()
    {
        return this.pic2;
    }

    public final void setPic2(String pic2)
    {
        this.pic2 = pic2;
    }

    public final String getPic3()
    {
        return this.pic3;
    }

    public final String getImage3()
    {
        return this.pic3;
    }

    public final void setPic3(String pic3)
    {
        this.pic3 = pic3;
    }

    public final String getCreateTime()
    {
        return this.createTime;
    }

    /**
     * The publish date is the createTime string, written by setCreateTime.
     */
    public final String getPublishDate()
    {
        return this.createTime;
    }

    public final void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public final String getUpdateTime()
    {
        return this.updateTime;
    }

    public final void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public final void setStatus(int status)
    {
        this.limit = status;
    }

    public final void setUserId(int userId)
    {
        this.pageSize = userId;
    }

    public final int getJoinUserId()
    {
        return this.pageSize;
    }

    public final int getRelatedStatus()
    {
        return this.position;
    }

    public final void setRead(int read)
    {
        this.read = read;
    }

    public final String getJoinName()
    {
        return this.joinName;
    }

    public final void setJoinName(String joinName)
    {
        this.joinName = joinName;
    }

    public final String getJoinIcon()
    {
        return this.joinIcon;
    }

    public final void setJoinIcon(String joinIcon)
    {
        this.joinIcon = joinIcon;
    }
}
