/*
 * Fragment base that pairs each created view with a new presenter from createPresenter and ends
 * that presenter's subscriptions in onDestroyView and again in onDestroy. It also has its own
 * loading dialog and typed view lookup.
 */
package com.example.yinleme.sjhf.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.yinleme.sjhf.R;

/**
 * Fragment base that creates a presenter per view and tears it down with that view.
 */
public abstract class BasePresentFragment<P extends BasePresent> extends Fragment
{
    public P mvpPresenter;
    private AlertDialog dlg;//弹出框


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so mvpPresenter stays null until the first view exists and
        // is replaced each time the view is recreated.
        mvpPresenter = createPresenter();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view gets a new presenter, so this one's requests end with this view.
        if (mvpPresenter != null) {
            mvpPresenter.unSubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            // A second unSubscribe after onDestroyView is harmless, since clearing an empty
            // container does nothing.
            mvpPresenter.unSubscribe();
        }
        // Closes the dialog so it is not left showing over a destroyed fragment.
        dismissDialog();
    }

    public void showDialog()
    {
        if (dlg == null)
            dlg = new AlertDialog.Builder(getActivity()).create();

        dlg.show();
        // Unlike BaseFragment, cancelable is left on here, so the back key can still close it.
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_loading_app);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void dismissDialog()
    {
        if (dlg != null)
            if (dlg.isShowing())
                dlg.dismiss();
    }

    public <V extends View> V findView(int id)
    {
        return getView() == null ? null : (V) getView().findViewById(id);
    }

    protected abstract P createPresenter();
}
