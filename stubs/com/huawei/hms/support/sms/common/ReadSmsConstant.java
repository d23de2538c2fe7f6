// Stand-in for the mobile-services SDK's com.huawei.hms.support.sms.common.ReadSmsConstant: the
// action of the broadcast that carries an SMS.
package com.huawei.hms.support.sms.common;

public class ReadSmsConstant {
    public static final String READ_SMS_BROADCAST_ACTION = "com.huawei.hms.support.sms.common.READ_SMS_BROADCAST_ACTION";
}
