package com.miletra.sg.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.miletra.sg.AppTest;
import com.miletra.sg.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account screens' tests share: typing, the SMS code the server sent, picking an image. */
abstract class AccountTest extends AppTest {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps "get code" for the mobile typed on the screen and returns the code the server sent. */
    String smsCode(Activity activity, final String mobile) {
        server.sms.remove(mobile);
        activity.findViewById(R.id.btn_getsmscode).performClick();
        waitUntil("the SMS to " + mobile, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.sms.containsKey(mobile);
            }
        });
        return server.sms.get(mobile);
    }

    /** Taps the view, grants the storage permission if asked, and picks the file in the gallery. */
    static void pick(Activity activity, int viewId, File file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(viewId).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Picks a small PNG and waits until the view shows the uploaded image. */
    void upload(Activity activity, int viewId) throws Exception {
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final ImageView view = (ImageView) activity.findViewById(viewId);
        final Drawable before = view.getDrawable();
        pick(activity, viewId, file);
        waitUntil("the uploaded image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != before;
            }
        });
    }
}
