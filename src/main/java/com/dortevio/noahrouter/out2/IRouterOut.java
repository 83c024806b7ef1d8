package com.dortevio.noahrouter.out2;

/**
 * 所有和NoahRouter Out功能相关的接口的父接口
 */
public interface IRouterOut {

}
