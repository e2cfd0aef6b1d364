/*
 * Binds the event-selection list, where each row's checkbox decides whether an event is stored and
 * alarmed. Rows read from and write to the static SelectEventFragment.event_list, using each
 * Event's from_database flag as the checked state. Checking a row inserts the event through
 * DashBoard.dbAdapter. For events whose flag is 1 and which have not started, it also schedules a
 * start alarm and, when an end date exists, a stop alarm through SelectEventFragment.helper.
 * Unchecking removes the event and cancels its start-id alarm. After every toggle the fragment's
 * select-all button is relabelled from checkAllSelected.
 */
package com.torreza.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreza.eventSilentHandler.AlarmOptions;
import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.R;
import com.torreza.mrsilent.SelectEventFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventSelectionAdapter extends ArrayAdapter<Event> {

    DbAdapter dbAdapter;
    private Context context;

    public EventSelectionAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        // This instance is only read here, for the silent-mode setting; inserts and removals go
        // through DashBoard.dbAdapter.
        dbAdapter = new DbAdapter(context);
        dbAdapter.open();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;

        if (convertView == null) {
            holder = new Holder();
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.select_event_layout, null);

            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.event_name = (TextView) convertView.findViewById(R.id.name);
            holder.check = (CheckBox) convertView.findViewById(R.id.check_event);
            holder.line = (ImageView) convertView.findViewById(R.id.widget_button);
            holder.inner_layout = (LinearLayout) convertView.findViewById(R.id.inner_layout);

            holder.inner_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row sets the checkbox to the opposite of the stored flag, which
                    // fires the checked listener when the state actually changes.
                    int pos = (Integer) v.getTag();
                    if (SelectEventFragment.event_list.get(pos).from_database)
                        holder.check.setChecked(false);
                    else
                        holder.check.setChecked(true);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // The old listener is detached before setChecked below; otherwise rebinding a recycled
            // row would fire it and insert or remove an event the user never touched.
            holder.check.setOnCheckedChangeListener(null);
        }

        // Listeners are created once per inflated row, so the current position travels in the tags
        // and is read back on each click.
        holder.check.setTag(position); // This line is important.
        holder.inner_layout.setTag(position);

        final Event event = getItem(position);
        holder.date.setTypeface(Util.getTypeFace(context));
        holder.event_name.setTypeface(Util.getTypeFace(context));
        holder.date.setText(DbAdapter.changeEventDateformat(event.date_start));
        holder.event_name.setText(event.title);
        if (event.from_database)
            holder.check.setChecked(true);
        else
            holder.check.setChecked(false);

        if (position == SelectEventFragment.event_list.size() - 1)
            holder.line.setVisibility(View.GONE);
        else
            holder.line.setVisibility(View.VISIBLE);

        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Get profile mode
                String silent_mode = dbAdapter.fetchSetting(Global.SILENT_MODE,
                        Global.LOCATION_SETTING);
                // Alarms default to vibrate; only a stored value equal to Global.MUTE selects
                // silent.
                int device_mode = DbAdapter.VIBRATE;
                if (silent_mode.equals(Global.MUTE))
                    device_mode = DbAdapter.SILENT;

                int pos = (Integer) buttonView.getTag();
                if (isChecked)
                    SelectEventFragment.event_list.get(pos).from_database = true;
                else
                    SelectEventFragment.event_list.get(pos).from_database = false;

                // Insert happens only for a newly checked event not yet in the database, and
                // removal only for an unchecked one that is, so repeated callbacks with the same
                // state do nothing.
                if (!DashBoard.dbAdapter.containEvent(SelectEventFragment.event_list.get(pos).id)
                        && SelectEventFragment.event_list.get(pos).from_database) {

                    DashBoard.dbAdapter.insertEvent(SelectEventFragment.event_list.get(pos));

                    // Only events whose flag equals 1 get alarms; others are stored without any.
                    if (SelectEventFragment.event_list.get(pos).flag == 1) {
                        // Add start alarm only if event is not start before start date
                        if (Calendar.getInstance().getTimeInMillis() <= EventSelectionAdapter
                                .getTime(SelectEventFragment.event_list.get(pos).date_start)) {

                            AlarmOptions options = new AlarmOptions("e"
                                    + SelectEventFragment.event_list.get(pos).id,
                                    SelectEventFragment.event_list.get(pos).title,
                                    SelectEventFragment.event_list.get(pos).date_start,
                                    SelectEventFragment.event_list.get(pos).date_end, true,
                                    SelectEventFragment.event_list.get(pos).occurence_type,
                                    SelectEventFragment.event_list.get(pos).custom_occurance_type,
                                    SelectEventFragment.event_list.get(pos).custom_repeat, false,
                                    device_mode, null);
                            SelectEventFragment.helper.addAlarm(options, false);

                            // Add stop alarm if end date is available
                            options.event_id = "ce"
                                    + SelectEventFragment.event_list.get(pos).id;
                            if (SelectEventFragment.event_list.get(pos).date_end != null
                                    && !SelectEventFragment.event_list.get(pos).date_end.equals("")) {
                                SelectEventFragment.helper.addAlarm(options, true);
                            }
                        }
                    }
                } else if (DashBoard.dbAdapter
                        .containEvent(SelectEventFragment.event_list.get(pos).id)
                        && !SelectEventFragment.event_list.get(pos).from_database) {
                    DashBoard.dbAdapter.removeEvent(SelectEventFragment.event_list.get(pos));

                    // Cancels the alarm under the e prefix used for the start alarm.
                    SelectEventFragment.helper.cancelAlarm("e"
                            + SelectEventFragment.event_list.get(pos).id);
                }

                SelectEventFragment.is_checked_from_adapter = true;
                if (checkAllSelected())
                    SelectEventFragment.checkAll.setText(context.getResources().getString(
                            R.string.deselect_all));
                else
                    SelectEventFragment.checkAll.setText(context.getResources().getString(
                            R.string.select_all));
            }
        });

        return convertView;
    }

    /**
     * Parses the pattern day-month-year with a 12-hour clock and an AM/PM marker. On a parse
     * failure the stack trace is printed and the calendar keeps the current time, so the current
     * instant is returned.
     */
    public static long getTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Calendar c = Calendar.getInstance();

        try {
            Date d = sdf.parse(date);
            c.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return c.getTimeInMillis();
    }

    /**
     * Check all the check box in dialog if its already checked
     *
     * @return boolean So select all or deselect all on button
     */
    public boolean checkAllSelected() {
        // Returns true only when every event is checked. An empty list returns false, and checked,
        // checked, unchecked stops at the third and returns false.
        boolean result = false;

        for (int i = 0; i < SelectEventFragment.event_list.size(); i++) {
            if (!SelectEventFragment.event_list.get(i).from_database) {
                result = false;
                break;
            } else
                result = true;
        }
        return result;
    }

    @Override
    public int getCount() {
        // Count and items come from the static fragment list, not the ArrayAdapter's own storage,
        // so setArrayList must replace that list for the rows to change.
        return SelectEventFragment.event_list.size();
    }

    @Override
    public Event getItem(int position) {
        return SelectEventFragment.event_list.get(position);
    }

    public void setArrayList(ArrayList<Event> eventList) {
        SelectEventFragment.event_list = eventList;
        notifyDataSetChanged();
    }

    private class Holder {
        public TextView date;
        public TextView event_name;
        public CheckBox check;
        public ImageView line;
        public LinearLayout inner_layout;

    }

}
