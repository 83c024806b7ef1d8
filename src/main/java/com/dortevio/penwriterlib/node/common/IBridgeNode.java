package com.dortevio.penwriterlib.node.common;

import com.dortevio.penwriterlib.utils.ZipDataInputStream;
import com.dortevio.penwriterlib.utils.ZipDataOutputStream;

/**
 * IBridgeNode是节点的桥接接口. 用于节点的持久化输入输出.
 */
public interface IBridgeNode {
    /**
     * 保存节点.
     * @param pdos 输出流.
     * @return true 成功，否则false.
     * @throws Exception
     */
    boolean save(ZipDataOutputStream pdos) throws Exception;

    /**
     * 从输入流加载节点.
     * @param version 版本
     * @param pdis 输入流.
     * @return true 成功，否则false.
     * @throws Exception
     */
    boolean load(float version, ZipDataInputStream pdis) throws Exception;
}
