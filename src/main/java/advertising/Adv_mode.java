package advertising;

/**
 * 首页轮播图的一项（由 Gson 按 homePage 的 carousel 填写）：图片地址和点击打开的网页
 */
public class Adv_mode {
    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
