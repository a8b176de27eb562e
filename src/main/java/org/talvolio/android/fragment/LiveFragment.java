/*
 * Drives the three-column live TV menu: a group list, the channels of the selected group, and an
 * expandable EPG list for the selected channel. Work goes through the static handler. Message 1
 * rebuilds the groups, message 2 with arg1 a group id fills the channel list, and message 3 with
 * arg1 a channel id fills the EPG. Selecting a group posts 2, and filling the channels posts 3 for
 * the first channel, so one message 1 cascades down all three lists. Playback and menu-hidden
 * events go to TalvoLio.handler as messages 80 and 410, and DPAD keys move focus between the
 * columns while updating menuType.
 */
package org.talvolio.android.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.play.phx5.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.talvolio.android.BsConf;
import org.talvolio.android.Config;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.adapter.ChannelAdapter;
import org.talvolio.android.adapter.EpgAdapter;
import org.talvolio.android.adapter.MenuAdapter;
import org.talvolio.android.beans.ChannelBean;
import org.talvolio.android.beans.EpgBeans;
import org.talvolio.android.beans.Group;
import org.talvolio.android.dialog.PasswordDialog;
import org.talvolio.android.repositories.BSChannel;
import org.talvolio.android.repositories.BSEPG;
import org.talvolio.android.utils.Utils;

/**
 * The press counters, currentCHID, fromTouch and handler are static, so every instance shares
 * them. The view and adapter fields belong to the instance whose onCreateView ran.
 */
public class LiveFragment extends BaseFragment {
    public static final String TAG = "LiveFragment";
    public RelativeLayout liveMenu;
    public ListView groupListView;
    public ListView channelListView;
    public ExpandableListView epgListView;
    public EpgAdapter epgAdapter;
    /**
     * Copied from Config once per instance and passed to every EpgAdapter built in message 3.
     */
    public boolean epgEnabled = Config.epgEnabled;

    public MenuAdapter menuAdapter;
    public ChannelAdapter channelAdapter;
    public View fragmentMenu;
    /**
     * The last row reported selected in the channel list and in the EPG list. The DPAD handlers in
     * onKey repaint these rows when focus returns to their column.
     */
    public View selectedChannelView = null;
    public View selectedEpgView = null;
    /**
     * minPress limits the empty-favourites toast to Config.backToExitMinPress showings.
     * restrictedPressCount does the same for the locked-group toast and is reset to 0 when an
     * unlocked restricted group is locked again.
     */
    public static int minPress = 0;
    public static int restrictedPressCount = 0;
    /**
     * When fromTouch is set, the first click on a channel different from currentCHID only shows
     * its EPG, and a second click on it plays it. Every click then clears fromTouch.
     */
    public static int currentCHID;
    public static boolean fromTouch = false;
    /**
     * While true, the next EPG selection is not highlighted and the flag is then cleared. Every
     * channel selection sets it again, so the first row of a fresh EPG list stays plain.
     */
    public boolean notEpgFocus = true;
    public View selectedGroupView;
    /**
     * Same rule for the channel list: every group selection sets it, and the first channel
     * selection afterwards clears focus instead of highlighting.
     */
    public boolean notFocus = true;
    /**
     * Maps group id to Group. It is taken from BSChannel.groupChannelMap in processMenu and again
     * after a favourite is added, and loadChannelData looks groups up here.
     */
    public HashMap<Integer, Group> groupChannelMap;
    /**
     * Records which column last had focus or acted: GROUP, LIVE or EPG. It is null after focus
     * leaves to the rbLive tab.
     */
    public BsConf.MenuType menuType;

    /**
     * Static and replaced by each constructor, so messages posted to LiveFragment.handler reach
     * the fragment constructed last.
     */
    public static Handler handler = null;

