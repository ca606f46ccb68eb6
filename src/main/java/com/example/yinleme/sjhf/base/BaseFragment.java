/*
 * Support-library fragment base that adds a blocking loading dialog, a typed view lookup and a way
 * to hide the soft keyboard. showDialog builds one AlertDialog per fragment on first use and
 * reuses it after that, and dismissDialog closes it.
 */
package com.example.yinleme.sjhf.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.yinleme.sjhf.App;
import com.example.yinleme.sjhf.R;

public class BaseFragment extends Fragment
{
    protected App mApp= App.getApp();
    //弹出框
    private AlertDialog dlg;//弹出框
    //弹出框
    public void showDialog()
    {
        if (dlg == null)
            dlg = new AlertDialog.Builder(getActivity()).create();

        // show() comes first because AlertDialog installs its own layout when first shown, and
        // that layout would replace content set earlier.
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        // Neither outside touches nor the back key close it, so it stays up until code dismisses
        // it.
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_loading_app);
        window.setBackgroundDrawableResource(R.color.transparency);
        // Clearing both flags lets the dialog window take key focus and work with the soft
        // keyboard normally.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        ImageView imageView=window.findViewById(R.id.loading);
        // skipMemoryCache keeps the loading image out of Glide's memory cache, and
        // Glide.with(this) ties the load to this fragment's lifecycle.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.load22).skipMemoryCache(true);
        Glide.with(this).load(R.drawable.load22).apply(options).into(imageView);
        // Set again on every call, replacing the previous listener; on dismiss it drops the image
        // so the reused dialog holds no drawable.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                imageView.setImageBitmap(null);
                imageView.setBackground(null);
                imageView.setImageDrawable(null);
                imageView.setImageResource(0);
            }
        });
    }
    //叉掉view
    public void dismissDialog()
    {
        if (dlg != null && dlg.isShowing())
            dlg.dismiss();
    }

    //查找view
    public <V extends View> V findView(int id)
    {
        // Null before the view exists or after it is destroyed; a wrong V fails with
        // ClassCastException at the caller's assignment.
        return getView() == null ? null : (V) getView().findViewById(id);
    }

    // The fragment's view, as HomeFragment reads it after onCreateView.
    public View requireView()
    {
        return getView();
    }

    public void hidden()
    {

        // peekDecorView does not create the decor, so before the window exists nothing happens,
        // and any exception from the keyboard call is swallowed.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null)
        {
            if (view != null && view.getWindowToken() != null)
            {
                try
                {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
