package com.dortevio.math.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base fragment of the teacher app: owns the ViewModel (vm) and is the IView it reports to. Each
 * fragment keeps its own binding.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment implements IView {
    protected VM vm;

    /**
     * Called before super.onCreate, so the ViewModel is ready when the view is built.
     */
    @SuppressWarnings("unchecked")
    protected void bindVM(Class<VM> vmClass) {
        vm = new ViewModelProvider(this).get(vmClass);
        vm.setContext(requireContext());
        vm.setIView(this);
        vm.viewCreate();
    }

    @Override
    public void onSuccess(Object info) {
    }

    @Override
    public void onError(String message) {
        toast(message);
    }

    @Override
    public void toast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        if (vm != null) {
            vm.viewDestroy();
        }
        super.onDestroy();
    }
}
