package com.velneno;

/** A plain entry of a friend group. */
public class QQListInfo extends QQBaseInfo {
}