    @SuppressLint("HandlerLeak")
    public LiveFragment(){
        // The no-argument Handler binds to the looper of the thread that constructs the fragment,
        // so the message cases run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    processMenu();
                } else
                    if (msg.what == 2) {
                    // arg1 carries the group id chosen by a group selection, a group click or
                    // processMenu.
                    loadChannelData(msg.arg1);
                } else
                    if (msg.what == 3) {
                    // arg1 is the channel whose EPG to show. It is the epgSameAs channel when a
                    // channel borrows another channel's guide.
                    int chid = msg.arg1;
                    if (epgListView == null) return;
                    // With no EPG for the channel, the list is hidden. onKey then refuses DPAD
                    // right from the channel list, because it checks for GONE.
                    if (BSEPG.playbackEpgs == null || BSEPG.playbackEpgs.get(chid) == null || BSEPG.playbackEpgs.get(chid).size() == 0) {
                        if(epgListView != null) epgListView.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        epgAdapter = new EpgAdapter(BSEPG.playbackEpgs.get(chid), epgListView, epgEnabled, chid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (epgAdapter == null) return;
                    epgListView.setAdapter(epgAdapter);

                    if (epgListView.getVisibility() == View.GONE)
                        epgListView.setVisibility(View.VISIBLE);
                    // A null indicator removes the default expand arrow from the group rows.
                    epgListView.setGroupIndicator(null);
                    epgListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (view != null) {
                                selectedEpgView = view;
                                // The first selection after a channel change is skipped; later
                                // selections paint the focus background.
                                if (!notEpgFocus) {
                                    selectedEpgView.setBackgroundResource(R.drawable.epg_focus_bg);
                                } else
                                    notEpgFocus = false;

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    epgListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

                                // When the captured chid equals the adapter's groupPosition, that
                                // group is toggled and the new state is stored in groupExpanded;
                                // otherwise the clicked group is toggled.
                                if (chid == epgAdapter.groupPosition) {
                                    if (parent.isGroupExpanded(epgAdapter.groupPosition)) {
                                        parent.collapseGroup(epgAdapter.groupPosition);
                                        epgAdapter.groupExpanded = false;
                                    } else {
                                        parent.expandGroup(epgAdapter.groupPosition);
                                        epgAdapter.groupExpanded = true;

                                    }
                                } else {
                                    if (parent.isGroupExpanded(groupPosition)) {
                                        parent.collapseGroup(groupPosition);
                                    } else {
                                        parent.expandGroup(groupPosition);
                                    }
                                }
                            // Returning true stops ExpandableListView from also applying its own
                            // expand or collapse on top of the toggle above.
                            return true;
                        }
                    });

                    epgListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

                            if (epgListView == null) return true;
                            if (view != null) {
                                epgListView.requestFocusFromTouch();
                                epgListView.setSelectedChild(groupPosition, childPosition, true);
                                // The row tag holds the EPG entry. Entries without a non-empty
                                // playback URL are consumed without playing.
                                EpgBeans.EpgBean epg = (EpgBeans.EpgBean) view.getTag();
                                if (epg == null) return true;
                                String playbackUrl = epg.getPlaybackUrl();
                                if (playbackUrl !=null && !playbackUrl.equals("")) {

                                    Message msg = new Message();
                                    // what 80 asks TalvoLio to play; the bundle keys must match the
                                    // ones playLive sends.
                                    msg.what = 80;
                                    Bundle data = new Bundle();
                                    // The channel id is read from the row's R.id.chid tag. The
                                    // display name comes from liveChannels at the captured chid.
                                    data.putString("chid",(String)view.getTag(R.id.chid));
                                    data.putString("subId", epg.getId());
                                    data.putString("url", playbackUrl);
                                    data.putString("name", BSChannel.liveChannels.get(chid).getName().getInit());
                                    data.putString("subTitle", epg.getName());
                                    // The type PLAYBACK with a subId marks EPG playback, unlike
                                    // the BSLIVE message built in playLive.
                                    data.putString("type", BsConf.VIDEO_TYPE.PLAYBACK.name());
                                    data.putBoolean("restricted", false);
                                    data.putString("menuType", BsConf.MenuType.LIVE.name());
                                    msg.setData(data);

                                    TalvoLio.handler.sendMessage(msg);
                                    if (channelAdapter != null) {
                                        // Clearing startedChannelId removes the playing mark from
                                        // the channel list, and setting epgId moves it to this EPG
                                        // entry. playLive does the reverse.
                                        ChannelAdapter.startedChannelId = 0;
                                        channelAdapter.notifyDataSetChanged();
                                    }
                                    EpgAdapter.epgId = epg.getId();
                                    epgAdapter.notifyDataSetChanged();
                                    menuType = BsConf.MenuType.EPG;
                                    selectedEpgView = view;
                                    // Returning false leaves the click unconsumed after starting
                                    // playback; the other exits return true.
                                    return false;
                                }
                            }
                            return true;
                        }
                    });
                    }

                // Runs for every message, including 3 when it returned early, only if no return
                // was hit.
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Called 300 ms after the quit dialog is shown on BACK; TalvoLio is told through message 410.
     */
    private void dismissLiveMenu() {
        liveMenu.setVisibility(View.GONE);
        Message msg = new Message();
        // 410 tells TalvoLio the live menu was hidden.
        msg.what = 410;
        TalvoLio.handler.sendMessage(msg);
    }

    @Override
    public void focusDefaultView() {
        // focus group list if it's visible
        if(groupListView !=null && groupListView.getVisibility()==View.VISIBLE) {
            groupListView.requestFocus();
            groupListView.requestFocusFromTouch();
        } else
            if(TalvoLio.isPlaying()) TalvoLio.focusPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied; the
        // container decides the size.
        fragmentMenu = inflater.inflate(R.layout.fragment_live, null);
        liveMenu = fragmentMenu.findViewById(R.id.live_menu);
        // The menu and all three lists send their keys to onKey, which moves focus between the
        // columns.
        liveMenu.setOnKeyListener(this);

        groupListView = fragmentMenu.findViewById(R.id.group_listview);
        channelListView = fragmentMenu.findViewById(R.id.channel_listview);

        epgListView = fragmentMenu.findViewById(R.id.epg_listview);
        groupListView.setOnKeyListener(this);
        channelListView.setOnKeyListener(this);
        epgListView.setOnKeyListener(this);

        // The live menu forces landscape whenever its view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        return fragmentMenu;
    }

    /**
     * Set in onStart. processMenu returns without effect until then, so a message 1 that arrives
     * earlier is dropped and must be sent again.
     */
    public boolean inited = false;

    @Override
    public void onStart() {
        super.onStart();
        inited = true;
    }

    /**
     * Safe to call before onCreateView, when liveMenu is still null.
     */
    public void setLiveMenuVisibility(int visibility) {
        if(liveMenu != null) {
            liveMenu.setVisibility(visibility);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Rebuilds the group column from BSChannel.groupChannelMap and then posts message 2 for the
     * lowest group id. An empty or null map leaves the current lists untouched.
     */
    public void processMenu() {
        if (!inited) return;
        groupChannelMap = BSChannel.groupChannelMap;
        if (groupChannelMap == null || groupChannelMap.size() == 0) return;
        try {
            groupChannelMap.size();
            menuAdapter = new MenuAdapter(getContext(), groupChannelMap, groupListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        groupListView.setAdapter(menuAdapter);
        if (groupListView.getVisibility() == View.GONE) groupListView.setVisibility(View.VISIBLE);

        // Each selection posts message 2 for that group, so moving through the groups reloads the
        // channel column.
        groupListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Belongs to this listener instance, so only the first group selection after each
            // processMenu goes without the focus background.
            public boolean subGroupFocus = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    selectedGroupView = view;
                    // The MenuAdapter rows carry the group id as an Integer tag. The type of that
                    // group is published to TalvoLio.groupType.
                    int groupId = (Integer) view.getTag();
                    if (BSChannel.groupChannelMap != null) TalvoLio.groupType = BSChannel.groupChannelMap.get(groupId).type;
                    notFocus = true;
                    // Dropping pending loads before posting means fast scrolling loads only the
                    // group reached last.
                    handler.removeMessages(2);
                    handler.sendMessage(Message.obtain(handler, 2, groupId, 0));
                    if (subGroupFocus) {
                        subGroupFocus = false;
                    } else {
                        view.setBackgroundResource(R.drawable.group_focus_bg);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> groupViews, View view, int position, long id) {

                groupListView.requestFocusFromTouch();
                groupListView.setSelection(position);
                // A click makes the group column the active one and keeps the tapped row
                // highlighted.
                menuType = BsConf.MenuType.GROUP;
                selectedGroupView = view;
                if (view.getTag() != null) {

                    int groupId = (Integer) view.getTag();

                    if (groupChannelMap != null) {
                        Group group = groupChannelMap.get(groupId);
                        // For a restricted group, a click while unlocked locks again: it resets
                        // the toast counter and redraws the menu. A click while locked opens the
                        // password dialog.
                        if (group != null && group.restrictedAccess) {
                            if (TalvoLio.restrictedGroupsUnlocked) {
                                restrictedPressCount = 0;
                                TalvoLio.restrictedGroupsUnlocked = false;
                                menuAdapter.notifyDataSetChanged();
                                handler.removeMessages(2);
                                handler.sendMessage(Message.obtain(handler, 2, groupId, 0));
                            } else {
                                // The dialog does not block. A positive answer unlocks all
                                // restricted groups, reloads this group and restores the
                                // highlight.
                                PasswordDialog.Builder builder = new PasswordDialog.Builder(getContext());
                                builder.positiveClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TalvoLio.restrictedGroupsUnlocked = true;
                                        menuAdapter.notifyDataSetChanged();
                                        handler.removeMessages(2);
                                        handler.sendMessage(Message.obtain(handler, 2, groupId, 0));
                                        groupListView.requestFocusFromTouch();
                                        groupListView.setSelection(position);
                                        view.setBackgroundResource(R.drawable.group_focus_bg);
                                    }
                                };
                                builder.build().show();
                            }
                        }
                    }

                    // Runs straight after either branch. While the group is still locked,
                    // loadChannelData hides the channel and EPG columns.
                    handler.removeMessages(2);
                    handler.sendMessage(Message.obtain(handler, 2, groupId, 0));
                    menuAdapter.notifyDataSetChanged();

                }
                view.setBackgroundResource(R.drawable.group_focus_bg);

            }
        });
        groupListView.setVerticalScrollBarEnabled(false);

        //select first element from group list
        Integer[] groupIds = groupChannelMap.keySet().toArray(new Integer[0]);
        if (groupIds != null && groupIds.length > 0){
            Arrays.sort(groupIds, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    if(o1 == null && o2 == null) {
                        return 0;
                    }
                    if(o1 == null) {
                        return -1;
                    }
                    if(o2 == null) {
                        return 1;
                    }
                    return o1.compareTo(o2);
                }
            });
            Integer firstGroupId = groupIds[0]; // set the first group
            // A null first key means the sort found a null entry, and no group is loaded.
            if(firstGroupId == null) return;
            handler.removeMessages(2);
            handler.sendMessage(Message.obtain(handler, 2, firstGroupId.intValue(), 0));
        }

    }


    /**
     * Fills the channel column for one group and posts message 3 for its first channel's EPG. A
     * missing, empty or locked group hides both right-hand columns instead.
     */
    public final void loadChannelData(int groupId) {
        if (channelListView == null) return;

        // The empty default is replaced only when the group exists. A non-empty list past the
        // check below therefore implies the group is non-null.
        List<ChannelBean> channels = new ArrayList<>();
        Group group = groupChannelMap == null ? null : groupChannelMap.get(groupId);
        if (groupChannelMap != null && group != null) {
            channels = group.channnels;
            if (channels != null) {
                try {
                    // Sorts the group's own list in place by sid on API 24 and above. Sids 3, 1, 2
                    // become 1, 2, 3, and below API 24 the stored order is kept.
                    if(channels.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) channels.sort((first, second) -> compareBySid(first, second));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        // Focus cannot stay in a column that is being hidden, so menuType falls back to GROUP when
        // the channel or EPG list had it.
        if (channels == null || channels.size() == 0) {
            if (channelListView.hasFocus() || epgListView.hasFocus())
                menuType = BsConf.MenuType.GROUP;
            channelListView.setVisibility(View.GONE);
            epgListView.setVisibility(View.GONE);

            return;
        }
        // A restricted group stays hidden until TalvoLio.restrictedGroupsUnlocked is set by a
        // password dialog.
        if(!TalvoLio.restrictedGroupsUnlocked && group.restrictedAccess) {

            if (channelListView.hasFocus() || epgListView.hasFocus())
                menuType = BsConf.MenuType.GROUP;
            channelListView.setVisibility(View.GONE);
            epgListView.setVisibility(View.GONE);

            // The hint toast appears only on the first Config.restrictedGroupMinPress attempts;
            // the counter is static and survives across fragments.
            if (restrictedPressCount < Config.restrictedGroupMinPress) {
                restrictedPressCount++;
                TalvoLio.prepareToast(R.string.Click_Restricted_Group);
            }

        } else {
            try {
                // Each load builds a new adapter bound to the group id. A failed construction
                // leaves the field as it was.
                channelAdapter = new ChannelAdapter(groupId, channels, getContext(), channelListView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channelAdapter == null) return;

            channelListView.setAdapter(channelAdapter);

            if (channelListView.getVisibility() == View.GONE)
                channelListView.setVisibility(View.VISIBLE);

            channelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        selectedChannelView = view;
                        // Pending EPG loads are dropped so only the channel the selection settled
                        // on fills the EPG column.
                        handler.removeMessages(3);
                        notEpgFocus = true;
                        ChannelBean channel = (ChannelBean) view.getTag();
                        if (channel != null) {
                            int chid = channel.getChid();
                            // A channel with epgSameAs pointing at a known live channel shows that
                            // channel's guide. Chid 10 with epgSameAs 4 posts message 3 with arg1
                            // 4, and unknown ids fall back to the channel itself.
                            if (channel.getEpgSameAs() > 0 && BSChannel.liveChannels.get(channel.getEpgSameAs()) != null)
                                chid = channel.getEpgSameAs();
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = chid;
                            handler.sendMessage(msg);
                            // The first selection after a group change is left unhighlighted and
                            // clears focus; later ones paint the channel focus background.
                            if (!notFocus)
                                view.setBackgroundResource(R.drawable.channel_focus_bg);
                            else {
                                notFocus = false;
                                view.clearFocus();
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The long-click listener toggles favourites and needs the group id to handle the
            // favourites group -5.
            channelListView.setOnItemLongClickListener(new LongClickListener(this, groupId));

            channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    channelListView.requestFocusFromTouch();
                    channelListView.setSelection(position);
                    ChannelBean channel = (ChannelBean) view.getTag();
                    // A touch click on a new channel only loads its EPG and records currentCHID.
                    // The branch below plays the channel.
                    if (fromTouch && channel != null && currentCHID != channel.getChid()) {
                        currentCHID = channel.getChid();
                        int chid = currentCHID;
                        // As on the other paths, epgSameAs is used only when that channel is known.
                        if (channel.getEpgSameAs() > 0 && BSChannel.liveChannels.get(channel.getEpgSameAs()) != null)
                            chid = channel.getEpgSameAs();

                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = chid;
                        handler.sendMessage(msg);

                    } else if (channel != null) {
                        // A channel without a first source address is ignored, and an empty
                        // address also returns before playLive.
                        if (channel.getSources() == null || channel.getSources().size() == 0 || channel.getSources().get(0).getAddress() == null)
                            return;

                        // Marks this channel as playing and clears the EPG playing mark, mirroring
                        // the child-click path in message 3.
                        ChannelAdapter.startedChannelId = channel.getChid();
                        if (epgAdapter != null) {
                            EpgAdapter.epgId = "";
                            epgAdapter.notifyDataSetChanged();
                        }
                        //PlayLiveItem
                        String url = channel.getSources().get(0).getAddress();
                        if (url == null || url.equals("")) return;
                        playLive(channel);
                        menuType = BsConf.MenuType.LIVE;
                        selectedChannelView = view;
                    }
                    // Reached only when no early return fired. The flag is cleared so the next
                    // click plays unless fromTouch is set again.
                    fromTouch = false;
                    channelAdapter.notifyDataSetChanged();
                    view.setBackgroundResource(R.drawable.channel_focus_bg);
                }
            });

            // Shows the EPG of the first channel of the freshly sorted list, using the same
            // epgSameAs substitution as on selection.
            int chid = channels.get(0).getChid();
            if (channels.get(0).getEpgSameAs() > 0 && BSChannel.liveChannels.get(channels.get(0).getEpgSameAs()) != null)
                chid = channels.get(0).getEpgSameAs();
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = chid;
            handler.sendMessage(msg);

        }

    }
    /**
     * Sends message 80 for a live channel. A level of 18 or more needs the password first while
     * restricted groups are locked.
     */
    public void playLive(ChannelBean channel) {
        if(!TalvoLio.restrictedGroupsUnlocked && channel.getLevel() >= 18) {
            PasswordDialog.Builder builder = new PasswordDialog.Builder(getContext());
            builder.positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TalvoLio.restrictedGroupsUnlocked = true;
                    if(menuAdapter != null)
                        menuAdapter.notifyDataSetChanged();
                    // After the password is accepted, the flag is set, so this call takes the
                    // sending branch.
                    playLive(channel);
                }
            };
            builder.build().show();
        } else {
            Message msg = new Message();

            // Restricted is true when any of the channel's tags has restricted access.
            List<ChannelBean.TagsBean> tags = channel.getTags();
            boolean restrictedAccess = false;
            for (ChannelBean.TagsBean tag : tags
            ) {
                if(tag.isRestrictedAccess()) {
                    restrictedAccess = true;
                    break;
                }
            }
            msg.what = 80;
            String name = channel.getName().getInit();

            Bundle data = new Bundle();
            int chid = channel.getChid();
            data.putString("chid",String.valueOf(chid));
            data.putString("url", channel.getSources().get(0).getAddress());
            // A positive sid is prefixed: sid 12 and name News give "12.News", and sid 0 gives
            // just "News".
            data.putString("name", channel.getSid() > 0 ? channel.getSid() + "." + name : name);
            data.putString("subId", "");
            data.putString("subTitle", "");
            data.putBoolean("restricted", restrictedAccess);
            data.putString("type", BsConf.VIDEO_TYPE.BSLIVE.name());
            data.putString("menuType", BsConf.MenuType.LIVE.name());
            msg.setData(data);
            TalvoLio.handler.sendMessage(msg);

        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int viewId = v.getId();
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (viewId == R.id.group_listview) {
                // DPAD right moves focus into a visible channel list. The group row keeps a
                // selected background so the user sees which group is open.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (channelListView != null && channelListView.getVisibility() == View.VISIBLE) {
                        channelListView.requestFocus();
                        menuType = BsConf.MenuType.LIVE;
                        if (selectedChannelView != null)
                            selectedChannelView.setBackgroundResource(R.drawable.channel_focus_bg);
                        if (groupListView != null)
                            groupListView.clearFocus();
                        if (groupListView.getSelectedView() != null)
                            groupListView.getSelectedView().setBackgroundResource(R.drawable.channel_button_selected_bg);

                    } else
                        if (channelListView != null || channelListView.getVisibility() == View.GONE) {
                        // Tag -5 is the favourites group, whose channel list is hidden when empty.
                        // Pressing right there shows the Fav_channel toast, at most
                        // Config.backToExitMinPress times.
                        if (groupListView.getSelectedView() != null && groupListView.getSelectedView().getTag() != null && (int) groupListView.getSelectedView().getTag() == -5) {
                            if (minPress < Config.backToExitMinPress) {
                                minPress++;
                                TalvoLio.prepareToast(R.string.Fav_channel);
                            }
                        }
                    }
                    // DPAD right is always consumed, so focus never leaves the group column by
                    // default navigation.
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (groupListView != null) {
                        groupListView.clearFocus();
                        if (groupListView.getSelectedView() != null)
                            groupListView.getSelectedView().setBackgroundResource(0);
                    }
                    // DPAD left from the groups hands focus to the activity's rbLive tab and
                    // clears menuType.
                    TalvoLio activity = (TalvoLio) getActivity();
                    activity.rbLive.requestFocus();
                    activity.rbLive.setChecked(true);
                    menuType = null;
                    return true;
                }
            } else if (viewId == R.id.channel_listview) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Focus enters the EPG only when it is shown; the channel row keeps a selected
                    // background.
                    if (epgListView != null && epgListView.getVisibility() != View.GONE) {
                        if (channelListView != null) channelListView.clearFocus();
                        if (channelListView.getSelectedView() != null)
                            channelListView.getSelectedView().setBackgroundResource(R.drawable.channel_item_selected_bg);
                        epgListView.requestFocus();
                        menuType = BsConf.MenuType.EPG;
                        if (selectedEpgView != null) selectedEpgView.setBackgroundResource(R.drawable.epg_focus_bg);
                    }
                    return true;
                }
                // DPAD left returns to the group column and repaints its selected row with the
                // focus background.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (channelListView != null) channelListView.clearFocus();
                    if (selectedChannelView != null) selectedChannelView.setBackgroundResource(0);
                    if (groupListView != null) {
                        groupListView.requestFocus();
                        if (groupListView.getSelectedView() != null)
                            groupListView.getSelectedView().setBackgroundResource(R.drawable.group_focus_bg);
                        menuType = BsConf.MenuType.GROUP;
                    }
                    return true;
                }
            } else
                if (viewId == R.id.epg_listview) {
                // DPAD left from the EPG returns to the channel list and repaints its selected
                // row.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (epgListView != null) epgListView.clearFocus();
                    if (selectedEpgView != null) selectedEpgView.setBackgroundResource(0);
                    if (channelListView != null) {
                        channelListView.requestFocus();
                        if (channelListView.getSelectedView() != null)
                            channelListView.getSelectedView().setBackgroundResource(R.drawable.channel_focus_bg);
                        menuType = BsConf.MenuType.LIVE;
                    }
                    return true;
                }
                // DPAD right in the EPG is consumed, so focus stays in the last column.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
            }

            // BACK while the menu is showing and the user is not playing video asks to quit
            // instead of going back.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && !TalvoLio.userPlayVideo && liveMenu != null && liveMenu.getVisibility() == View.VISIBLE) {
                Utils.showQuitDialog(getActivity());
                // The menu is hidden 300 ms later on the main looper, after the quit dialog has
                // appeared.
                new Handler(Looper.getMainLooper()).postDelayed(() -> dismissLiveMenu(), 300);
                return true;
            }

        }
        return super.onKey(v, keyCode, event);
    }


    /**
     * Orders channels by ascending sid. A null on either side counts as equal, so such channels
     * keep their place relative to the rest.
     */
    private static int compareBySid(ChannelBean first, ChannelBean second) {
        if(first != null && second != null) {
            if(first.getSid() > second.getSid()) {
                return 1;
            } else if(first.getSid() < second.getSid()) {
                return -1;
            }
        }
        return 0;
    }
}
