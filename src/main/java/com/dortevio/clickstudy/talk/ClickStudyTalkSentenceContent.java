/*
 * Holds one sentence or word of a talk item: English and Chinese text, audio given as paths, raw
 * bytes, URL arrays and address and size values, its page and box position, an order label with
 * its numeric part, a role and a list of timed sub-sentences. It moves between Android components
 * as a Parcelable, and the sub-sentence list is nested through
 * ClickStudyTalkSubSentenceContent.CREATOR. orderInt follows order only when order is changed
 * through setOrder.
 */
package com.dortevio.clickstudy.talk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sits in a title's sentence list and is parcelled inside it, so its layout is part of every
 * enclosing title's and unit's parcel.
 */
public class ClickStudyTalkSentenceContent implements Parcelable{

    private byte module;
    private boolean isCheck;//屏幕对该句子的选中状态
    private int attrib;
    private String text;// 英语原句或词
    private String chText;// 中文主题或释义
    private String soundPath;
    private String chSoundPath;
    private byte[] soundData;
    private byte[] chSoundData;
    private String[] soundUrls;
    private String[] chSoundUrls;
    private int soundAddr;// 协议值
    private int soundSize;// 协议值
    private int chSoundAddr;// 协议值
    private int chSoundSize;// 协议值

    private int pageNo;
    private int boxNo;// 盒子编号，区分同一页中每个盒子的内容
    private int pageIndex;
    private int segmentIndex;

    /**
     * Numeric part of order; starts at 0 and keeps its last value whenever a new label yields no
     * number.
     */
    private int orderInt = 0;
    private String order;// 序号 A1  B2  C3  D4
    private String role;// 角色 A  B  C  ...

    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through a parcel as
     * null.
     */
    private ArrayList<ClickStudyTalkSubSentenceContent> subSentenceList;

    public ClickStudyTalkSentenceContent() {
    }

    /**
     * Reads fields in the sequence writeToParcel writes them, so a change to either must be
     * mirrored in the other or every later field is misread. isCheck, soundUrls and chSoundUrls
     * are not in the parcel, so a rebuilt object has false and null for them.
     */
    protected ClickStudyTalkSentenceContent(Parcel in) {
        attrib = in.readInt();
        text = in.readString();
        chText = in.readString();
        soundPath = in.readString();
        chSoundPath = in.readString();
        soundData = in.createByteArray();
        chSoundData = in.createByteArray();
        soundAddr = in.readInt();
        soundSize = in.readInt();
        chSoundAddr = in.readInt();
        chSoundSize = in.readInt();
        pageNo = in.readInt();
        boxNo = in.readInt();
        pageIndex = in.readInt();
        segmentIndex = in.readInt();
        order = in.readString();
        role = in.readString();

        subSentenceList = in.createTypedArrayList(ClickStudyTalkSubSentenceContent.CREATOR);
        module = in.readByte();
        // orderInt is taken from the parcel rather than derived again from order, so it keeps the
        // sender's value.
        orderInt = in.readInt();
    }

    /**
     * @return 是否被选中
     */
    public boolean isCheck() {
        return isCheck;
    }

    /**
     * 设置是否选中
     *
     * @param check
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getAttrib() {
        return attrib;
    }

    public void setAttrib(int attrib) {
        this.attrib = attrib;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getChText() {
        return chText;
    }

    public void setChText(String chText) {
        this.chText = chText;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public String getChSoundPath() {
        return chSoundPath;
    }

    public void setChSoundPath(String chSoundPath) {
        this.chSoundPath = chSoundPath;
    }

    public byte[] getSoundData() {
        return soundData;
    }

    public void setSoundData(byte[] soundData) {
        this.soundData = soundData;
    }

    public byte[] getChSoundData() {
        return chSoundData;
    }

    public void setChSoundData(byte[] chSoundData) {
        this.chSoundData = chSoundData;
    }

    public String[] getSoundUrls() {
        return soundUrls;
    }

    /**
     * Returns this so the two URL setters can be chained, unlike the other setters.
     */
    public ClickStudyTalkSentenceContent setSoundUrls(String[] soundUrls) {
        this.soundUrls = soundUrls;
        return this;
    }

    public String[] getChSoundUrls() {
        return chSoundUrls;
    }

