package com.dortevio.midtesting_widget.decode;

/**
 * 解码抽象类: the same decoding as com.dortevio.questionpush.decode.NoahDecode; the subclass
 * supplies the key.
 */
public abstract class NoahDecode extends com.dortevio.questionpush.decode.NoahDecode implements IDecode {

    /**
     * @param content 需要解密的内容
     */
    public NoahDecode(String content) {
        super(content);
    }
}
