package com.gx.dfttsdk.news.core_framework.utils;

/** The same checks as EmptyUtils, under the name some callers use. */
public class CheckUtils extends EmptyUtils {
}