    public ClickStudyTalkSentenceContent setChSoundUrls(String[] chSoundUrls) {
        this.chSoundUrls = chSoundUrls;
        return this;
    }

    public int getSoundAddr() {
        return soundAddr;
    }

    public void setSoundAddr(int soundAddr) {
        this.soundAddr = soundAddr;
    }

    public int getSoundSize() {
        return soundSize;
    }

    public void setSoundSize(int soundSize) {
        this.soundSize = soundSize;
    }

    public int getChSoundAddr() {
        return chSoundAddr;
    }

    public void setChSoundAddr(int chSoundAddr) {
        this.chSoundAddr = chSoundAddr;
    }

    public int getChSoundSize() {
        return chSoundSize;
    }

    public void setChSoundSize(int chSoundSize) {
        this.chSoundSize = chSoundSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(int boxNo) {
        this.boxNo = boxNo;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
        // Keeps orderInt in step with the label; null, empty or one-character labels leave it
        // unchanged.
        setOrderInt(order);
    }

    public int getOrderInt() {
        return orderInt;
    }

    // 解析序号中首字符之后的数字部分，如 "A1" -> 1
    private void setOrderInt(String order) {

        if (TextUtils.isEmpty(order)) {
            return;
        }
        int len = order.length();
        // A lone letter such as "A" has no number part, so orderInt is not touched.
        if (len > 1) {
            String indexStr = order.substring(1);
            try {
                // For "B12" the substring "12" gives 12; "AX" throws NumberFormatException, which
                // is caught and printed, so orderInt keeps its old value.
                orderInt = Integer.parseInt(indexStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public ArrayList<ClickStudyTalkSubSentenceContent> getSubSentenceList() {
        return subSentenceList;
    }

    public void setSubSentenceList(ArrayList<ClickStudyTalkSubSentenceContent> subSentenceList) {
        this.subSentenceList = subSentenceList;
    }

    public byte getModule() {
        return module;
    }

    public void setModule(byte module) {
        this.module = module;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attrib);
        dest.writeString(text);
        dest.writeString(chText);
        dest.writeString(soundPath);
        dest.writeString(chSoundPath);
        dest.writeByteArray(soundData);
        dest.writeByteArray(chSoundData);
        dest.writeInt(soundAddr);
        dest.writeInt(soundSize);
        dest.writeInt(chSoundAddr);
        dest.writeInt(chSoundSize);
        dest.writeInt(pageNo);
        dest.writeInt(boxNo);
        dest.writeInt(pageIndex);
        dest.writeInt(segmentIndex);
        dest.writeString(order);
        dest.writeString(role);

        dest.writeTypedList(subSentenceList);
        dest.writeByte(module);
        dest.writeInt(orderInt);
    }

    /**
     * Rebuilds sentences from a parcel, including inside ClickStudyTalkTitleContent's sentence
     * list; newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<ClickStudyTalkSentenceContent> CREATOR = new Creator<ClickStudyTalkSentenceContent>() {
        @Override
        public ClickStudyTalkSentenceContent createFromParcel(Parcel in) {
            return new ClickStudyTalkSentenceContent(in);
        }

        @Override
        public ClickStudyTalkSentenceContent[] newArray(int size) {
            return new ClickStudyTalkSentenceContent[size];
        }
    };

    @Override
    public String toString() {
        // Audio byte arrays are printed element by element, so output grows with the sound data;
        // sub-sentences show Object's default text since their class has no toString.
        return "ClickStudyTalkSentenceContent{" +
                "module=" + module +
                ", attrib='" + attrib + '\'' +
                ", text='" + text + '\'' +
                ", chText='" + chText + '\'' +
                ", soundPath='" + soundPath + '\'' +
                ", chSoundPath='" + chSoundPath + '\'' +
                ", soundData=" + Arrays.toString(soundData) +
                ", chSoundData=" + Arrays.toString(chSoundData) +
                ", soundAddr=" + soundAddr +
                ", soundSize=" + soundSize +
                ", chSoundAddr=" + chSoundAddr +
                ", chSoundSize=" + chSoundSize +
                ", pageNo=" + pageNo +
                ", boxNo=" + boxNo +
                ", pageIndex=" + pageIndex +
                ", segmentIndex=" + segmentIndex +
                ", order='" + order + '\'' +
                ", role='" + role + '\'' +
                ", subSentenceList=" + subSentenceList +
                '}';
    }
}
