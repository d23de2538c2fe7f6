// Stand-in for the mobile-services SDK's com.huawei.hmf.tasks.OnFailureListener: called with the
// exception of a failed stand-in Task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
