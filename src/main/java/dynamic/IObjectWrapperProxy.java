/*
 * Client-side wrapper for a binder, created by asInterface with the same descriptor.
 */
package dynamic;

import android.os.IBinder;

public final class IObjectWrapperProxy extends com.google.android.gms.internal.common.zza implements IObjectWrapper {
    IObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
