package com.dortevio.mistakenote.adapter;

/**
 * 打印机设置页列表中的一项（自动关机设置页保留的列表目前不放任何项）。
 */
public class DeviceDetail {
}
