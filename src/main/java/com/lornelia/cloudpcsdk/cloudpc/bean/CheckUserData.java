package com.lornelia.cloudpcsdk.cloudpc.bean;

/** The user check reply; the screens use only the type. */
public class CheckUserData {
}
