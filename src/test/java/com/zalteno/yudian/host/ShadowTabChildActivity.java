package com.zalteno.yudian.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric host shim: an activity started by an ActivityGroup's LocalActivityManager gets its
 * parent through the real attach(); Robolectric's getParent() only answers its own field.
 */
@Implements(Activity.class)
public class ShadowTabChildActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }
}
