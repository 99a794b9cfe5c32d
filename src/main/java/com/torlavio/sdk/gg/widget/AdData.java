/*
 * Plain holder of one ad's texts and image URLs. Any field may be null: NewNativePlaqueView shows
 * its fallback image for a URL that does not load, and a default label for a missing button text.
 */
package com.torlavio.sdk.gg.widget;

/**
 * The texts and image URLs of one ad, as NewNativePlaqueView draws them.
 */
public class AdData {
    private String title;
    private String desc;
    private String buttonText;
    /**
     * Drawn as the card's main image, full width and 360 pixels high.
     */
    private String imageUrl;
    /**
     * Drawn as a 96 by 96 pixel icon below the main image.
     */
    private String iconUrl;
    /**
     * Drawn as a 48 by 24 pixel logo at the foot of the card.
     */
    private String logoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
