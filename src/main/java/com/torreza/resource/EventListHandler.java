/*
 * Builds the grouped event list shown in the dashboard fragment's expandable list view and keeps
 * it in step with the database. The constructor runs initilize, which reads the shared
 * SplashActivity.dashboard_date. For today it groups events under Today, Tomorrow and All Record;
 * for any other date it builds that date's group plus All Record. Either path ends in init, which
 * wraps event_parent_list in a fresh EventExpandAdapter and opens the first group. removeTime
 * deletes an event and rebuilds everything through initilize, so the list is replaced rather than
 * edited in place.
 */
package com.torreza.resource;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.DashboardFragment;
import com.torreza.mrsilent.R;
import com.torreza.mrsilent.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventListHandler {

    public ArrayList<EventParent> event_parent_list;
    EventExpandAdapter adapter;
    Context context;
    DashboardFragment activity;
    DbAdapter dbAdapter;

    public EventListHandler() {
    }

    public EventListHandler(DashboardFragment fragment, Context context, DbAdapter dbAdapter) {
        this.context = context;
        this.activity = fragment;
        this.dbAdapter = dbAdapter;
        event_parent_list = new ArrayList<EventParent>();
        initilize();
        DashboardFragment.event_listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Starts at 0 to match init, which expands group 0. Expanding group 2 then collapses
            // group 0 and stores 2, so at most one group stays open.
            int previousGroup = 0;

            @Override
            public void onGroupExpand(int groupPosition) {

                if (groupPosition != previousGroup)
                    DashboardFragment.event_listview.collapseGroup(previousGroup);

                previousGroup = groupPosition;
            }
        });
    }

    public void initilize() {
        // A null shared date falls back to today, so the first build shows the Today/Tomorrow
        // grouping.
        if (SplashActivity.dashboard_date == null)
            SplashActivity.dashboard_date = DbAdapter.getTodayDate();

        if (DateUtils.isToday(SplashActivity.dashboard_date.getTime())) {
            setParentList();
            init();
        } else {
            setRecordForDate(SplashActivity.dashboard_date);
        }
    }

    private void init() {
        // A new adapter is made each time because setParentList and setRecordForDate replace
        // event_parent_list with a new object rather than refilling the old one.
        adapter = new EventExpandAdapter(context, event_parent_list, this);
        DashboardFragment.event_listview.setAdapter(adapter);

        if (event_parent_list.size() > 0)
            DashboardFragment.event_listview.expandGroup(0);
    }

    private void setParentList() {
        event_parent_list = new ArrayList<EventParent>();

        // Today
        ArrayList<Event> tamp_list = dbAdapter.getEventList(0);

        // Each group is added only when it has events, so positions shift: with no events today,
        // Tomorrow becomes group 0 and is the one init expands.
        if (tamp_list.size() > 0) {
            event_parent_list.add(new EventParent(
                    activity.getResources().getString(R.string.today), tamp_list));
        }

        // Tomorrow
        tamp_list = dbAdapter.getEventList(1);

        if (tamp_list.size() > 0) {
            event_parent_list.add(new EventParent(activity.getResources().getString(
                    R.string.tomorrow), tamp_list));
        }

        // All Record
        if (dbAdapter.getCount("event") > 0) {
            event_parent_list.add(new EventParent(activity.getResources().getString(
                    R.string.all_record), dbAdapter.getEventList()));
        }
    }

    /**
     * Set record date wise
     */
    public void setRecordForDate(String date) {
        try {

            event_parent_list = new ArrayList<EventParent>();
            // manage record of selected date
            ArrayList<Event> temp_list = dbAdapter.getEventListOnDate(date);

            if (temp_list.size() > 0) {
                // The date group goes in before All Record, so it is the group init opens.
                event_parent_list.add(new EventParent(DbAdapter.getDateLabel(date), temp_list));

                // set count
                DashboardFragment.event_count.setText(temp_list.size() + "");
                DashboardFragment.event_count.setVisibility(View.VISIBLE);
                DashboardFragment.event.setVisibility(View.GONE);
            } else {
                DashboardFragment.event_count.setText("0");
                DashboardFragment.event_count.setVisibility(View.GONE);
                DashboardFragment.event.setVisibility(View.VISIBLE);
            }

            // All Record
            if (dbAdapter.getCount("event") > 0) {
                event_parent_list.add(new EventParent(activity.getResources().getString(
                        R.string.all_record), dbAdapter.getEventList()));
            }

            init();
        } catch (Exception e) {
        }
    }

    /**
     * Set record date wise
     */
    public void setRecordForDate(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            setRecordForDate(sdf.format(date));
        } catch (Exception e) {
        }
    }

    public void clear() {
        // Needs an adapter already built by init; this clears the groups, not the stored events.
        event_parent_list.clear();
        adapter.notifyDataSetChanged();
    }

    public int getListSize() {
        return event_parent_list.size();

    }

    public boolean removeTime(Event event) {
        // Deletes through the shared DashBoard.dbAdapter, refreshes the dashboard counts, then
        // rebuilds the list for the current dashboard date; the return value is the removal result
        // alone.
        boolean result = DashBoard.dbAdapter.removeEvent(event);
        DashboardFragment.setCount();
        initilize();
        return result;
    }
}
