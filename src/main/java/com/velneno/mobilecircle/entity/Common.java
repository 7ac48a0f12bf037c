package com.velneno.mobilecircle.entity;

import com.velneno.bean.CommonInfo;

/** A server's status reply: success and Message. */
public class Common extends CommonInfo {
}
