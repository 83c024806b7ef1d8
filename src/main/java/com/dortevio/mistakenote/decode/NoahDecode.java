package com.dortevio.mistakenote.decode;

/**
 * 与 questionpush 的 NoahDecode 为同一个解密基类：子类给出 getKey。
 */
public abstract class NoahDecode extends com.dortevio.questionpush.decode.NoahDecode {

    public NoahDecode(String content) {
        super(content);
    }
}
