/*
 * Shows a region picker that walks one flat list of entries, linked by parent id, a level at a
 * time. Entries whose parent id is "0" form the first level, and tapping an entry lists the
 * entries whose parent id equals its id. The lower list shows the current level sorted by the
 * first letter of each name's pinyin, and the first entry of each letter group is flagged. The
 * upper horizontal list is a breadcrumb of chosen entries, normally ending in a placeholder whose
 * id is "-1". Names picked along the way build up in a CityBean, which is passed to the
 * OnDismissListener when a tapped entry has a parent id other than "0" and a non-empty id.
 */
package com.dortevio.knowledge.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.CityBean;
import com.dortevio.knowledge.mvvm.bean.CityInfoBean;
import com.dortevio.knowledge.mvvm.view.adapter.CityAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.CityIndicatorAdapter;
import com.dortevio.knowledge.util.LocationUtil;
import com.dortevio.knowledge.util.PinyinUtils;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectCityDialog extends DialogFragment {
    /**
     * Name of the breadcrumb placeholder entry; its id "-1" makes breadcrumb taps on it do
     * nothing.
     */
    private final String indicatorStr="请选择";
    private View mDialogView;
    /**
     * Used for the current-location text; when it is null or has no city, the values saved under
     * "location_provice" and "location_city" are used instead.
     */
    private LocationUtil.LocationInfo locationInfo;
    private RecyclerView indicatorRecyclerView;
    private CityIndicatorAdapter cityIndicatorAdapter;
    private CityAdapter cityAdapter;
    private RecyclerView citycontent_recycler;
    private OnDismissListener dismissListener;
    private TextView tv_current  ,mTvSelectTitle; //当前定位的城市
    private TextView mTvSelectCity; //当前选择的城市
    /**
     * Full flat data set passed to newInstance; every level is filtered from it by parent id.
     */
    private List<CityInfoBean.DataDTO> cityInfoList = new ArrayList<>();
    /**
     * Level shown by cityAdapter. It is refilled in place and followed by notifyDataSetChanged;
     * setAdapter is never called again.
     */
    private List<CityInfoBean.DataDTO> sortCityInfoList = new ArrayList<>();
    /**
     * Scratch list for the children of a tapped entry; cleared once they are copied into
     * sortCityInfoList.
     */
    private List<CityInfoBean.DataDTO> tempSortCityInfoList = new ArrayList<>();
    /**
     * Breadcrumb shown by cityIndicatorAdapter; the selected position is kept at its last index
     * after each change.
     */
    private List<CityInfoBean.DataDTO> indicatorBeanList = new ArrayList<>();
    private List<CityInfoBean.DataDTO> temp = new ArrayList<>();
    /**
     * Names picked so far; a new instance is made in initData, so each built dialog starts empty.
     */
    private CityBean cityBean;
    private PinyinComparator mComparator;
    private TitleItemDecoration mDecoration;

    /**
     * Copies the entries into the dialog's own list, so later changes to the caller's list do not
     * reach it; onCreateDialog reads these fields to build the first level.
     */
    public static SelectCityDialog newInstance(List<CityInfoBean.DataDTO> cityInfoList,LocationUtil.LocationInfo locationInfo) {
        SelectCityDialog dialog = new SelectCityDialog();
        dialog.cityInfoList.clear();
        dialog.cityInfoList.addAll(cityInfoList);
        dialog.locationInfo=locationInfo;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mDialogView = inflater.inflate(R.layout.dialog_select_city, null);
        // initData runs before the view is set as content, so both lists are filled by the time
        // the dialog is returned.
        initData(mDialogView);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(mDialogView);
        return dialog;
    }

    private void initData(View view) {
        sortCityInfoList.clear();
        cityBean=new CityBean();
        mComparator = new PinyinComparator();
        tv_current = (TextView) view.findViewById(R.id.tv_current);
        mTvSelectTitle = (TextView) view.findViewById(R.id.tv_select_title);
        mTvSelectCity = (TextView) view.findViewById(R.id.tv_select_city);

        // An empty city counts the same as a missing location, so the saved values are checked.
        if(locationInfo!=null&&!TextUtils.isEmpty(locationInfo.getCity())){
            tv_current.setText(locationInfo.getCity());
        }else{
            String addressProvice = (String) MMKVUtils.get("location_provice","");
            String addressCity=(String) MMKVUtils.get("location_city","");
            // Both saved values must be present; if either is empty, an unknown-position text is
            // shown, even though only the city is displayed.
            if(TextUtils.isEmpty(addressProvice)||TextUtils.isEmpty(addressCity)){
                tv_current.setText("当前位置：未知");
            }else{
                tv_current.setText(addressCity);
            }

        }

        indicatorRecyclerView = (RecyclerView) view.findViewById(R.id.tab_select);
        citycontent_recycler = (RecyclerView) view.findViewById(R.id.citycontent_recycler);
        cityIndicatorAdapter=new CityIndicatorAdapter(getActivity(),indicatorBeanList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Spacing is added only when no decoration exists at index 0, so a RecyclerView that
        // already has one does not get a second gap stacked on top.
        if(indicatorRecyclerView.getItemDecorationCount()>0){
            RecyclerView.ItemDecoration itemDecoration=indicatorRecyclerView.getItemDecorationAt(0);
            if(itemDecoration==null){
                indicatorRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(getActivity(),15)));
            }
        }else{
            indicatorRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(getActivity(),15)));
        }
        indicatorRecyclerView.setLayoutManager(layoutManager);
        indicatorRecyclerView.setAdapter(cityIndicatorAdapter);
        cityIndicatorAdapter.setOnItemClickListener(indicatorItemClickListener);


        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        if(citycontent_recycler.getItemDecorationCount()>0){
            RecyclerView.ItemDecoration itemDecoration=citycontent_recycler.getItemDecorationAt(0);
            if(itemDecoration==null){
                citycontent_recycler.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(getActivity(),25)));
            }
        }else{
            citycontent_recycler.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(getActivity(),25)));
        }
        citycontent_recycler.setLayoutManager(manager);
        // The adapter is given the shared list, which the rest of the class fills in place.
        cityAdapter = new CityAdapter(getActivity(), sortCityInfoList);
        cityAdapter.setOnItemClickListener(onItemClickListener);
        citycontent_recycler.setAdapter(cityAdapter);



        // With no data, both lists stay empty and the breadcrumb gets no placeholder.
        if(!Utils.isEmpty(cityInfoList)){
            temp.clear();
            for(int i=0;i<cityInfoList.size();i++){
                if("0".equals(cityInfoList.get(i).getParent_id()))
                    temp.add(cityInfoList.get(i));
            }
            // filledData returns temp itself with letters set; addAll copies its elements into
            // sortCityInfoList.
            sortCityInfoList.addAll(filledData(temp));
            // 根据a-z进行排序源数据
            Collections.sort(sortCityInfoList, mComparator);
            // sortData must run after sorting, because it flags a group's first entry only when
            // that group's entries sit next to each other.
            sortData(sortCityInfoList);
            cityAdapter.notifyDataSetChanged();
            // The placeholder is the only breadcrumb entry at the first level, so position 0 is
            // selected.
            CityInfoBean.DataDTO dataDTO=new CityInfoBean.DataDTO();
            dataDTO.setId("-1");
            dataDTO.setName(indicatorStr);
            dataDTO.setParent_id("-1");
            indicatorBeanList.add(dataDTO);
            cityIndicatorAdapter.selectedPosition=0;
            cityIndicatorAdapter.notifyDataSetChanged();

        }
    }




    private BaseRecyclerAdapter.OnItemClickListener indicatorItemClickListener=new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            // Taps on a null entry or on the placeholder are ignored.
            CityInfoBean.DataDTO info= (CityInfoBean.DataDTO) cityIndicatorAdapter.getItem(position);
            if(info==null)
                return;
            if("-1".equals(info.getId()))
                return;

             // Tapping a top-level entry in the breadcrumb resets to the first level: the list
             // goes back to all entries with parent id "0" and the breadcrumb back to just the
             // placeholder.
             if("0".equals(info.getParent_id())) {//筛选省份
                if(!Utils.isEmpty(cityInfoList)){
                    temp.clear();
                    indicatorBeanList.clear();
                    sortCityInfoList.clear();
                    for(int i=0;i<cityInfoList.size();i++){
                        if("0".equals(cityInfoList.get(i).getParent_id()))
                            temp.add(cityInfoList.get(i));
                    }
                    sortCityInfoList.addAll(filledData(temp));
                    // 根据a-z进行排序源数据
                    Collections.sort(sortCityInfoList, mComparator);
                    sortData(sortCityInfoList);
                    cityAdapter.notifyDataSetChanged();
                    CityInfoBean.DataDTO dataDTO=new CityInfoBean.DataDTO();
                    dataDTO.setId("-1");
                    dataDTO.setName(indicatorStr);
                    dataDTO.setParent_id("-1");
                    indicatorBeanList.add(dataDTO);
                    cityIndicatorAdapter.selectedPosition=0;
                    cityIndicatorAdapter.notifyDataSetChanged();

                }
            }else {
                 // For a deeper breadcrumb entry, only the last breadcrumb item is removed. For
                 // example, [province, city, placeholder] becomes [province, city] and the lower
                 // list is left as it was.
                 if(!"0".equals(info.getParent_id())&&!"-1".equals(info.getId())) {
                     indicatorBeanList.remove(indicatorBeanList.size()-1);
                 }
            }
            // Moves the selection to the new last item in either case.
            cityIndicatorAdapter.selectedPosition=indicatorBeanList.size()-1;
            cityIndicatorAdapter.notifyDataSetChanged();
        }
    };
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener=new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            // Every tap in the lower list goes through showData, which decides whether to go down
            // a level or finish.
            CityInfoBean.DataDTO cityInfo= (CityInfoBean.DataDTO) cityAdapter.getItem(position);
            showData(cityInfo);
        }
    };

    /**
     * 为RecyclerView 填充数据
     */
    private List<CityInfoBean.DataDTO> filledData(List<CityInfoBean.DataDTO> date) {
        // mSortList is filled but not returned; the caller gets the same list it passed in, with
        // each element's letters set.
        List<CityInfoBean.DataDTO> mSortList = new ArrayList<>();
        mSortList.clear();
        for (int i = 0; i < date.size(); i++) {
            CityInfoBean.DataDTO sortModel = new CityInfoBean.DataDTO();
            sortModel.setName(date.get(i).getName());
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(date.get(i).getName());
            // Corrects the converter's reading of this city name so it groups under "C".
            if ("重庆".equals(date.get(i).getName()) && "zhongqing".equals(pinyin)) { //汉字转拼音 重庆的拼音转出来是zhongqing...
                pinyin = "chongqing";
            }
            // The pinyin must be non-empty, because its first character is taken. A pinyin
            // starting with "s" gives "S"; one starting with a digit or symbol fails the A-Z match
            // and gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                date.get(i).setLetters(sortString.toUpperCase());
            } else {
                date.get(i).setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return date;
    }

    /**
     * 标记每个首字母分组的第一项，用于显示字母
     * @param dataDTOS
     */
    public void sortData(List<CityInfoBean.DataDTO> dataDTOS) {
        // Starts as "" so the first entry always differs and is flagged. Letters A, A, B give
        // flags true, false, true.
        String currentStr = ""; //当前循环的str
        for (int i = 0; i < dataDTOS.size(); i++) {
            // Every entry needs non-null letters. filledData sets letters on each entry, so it
            // must run first.
            if (!currentStr.equals(dataDTOS.get(i).getLetters())) {
                currentStr = dataDTOS.get(i).getLetters();
                dataDTOS.get(i).setShowLetter(true);
            } else {
                dataDTOS.get(i).setShowLetter(false);
            }
        }
    }

    /**
     * Orders entries by their letters field alone: "#" sorts before A-Z, "@" after, and other
     * values in String order. Equal letters return 0, and Collections.sort is stable, so entries
     * keep their input order within a group.
     */
    public class PinyinComparator implements Comparator<CityInfoBean.DataDTO> {
        public int compare(CityInfoBean.DataDTO o1, CityInfoBean.DataDTO o2) {
            if (o1.getLetters().equals(o2.getLetters())) {
                return 0;
            } else if (o1.getLetters().equals("@")
                    || o2.getLetters().equals("#")) {
                return 1;
            } else if (o1.getLetters().equals("#")
                    || o2.getLetters().equals("@")) {
                return -1;
            } else {
                return o1.getLetters().compareTo(o2.getLetters());
            }
        }
    }
    private  void  showData(CityInfoBean.DataDTO cityInfo){
        // Top-level entries, and entries with an empty id, are treated as a possible next level;
        // any other entry completes the selection.
        if("0".equals(cityInfo.getParent_id())||TextUtils.isEmpty(cityInfo.getId())){
            if(!Utils.isEmpty(cityInfoList)) {
                String cityId=cityInfo.getId();
                // Only a top-level tap records the province; the bean keeps it across deeper
                // levels.
                if("0".equals(cityInfo.getParent_id())) {//是根据省份 所以说 需要重新获取 城市列表
                    cityBean.setProvince(cityInfo.getName());
                }
                tempSortCityInfoList.clear();
                for (int i = 0; i < cityInfoList.size(); i++) {
                    // Every entry needs a non-null parent id here, since equals is called on it.
                    if (cityInfoList.get(i).getParent_id().equals(cityId))
                        tempSortCityInfoList.add(cityInfoList.get(i));
                }
                // If the tapped entry has children, the picker moves down a level; otherwise its
                // name is stored as the county and the dialog stays open.
                if(!Utils.isEmpty(tempSortCityInfoList)){ //有市
                    if(!"0".equals(cityInfo.getParent_id())&&!TextUtils.isEmpty(cityId)) {
                        cityBean.setCity(cityInfo.getName());
                    }
                    // Drops the trailing placeholder, appends a copy of the tapped entry, then
                    // re-adds the placeholder. For example, [placeholder] becomes [province,
                    // placeholder].
                    indicatorBeanList.remove(indicatorBeanList.size()-1);
                    CityInfoBean.DataDTO dataDTOCity=new CityInfoBean.DataDTO();
                    dataDTOCity.setId(cityInfo.getId());
                    dataDTOCity.setName(cityInfo.getName());
                    dataDTOCity.setParent_id(cityInfo.getParent_id());
                    indicatorBeanList.add(dataDTOCity);
                    CityInfoBean.DataDTO dataDTOhint=new CityInfoBean.DataDTO();
                    dataDTOhint.setId("-1");
                    dataDTOhint.setName(indicatorStr);
                    dataDTOhint.setParent_id("-1");
                    indicatorBeanList.add(dataDTOhint);
                    sortCityInfoList.clear();
                    sortCityInfoList.addAll(filledData(tempSortCityInfoList));
                    // 根据a-z进行排序源数据
                    Collections.sort(sortCityInfoList, mComparator);
                    sortData(sortCityInfoList);
                    // Safe to clear at this point, because addAll has already copied the elements
                    // into sortCityInfoList.
                    tempSortCityInfoList.clear();
                    cityIndicatorAdapter.selectedPosition=indicatorBeanList.size()-1;
                    cityIndicatorAdapter.notifyDataSetChanged();
                    cityAdapter.notifyDataSetChanged();

                }else{
                    cityBean.setCounty(cityInfo.getName());
                }

            }
        }else{
            // A listener must be set before such an entry is tapped, because select is called here
            // without a null check.
            cityBean.setCity(cityInfo.getName());
            dismissListener.select(cityBean);
        }
    }


    /**
     * Does nothing until initData has found both views; the province argument is not used.
     */
    public void setSelectData( String province , String city) {
        if(mTvSelectCity!=null){
            if(mTvSelectTitle!=null){
                mTvSelectTitle.setVisibility(View.VISIBLE);
                mTvSelectCity.setVisibility(View.VISIBLE);
                mTvSelectCity.setText(city);
            }
        }
    }

    @Override
    public void onResume() {
        // The cast back is valid because Window.getAttributes returns WindowManager.LayoutParams.
        // The width is fixed at 600dp and the height wraps the content.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width =com.dortevio.knowledge.Utils.dp2px(600.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        super.onResume();
    }


    /**
     * Adds the fragment only if it is not already added, so a repeated call does not add it twice.
     * commitAllowingStateLoss lets the commit go through after the activity's state is saved.
     */
    public void show(FragmentManager manager, String tag) {
        if(manager==null){
            return ;
        }
        FragmentTransaction ft = manager.beginTransaction();
        if (!isAdded() && ft!=null) {
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
            try {
                // Runs the pending add at once instead of waiting for the main thread to get to
                // it; a NullPointerException from this is only printed.
                manager.executePendingTransactions();
            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns -1 for a null transaction; otherwise returns the commit's identifier, which is
     * negative unless the transaction was added to the back stack.
     */
    public int show(FragmentTransaction transaction, String tag) {
        if(transaction==null){
            return -1;
        }
        transaction.add(this, tag);
        int mBackStackId = transaction.commitAllowingStateLoss();
        return mBackStackId;
    }

    @Override
    public void dismiss() {
        // Clears every list, including cityInfoList, so this instance would show nothing if shown
        // again; newInstance is needed to pick again.
        temp.clear();
        cityInfoList.clear();
        sortCityInfoList.clear();
        tempSortCityInfoList.clear();
        indicatorBeanList.clear();
        this.dismissAllowingStateLoss();
    }

    /**
     * Only a cancel, such as a touch outside or the back key, reaches onDismiss; calling dismiss
     * directly does not notify the listener.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(dismissListener!=null){
            dismissListener.onDismiss();
        }
    }


    /**
     * onDismiss reports a cancel; select delivers the names picked when the selection completes.
     */
    public interface OnDismissListener {
        void onDismiss();
        void select(CityBean cityBean);
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

}
