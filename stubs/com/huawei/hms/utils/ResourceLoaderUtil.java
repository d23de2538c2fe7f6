// Stand-in for the mobile-services SDK's com.huawei.hms.utils.ResourceLoaderUtil: keeps the context
// it is given, which the SDK would load its resources from.
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    private static Context sContext;

    /**
     * This stub only stores the context and nothing reads it, whereas the SDK's class looks its
     * resources up in this context.
     */
    public static void setmContext(Context context) {
        sContext = context;
    }
}
