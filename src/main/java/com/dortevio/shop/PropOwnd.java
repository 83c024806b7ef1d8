/*
 * One owned prop: an id and a count that this class keeps at zero or above. useProp removes one
 * only while the count is positive, and setCount turns any negative value into 0, so PropData's
 * merges and uses cannot drive the count below zero. The copy constructor lets PropData duplicate
 * entries; a null source leaves both id and count at 0.
 */
package com.dortevio.shop;

import java.io.Serializable;

/**
 * <p>Title: PropOwnd</p>
 * <p>Description: 道具信息，已拥有。<br></p>
 */
public class PropOwnd implements Serializable
{
	private static final long serialVersionUID = 5335440282798062474L;
	
	private int propID;                 ///< 道具ID
	private int count;                  ///< 道具数量
    
    public PropOwnd()
    {
        
    }

    /**
     * <p>Description: 赋值构建</p>
     * @param src
     */
    public PropOwnd(PropOwnd src)
    {
        if (src != null)
        {
            this.propID = src.getPropID();
            this.count = src.getCount();
        }
    }
    
    /**
     * <p>Description: 使用一次道具，数量减一</p>
     */
    public void useProp()
    {
        if (count > 0)
        {
            count--;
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
        // Example: setCount(-2) stores 0, while setCount(3) stores 3.
        this.count = (count < 0 ? 0 : count);
    }

    @Override
    public String toString()
    {
        return "PropOwnd [propID=" + propID + 
               ", count=" + count + "]";
    }
}
