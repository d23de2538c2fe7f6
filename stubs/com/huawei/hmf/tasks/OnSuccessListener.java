// Stand-in for the mobile-services SDK's com.huawei.hmf.tasks.OnSuccessListener: called with the
// result of a successful stand-in Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
