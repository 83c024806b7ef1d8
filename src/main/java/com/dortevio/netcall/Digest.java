package com.dortevio.netcall;

/**
 * 与 com.renvalix.flie.Digest 为同一个：digestMD5 由父类提供。
 */
public class Digest extends com.renvalix.flie.Digest {
}
