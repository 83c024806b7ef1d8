/*
 * Holds byte constants in two separate groups: small numeric flags (0, 1, 2) and catalogue flags
 * written as character literals, whose byte values are those characters' ASCII codes, for example
 * 'A' is 65 and '`' is 96.
 */
package com.dortevio.xueersi.engine;

/**
 * Only static final fields live here. The two groups overlap in meaning but not in value:
 * flag_video is 2, while cata_flag_video is '@', which is 64.
 */
public class XuersiConstant {

    /**
     * 直读直过
     */
    public final static byte flag_experiment = 0;

    /**
     * 直读拍答
     */
    public final static byte flag_exercise = 1;


    /**
     * 视频
     */
    public final static byte flag_video = 2;


    /**
     * 视频
     */
    public final static byte cata_flag_video = '@';


    /**
     * flash
     */
    public final static byte cata_flag_flash = 'A';


    /**
     * web
     */
    public final static byte cata_flag_web = 'F';


    /**
     * 图文音
     */
    public final static byte cata_flag_pic_text_sound = 'Q';


    /**
     * 文本
     */
    public final static byte cata_flag_text_sound = 'P';

    /**
     * 例题
     */
    public final static byte cata_flag_example = 'S';


    /**
     * 试题：填空、选择题。。。
     */
    public final static byte cata_flag_exercise = '`';


    /**
     * 纸质作业
     */
    public final static byte cata_flag_paper = 'b';

    /**
     * 图文混排
     */
    public final static byte cata_flag_text_pic_nest = 'V';
}
