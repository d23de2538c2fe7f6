// Stand-in for the mobile-services SDK's com.huawei.hmf.tasks.OnCompleteListener: called with a
// stand-in Task once it is complete, whether it succeeded or failed.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
