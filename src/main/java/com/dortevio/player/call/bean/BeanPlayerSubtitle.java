/*
 * Reply bean holding a status and the subtitle items. Item declares no accessors, so its four
 * fields can only be reached by reflection.
 */
package com.dortevio.player.call.bean;

import com.selvotec.IBean;

import java.util.List;

/**
 * 字幕列表：value 为 [{time:"mm:ss.s-->mm:ss.s", chn, eng, indexno}]
 */
public class BeanPlayerSubtitle implements IBean {
    private String status;
    private List<Item> value;

    public String getStatus() {
        return status;
    }

    public List<Item> getValue() {
        return value;
    }

    public static class Item {
        private String time;
        private String chn;
        private String eng;
        private int indexno;
    }
}
