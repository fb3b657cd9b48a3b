/*
 * A mutable holder handed to SharePolicy.setShareContent; its fields start as null, and each
 * setter replaces one field without checking it.
 */
package cn.net.pribedor.base.thirdmanager.share;

/**
 * What a share sends: a title, a text, a link and an image address.
 */
public class ShareContent {

    private String title;
    private String content;
    /**
     * url and image are both plain text; nothing here checks their form.
     */
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
