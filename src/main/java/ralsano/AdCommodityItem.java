package ralsano;

/**
 * One ad entry. type is "chat" or "browser" as set by the providers and used as the store query
 * key; it has no setter.
 */
public class AdCommodityItem {
    public AdCommodityItem(String name, String price, String pictureUrl, String directUrl, String type) {
        this.name = name;
        this.price = price;
        this.pictureUrl = pictureUrl;
        this.directUrl = directUrl;
        this.type = type;
    }

    private String name;
    private String type;

    private String price;
    private String pictureUrl;
    private String directUrl;

    /**
     * Leaves every field null.
     */
    public AdCommodityItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getType() {
        return type;
    }
}
