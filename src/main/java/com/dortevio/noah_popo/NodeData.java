/*
 * Holds one bubble's display data and converts it to and from org.json objects and JSON array
 * strings. toJsonStr and toArrayList handle whole lists by calling toJson and fromJson, which use
 * the field names as keys and store mPopoStyle as its enum ordinal.
 */
package com.dortevio.noah_popo;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeData {
    public String strShowName;      //展示名字字符串
    public String strName;          //名字字符串

    public int mFre = 4;            //出现频率
    public int mMasterRate = 4;     //掌握程度
    public int mMasterRate_bf = 4;  //掌握程度 备份数据

    public boolean mIsBestKnow = false;
    public boolean mIsChangeColor = false;
    public Node.PopoStyle mPopoStyle = Node.PopoStyle.OCEANSTYLE;

    @Override
    public String toString() {
        return "strShowName :" + strShowName
                + ", strName :" + strName
                + ", mFre :" + mFre
                + ", mMasterRate :" + mMasterRate
                + ", mMasterRate_bf :" + mMasterRate_bf
                + ", mIsBestKnow :" + mIsBestKnow
                + ", mIsChangeColor :" + mIsChangeColor
                + ", mPopoStyle :" + mPopoStyle;
    }

    /**
     * A JSONException is printed and the object built so far is returned, so callers never see the
     * exception.
     */
    public static JSONObject toJson (NodeData nodeData) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("strShowName", nodeData.strShowName);
            jo.put("strName", nodeData.strName);
            jo.put("mFre", nodeData.mFre);
            jo.put("mMasterRate", nodeData.mMasterRate);
            jo.put("mMasterRate_bf", nodeData.mMasterRate_bf);
            jo.put("mIsBestKnow", nodeData.mIsBestKnow);
            jo.put("mIsChangeColor", nodeData.mIsChangeColor);
            jo.put("mPopoStyle", nodeData.mPopoStyle.ordinal());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    /**
     * Missing keys fall back to the field defaults: empty strings for the names, 4 for frequency
     * and rates, false for the flags. mPopoStyle stays OCEANSTYLE when its key is absent or JSON
     * null.
     */
    public static NodeData fromJson (JSONObject jo) {
        if (jo == null) {
            return null;
        }

        NodeData node = new NodeData();

        node.strShowName = jo.optString("strShowName");
        node.strName = jo.optString("strName");
        node.mFre = jo.optInt("mFre", 4);
        node.mMasterRate = jo.optInt("mMasterRate", 4);
        node.mMasterRate_bf = jo.optInt("mMasterRate_bf", 4);
        node.mIsBestKnow = jo.optBoolean("mIsBestKnow", false);
        node.mIsChangeColor = jo.optBoolean("mIsChangeColor", false);

        if (!jo.isNull("mPopoStyle")) {
            int type = jo.optInt("mPopoStyle");
            // The stored ordinal indexes Node.PopoStyle.values(), so reordering that enum changes
            // what saved data means.
            node.mPopoStyle = Node.PopoStyle.values()[type];
        }

        return node;
    }


    /**
     * A null list gives null; null elements are skipped, so the array can be shorter than the
     * list.
     */
    public static String toJsonStr (ArrayList<NodeData> data) {
        if (data == null)
            return null;

        int size = data.size();

        JSONArray ja = new JSONArray();

        for (int i = 0; i < size; i++) {
            NodeData node = data.get(i);
            if (node != null) {
                JSONObject jo = NodeData.toJson(node);
                ja.put(jo);
            }
        }

        return ja.toString();
    }

    /**
     * Null or empty input gives null, while unparsable text is printed and gives an empty list;
     * array elements that are not objects are skipped.
     */
    public static ArrayList<NodeData> toArrayList (String json) {
        if (TextUtils.isEmpty(json))
            return null;

        ArrayList<NodeData> nodes = new ArrayList<>();

        JSONArray ja = null;
        int size = 0;

        try {
            ja = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ja != null) {
            size = ja.length();
        }

        for (int i = 0; i < size; i++) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo != null) {
                NodeData node = NodeData.fromJson(jo);
                nodes.add(node);
            }
        }

        return nodes;
    }
}
