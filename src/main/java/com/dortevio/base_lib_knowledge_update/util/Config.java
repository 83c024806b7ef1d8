package com.dortevio.base_lib_knowledge_update.util;

/**
 * 调试配置：与 com.dortevio.tools.Config 为同一个（外部存储根目录下 file 中的 name=value 行写到 cls 的同名静态字段），
 * initConfig 由父类提供。
 */
public class Config extends com.dortevio.tools.Config {
}
