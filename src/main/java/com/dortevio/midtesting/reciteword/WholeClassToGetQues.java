/*
 * Opens GetQuestionsActivity with the subject id, the question URL and a whole-class flag. For
 * whole-class requests it adds a catalog tree, serialized as JSON by Gson. The tree is built
 * either from fixed bundle keys or from the Tree, Branch and Leaf items the user checked. Subject
 * ids 1 and 3 each build a different tree shape. getCommonDataFromBundle fills the book and type
 * fields on each path, and createIntent sets the shared extras.
 */
package com.dortevio.midtesting.reciteword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dortevio.midtesting.Branch;
import com.dortevio.midtesting.Define;
import com.dortevio.midtesting.GetQuestionsActivity;
import com.dortevio.midtesting.Leaf;
import com.dortevio.midtesting.Tree;
import com.dortevio.midtesting.data.BeanGetQuesWholeClass;
import com.dortevio.midtesting.utils.ContextUtil;
import com.dortevio.midtesting.utils.EmptyUtil;
import com.dortevio.util.SubjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 整班作业
 */

public class WholeClassToGetQues {
        public static boolean handleToQues2(Context context, Bundle bundle,int fromWhich,int requestCode){
                // Maps the subject name to an id through SubjectUtil, then uses the full overload.
                String subject=bundle.getString("subject");
                int subjectId= SubjectUtil.getSubjectIdByName(subject);
                return handleToQues(context,bundle,subjectId,fromWhich,requestCode);
        }
        public static boolean handleToQues(Context context, Bundle bundle,int subjectId){
               // Uses the fixed from value 9 and request code -1, so the activity is started
               // without expecting a result.
               return handleToQues(context,bundle,subjectId,9,-1);
        }
        public static boolean handleToQues(Context context, Bundle bundle,int subjectId,int fromWhich,int requestCode){
                // A missing flag reads as false. Then nothing starts and false is returned, so
                // callers can fall back to another flow.
                boolean isWholeClass=bundle.getBoolean("isWholeClass");
                Intent it=createIntent(context,isWholeClass,subjectId);
                it.putExtra("from",fromWhich);//add from
                if(isWholeClass){
                        BeanGetQuesWholeClass beanGetQuesWholeClass=new BeanGetQuesWholeClass();
                        // Subject 1 builds three levels: firstLevel, then secondLevel, then one
                        // leaf per name. Each node uses its text as both id and name.
                        if(subjectId==1) {
                                getCommonDataFromBundle(beanGetQuesWholeClass,bundle,subjectId);
                                String firstLevel=bundle.getString("firstLevel");
                                String secondLevel=bundle.getString("secondLevel");
                                ArrayList<String> popoNameList = bundle.getStringArrayList("popo_names");
                                // The names are read from "popo_names" first, then from
                                // "popoNameList".
                                if (popoNameList == null) { //兼容以popoNameList键传入的情况
                                    popoNameList = bundle.getStringArrayList("popoNameList");
                                }
                                BeanGetQuesWholeClass.Catalog catalog1=new BeanGetQuesWholeClass.Catalog();
                                catalog1.setId(firstLevel);
                                catalog1.setName(firstLevel);
                                beanGetQuesWholeClass.addCatalog(catalog1);

                                BeanGetQuesWholeClass.Catalog catalog2=new BeanGetQuesWholeClass.Catalog();
                                catalog2.setId(secondLevel);
                                catalog2.setName(secondLevel);
                                catalog1.addChild(catalog2);
                                if(popoNameList!=null) {
                                       for (String popoName : popoNameList) {
                                                BeanGetQuesWholeClass.Catalog catalog3 = new BeanGetQuesWholeClass.Catalog();
                                                catalog3.setId(popoName);
                                                catalog3.setName(popoName);
                                                catalog3.setLeaf(true);
                                                catalog2.addChild(catalog3);
                                        }
                                }
                                it.putExtra("beanGetQuesWholeClass",new Gson().toJson(beanGetQuesWholeClass));
                                String file_id=bundle.getString("file_id");
                                it.putExtra("file_id",file_id);
                                ArrayList<String> popoIdList =  bundle.getStringArrayList("popo_ids");
                                it.putExtra("popo_ids",popoIdList);
                        }else if(subjectId==3){
                                getCommonDataFromBundle(beanGetQuesWholeClass,bundle,subjectId);
                                String firstLevel=bundle.getString("firstLevel");
                                String unit_id=bundle.getString("unit_id");
                                int type=beanGetQuesWholeClass.getType();//英语类型
                                BeanGetQuesWholeClass.Catalog catalog1=new BeanGetQuesWholeClass.Catalog();
                                catalog1.setId(unit_id);
                                catalog1.setName(firstLevel);

                                if(type==1||type==3){
                                        BeanGetQuesWholeClass.Catalog catalog2=new BeanGetQuesWholeClass.Catalog();
                                        catalog2.setId(BeanGetQuesWholeClass.ID_ENG_WORD);
                                        catalog2.setName(unit_id);
                                        catalog2.setLeaf(true);
                                        catalog1.addChild(catalog2);
                                }
                                if(type==2||type==3){
                                        BeanGetQuesWholeClass.Catalog catalog3=new BeanGetQuesWholeClass.Catalog();
                                        catalog3.setId(BeanGetQuesWholeClass.ID_ENG_CLASS);
                                        catalog3.setName(unit_id);
                                        catalog3.setLeaf(true);
                                        catalog1.addChild(catalog3);
                                }
                                // The node is added even when no leaf was attached to it.
                                beanGetQuesWholeClass.addCatalog(catalog1);
                                it.putExtra("beanGetQuesWholeClass",new Gson().toJson(beanGetQuesWholeClass));
                                String file_id=bundle.getString("file_id");
                                it.putExtra("file_id",file_id);
                                ArrayList<String> popoIdList =  bundle.getStringArrayList("popo_ids");
                                it.putExtra("popo_ids",popoIdList);
                                ArrayList<String> popoNames =  bundle.getStringArrayList("popo_names");
                                it.putExtra("popo_names",popoNames);
                        }
                        // A result is requested only for a real request code and an Activity
                        // context. Otherwise startActivity is used. Any other subject id still
                        // reaches this point without a catalog extra, and returns true.
                        if (requestCode != -1 && ContextUtil.isActivity(context)) {
                                ((Activity) context).startActivityForResult(it, requestCode);
                        } else {
                                context.startActivity(it);
                        }
                        return true;
                }else {
                        return false;
                }
        }
        /**
         * Always opens in whole-class mode and sets no from extra. Subjects other than 1 and 3
         * return false, and nothing is started.
         */
        public static boolean handleToQues(Context context,List<Tree> trees, Bundle bundle,int subjectId){
                Intent it=createIntent(context,true,subjectId);
                BeanGetQuesWholeClass bean=new BeanGetQuesWholeClass();
                getCommonDataFromBundle(bean,bundle,subjectId);
                switch (subjectId){
                        case 1:
                                getBeanChn(bean,trees);
                                break;
                        case 3:
                                refreshBeanEng(bean,trees);
                                break;
                        default:
                                return false;
                }
                it.putExtra("beanGetQuesWholeClass",new Gson().toJson(bean));
                context.startActivity(it);
                return true;
        }

