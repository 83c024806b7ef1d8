/*
 * Holds app-wide static settings and resolves each service's base address. Subject id, display
 * mode and knowledge mode are plain static fields that callers set and read. Every address getter
 * fetches the EnvironmentBean from the application on each call and falls back to a built-in
 * default when there is no bean or its field is empty, so a changed bean shows up on the next
 * call. The file helpers locate the environment file and read it as text.
 */
package com.dortevio.knowledge.network;

import android.os.Environment;
import android.text.TextUtils;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.mvvm.bean.EnvironmentBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 知识库全局环境：当前学科、演示模式、知识点模式，以及各接口域名和签名参数。
 * 外部存储根目录下存在环境文件时，KnowledgeApplication 读入 EnvironmentBean，
 * 其中非空的域名替换默认域名。
 */
public class NetworkEnvironment {

    /** 环境文件名，放在外部存储根目录 */
    private static final String PRO_FILE_NAME = "knowledge_environment.txt";

    /** 知识库接口默认域名 */
    private static final String HTTP_ADDRESS = "https://resource.edu-vendor.example/knowledge/";
    /** 出题接口默认域名 */
    private static final String TOPIC_ADDRESS = "https://resource.edu-vendor.example/ures/";
    /** 微课视频接口默认域名 */
    private static final String VIDEO_ADDRESS = "https://resource.edu-vendor.example/ures/";
    /** 试卷接口默认域名 */
    private static final String EXAM_PAGER_ADDRESS = "https://resource.edu-vendor.example/ures/";

    /**
     * Both keys are returned as they are by their getters; the environment file does not change
     * them.
     */
    private static final String CLIENT_KEY_VALUE = "YOUR_CLIENT_KEY";
    private static final String SECRET_KEY_VALUE = "YOUR_SECRET_KEY";

    /** 当前学科id，0 表示未选 */
    private static int sSubjectId = 0;
    /** 演示模式 */
    private static boolean sDisplayMode = false;
    /** 知识点模式，0 为标准模式，1 为分层模式 */
    private static int sKnowledgeMode = 0;

    public static int getSubjectId() {
        return sSubjectId;
    }

    public static void setSubjectId(int subjectId) {
        sSubjectId = subjectId;
    }

    public static boolean checkDisplayMode() {
        return sDisplayMode;
    }

    public static void setDisplayMode(boolean displayMode) {
        sDisplayMode = displayMode;
    }

    public static int getKnowledgeMode() {
        return sKnowledgeMode;
    }

    public static void setKnowledgeMode(int knowledgeMode) {
        sKnowledgeMode = knowledgeMode;
    }

    /**
     * 是否显示测试题信息，由环境文件决定
     */
    public static boolean isShowTopicAnswer() {
        EnvironmentBean bean = getEnvironmentBean();
        // False when there is no application or no bean.
        return bean != null && bean.isShowTopicInfo();
    }

    public static String getHttpAddress() {
        EnvironmentBean bean = getEnvironmentBean();
        return pick(bean == null ? null : bean.getKnowledgeEnvironment(), HTTP_ADDRESS);
    }

    public static String getTopicAddress() {
        EnvironmentBean bean = getEnvironmentBean();
        return pick(bean == null ? null : bean.getGetTopicEnvironment(), TOPIC_ADDRESS);
    }

    public static String getVideoAddress() {
        EnvironmentBean bean = getEnvironmentBean();
        return pick(bean == null ? null : bean.getShortEnvironment(), VIDEO_ADDRESS);
    }

    public static String getExamPagerAddress() {
        EnvironmentBean bean = getEnvironmentBean();
        return pick(bean == null ? null : bean.getExamPagerEnvironment(), EXAM_PAGER_ADDRESS);
    }

    public static String getClient_key_value() {
        return CLIENT_KEY_VALUE;
    }

    public static String getSecret_key_value() {
        return SECRET_KEY_VALUE;
    }

    /**
     * 环境文件
     */
    public static File getProFile() {
        // Only builds the path; the file may not exist, which isExistsFile checks.
        return new File(Environment.getExternalStorageDirectory(), PRO_FILE_NAME);
    }

    public static boolean isExistsFile() {
        File file = getProFile();
        // isFile also rejects a directory with this name.
        return file.exists() && file.isFile();
    }

    /**
     * 按 UTF-8 读出整个文本文件，读失败返回空串
     */
    public static String txt2String(File file) {
        StringBuilder result = new StringBuilder();
        BufferedReader br = null;
        try {
            // An explicit UTF-8 charset keeps Chinese text intact whatever the device default
            // charset is.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String s;
            while ((s = br.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back; the trim at the
                // end drops the last one along with surrounding blank space.
                result.append(s).append('\n');
            }
        } catch (IOException e) {
            // On an error partway through, the text read so far is still returned; a missing file
            // gives an empty string.
            e.printStackTrace();
        } finally {
            // br is still null if opening failed, so only an opened reader is closed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString().trim();
    }

    private static EnvironmentBean getEnvironmentBean() {
        KnowledgeApplication application = KnowledgeApplication.getApplication();
        // A null application counts as no environment file for every getter.
        return application == null ? null : application.getEnvironmentBean();
    }

    /**
     * 环境文件给的域名优先，补齐结尾的 "/"，路径直接接在后面
     */
    private static String pick(String address, String def) {
        if (TextUtils.isEmpty(address)) {
            return def;
        }
        // The check avoids a doubled slash: "a/b/" is returned as is, while "a/b" becomes "a/b/".
        return address.endsWith("/") ? address : address + "/";
    }
}
