/*
 * Builds a remote-control dashboard screen. onCreateView looks up every required child view, wraps
 * them in a binding and fills the top group list from BSDashboard's group map through
 * loadDashboardContent. An L1_GROUP_SELECTED message carrying a title leads to onGroupL2Selected.
 * That method marks each of the title's items as viewable or live by comparing its UTC stamps with
 * the current time. It then shows the first line in a fixed top row and builds one horizontal
 * RecyclerView per remaining line. D-pad keys are routed through onKey and listener objects, and
 * leaving the screen sends EVENT_FOCUS_DASH_BUTTON to TalvoLio.handler. The binding is null before
 * onCreateView and after onDestroyView, so most entry points check it first.
 */
package org.talvolio.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.play.phx5.R;

import com.play.phx5.databinding.FragmentDashboardBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.talvolio.android.SopApplication;
import org.talvolio.android.SopHandler;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.adapter.DashboardGroupL1Adapter;
import org.talvolio.android.adapter.DashboardLine1Adapter;
import org.talvolio.android.adapter.DashboardLineAdapter;
import org.talvolio.android.adapter.DashboardLineListener;
import org.talvolio.android.adapter.NavigationListener;
import org.talvolio.android.adapter.SportAdapter;
import org.talvolio.android.beans.DashboardInfo;
import org.talvolio.android.repositories.BSDashboard;
import org.talvolio.android.view.DashboardTitle;

import androidx.viewbinding.ViewBindings;

public class DashboardFragment extends BaseFragment {
    public static final String TAG = "Dashboard";
    /**
     * Column count for the grid layout manager that onCreateView attaches to newReleasesRv.
     */
    private static int RELEASES_COLUMN_COUNT = 3;
    private static int SPORTS_COLUMN_COUNT = 3;

    private RecyclerView.LayoutManager newReleasesLM;
    private RecyclerView.LayoutManager sportsLayoutManager;
    private SportAdapter sportAdapter;
    /**
     * Holds each lower line's RecyclerView, keyed by its index in the selected lines list. Keys
     * start at 1 because index 0 goes to the top row, and a later selection overwrites the entries
     * at the same indexes.
     */
    private Map<Integer, RecyclerView> linesRvs = new LinkedHashMap<>();
    private DashboardGroupL1Adapter groupL1Adapter;
    private FragmentDashboardBinding binding;
    /**
     * Static so it can be read from listener code. It is set in onCreateView and cleared in
     * onDestroyView, and gridNavListener and onKey read it directly, so they must only run while
     * the view exists.
     */
    public static ScrollView linesScrollView;

