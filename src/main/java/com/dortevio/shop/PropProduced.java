package com.dortevio.shop;

import java.io.Serializable;

/**
 * <p>Title: PropProduced</p>
 * <p>Description: 道具信息，已产生（尚未领取）。<br></p>
 */
public class PropProduced implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int propID;                 ///< 道具ID
    private int count;                  ///< 道具数量

    public PropProduced()
    {

    }

    /**
     * <p>Description: 赋值构建</p>
     * @param src
     */
    public PropProduced(PropProduced src)
    {
        // A null src leaves propID 0 and count 0.
        if (src != null)
        {
            this.propID = src.getPropID();
            this.count = src.getCount();
        }
    }

    /**
     * @return 获取propID
     */
    public int getPropID()
    {
        return propID;
    }
    /**
     * @return 获取count
     */
    public int getCount()
    {
        return count;
    }

    /**
     * @param 设置 propID
     */
    public void setPropID(int propID)
    {
        this.propID = propID;
    }

    /**
     * @param 设置 count
     */
    public void setCount(int count)
    {
        // A negative count is stored as 0, as in PropOwnd.
        this.count = (count < 0 ? 0 : count);
    }

    @Override
    public String toString()
    {
        return "PropProduced [propID=" + propID +
               ", count=" + count + "]";
    }
}
