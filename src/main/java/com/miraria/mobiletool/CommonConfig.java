package com.miraria.mobiletool;

/** Base of the app's endpoint table, com.ixrinix.CommonConfig. */
public class CommonConfig {
}
