package com.lornelia.cloudpcsdk.cloudpc.bean;

/** A product page's pop-up ad; the screens use only the type. */
public class ServiceInfoAd {
}
