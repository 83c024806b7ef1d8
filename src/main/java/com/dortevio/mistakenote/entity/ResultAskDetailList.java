package com.dortevio.mistakenote.entity;

/**
 * 描述: 查看错题库列表服务返回的数据类型
 */

public class ResultAskDetailList extends ResultBase{
}
