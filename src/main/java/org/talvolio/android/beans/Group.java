package org.talvolio.android.beans;

import java.util.ArrayList;
import java.util.List;

/** A channel group of the live menu; id -5 is the favourites group. */
public class Group {
    public int id;
    public String name;
    public int type;
    public boolean restrictedAccess;
    public List<ChannelBean> channnels = new ArrayList<>();
}
