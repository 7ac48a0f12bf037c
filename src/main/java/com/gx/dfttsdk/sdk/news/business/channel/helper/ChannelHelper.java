package com.gx.dfttsdk.sdk.news.business.channel.helper;

import com.gx.dfttsdk.sdk.news.bean.ColumnTag;

import org.apache.commons.lang3.StringUtils;

import java.util.LinkedList;

/** Keeps the server's channels that have a name, in order. */
public class ChannelHelper {
    public static void processColumns(LinkedList<ColumnTag> in, LinkedList<ColumnTag> out) {
        if (in == null)
            return;
        for (ColumnTag tag : in)
            if (tag != null && !StringUtils.isEmpty(tag.getName()))
                out.add(tag);
    }
}
