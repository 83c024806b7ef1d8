/*
 * Describes one element of a print job: its print type plus text, icon, image or signature data
 * and text styling. The two text constructors encode their text with DataEncodeUtil.encodeText
 * according to the print type, and getBasetextAfterDecode decodes it back as GBK. setBasetext, by
 * contrast, stores a string as is. Java serialization drops the transient fields, so the image ID,
 * the import and timestamp flags, the source URI and the text type live only in memory.
 */
package cn.quavero.gtx;

import cn.quavero.gtx.data.BaseData;
import cn.quavero.gtx.util.DataEncodeUtil;

public class GTXScripElement extends BaseData {


    transient long imageID;
    String originalImgUrl;
    String originalImgPath;
    boolean isLongPicture;
    transient boolean isImportScrip;
    transient String sourceImgUriStr;//图片原始uri
    /**
     * Font size starts at 1, while encode type, bold and underline start at 0. The boolean setters
     * store 1 or 0 in the same int fields.
     */
    private int fontSize = 1;
    private int encodeType = 0;    // 编码类型
    private int bold = 0;
    private int underline = 0;
    private String basetext;
    private int iconID;
    private int printType;
    private boolean isHead;
    boolean isSignature = false;
    transient boolean isTimeStamp;//是否是时间戳字体
    transient int textType;


    public GTXScripElement() {
    }

    /**
     * Builds an icon element; basetext stays null.
     */
    public GTXScripElement(int iconID, int printType) {
        this.iconID = iconID;
        this.printType = printType;
    }

    /**
     * The stored text is the encoded form, so callers that want readable text use
     * getBasetextAfterDecode rather than getBaseText.
     */
    public GTXScripElement(int printType, String basetext) {
        this.printType = printType;
        this.basetext = DataEncodeUtil.encodeText(basetext, printType);
    }

    /**
     * Encodes the text the same way as above. The timestamp flag is transient and is lost when the
     * object is serialized.
     */
    public GTXScripElement(int printType, String basetext, boolean timestamp) {
        this.printType = printType;
        this.isTimeStamp = timestamp;
        this.basetext = DataEncodeUtil.encodeText(basetext, printType);
    }

    public String getBaseText() {
        return basetext;
    }

    /**
     * Returns the same field as getBaseText.
     */
    public String getBasetext() {
        return basetext;
    }


    /**
     * Decodes with the GBK charset name, whatever print type was used to encode.
     */
    public String getBasetextAfterDecode() {
        return DataEncodeUtil.decodeText(basetext, "GBK");
    }


    public int getBold() {
        return bold;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getIconID() {
        return iconID;
    }

    public long getImageID() {
        return imageID;
    }

    public String getOriginalImgPath() {
        return originalImgPath;
    }

    public String getOriginalImgUrl() {
        return originalImgUrl;
    }

    public int getPrintType() {
        return printType;
    }

    public String getSourceImgUriStr() {
        return sourceImgUriStr;
    }

    public int getTextType() {
        return textType;
    }

    public int getUnderline() {
        return underline;
    }

    public boolean isHead() {
        return isHead;
    }

    public boolean isImportScrip() {
        return isImportScrip;
    }

    public boolean isLongPicture() {
        return isLongPicture;
    }

    public boolean isSignature() {
        return isSignature;
    }

    public boolean isTimeStamp() {
        return isTimeStamp;
    }

    /**
     * Stores the string without calling encodeText, so pass text that is already encoded if it
     * will be read through getBasetextAfterDecode.
     */
    public void setBasetext(String basetext) {
        this.basetext = basetext;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold ? 1 : 0;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public void setImageID(long imageID) {
        this.imageID = imageID;
    }

    public void setImportScrip(boolean importScrip) {
        isImportScrip = importScrip;
    }

    public void setLongPicture(boolean longPicture) {
        isLongPicture = longPicture;
    }

    public void setOriginalImgPath(String originalImgPath) {
        this.originalImgPath = originalImgPath;
    }

    public void setOriginalImgUrl(String originalImgUrl) {
        this.originalImgUrl = originalImgUrl;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public void setSignature(boolean signature) {
        isSignature = signature;
    }

    public void setSourceImgUriStr(String sourceImgUriStr) {
        this.sourceImgUriStr = sourceImgUriStr;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public void setTimeStamp(boolean timeStamp) {
        isTimeStamp = timeStamp;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline ? 1 : 0;
    }
}
