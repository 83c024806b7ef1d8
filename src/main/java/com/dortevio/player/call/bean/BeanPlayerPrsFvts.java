/*
 * Turns a JSON string into a typed praise-and-favorite result with Gson. MyVdPrsFvt holds a status
 * and a Value. Value holds one Favorite and one Praise, and each of these points at a small video
 * record. Gson matches JSON keys to the field names exactly, because no field is renamed.
 */
package com.dortevio.player.call.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvotec.IBean;

import java.lang.reflect.Type;

public class BeanPlayerPrsFvts {
    /**
     * Gson's fromJson returns null for a null or empty string and throws JsonSyntaxException for
     * malformed JSON. Callers must be ready for both.
     */
    public static MyVdPrsFvt getMyVdPrsFvt(String response) {
        Gson gson = new Gson();
        // The TypeToken carries the full target type to Gson. Here it is just MyVdPrsFvt.
        Type beanType = new TypeToken<MyVdPrsFvt>(){}.getType();
        //    暂不考虑异常
        MyVdPrsFvt jsonBean = gson.fromJson(response, beanType);
        return jsonBean;
    }

    /**
     * The only static nested type here, and the only one marked as IBean; it is the root of the
     * parsed result.
     */
    public static class MyVdPrsFvt implements IBean {
        /**
         * Kept as text, exactly as the server sends it.
         */
        private String status;
        private Value value;

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setValue(Value value) {
            this.value = value;
        }

        public Value getValue() {
            return value;
        }

    }

    /**
     * Either member stays null when its key is missing from the JSON.
     */
    public class Value {

        private Favorite favorite;
        private Praise praise;

        public void setFavorite(Favorite favorite) {
            this.favorite = favorite;
        }

        public Favorite getFavorite() {
            return favorite;
        }

        public void setPraise(Praise praise) {
            this.praise = praise;
        }

        public Praise getPraise() {
            return praise;
        }

    }

    /**
     * Int fields stay 0 when their keys are missing, so 0 cannot be told apart from an absent
     * value.
     */
    public class Praise {

        private int courseid;
        private String id;
        /**
         * Filled from the JSON key "ides", separate from id.
         */
        private String ides;
        private int userid;
        /**
         * Filled from the key "video" and typed as Video, which has no codeid field.
         */
        private Video video;

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setIdes(String ides) {
            this.ides = ides;
        }

        public String getIdes() {
            return ides;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getUserid() {
            return userid;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        public Video getVideo() {
            return video;
        }

    }

    /**
     * Only an id and a name; compare Vedio, which also carries codeid.
     */
    public class Video {

        private int id;
        private String name;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Points at its video through the key "vedio", not "video", so the spelling has to match the
     * server.
     */
    public class Favorite {

        private int catalogid;
        private int courseid;
        /**
         * Stored as raw text; no date parsing is done.
         */
        private String credate;
        private String id;
        private int userid;
        /**
         * A JSON object under "video" would not fill this field, because Gson matches only the key
         * "vedio".
         */
        private Vedio vedio;

        public void setCatalogid(int catalogid) {
            this.catalogid = catalogid;
        }

        public int getCatalogid() {
            return catalogid;
        }

        public void setCourseid(int courseid) {
            this.courseid = courseid;
        }

        public int getCourseid() {
            return courseid;
        }

        public void setCredate(String credate) {
            this.credate = credate;
        }

        public String getCredate() {
            return credate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getUserid() {
            return userid;
        }

        public void setVedio(Vedio vedio) {
            this.vedio = vedio;
        }

        public Vedio getVedio() {
            return vedio;
        }

    }

    /**
     * Used only by Favorite; it adds codeid to the id and name that Video has.
     */
    public class Vedio {

        /**
         * A string, unlike the integer id beside it.
         */
        private String codeid;
        private int id;
        private String name;

        public void setCodeid(String codeid) {
            this.codeid = codeid;
        }

        public String getCodeid() {
            return codeid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }
}
