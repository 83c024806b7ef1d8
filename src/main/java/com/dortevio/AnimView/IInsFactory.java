package com.dortevio.AnimView;

/**
 * @描述: 指令集工厂
 */
public interface IInsFactory {
    /**
     * 获得指令集个数
     * @return
     */
    public int getCount();
    /**
     * 获得指令集
     * @param index
     * @return
     */
    public InstructionSet getInstructionSet(int index);

    /**
     * 释放资源
     */
    public void recyle();
}