    /**
     * Given to the top-row adapter. Every method returns true, so the key is always consumed and
     * focus moves only where this code sends it: up to the group list, down to the lower lines
     * when they are visible, left to the dash button, and right nowhere.
     */
    private DashboardLineListener topLineListener = new DashboardLineListener() {
        @Override
        public boolean navigateAbove(View v, int keyCode, KeyEvent event) {
            binding.groupL1Rv.requestFocus();
            return true;
        }

        @Override
        public boolean navigateBelow(View v, int keyCode, KeyEvent event) {
            if (binding.othersGridLl.getVisibility()==View.VISIBLE) {
                binding.othersGridLl.requestFocus();
            }
            return true;
        }

        @Override
        public boolean navigateLeft(View v, int keyCode, KeyEvent event) {
            TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
            return true;
        }

        @Override
        public boolean navigateRight(View v, int keyCode, KeyEvent event) {
            return true;
        }
    };
    /**
     * Given to each lower-line adapter. Up and down return false, so normal focus search still
     * moves between rows; up also scrolls the scroll view first.
     */
    private DashboardLineListener gridNavListener = new DashboardLineListener() {
        @Override
        public boolean navigateAbove(View v, int keyCode, KeyEvent event) {
            // Midpoint of the row minus half the scroll view's bottom edge. For example, top 400,
            // bottom 600 and scroll bottom 500 give (400+600-500)/2 = 250, which puts the row
            // centre at 500 halfway down a 500 px view that starts at its parent's top.
            int yPos = (v.getTop() + v.getBottom() - linesScrollView.getBottom()) / 2;
            linesScrollView.smoothScrollTo(0, yPos);
            return false;
        }

        @Override
        public boolean navigateBelow(View v, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean navigateLeft(View v, int keyCode, KeyEvent event) {
            TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
            return true;
        }

        @Override
        public boolean navigateRight(View v, int keyCode, KeyEvent event) {
            return true;
        }
    };

    /**
     * Values for Message.what that dashboardHandler compares against. The FOCUS_ codes each move
     * focus to one bound view.
     */
    public static final int FOCUS_GROUP_L1_RV = 10;
    public static final int FOCUS_GROUP_L2_RV = 11;
    public static final int FOCUS_SPORTS_RV = 12;
    public static final int FOCUS_NEW_RELEASES_RV = 13;
    public static final int L1_GROUP_SELECTED = 20;
    public static final int L2_GROUP_SELECTED = 21;
    public static final int LOAD_DASHBOARD_CONTENT = 26;
    /**
     * Replaced each time a DashboardFragment is constructed, so senders always reach the most
     * recently constructed instance.
     */
    public static Handler dashboardHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is ignored and nothing is attached. The cast requires the layout's root
        // element to be a RelativeLayout.
        View root = inflater.inflate(R.layout.fragment_dashboard, null, false);
        RelativeLayout rootLayout = (RelativeLayout) root;
        // Holds the id currently being looked up. Each successful lookup advances it to the next
        // id, so when a lookup fails, the exception below names the first view that could not be
        // found.
        int missingId = R.id.groupL1_rv;
        RecyclerView groupL1Rv = ViewBindings.findChildViewById(root, R.id.groupL1_rv);
        if (groupL1Rv != null) {
            missingId = R.id.groupL2_rv;
            RecyclerView groupL2Rv = ViewBindings.findChildViewById(root, R.id.groupL2_rv);
            if (groupL2Rv != null) {
                missingId = R.id.line_1_placeholder;
                TextView line1Placeholder = ViewBindings.findChildViewById(root, R.id.line_1_placeholder);
                if (line1Placeholder != null) {
                    missingId = R.id.line_1_rv;
                    RecyclerView line1Rv = ViewBindings.findChildViewById(root, R.id.line_1_rv);
                    if (line1Rv != null) {
                        missingId = R.id.line_1_title_holder;
                        FrameLayout line1TitleHolder = ViewBindings.findChildViewById(root, R.id.line_1_title_holder);
                        if (line1TitleHolder != null) {
                            missingId = R.id.lines_scroll_view;
                            ScrollView scrollView = ViewBindings.findChildViewById(root, R.id.lines_scroll_view);
                            if (scrollView != null) {
                                missingId = R.id.new_releases_rv;
                                RecyclerView newReleasesRv = ViewBindings.findChildViewById(root, R.id.new_releases_rv);
                                if (newReleasesRv != null) {
                                    missingId = R.id.others_grid_ll;
                                    LinearLayout othersGridLl = ViewBindings.findChildViewById(root, R.id.others_grid_ll);
                                    if (othersGridLl != null) {
                                        missingId = R.id.sports_rv;
                                        RecyclerView sportsRv = ViewBindings.findChildViewById(root, R.id.sports_rv);
                                        if (sportsRv != null) {
                                            missingId = R.id.x_cut_off;
                                            // This view must exist even though it is not passed
                                            // into the binding.
                                            if (ViewBindings.findChildViewById(root, R.id.x_cut_off) != null) {
                                                binding = new FragmentDashboardBinding(rootLayout, groupL1Rv, groupL2Rv,
                                                        line1Placeholder, line1Rv, line1TitleHolder, scrollView,
                                                        newReleasesRv, othersGridLl, sportsRv);
                                                sportsLayoutManager = new GridLayoutManager(getContext(), SPORTS_COLUMN_COUNT);
                                                newReleasesLM = new GridLayoutManager(getContext(), RELEASES_COLUMN_COUNT);
                                                linesScrollView = binding.linesScrollView;
                                                // Routes keys on these five views to onKey below,
                                                // which overrides BaseFragment's key handling.
                                                binding.groupL1Rv.setOnKeyListener(this);
                                                binding.groupL2Rv.setOnKeyListener(this);
                                                binding.line1Rv.setOnKeyListener(this);
                                                binding.othersGridLl.setOnKeyListener(this);
                                                linesScrollView.setOnKeyListener(this);
                                                // Runs after the binding is assigned, so the group
                                                // adapter is attached immediately; onResume loads
                                                // the content again later.
                                                loadDashboardContent();
                                                binding.newReleasesRv.setLayoutManager(newReleasesLM);
                                                return binding.rootView;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null; getResourceName turns the
        // numeric id into a readable resource name.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Does nothing while no view is bound.
     */
    public void setDashboardVisibility(int visibility) {
        if (binding != null) binding.rootView.setVisibility(visibility);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * messages are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    public DashboardFragment() {
        dashboardHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Loading runs before the binding check, so it runs even with no view. A group
                // selection needs the views in onGroupL2Selected.
                if (msg.what == LOAD_DASHBOARD_CONTENT)
                    loadDashboardContent();
                // The bundle's "title" string becomes the key into BSDashboard's groupL2LinesMap.
                if (msg.what == L1_GROUP_SELECTED && binding != null)
                    onGroupL2Selected(msg.getData().getString("title"));

                // Every remaining case touches a bound view.
                if (binding == null) return;

                switch (msg.what) {
                    case FOCUS_GROUP_L1_RV:
                        binding.groupL1Rv.requestFocus();
                        break;
                    case FOCUS_GROUP_L2_RV:
                        binding.groupL2Rv.requestFocus();
                        break;
                    case FOCUS_SPORTS_RV:
                        binding.sportsRv.requestFocus();
                        break;
                    case FOCUS_NEW_RELEASES_RV:
                        binding.newReleasesRv.requestFocus();
                        break;
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Adapters are detached, but the RecyclerViews stay in the layout, empty. The lower lines are
     * removed outright and their container hidden, so the top row's DOWN handling will not move
     * focus into it.
     */
    public void ClearDashboard() {
        if (binding == null) return;

        binding.groupL1Rv.setAdapter(null);
        binding.groupL2Rv.setAdapter(null);
        binding.line1Rv.setAdapter(null);
        binding.othersGridLl.removeAllViews();
        binding.othersGridLl.setVisibility(View.GONE);
        binding.sportsRv.setAdapter(null);
        binding.newReleasesRv.setAdapter(null);
    }

    public void focusDashboardMenu() {
        if (binding != null)
            binding.groupL1Rv.requestFocus();
    }

    /**
     * The default focus goes to the dash button outside this fragment rather than to one of its
     * own views.
     */
    @Override
    public void focusDefaultView() {
        if (binding != null)
            TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
    }

    /**
     * Group names come in whatever order the map's key set yields and are copied into a new list.
     * The adapter is built even without a view, but it is attached only while the binding exists.
     */
    public void loadDashboardContent() {
        List<String> groupL1Names = new ArrayList<>(BSDashboard.getInstance().groupL1L2Map.keySet());

        groupL1Adapter = new DashboardGroupL1Adapter(groupL1Names, getContext(), new NavigationListener() {
            @Override
            public boolean navigateAbove() {
                return true;
            }

            // Tries the top row, then the lower lines; requestFocus returns false when a view
            // cannot take focus, for example when it is GONE. If a group has no lines, both views
            // are GONE, both calls fail, and focus falls back to the dash button.
            @Override
            public boolean navigateBelow() {
                boolean targetFound = binding.line1Rv.requestFocus();
                if (!targetFound)
                    targetFound = binding.othersGridLl.requestFocus();
                if (targetFound)
                    return true;
                else
                    return navigateLeft();
            }

            @Override
            public boolean navigateLeft() {
                TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
                return true;
            }

            @Override
            public boolean navigateRight() {
                return true;
            }
        });
        if (binding != null) {
            binding.groupL1Rv.setAdapter(groupL1Adapter);
        }
    }

    /**
     * Works in two passes: first it sets isView and isEventNow on each item of the titled group,
     * then it rebuilds the top row and the lower lines from the same list.
     */
    private void onGroupL2Selected(String selectedTitle) {
        List<DashboardInfo.Line> linesList = BSDashboard.getInstance().groupL2LinesMap.get(selectedTitle);
        if (linesList != null && !linesList.isEmpty()) {
            // The pattern reads UTC stamps such as 2020-01-02T03:04:05Z; Locale.US keeps parsing
            // independent of the device language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // The 'Z' in the pattern is matched as literal text, not read as a zone, so without
            // this the stamps would be read in the device's time zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (DashboardInfo.Line line : linesList) {
                for (DashboardInfo.Item item : line.items) {
                    // Null items and items without a view start are skipped, so they keep whatever
                    // isView and isEventNow values they already had.
                    if (item != null && item.view_start_at != null) {
                        Date viewStart = null, eventStart = null, viewEnd = null, eventEnd = null;
                        // The first failed parse ends the block, leaving every later date null. A
                        // bad view_end_at therefore also leaves both event dates unparsed, so
                        // isEventNow becomes false. A bad view_start_at makes both flags false.
                        try {
                            viewStart = format.parse(item.view_start_at);
                            // Missing or empty end and event strings are skipped so the matching
                            // date stays null.
                            if (!TextUtils.isEmpty(item.view_end_at))
                                viewEnd = format.parse(item.view_end_at);
                            if (!TextUtils.isEmpty(item.event_start_at))
                                eventStart = format.parse(item.event_start_at);
                            if (!TextUtils.isEmpty(item.event_end_at))
                                eventEnd = format.parse(item.event_end_at);
                        } catch (ParseException e) {
                        }
                        // Both comparisons are strict. With a start of 10:00 and an end of 12:00,
                        // the item is viewable at 11:00 but not at exactly 10:00 or 12:00.
                        if (viewStart != null) {
                            Date now = new Date();
                            // An item counts as viewable once the view start has passed, until
                            // the view end if one is set.
                            item.isView = now.after(viewStart) && (viewEnd == null || now.before(viewEnd));
                        } else
                            item.isView = false;
                        // An event starting exactly now does not count as live yet, because
                        // after() is strict.
                        if (eventStart != null) {
                            Date now = new Date();
                            // a missing end time leaves the event open-ended
                            item.isEventNow = now.after(eventStart) && (eventEnd == null || now.before(eventEnd));
                        } else
                            item.isEventNow = false;
                    }
                }
            }
        }

        // the first line is shown in the top row, the rest below it
        int skippedLines = 1;
        // The binding is used without a check; the handler only calls this method while it is
        // non-null.
        if (linesList != null && !linesList.isEmpty()) {
            DashboardInfo.Line line1 = linesList.get(0);
            RecyclerView rv1 = binding.line1Rv;
            if (line1 != null) {
                rv1.setItemViewCacheSize(2);
                DashboardLine1Adapter adapter = new DashboardLine1Adapter(line1, this.requireContext(), topLineListener, 0, getChildFragmentManager()) {
                    @Override
                    public void onFocusTopLine() {
                        //当TopLine获得焦点之后 Scroll TopView
                        binding.linesScrollView.arrowScroll(View.FOCUS_UP);
                    }
                };
                binding.line1Rv.setAdapter(adapter);
                binding.line1Rv.setVisibility(View.VISIBLE);
                // A fresh title view is made on each selection, and removeAllViews beforehand
                // keeps the holder at a single title.
                DashboardTitle titleView = new DashboardTitle(binding.line1Rv.getContext());
                titleView.setTitle(line1.name);
                titleView.setDescription(" " + line1.description);
                binding.line1TitleHolder.removeAllViews();
                binding.line1TitleHolder.addView(titleView);
                // The placeholder and the top row are mutually exclusive: the else branch and the
                // empty-list branch below show the placeholder instead.
                binding.line1Placeholder.setVisibility(View.GONE);
            } else {
                rv1.setVisibility(View.GONE);
                binding.line1TitleHolder.removeAllViews();
                binding.line1Placeholder.setVisibility(View.VISIBLE);
            }

            // Lower rows are built with the application context. If it is null, the lower area is
            // hidden even when more lines exist.
            Context context = SopApplication.getSopContext();
            // Earlier rows are removed first, so repeated selections do not stack.
            binding.othersGridLl.removeAllViews();

            // With four lines, indices 1 to 3 each add a title and a row, giving six children.
            // With a single line, nothing is added and the container is hidden.
            if (linesList.size() > skippedLines && context != null) {
                binding.othersGridLl.setVisibility(View.VISIBLE);
                for (int i = skippedLines; i < linesList.size(); i++) {
                    // An exception stops only the current row. A title already added for that row
                    // stays in the container, and the loop goes on with the next line.
                    try {
                        RecyclerView lineRv = new RecyclerView(context, null);
                        lineRv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The RecyclerView offers focus to itself before its item views.
                        lineRv.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

                        DashboardInfo.Line line = linesList.get(i);
                        DashboardTitle titleView = new DashboardTitle(context);
                        titleView.setTitle(linesList.get(i).name);
                        titleView.setDescription(" " + linesList.get(i).description);
                        binding.othersGridLl.addView(titleView);
                        lineRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        binding.othersGridLl.addView(lineRv);
                        // The adapter receives the same index that serves as this row's key in
                        // linesRvs.
                        DashboardLineAdapter adapter = new DashboardLineAdapter(line, context, gridNavListener, i, getChildFragmentManager());
                        lineRv.setAdapter(adapter);
                        linesRvs.put(i, lineRv);
                    } catch (Exception e) {
                    }
                }
            } else
                binding.othersGridLl.setVisibility(View.GONE);
        } else {
            // With no lines for the title, both the top row and the lower area are cleared and the
            // placeholder is shown.
            binding.line1Rv.setVisibility(View.GONE);
            binding.line1TitleHolder.removeAllViews();
            binding.line1Placeholder.setVisibility(View.VISIBLE);
            binding.othersGridLl.removeAllViews();
            binding.othersGridLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The group list is rebuilt from BSDashboard on every resume, picking up any change to its
        // map.
        loadDashboardContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // dashboardHandler stays registered after this. Its handleMessage checks the binding
        // before handling group selections or focus codes, but LOAD_DASHBOARD_CONTENT runs
        // regardless.
        binding = null;
        linesScrollView = null;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int id = v.getId();
        // Reads the binding and the static scroll view, so this runs only while a view is bound.
        int groupId1 = binding.groupL1Rv.getId();
        int groupId2 = binding.groupL2Rv.getId();
        int linesId = binding.othersGridLl.getId();
        int scrollViewId = linesScrollView.getId();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
                return true;
            }
            // Both group lists swallow right and up, and send left and down to the dash button.
            if (id == groupId1) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return true;
                }
            } else if (id == groupId2) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return true;
                }
            } else if (id == binding.line1Rv.getId()) {
                //TopLine
                switch (keyCode) {
                    // Up from the top row goes to the second group list, not the first.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        binding.groupL2Rv.requestFocus();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Down is consumed even when the lower area is hidden, so focus stays in
                        // the top row.
                        if (binding.othersGridLl.getVisibility() == View.VISIBLE)
                            binding.othersGridLl.requestFocus();
                        return true;
                }
            } else if (id == linesId || id == scrollViewId) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        TalvoLio.handler.sendEmptyMessage(SopHandler.EVENT_FOCUS_DASH_BUTTON);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The direction tells line1Rv where focus is arriving from, so it can
                        // choose which child to focus.
                        binding.line1Rv.requestFocus(View.FOCUS_LEFT);
                        return true;
                    // Down is swallowed at the bottom of the lower area so focus cannot leave the
                    // screen that way.
                    case KeyEvent.KEYCODE_DPAD_DOWN:{
                        return true;
                    }
                }
            }
        }
        return super.onKey(v, keyCode, event);
    }
}
