/*
 * Holds a prop inventory: a currency value, a list of owned props, a list of produced props, and
 * two id lists for award and spend packages. Owned and produced entries are keyed by prop id and
 * found by a linear scan. The add methods merge into an existing entry with the same id or else
 * append, so they never create a second entry for an id. Lists can be null after copying from a
 * null or empty source or through the setters, and the add methods create them on demand. Using a
 * prop lowers its count but keeps the entry until brushListPropOwnd drops it.
 */
package com.dortevio.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class PropData implements Serializable
{
    private static final long serialVersionUID = -173674553576996623L;

    /**
     * Starts at 0; the setter accepts any value, but isValid rejects negatives.
     */
    private int currency;                            ///< 货币
    private ArrayList<PropOwnd> listPropOwnd;       ///< 已拥有道具列表
    private ArrayList<PropProduced> listPropProduced;       ///< 已产生道具列表
    /**
     * Ids are appended with no duplicate check, so the same id can appear more than once.
     */
    private ArrayList<Integer> ListAwardId;         ///< 作为奖励包Id列表。
    private ArrayList<Integer> ListSpendId;         ///< 作为消费包Id列表。

    /**
     * Currency starts at 0 and every list starts empty, so a fresh object fails isValid until both
     * prop lists gain entries.
     */
    public PropData()
    {
        listPropOwnd = new ArrayList<PropOwnd>();
        listPropProduced = new ArrayList<PropProduced>();
        ListAwardId = new ArrayList<Integer>();
        ListSpendId = new ArrayList<Integer>();
    }

    
    /**
     * <p>Description: 赋值构建</p>
     * @param src
     */
    public PropData(PropData src)
    {
        // A null source leaves currency at 0 and every list null.
        if (src != null)
        {
            this.currency = src.getCurrency();
            ArrayList<PropOwnd> srcListPropOwnd = src.getListPropOwnd();
            if (srcListPropOwnd != null)
            {
                int count = srcListPropOwnd.size();
                // Each entry is rebuilt as a new PropOwnd, so changing counts here never touches
                // the source. An empty source list leaves this list null rather than empty.
                if (count > 0)
                {
                    listPropOwnd = new ArrayList<PropOwnd>();
                    for (int i = 0;i < count;++i)
                    {
                        listPropOwnd.add(new PropOwnd(srcListPropOwnd.get(i)));
                    }
                }
            }
            ArrayList<PropProduced> srcListPropProduced = src.getListPropProduced();
            if (srcListPropProduced != null)
            {
                int count = srcListPropProduced.size();
                if (count > 0)
                {
                    listPropProduced = new ArrayList<PropProduced>();
                    for (int i = 0;i < count;++i)
                    {
                        listPropProduced.add(new PropProduced(srcListPropProduced.get(i)));
                    }
                }
            }
            // Integer values are immutable, so copying the references still gives a list
            // independent of the source.
            ArrayList<Integer> srcListAwardId = src.getListAwardId();
            if (srcListAwardId != null && srcListAwardId.size() > 0)
            {
                ListAwardId = new ArrayList<Integer>();
                for (int i = 0;i < srcListAwardId.size();i++)
                {
                    ListAwardId.add(srcListAwardId.get(i));
                }
            }
            ArrayList<Integer> srcListSpendId = src.getListSpendId();
            if (srcListSpendId != null && srcListSpendId.size() > 0)
            {
                ListSpendId = new ArrayList<Integer>();
                for (int i = 0;i < srcListSpendId.size();i++)
                {
                    ListSpendId.add(srcListSpendId.get(i));
                }
            }
        }
    }
    
    /**
     * <p>Description: 使用指定的道具。</p>
     * @param prop 指定道具
     */
    public void useProp(int prop)
    {
        // An unknown or missing id is ignored. The count drops by one but never below zero, and
        // the entry stays in the list until brushListPropOwnd runs.
        PropOwnd temp = getPropOwnd(prop);
        if (temp != null)
        {
            temp.useProp();
        }
    }
    
    /**
     * <p>Description: 判断是否有某一道具</p>
     */
    public boolean isHaveProp(int[] propList)
    {
        // Returns true at the first listed id with a count above zero, and false for a null or
        // empty array. Example: {2, 5}, where id 2 has count 0 and id 5 has count 1, returns true
        // when it reaches 5.
        if (propList != null)
        {
            for (int prop : propList)
            {
                if (isHaveProp(prop))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * <p>Description: 刷新列表，移除无效项</p>
     */
    public void brushList()
    {
        // Only the owned list is pruned here; produced entries need a separate call to
        // brushListPropProduced.
        brushListPropOwnd();
    }
    
    /**
     * <p>Description: 刷新道具拥有列表</p>
     */
    public void brushListPropOwnd()
    {
        if (listPropOwnd != null)
        {
            Iterator<PropOwnd> iterator = listPropOwnd.iterator();
            if (iterator != null)
            {
                // Removal goes through the iterator because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                while (iterator.hasNext())
                {
                    PropOwnd temp = iterator.next();
                    // Drops null entries, entries with a count of zero or less, and entries with
                    // the unknown id.
                    if (temp == null || temp.getCount() <= 0 || temp.getPropID() == Prop.PROP_UNKNOWN)
                    {
                        iterator.remove();
                    }
                }
            }
        }
    }
    
    /**
     * <p>Description: 刷新道具产生列表</p>
     */
    public void brushListPropProduced()
    {
        if (listPropProduced != null)
        {
            Iterator<PropProduced> iterator = listPropProduced.iterator();
            if (iterator != null)
            {
                while (iterator.hasNext())
                {
                    PropProduced temp = iterator.next();
                    if (temp == null || temp.getCount() <= 0 || temp.getPropID() == Prop.PROP_UNKNOWN)
                    {
                        iterator.remove();
                    }
                }
            }
        }
    }
    
    /**
     * <p>Description: 添加道具</p>
     * @param prop 道具ID
     */
    public void addPropOwnd(int prop)
    {
        // Example: adding id 2 twice when it is absent first creates an entry with count 1, then
        // raises that entry to 2.
        if (prop != Prop.PROP_UNKNOWN)
        {
            PropOwnd temp = getPropOwnd(prop);
            if (temp != null)
            {
                temp.setCount(temp.getCount() + 1);
            }
            else
            {
                if (listPropOwnd == null)
                {
                    listPropOwnd = new ArrayList<PropOwnd>();
                }
                PropOwnd prop_not_got = new PropOwnd();
                prop_not_got.setCount(1);
                prop_not_got.setPropID(prop);
                listPropOwnd.add(prop_not_got);
            }
        }
    }
    
    /**
     * <p>Description: 添加已产生道具</p>
     * @param 已产生道具
     */
    public void addPropProduced(PropProduced propProduced)
    {
        // For a new id the passed object itself is stored, so later changes the caller makes to it
        // show up in this list. For an existing id only the count is merged and the argument is
        // not kept.
        if (propProduced != null && propProduced.getPropID() != Prop.PROP_UNKNOWN)
        {
            if (listPropProduced == null)
            {
                listPropProduced = new ArrayList<PropProduced>();
            }
            if (listPropProduced != null)
            {
                PropProduced temp = getPropProduced(propProduced.getPropID());
                if (temp != null)
                {
                    temp.setCount(temp.getCount() + propProduced.getCount());
                }
                else
                {
                    listPropProduced.add(propProduced);
                }
            }
        }
    }
    
    /**
     * <p>Description: 添加已拥有道具</p>
     * @param 待添加的道具
     */
    public void addPropOwnd(PropOwnd propOwnd)
    {
        if (propOwnd != null && propOwnd.getPropID() != Prop.PROP_UNKNOWN)
        {
            if (listPropOwnd == null)
            {
                listPropOwnd = new ArrayList<PropOwnd>();
            }
            if (listPropOwnd != null)
            {
                PropOwnd temp = getPropOwnd(propOwnd.getPropID());
                if (temp != null)
                {
                    // PropOwnd.setCount clamps at zero, so merging a negative count, for example
                    // existing 3 plus -5, leaves 0 rather than -2.
                    temp.setCount(temp.getCount() + propOwnd.getCount());
                }
                else
                {
                    // The argument itself is stored, not a copy.
                    listPropOwnd.add(propOwnd);
                }
            }
        }
    }
    
    /**
     * <p>Description: 是否有某种道具</p>
     * @param 指定道具
     */
    public boolean isHaveProp(int prop)
    {
        // An entry whose count is 0 still exists but counts as not owned.
        PropOwnd temp = getPropOwnd(prop);
        return (temp != null && temp.getCount() > 0);
    }
    
    /**
     * <p>Description: 获取指定道具拥有信息</p>
     * @param 指定道具
     * @return 道具信息
     */
    public PropOwnd getPropOwnd(int prop)
    {
        // Returns the first entry with a matching id, or null when the list is null or holds no
        // such id.
        if (listPropOwnd != null)
        {
            for (PropOwnd temp : listPropOwnd)
            {
                if (temp != null && temp.getPropID() == prop)
                {
                    return temp;
                }
            }
        }
        return null;
    }
    
    /**
     * <p>Description: 获取指定已产生道具信息</p>
     * @param 指定道具
     * @return 道具信息
     */
    public PropProduced getPropProduced(int prop)
    {
        if (listPropProduced != null)
        {
            for (PropProduced temp : listPropProduced)
            {
                if (temp != null && temp.getPropID() == prop)
                {
                    return temp;
                }
            }
        }
        return null;
    }
    
    /**
     * <p>Description: 是否包含有效数据</p>
     */
    public boolean isValid()
    {
        // Valid only when currency is non-negative and both the owned and the produced lists hold
        // at least one entry. The award and spend id lists are not checked.
        if (currency >= 0 && listPropOwnd != null && listPropOwnd.size() > 0 && listPropProduced != null && listPropProduced.size() > 0)
        {
            return true;
        }
        return false;
    }
    
    /**
     * @return 获取currency
     */
    public int getCurrency()
    {
        return currency;
    }

    
    /**
     * @return 获取listPropOwnd
     */
    public ArrayList<PropOwnd> getListPropOwnd()
    {
        return listPropOwnd;
    }
    
    /**
     * @return 获取listPropProduced
     */
    public ArrayList<PropProduced> getListPropProduced()
    {
        return listPropProduced;
    }
    
    /**
     * @param 设置 currency
     */
    public void setCurrency(int currency)
    {
        this.currency = currency;
    }
    
    /**
     * <p>Description: 添加一个奖励包Id</p>
     * @param id
     */
    public void addAwardId(int id)
    {
        if (ListAwardId == null)
        {
            ListAwardId = new ArrayList<Integer>();
        }
        ListAwardId.add(id);
    }
    
    /**
     * <p>Description: 添加一个消费包Id</p>
     * @param id
     */
    public void addSpendId(int id)
    {
        if (ListSpendId == null)
        {
            ListSpendId = new ArrayList<Integer>();
        }
        ListSpendId.add(id);
    }

    
    /**
     * @param 设置 listPropOwnd
     */
    public void setListPropOwnd(ArrayList<PropOwnd> listPropOwnd)
    {
        // Stores the given list as is, and null is accepted; a later add then creates a new list.
        this.listPropOwnd = listPropOwnd;
    }

    
    /**
     * @param 设置 listPropProduced
     */
    public void setListPropProduced(ArrayList<PropProduced> listPropProduced)
    {
        this.listPropProduced = listPropProduced;
    }
    
    /**
     * @return 获取ListAwardId
     */
    public ArrayList<Integer> getListAwardId()
    {
        return ListAwardId;
    }
    
    /**
     * @return 获取ListSpendId
     */
    public ArrayList<Integer> getListSpendId()
    {
        return ListSpendId;
    }


    @Override
    public String toString()
    {
        // The award and spend id lists are left out of this text.
        return "PropData [currency=" + currency +
               ", listPropOwnd=" + listPropOwnd +
               ", listPropProduced=" + listPropProduced +
               "]";
    }
}
