/*
 * Builds fixed sample trees of PointBean nodes inside a TotalPointBean, where each node links to
 * its children through a nextPoints list. getData and getDataDiff generate their trees with nested
 * loops, and ids come from arithmetic or a running counter. createData assembles a hand-laid
 * layout from createPoint1, createPoint2 and createPoint3, with local coordinates and some levels,
 * plus a flat list from createShortPoint. No state is kept between calls, and every call builds
 * new beans and lists.
 */
package com.dortevio.pointline.utils;

import com.dortevio.pointline.bean.PointBean;
import com.dortevio.pointline.bean.TotalPointBean;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    /**
     * Returns a type-2 TotalPointBean with a single root, id 1. The root has three children with
     * ids i + 1 (2, 3, 4), each child has three j-loop children, and each of those has one or two
     * leaves. Example for i = 1, j = 5: the middle node gets id 5 + 1 + 1 * 50 = 56 and name 第5点,
     * and its leaf gets id 5 + 5 + 100 = 110 and name 第55点.
     */
    public static TotalPointBean getData(){
        TotalPointBean totalPointBean = new TotalPointBean();
        totalPointBean.setType(2);
        PointBean pointBean = new PointBean();
        pointBean.setId(1);
        pointBean.setName("第0点");

        List<PointBean> pointBeans1 = new ArrayList<>();
        for (int i = 1; i < 4; i++){
            PointBean pointBean1 = new PointBean();
            pointBean1.setId(i + 1);
            pointBean1.setName("第" + i + "点");

            List<PointBean> pointBeans2 = new ArrayList<>();
            // Only the child with i = 3 gets an extra first child with id 57, so it has four
            // children. The pair i = 1, j = 6 also yields id 57, so ids in this tree are not
            // unique.
            if(i == 3){
                PointBean pointBean2 = new PointBean();
                pointBean2.setId(57);
                pointBean2.setName("第" + 57 + "点");
                pointBeans2.add(pointBean2);
            }
            // These names depend only on j, so every i repeats 第5点, 第6点 and 第7点, while the ids
            // step by 50 per i: 56-58, 106-108 and 156-158.
            for (int j = 5; j <8 ; j++){
                PointBean pointBean2 = new PointBean();
                pointBean2.setId(j + 1 + i * 50);
                pointBean2.setName("第" + j + "点");

                List<PointBean> pointBeans3 = new ArrayList<>();
                PointBean pointBean3 = new PointBean();
                pointBean3.setId(j + 5 + i * 100);
                pointBean3.setName("第" + j + "5点");
                pointBeans3.add(pointBean3);
                // Only j = 6 is even in the range 5 to 7, so only the middle node under each i
                // gets a second leaf, built from pointBean3 by the copy constructor.
                if(j % 2 == 0){
                    pointBeans3.add(new PointBean(pointBean3));
                }

                // Each node is given a new ArrayList holding the builder list's elements; the same
                // pattern repeats at every level.
                pointBean2.setNextPoints(new ArrayList<>(pointBeans3));
                pointBeans2.add(pointBean2);
            }
            pointBean1.setNextPoints(new ArrayList<>(pointBeans2));
            pointBeans1.add(pointBean1);
        }
        pointBean.setNextPoints(new ArrayList<>(pointBeans1));

        List<PointBean> pointBeans = new ArrayList<>();
        // The returned point list holds only this one root.
        pointBeans.add(pointBean);
        totalPointBean.setPointList(pointBeans);
        return totalPointBean;
    }


    /**
     * Returns a type-3 TotalPointBean with 21 top-level entries: ten flat points, then the deep
     * tree root at index 10, then ten more flat points. Every newly built node takes the next
     * tagId, but copies do not, so ids run without gaps from 1 to 344 in creation order.
     */
    public static TotalPointBean getDataDiff(){
        TotalPointBean totalPointBean = new TotalPointBean();
        totalPointBean.setType(3);
        PointBean pointBean = new PointBean();

        // tagId is post-incremented and then read again for the name, so every generated name
        // below is one ahead of its id. For example, the root's first child gets id 2 and name
        // 第3点, while the root keeps the fixed name 第0点.
        int tagId = 1;
        pointBean.setId(tagId++);
        pointBean.setName("第0点");

        List<PointBean> pointBeans1 = new ArrayList<>();
        // This loop adds 19 children to the root. Each child uses 17 ids, one for itself and eight
        // for each of its two j branches, so the tree takes ids 2 to 324 and leaves tagId at 325.
        for (int i = 1; i < 20; i++){
            PointBean pointBean1 = new PointBean();
            pointBean1.setId(tagId++);
            pointBean1.setName("第" + (tagId) + "点");

            List<PointBean> pointBeans2 = new ArrayList<>();
            // The branches j = 11 and j = 12 differ only in parity, so only the j = 12 branch adds
            // a second copy at each of the four levels checked with j % 2 below.
            for (int j = 11; j < 13; j++){
                PointBean pointBean2 = new PointBean();
                pointBean2.setId(tagId++);
                pointBean2.setName("第" + (tagId) + "点");

                // The n, m and k loops each run exactly once, so each pointBean2 heads a single
                // chain: pointBean22, pointBean21, pointBeanN, pointBean31, pointBean32,
                // pointBean41 and pointBean42.
                List<PointBean> pointBeans3 = new ArrayList<>();
                PointBean pointBean22 = new PointBean();
                pointBean22.setId(tagId++);
                pointBean22.setName("第" + (tagId) + "点");
                List<PointBean> pointBeans31 = new ArrayList<>();
                for(int n = 16; n < 17; n ++){
                    PointBean pointBean21 = new PointBean();
                    pointBean21.setId(tagId++);
                    pointBean21.setName("第" + (tagId) + "点");

                    List<PointBean> pointBeans1n = new ArrayList<>();
                    PointBean pointBeanN = new PointBean();
                    pointBeanN.setId(tagId++);
                    pointBeanN.setName("第" + (tagId) + "点");

                    List<PointBean> pointBeans11n = new ArrayList<>();
                    for(int m = 18; m < 19; m++){
                        PointBean pointBean31 = new PointBean();
                        pointBean31.setId(tagId++);
                        pointBean31.setName("第" + (tagId) + "点");

                        List<PointBean> pointBeans4 = new ArrayList<>();
                        PointBean pointBean32 = new PointBean();
                        pointBean32.setId(tagId++);
                        pointBean32.setName("第" + (tagId) + "点");


                        List<PointBean> pointBeans41 = new ArrayList<>();
                        for (int k = 20; k < 21; k++){
                            PointBean pointBean41 = new PointBean();
                            pointBean41.setId(tagId++);
                            pointBean41.setName("第" + (tagId) + "点");

                            List<PointBean> pointBeans5 = new ArrayList<>();
                            PointBean pointBean42 = new PointBean();
                            pointBean42.setId(tagId++);
                            pointBean42.setName("第" + (tagId) + "点");
                            pointBeans5.add(pointBean42);
                            if(j % 2 == 0){
                                pointBeans5.add(new PointBean(pointBean42));
                            }
                            pointBean41.setNextPoints(new ArrayList<>(pointBeans5));
                            pointBeans41.add(pointBean41);
                        }
                        // Because setNextPoints receives a copy of pointBeans41, it must run after
                        // the loop fills that list; called earlier, the node would get an empty
                        // list. The tree is therefore assembled bottom-up at every level.
                        pointBean32.setNextPoints(new ArrayList<>(pointBeans41));
                        pointBeans4.add(pointBean32);
                        if(j % 2 == 0){
                            pointBeans4.add(new PointBean(pointBean32));
                        }

                        pointBean31.setNextPoints(new ArrayList<>(pointBeans4));
                        pointBeans11n.add(pointBean31);
                    }

                    pointBeanN.setNextPoints(new ArrayList<>(pointBeans11n));
                    pointBeans1n.add(pointBeanN);
                    if(j % 2 == 0){
                        pointBeans1n.add(new PointBean(pointBeanN));
                    }
                    pointBean21.setNextPoints(new ArrayList<>(pointBeans1n));
                    pointBeans31.add(pointBean21);
                }
                pointBean22.setNextPoints(new ArrayList<>(pointBeans31));
                pointBeans3.add(pointBean22);
                if(j % 2 == 0){
                    pointBeans3.add(new PointBean(pointBean22));
                }
                pointBean2.setNextPoints(new ArrayList<>(pointBeans3));

                pointBeans2.add(pointBean2);
            }
            pointBean1.setNextPoints(new ArrayList<>(pointBeans2));
            pointBeans1.add(pointBean1);
        }
        pointBean.setNextPoints(new ArrayList<>(pointBeans1));

        List<PointBean> pointBeans = new ArrayList<>();

        // These ten childless points take ids 325 to 334 and come before the tree root.
        for(int i = 0; i < 10; i++){
            PointBean pointBean1 = new PointBean();
            pointBean1.setId(tagId++);
            pointBean1.setName("第" + (tagId) + "点");
            pointBeans.add(pointBean1);
        }


        // The tree root is inserted at index 10, and its id is still 1.
        pointBeans.add(pointBean);

        // Ten more childless points follow, with ids 335 to 344.
        for(int i = 0; i < 10; i++){
            PointBean pointBean1 = new PointBean();
            pointBean1.setId(tagId++);
            pointBean1.setName("第" + (tagId) + "点");
            pointBeans.add(pointBean1);
        }

        totalPointBean.setPointList(pointBeans);
        return totalPointBean;
    }


    /**
     * Returns a hand-laid sample with X 13 and Y 8. It holds three root trees using ids 1-5, 6-14
     * and 15-17, with no gaps or repeats, plus a four-entry short list.
     */
    public static TotalPointBean createData(){
        TotalPointBean totalPointBean = new TotalPointBean();
        totalPointBean.setX(13);
        totalPointBean.setY(8);

        List<PointBean> pointBeanList = new ArrayList<>();
        pointBeanList.add(createPoint1());
        pointBeanList.add(createPoint2());
        pointBeanList.add(createPoint3());

        totalPointBean.setPointList(pointBeanList);

        List<PointBean> shortPointBeanList = new ArrayList<>();
        // The short points go in the order 1, 2, 5, 4, not sorted by id.
        shortPointBeanList.add(createShortPoint(1));
        shortPointBeanList.add(createShortPoint(2));
        shortPointBeanList.add(createShortPoint(5));
        shortPointBeanList.add(createShortPoint(4));
        totalPointBean.setShortPointList(shortPointBeanList);
        // The same list instance is passed to both setShortPointList and setChallengePointList,
        // with no copy made here.
        totalPointBean.setChallengePointList(shortPointBeanList);

        return totalPointBean;
    }


    /**
     * Builds a childless point with the given id and a name of the form 第id点; for example,
     * createShortPoint(5) gives 第5点. No coordinates or level are set.
     */
    public static PointBean createShortPoint(int id){
        PointBean pointBean = new PointBean();
        pointBean.setId(id);
        pointBean.setName("第" + pointBean.getId() + "点");

        return pointBean;
    }

    /**
     * Builds the first tree: root 1 at (16, 24) with children 2 at (32, 12) and 3 at (32, 36),
     * then 3 → 4 at (48, 24) → 5 at (64, 12). localX grows by 16 per depth, and each child sits 12
     * above or below its parent on localY. Levels are set only on nodes 2, 3 and 4.
     */
    public static PointBean createPoint1(){
        PointBean pointBean = new PointBean();
        pointBean.setLocalX(16);
        pointBean.setLocalY(24);
        pointBean.setId(1);
        pointBean.setName("第" + pointBean.getId() + "点");


        List<PointBean> pointBeans1 = new ArrayList<>();

        PointBean pointBean11 = new PointBean();
        pointBean11.setLocalX(32);
        pointBean11.setLocalY(12);
        pointBean11.setId(2);
        pointBean11.setLevel(2);
        pointBean11.setName("第" + pointBean11.getId() + "点");

        PointBean pointBean12 = new PointBean();
        pointBean12.setLocalX(32);
        pointBean12.setLocalY(36);
        pointBean12.setId(3);
        pointBean12.setLevel(3);
        pointBean12.setName("第" + pointBean12.getId() + "点");

        List<PointBean> pointBeans3 = new ArrayList<>();
        PointBean pointBean13 = new PointBean();
        pointBean13.setLocalX(48);
        pointBean13.setLocalY(24);
        pointBean13.setId(4);
        pointBean13.setLevel(4);
        // This is the only name in the file with extra text after 点.
        pointBean13.setName("第" + pointBean13.getId() + "点hahahahhahah");

        List<PointBean> pointBeans4 = new ArrayList<>();
        PointBean pointBean14 = new PointBean();
        pointBean14.setLocalX(64);
        pointBean14.setLocalY(12);
        pointBean14.setId(5);
        pointBean14.setName("第" + pointBean14.getId() + "点");
        pointBeans4.add(pointBean14);

        // Lists here are passed as they are, without the new ArrayList copy used in getData and
        // getDataDiff.
        pointBean13.setNextPoints(pointBeans4);

        pointBeans3.add(pointBean13);
        pointBean12.setNextPoints(pointBeans3);

        pointBeans1.add(pointBean11);
        pointBeans1.add(pointBean12);

        pointBean.setNextPoints(pointBeans1);
        return pointBean;
    }

    /**
     * Builds the second tree, ids 6 to 14. Root 6 at (16, 72) has child 7 at (32, 60), ending at 8
     * at (48, 48), and child 9 at (32, 84) leading to 10 at (48, 72). Node 10 branches to 11 at
     * (64, 60) and 14 at (64, 84), and 11 continues to 12 at (80, 48), then 13 at (80, 24).
     */
    public static PointBean createPoint2(){
        PointBean pointBean = new PointBean();
        pointBean.setLocalX(16);
        pointBean.setLocalY(72);
        pointBean.setId(6);
        pointBean.setName("第" + pointBean.getId() + "点");


        List<PointBean> pointBeans1 = new ArrayList<>();

        PointBean pointBean11 = new PointBean();
        pointBean11.setLocalX(32);
        pointBean11.setLocalY(60);
        pointBean11.setId(7);
        pointBean11.setLevel(2);
        pointBean11.setName("第" + pointBean11.getId() + "点");
        List<PointBean> pointBeans12 = new ArrayList<>();
        PointBean pointBean16 = new PointBean();
        pointBean16.setLocalX(48);
        pointBean16.setLocalY(48);
        pointBean16.setId(8);
        pointBean16.setName("第" + pointBean16.getId() + "点");
        pointBeans12.add(pointBean16);
        pointBean11.setNextPoints(pointBeans12);


        PointBean pointBean12 = new PointBean();
        pointBean12.setLocalX(32);
        pointBean12.setLocalY(84);
        pointBean12.setId(9);
        pointBean12.setLevel(3);
        pointBean12.setName("第" + pointBean12.getId() + "点");

        List<PointBean> pointBeans3 = new ArrayList<>();
        PointBean pointBean13 = new PointBean();
        pointBean13.setLocalX(48);
        pointBean13.setLocalY(72);
        pointBean13.setId(10);
        pointBean13.setLevel(4);
        pointBean13.setName("第" + pointBean13.getId() + "点");

        List<PointBean> pointBeans4 = new ArrayList<>();
        PointBean pointBean14 = new PointBean();
        pointBean14.setLocalX(64);
        pointBean14.setLocalY(60);
        pointBean14.setId(11);
        pointBean14.setName("第" + pointBean14.getId() + "点");


        List<PointBean> pointBeans5 = new ArrayList<>();
        PointBean pointBean17 = new PointBean();
        pointBean17.setLocalX(80);
        pointBean17.setLocalY(48);
        pointBean17.setId(12);
        pointBean17.setName("第" + pointBean17.getId() + "点");

        List<PointBean> pointBeans6 = new ArrayList<>();
        PointBean pointBean18 = new PointBean();
        pointBean18.setLocalX(80);
        pointBean18.setLocalY(24);
        pointBean18.setId(13);
        pointBean18.setName("第" + pointBean18.getId() + "点");
        pointBeans6.add(pointBean18);
        pointBean17.setNextPoints(pointBeans6);

        pointBeans5.add(pointBean17);
        pointBean14.setNextPoints(pointBeans5);





        PointBean pointBean15 = new PointBean();
        pointBean15.setLocalX(64);
        pointBean15.setLocalY(84);
        pointBean15.setId(14);
        pointBean15.setName("第" + pointBean15.getId() + "点");

        pointBeans4.add(pointBean14);
        pointBeans4.add(pointBean15);

        pointBean13.setNextPoints(pointBeans4);

        pointBeans3.add(pointBean13);
        pointBean12.setNextPoints(pointBeans3);

        pointBeans1.add(pointBean11);
        pointBeans1.add(pointBean12);

        pointBean.setNextPoints(pointBeans1);
        return pointBean;
    }


    /**
     * Builds the third tree, ids 15 to 17. Root 15 at (88, 72) has leaves 16 at (96, 60), level 2,
     * and 17 at (96, 84), level 3; localX steps by 8 here.
     */
    public static PointBean createPoint3(){
        PointBean pointBean = new PointBean();
        pointBean.setLocalX(88);
        pointBean.setLocalY(72);
        pointBean.setId(15);
        pointBean.setName("第" + pointBean.getId() + "点");


        List<PointBean> pointBeans1 = new ArrayList<>();

        PointBean pointBean11 = new PointBean();
        pointBean11.setLocalX(96);
        pointBean11.setLocalY(60);
        pointBean11.setId(16);
        pointBean11.setLevel(2);
        pointBean11.setName("第" + pointBean11.getId() + "点");

        PointBean pointBean12 = new PointBean();
        pointBean12.setLocalX(96);
        pointBean12.setLocalY(84);
        pointBean12.setId(17);
        pointBean12.setLevel(3);
        pointBean12.setName("第" + pointBean12.getId() + "点");



        pointBeans1.add(pointBean11);
        pointBeans1.add(pointBean12);

        pointBean.setNextPoints(pointBeans1);
        return pointBean;
    }
}
