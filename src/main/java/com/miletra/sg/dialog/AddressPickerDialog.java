/*
 * Wraps an AddressPicker view in a dialog that sits at the bottom of the screen at full width and
 * a fixed 320 dp height. Every constructor builds the picker through init, and the picker's close
 * button cancels the dialog. The static show helpers construct the dialog, attach an optional pick
 * listener and display it in one call.
 */
package com.miletra.sg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.miletra.sg.R;
import com.miletra.sg.widget.addresspicker.AddressPicker;
import com.miletra.sg.widget.addresspicker.AddressProvider;

import net.cc.qbaseframework.coreutils.AppUIUtils;

/**
 * TypeName:AddressPickerDialog
 * Description:picker dialog
 */
public class AddressPickerDialog extends Dialog {
    private AddressPicker mPicker;

    public AddressPickerDialog(Context context, String title, AddressProvider provider) {
        super(context, R.style.BottomPickerDialog);
        init(context, title, provider);
    }

    public AddressPickerDialog(Context context, String title, AddressProvider provider, int themeResId) {
        super(context, themeResId);
        init(context, title,provider);
    }

    public AddressPickerDialog(Context context, String title, AddressProvider provider, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context, title,provider);
    }

    /**
     * The picker is created here, during construction, so setOnAddressSelectedListener can be
     * called before show.
     */
    private void init(Context context, String title, AddressProvider provider) {
        mPicker = new AddressPicker(context, title,provider);
        setContentView(mPicker.getView());
        mPicker.setOnCloseListener(new AddressPicker.OnCloseListener() {
            @Override
            public void onClick() {
                // Uses cancel rather than dismiss, so an OnCancelListener passed to the third
                // constructor also runs.
                cancel();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        // The height is converted from 320 dp to pixels for the device's screen density.
        lp.height = AppUIUtils.dip2px(context,320);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setOnAddressSelectedListener(AddressPicker.OnAddressPickedListener onAddressSelectedListener) {
        mPicker.setOnAddressSelectedListener(onAddressSelectedListener);
    }

    public static AddressPickerDialog show(Context context, String title, AddressProvider provider) {
        // Passes a null listener, so picks go unreported unless a listener is set later.
        return show(context,title,provider,null) ;
    }

    public static AddressPickerDialog show(Context context, String title,AddressProvider provider,AddressPicker.OnAddressPickedListener listener){
        AddressPickerDialog dialog = new AddressPickerDialog(context, title, provider, R.style.BottomPickerDialog);
        dialog.setOnAddressSelectedListener(listener);
        dialog.show();
        return dialog;
    }
}
