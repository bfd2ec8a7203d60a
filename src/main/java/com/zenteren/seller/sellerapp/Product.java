package com.zenteren.seller.sellerapp;

/**
 * One catalogue product. The image has one field under several names, and the price carries its
 * unit, for example "40/kg", which is why getUnit returns it too.
 */
public class Product {

    private String code, name, image, price;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagePath() {
        return image;
    }

    public void setImagePath(String imagePath) {
        this.image = imagePath;
    }

    public String getImageUrl() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return price;
    }
}
