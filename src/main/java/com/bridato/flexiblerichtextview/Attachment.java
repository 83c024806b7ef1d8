package com.bridato.flexiblerichtextview;

/**
 * A file attached to a rich text, referred to in the text as [attachment=id]. An image attachment
 * is shown as an image, any other as its name.
 */
public class Attachment {
    private String attachmentId;
    private String url;
    private String name;
    private boolean image;

    public Attachment(String attachmentId, String url, String name, boolean image) {
        this.attachmentId = attachmentId;
        this.url = url;
        this.name = name;
        this.image = image;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public boolean isImage() {
        return image;
    }
}
