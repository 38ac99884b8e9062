package cn.raltero.courtyard.module.model;

import java.io.Serializable;

public final class AdvertItem implements Serializable
{

    public String name;

    public String image;

    public String address;

    public String city;

    public String phone;

    public String email;

    public int level;

    public int score;

    public int count;

    public int type;

    public double price;

    public String remark;

    public int rank;

    public String link;

    public double rating;

    public int total;

    public String author;

    public String content;

    public int width;

    public int height;

    /**
     * Copies name, image, content, width, height, count, price, address, city, link, author and
     * the order members. The rest, such as score, level, rating and remark, keep their defaults in
     * the copy. Strings are shared, not duplicated.
     */
    public final AdvertItem copy()
    {
        AdvertItem item = new AdvertItem();
        item.name = this.name;
        item.image = this.image;
        item.content = this.content;
        item.width = this.width;
        item.height = this.height;
        item.count = this.count;
        item.price = this.price;
        item.address = this.address;
        item.city = this.city;
        item.link = this.link;
        item.author = this.author;
        item.orderId = this.orderId;
        item.orderDate = this.orderDate;
        item.statusTime = this.statusTime;
        item.totalFee = this.totalFee;
        item.orderStatus = this.orderStatus;
        item.payStatus = this.payStatus;
        item.lpStatus = this.lpStatus;
        item.traderName = this.traderName;
        item.description = this.description;
        item.reply = this.reply;
        item.orderItemId = this.orderItemId;
        item.quantity = this.quantity;
        item.salePrice = this.salePrice;
        item.offerName = this.offerName;
        item.mainImage = this.mainImage;
        item.specName = this.specName;
        item.specId = this.specId;
        item.id = this.id;
        item.kind = this.kind;
        return item;
    }

    // my orders: an order line (the order's members, then its item's)
    public String orderId;
    public String orderDate;
    /** autoHandleTime */
    public String statusTime;
    public double totalFee;
    /** status: 2 received, 4 closed, 7 returning, 9 returned, 11 return refused */
    public int orderStatus;
    public int payStatus;
    public int lpStatus;
    /** nickName */
    public String traderName;
    /** exp */
    public String description;
    /** auditReply */
    public String reply;
    public int orderItemId;
    /** ofrQuantity */
    public int quantity;
    public double salePrice;
    public String offerName;
    public String mainImage;
    public String specName;
    public int specId;
    /** offerId */
    public int id;
    /** gbType: 1 convenience, 2 group buy */
    public int kind;
}
