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
     * Copies only name, image, content, width, height, count, price, address, city, link and
     * author. The rest, such as score, level, rating and remark, keep their defaults in the copy.
     * Strings are shared, not duplicated.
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
        return item;
    }
}