        /**
         * Each checked branch becomes a leaf under its tree's node. Trees with no checked branch
         * are skipped. Only ids are set; names stay unset.
         */
        private static void refreshBeanEng(BeanGetQuesWholeClass bean,List<Tree> trees){
                for(Tree tree:trees){
                        BeanGetQuesWholeClass.Catalog c1=new BeanGetQuesWholeClass.Catalog();
                        List<Branch> branches=tree.getBranchList();

                        for(Branch branch:branches){
                                if(branch.isChecked()) {
                                        BeanGetQuesWholeClass.Catalog c2 = new BeanGetQuesWholeClass.Catalog();
                                        c2.setId(branch.getId());
                                        c2.setLeaf(true);
                                        c1.addChild(c2);
                                }
                        }
                        if(c1.getChilds().isEmpty())continue;
                        c1.setId(tree.getId());
                        bean.addCatalog(c1);
                }
        }
        /**
         * A knowledge branch with no leaves becomes a leaf itself if it is checked. Any other
         * branch becomes a middle node that holds its checked leaves. Example: a tree with branch
         * X (leaves p checked, q unchecked) and an unchecked leafless knowledge branch Y gives
         * tree, then X, then p.
         */
        private static void getBeanChn(BeanGetQuesWholeClass bean,List<Tree> trees){
                for(Tree tree:trees){
                        BeanGetQuesWholeClass.Catalog c1=new BeanGetQuesWholeClass.Catalog();
                        List<Branch> branches=tree.getBranchList();
                        for(Branch branch:branches){
                                BeanGetQuesWholeClass.Catalog c2=new BeanGetQuesWholeClass.Catalog();
                                List<Leaf> leaves=branch.getLeafList();
                                if(branch.isKnowledge()&& EmptyUtil.isEmpty(leaves)){
                                        //知识点类型且没有叶子时,直接作为叶子放入,不再加二级目录
                                        if(branch.isChecked()) {
                                                c2.setId(branch.getId());
                                                c2.setLeaf(true);
                                                c1.addChild(c2);
                                        }
                                        continue;
                                }
                                for(Leaf leaf:leaves){
                                        if(leaf.isChecked()){
                                                BeanGetQuesWholeClass.Catalog c3=new BeanGetQuesWholeClass.Catalog();
                                                c3.setId(leaf.getId());
                                                c3.setLeaf(true);
                                                c2.addChild(c3);
                                        }
                                }
                                // Branches and trees with nothing checked are dropped, so the tree
                                // holds only paths that end in a checked leaf.
                                if(c2.getChilds().isEmpty())continue;
                                c2.setId(branch.getId());
                                c1.addChild(c2);
                        }
                        if(c1.getChilds().isEmpty())continue;
                        c1.setId(tree.getId());
                        bean.addCatalog(c1);
                }
        }
        private static void getCommonDataFromBundle(BeanGetQuesWholeClass bean,Bundle bundle,int subjectId){
                // Subject 1 reads "chinese_type" and the book name. Subject 3 reads "english_type"
                // and no name. A missing int key reads as 0. For other subjects the bean is left
                // as it is.
                if(subjectId==1){
                        String book_id=bundle.getString("book_id");
                        String bookname=bundle.getString("bookname");
                        int type=bundle.getInt("chinese_type");
                        bean.setBookId(book_id);
                        bean.setBookName(bookname);
                        bean.setSubject(subjectId);
                        bean.setType(type);
                }else if(subjectId==3){
                        String book_id=bundle.getString("book_id");
                        int type=bundle.getInt("english_type");
                        bean.setType(type);
                        bean.setSubject(subjectId);
                        bean.setBookId(book_id);
                }
        }
        private static Intent createIntent(Context context,boolean isWholeClass,int subjectId){
                // Sets the extras shared by all entry points. Callers add the catalog JSON and the
                // rest.
                Intent it=new Intent(context, GetQuestionsActivity.class);
                it.putExtra("subjectId",subjectId);
                it.putExtra("url", Define.URL_GETQUESTION);
                it.putExtra("isWholeClass",isWholeClass);
                return it;
        }
}
