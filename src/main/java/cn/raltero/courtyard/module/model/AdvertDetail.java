/*
 * Serializable set of private fields that is read and written under three naming schemes: generic
 * advert names, service listing names and rental page names. Every alias is a plain get or set on
 * one shared field, so a value written under one scheme is read under another, and setters from
 * different schemes overwrite each other. Some aliases exist only as a getter or only as a setter,
 * so their values go in or come out under another scheme's name.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

public final class AdvertDetail
    implements Serializable
{

    private String category;

    private String author;

    private String source;

    private String content;

    private String title;

    /**
     * Also the service type id: setSort and setServiceTypeId overwrite each other.
     */
    private int sort;

    private String subtitle;

    private String image;

    private int id;

    /**
     * Also the house id, so setPosition(9) makes getHouseId() return 9.
     */
    private int position;

    /**
     * Also the listing status, through getStatus and setStatus.
     */
    private int flag;

    /**
     * Also both selling price and price. It is an int, so prices are whole numbers, and
     * setPrice(1500) reads back from getSellingPrice() as 1500.
     */
    private int count;

    public final String getTag()
    {
        return this.tag;
    }

    /**
     * Also the room count string for getRoom and getRoomNum; with no setRoom, it is filled by
     * setTag or setRoomNum.
     */
    private String tag;

    public final String getRemark()
    {
        return this.remark;
    }

    private String remark;

    public final String getLink()
    {
        return this.link;
    }

    /**
     * Also the third picture, through getPic3 and setPic3.
     */
    private String link;

    public final String getLinkType()
    {
        return this.linkType;
    }

    /**
     * Also the fourth picture, through getPic4 and setPic4.
     */
    private String linkType;

    private String region;

    private String city;

    private String address;

    private String phone;

    private String email;

    private String website;

    private String note;

    /**
     * Also the second picture: setPic2 and setHref overwrite each other.
     */
    private String href;

    private String updateTime;

    /**
     * getHouseType and getRoomHall both return this one value; it is written by setTypeId or
     * setHouseRoomInfo.
     */
    private String typeId;

    private String summary;

    /**
     * Serves as both the generic width and the publishing user id, so one object cannot keep a
     * picture width and a user id at once.
     */
    private int width;

    private int height;

    /**
     * Also the fifth picture, through getPic5 and setPic5.
     */
    private String extra;

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final int getSort()
    {
        return this.sort;
    }

    public final void setSort(int sort)
    {
        this.sort = sort;
    }

    public final void setImage(String image)
    {
        this.image = image;
    }

    public final String getTitle()
    {
        return this.title;
    }

    public final void setPosition(int position)
    {
        this.position = position;
    }

    public final void setHref(String href)
    {
        this.href = href;
    }

    public final String getImage()
    {
        return this.image;
    }

    public final void setWidth(int width)
    {
        this.width = width;
    }

    public final void setTypeId(String typeId)
    {
        this.typeId = typeId;
    }

    public final int getPosition()
    {
        return this.position;
    }

    public final void setHeight(int height)
    {
        this.height = height;
    }

    public final void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public final String getHref()
    {
        return this.href;
    }

    public final void setCount(int count)
    {
        this.count = count;
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public final String getTypeId()
    {
        return this.typeId;
    }

    public final void setFlag(int flag)
    {
        this.flag = flag;
    }

    public final void setCategory(String category)
    {
        this.category = category;
    }

    public final String getUpdateTime()
    {
        return this.updateTime;
    }

    public final void setContent(String content)
    {
        this.content = content;
    }

    public final String getSubtitle()
    {
        return this.subtitle;
    }

    public final void setSummary(String summary)
    {
        this.summary = summary;
    }

    public final String getCategory()
    {
        return this.category;
    }

    public final void setExtra(String extra)
    {
        this.extra = extra;
    }

    public final String getContent()
    {
        return this.content;
    }

    public final void setRegion(String region)
    {
        this.region = region;
    }

    public final String getSummary()
    {
        return this.summary;
    }

    public final void setCity(String city)
    {
        this.city = city;
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final void setAddress(String address)
    {
        this.address = address;
    }

    public final int getHeight()
    {
        return this.height;
    }

    public final void setPhone(String phone)
    {
        this.phone = phone;
    }

    public final String getExtra()
    {
        return this.extra;
    }

    public final void setEmail(String email)
    {
        this.email = email;
    }

    public final String getRegion()
    {
        return this.region;
    }

    public final void setWebsite(String website)
    {
        this.website = website;
    }

    public final String getCity()
    {
        return this.city;
    }

    public final void setAuthor(String author)
    {
        this.author = author;
    }

    public final String getAddress()
    {
        return this.address;
    }

    public final void setNote(String note)
    {
        this.note = note;
    }

    public final String getPhone()
    {
        return this.phone;
    }

    public final void setSource(String source)
    {
        this.source = source;
    }

    public final String getEmail()
    {
        return this.email;
    }

    public final void setTag(String tag)
    {
        this.tag = tag;
    }

    public final String getWebsite()
    {
        return this.website;
    }

    public final void setRemark(String remark)
    {
        this.remark = remark;
    }

    public final int getCount()
    {
        return this.count;
    }

    public final void setLink(String link)
    {
        this.link = link;
    }

    public final int getFlag()
    {
        return this.flag;
    }

    public final void setLinkType(String linkType)
    {
        this.linkType = linkType;
    }

    public final String getAuthor()
    {
        return this.author;
    }

    public final String getNote()
    {
        return this.note;
    }

    public final int getId()
    {
        return this.id;
    }

    public final void setId(int id)
    {
        this.id = id;
    }

    public final String getSource()
    {
        return this.source;
    }

    /*
     * 作为租房信息时的名称：serviceId=id，name=title，description=content，issueTime=subtitle，
     * sellingPrice=count，pic1..pic5=image/href/link/linkType/extra，tel=phone，contact=author，
     * houseArea=summary，houseFloor=note，face=remark，room/hall/toilet=tag/category/source，
     * houseRoomInfo=typeId，communityAddress=address，issuePerson=width，houseId=position，
     * serviceTypeId=sort，status=flag，communityId=website，communityName=city，officeTel=email
     */

    public final int getServiceId()
    {
        return this.id;
    }

    /**
     * Same id field as setId, getId and getRentalId.
     */
    public final void setServiceId(int serviceId)
    {
        this.id = serviceId;
    }

    public final String getName()
    {
        return this.title;
    }

    public final void setName(String name)
    {
        this.title = name;
    }

    public final String getDescription()
    {
        return this.content;
    }

    public final void setDescription(String description)
    {
        this.content = description;
    }

    /**
     * The issue time is kept as the raw subtitle string and is not parsed here.
     */
    public final String getIssueTime()
    {
        return this.subtitle;
    }

    public final void setIssueTime(String issueTime)
    {
        this.subtitle = issueTime;
    }

    public final int getSellingPrice()
    {
        return this.count;
    }

    public final void setSellingPrice(int sellingPrice)
    {
        this.count = sellingPrice;
    }

    public final String getPic1()
    {
        return this.image;
    }

    public final void setPic1(String pic1)
    {
        this.image = pic1;
    }

    public final String getPic2()
    {
        return this.href;
    }

    public final void setPic2(String pic2)
    {
        this.href = pic2;
    }

    public final String getPic3()
    {
        return this.link;
    }

    public final void setPic3(String pic3)
    {
        this.link = pic3;
    }

    public final String getPic4()
    {
        return this.linkType;
    }

    public final void setPic4(String pic4)
    {
        this.linkType = pic4;
    }

    public final String getPic5()
    {
        return this.extra;
    }

    public final void setPic5(String pic5)
    {
        this.extra = pic5;
    }

    public final String getTel()
    {
        return this.phone;
    }

    public final void setTel(String tel)
    {
        this.phone = tel;
    }

    public final String getContact()
    {
        return this.author;
    }

    public final void setContact(String contact)
    {
        this.author = contact;
    }

    public final String getHouseArea()
    {
        return this.summary;
    }

    public final void setHouseArea(String houseArea)
    {
        this.summary = houseArea;
    }

    public final String getHouseFloor()
    {
        return this.note;
    }

    public final void setHouseFloor(String houseFloor)
    {
        this.note = houseFloor;
    }

    public final String getFace()
    {
        return this.remark;
    }

    public final void setFace(String face)
    {
        this.remark = face;
    }

    /**
     * Reads tag; with no setRoom, set it through setTag or setRoomNum.
     */
    public final String getRoom()
    {
        return this.tag;
    }

    /**
     * The hall count lives in category; set it with setCategory or setHallNum.
     */
    public final String getHall()
    {
        return this.category;
    }

    /**
     * The toilet count lives in source; set it with setSource or setToiletNum.
     */
    public final String getToilet()
    {
        return this.source;
    }

    public final void setHouseRoomInfo(String houseRoomInfo)
    {
        this.typeId = houseRoomInfo;
    }

    public final String getCommunityAddress()
    {
        return this.address;
    }

    public final void setCommunityAddress(String communityAddress)
    {
        this.address = communityAddress;
    }

    /**
     * Returns the int width, not a name. It has no matching setter, so setWidth or setUserId fill
     * it, e.g. setUserId(42) makes this return 42.
     */
    public final int getIssuePerson()
    {
        return this.width;
    }

    public final int getHouseId()
    {
        return this.position;
    }

    public final void setHouseId(int houseId)
    {
        this.position = houseId;
    }

    public final int getServiceTypeId()
    {
        return this.sort;
    }

    public final void setServiceTypeId(int serviceTypeId)
    {
        this.sort = serviceTypeId;
    }

    public final int getStatus()
    {
        return this.flag;
    }

    public final void setStatus(int status)
    {
        this.flag = status;
    }

    /**
     * Written into website and read back by getCommunityId or getWebsite.
     */
    public final void setCommunityId(String communityId)
    {
        this.website = communityId;
    }

    /**
     * Written into city and read back by getCommunityName or getCity.
     */
    public final void setCommunityName(String communityName)
    {
        this.city = communityName;
    }

    /**
     * Written into email; with no getOfficeTel, it comes back out only through getEmail.
     */
    public final void setOfficeTel(String officeTel)
    {
        this.email = officeTel;
    }

    // 租房页面所用的名称：rentalId=serviceId，desc=description，publishTime=issueTime，price=sellingPrice，picUrl=pic1，
    // contactName=contact，contactTel=tel，area=houseArea，floor=houseFloor，orientation=face，roomNum/hallNum/toiletNum=
    // room/hall/toilet，houseType=roomHall=houseRoomInfo，userId=issuePerson

    public final int getRentalId()
    {
        return this.id;
    }

    /**
     * Same content as getDescription and getContent; with no setDesc, setDescription or setContent
     * fill it.
     */
    public final String getDesc()
    {
        return this.content;
    }

    /**
     * The publish time lives in subtitle; set it through setIssueTime or setSubtitle.
     */
    public final String getPublishTime()
    {
        return this.subtitle;
    }

    public final int getPrice()
    {
        return this.count;
    }

    public final void setPrice(int price)
    {
        this.count = price;
    }

    /**
     * The first picture URL is the same image field that getPic1 and getImage read.
     */
    public final String getPicUrl()
    {
        return this.image;
    }

    public final String getContactName()
    {
        return this.author;
    }

    public final void setContactName(String contactName)
    {
        this.author = contactName;
    }

    public final String getContactTel()
    {
        return this.phone;
    }

    public final void setContactTel(String contactTel)
    {
        this.phone = contactTel;
    }

    public final String getArea()
    {
        return this.summary;
    }

    public final void setArea(String area)
    {
        this.summary = area;
    }

    public final String getFloor()
    {
        return this.note;
    }

    public final void setFloor(String floor)
    {
        this.note = floor;
    }

    public final String getOrientation()
    {
        return this.remark;
    }

    public final void setOrientation(String orientation)
    {
        this.remark = orientation;
    }

    public final String getRoomNum()
    {
        return this.tag;
    }

    public final void setRoomNum(String roomNum)
    {
        this.tag = roomNum;
    }

    public final String getHallNum()
    {
        return this.category;
    }

    public final void setHallNum(String hallNum)
    {
        this.category = hallNum;
    }

    public final String getToiletNum()
    {
        return this.source;
    }

    public final void setToiletNum(String toiletNum)
    {
        this.source = toiletNum;
    }

    public final String getHouseType()
    {
        return this.typeId;
    }

    /**
     * Returns exactly what getHouseType returns.
     */
    public final String getRoomHall()
    {
        return this.typeId;
    }

    public final void setUserId(int userId)
    {
        this.width = userId;
    }

    public final String getCommunityName()
    {
        return this.city;
    }

    public final String getCommunityId()
    {
        return this.website;
    }
}
