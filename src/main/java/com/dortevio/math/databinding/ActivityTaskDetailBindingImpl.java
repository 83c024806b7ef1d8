/*
 * Concrete binding for the task-detail layout. A static table gives each of 39 ids its own slot,
 * and mapBindings walks the inflated tree into a 40-slot array. The constructor casts each slot
 * and passes it to ActivityTaskDetailBinding in that class's parameter order. After construction,
 * the root is tagged with this binding and a rebind is requested. The dirty-flag word is the only
 * mutable state and is guarded by the binding's monitor; executeBindings just clears it, because
 * setVariable stores nothing and onFieldChange reports no change.
 */
package com.dortevio.math.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortevio.math.R;

public class ActivityTaskDetailBindingImpl extends ActivityTaskDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers run from 1 to 39, with slot 0 reserved for the root. Adding a view id means
        // taking slot 40 and raising the size passed to mapBindings to 41.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_status, 1);
        sViewsWithIds.put(R.id.tv_status, 2);
        sViewsWithIds.put(R.id.tv_instance_status, 3);
        sViewsWithIds.put(R.id.ll_task_info, 4);
        sViewsWithIds.put(R.id.tv_task_title, 5);
        sViewsWithIds.put(R.id.tv_task_time, 6);
        sViewsWithIds.put(R.id.ll_item_info, 7);
        sViewsWithIds.put(R.id.tv_process_type, 8);
        sViewsWithIds.put(R.id.tv_item_info, 9);
        sViewsWithIds.put(R.id.ll_handle, 10);
        sViewsWithIds.put(R.id.et_comment, 11);
        sViewsWithIds.put(R.id.tv_handle_agree, 12);
        sViewsWithIds.put(R.id.tv_handle_reject, 13);
        sViewsWithIds.put(R.id.tv_item_operate_time, 14);
        sViewsWithIds.put(R.id.tv_item_operate_time_value, 15);
        sViewsWithIds.put(R.id.tv_item_remark, 16);
        sViewsWithIds.put(R.id.tv_item_remark_value, 17);
        sViewsWithIds.put(R.id.ll_service_info, 18);
        sViewsWithIds.put(R.id.tv_service_title, 19);
        sViewsWithIds.put(R.id.tv_service_label, 20);
        sViewsWithIds.put(R.id.tv_service_course_type, 21);
        sViewsWithIds.put(R.id.ll_service_info_item, 22);
        sViewsWithIds.put(R.id.tv_student_name, 23);
        sViewsWithIds.put(R.id.tv_teacher_name, 24);
        sViewsWithIds.put(R.id.tv_item_class_name, 25);
        sViewsWithIds.put(R.id.tv_item_class_name_value, 26);
        sViewsWithIds.put(R.id.tv_item_subscribe_time, 27);
        sViewsWithIds.put(R.id.tv_item_subscribe_time_value, 28);
        sViewsWithIds.put(R.id.tv_item_start_time, 29);
        sViewsWithIds.put(R.id.tv_item_start_time_value, 30);
        sViewsWithIds.put(R.id.tv_item_end_time, 31);
        sViewsWithIds.put(R.id.tv_item_end_time_value, 32);
        sViewsWithIds.put(R.id.ll_process_info, 33);
        sViewsWithIds.put(R.id.tv_process_title, 34);
        sViewsWithIds.put(R.id.tv_item_process_start, 35);
        sViewsWithIds.put(R.id.rv_flow, 36);
        sViewsWithIds.put(R.id.tv_item_process_end, 37);
        sViewsWithIds.put(R.id.tv_title, 38);
        sViewsWithIds.put(R.id.iv_back, 39);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityTaskDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an Object array indexed by the slot numbers above. For example,
        // R.id.et_comment maps to 11, so bindings[11] holds the view later stored in etComment.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private ActivityTaskDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's type in the layout, or construction throws
        // ClassCastException. Each argument's index must be the slot of the matching id; for
        // example, ivBack gets bindings[39] because R.id.iv_back was put at 39. The 0 tells
        // ViewDataBinding there are no observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[11]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[36]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[38]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the layout tag the inflater left on the root; setRootTag then records this
        // binding on the root so it can be retrieved from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Invalidating last ensures the first binding pass is scheduled only once every field has
        // been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means work is pending; one bit is enough because nothing else
                // is tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that invalidateAll and executeBindings use for writing, so
            // a concurrent reset is seen consistently.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and zeroed in one locked step, so an invalidateAll arriving after
            // this point sets them again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
