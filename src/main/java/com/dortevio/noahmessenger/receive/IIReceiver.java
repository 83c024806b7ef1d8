package com.dortevio.noahmessenger.receive;

/**
 * IReceiver和IReceiverAsync这两个接口的基接口， 它的存在仅仅为了解决统一规划所有receiver才加的
 */
public interface IIReceiver {
}
