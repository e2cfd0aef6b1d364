/*
 * Binds the saved-locations list and handles deleting a location. Rows come from location_list and
 * show the name, the start date and time for time-based entries, the radius and an on/off status.
 * Tapping the row or its edit icon passes that Location to AddLocationFragment.setLocation, and
 * the delete icon opens promptForDelete. Confirming may restore the normal ringer when the phone
 * is inside the deleted place's radius and cancels the alarm of a time-based location. It then
 * hands the record to AddLocationFragment.removeRecord.
 */
package com.torreza.resource;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torreza.locationTimeAlarm.LocationAlarmHelper;
import com.torreza.mrsilent.AddLocationFragment;
import com.torreza.mrsilent.DashBoard;
import com.torreza.mrsilent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LocationAdapter extends ArrayAdapter<Location> {

    DbAdapter dbAdapter;
    LocationAlarmHelper helper;
    AddLocationFragment activity;
    public ArrayList<Location> location_list;
    public ArrayList<String> blackListContactId = new ArrayList<String>();
    private Context context;

    public LocationAdapter(AddLocationFragment activity, Context context, int textViewResourceId,
                           ArrayList<Location> location_list) {
        super(context, textViewResourceId);
        this.location_list = location_list;
        this.context = context;
        dbAdapter = new DbAdapter(context);
        dbAdapter.open();
        dbAdapter.close();
        // Used only to cancel the alarm of a deleted time-based location.
        helper = new LocationAlarmHelper(context);
        this.activity = activity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Holder holder;

        // A row is inflated only when there is no view to recycle; fonts and click listeners are
        // set once here, and the holder is kept in the view's tag.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.locationlist_child_layout, null);
            holder.location_title = (TextView) convertView.findViewById(R.id.location_title);
            holder.time_info = (TextView) convertView.findViewById(R.id.time_title);
            holder.radius = (TextView) convertView.findViewById(R.id.radius);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.edit = (ImageView) convertView.findViewById(R.id.edit);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.location_container_layout = (RelativeLayout) convertView
                    .findViewById(R.id.location_container_layout);

            TextView dash = (TextView) convertView.findViewById(R.id.dash);

            holder.location_title.setTypeface(Util.getTypeFace(context), Typeface.BOLD);
            holder.radius.setTypeface(Util.getTypeFace(context));
            holder.time_info.setTypeface(Util.getTypeFace(context));
            dash.setTypeface(Util.getTypeFace(context));
            holder.status.setTypeface(Util.getTypeFace(context));

            // Delete, edit and row tap each look up the location by the position in the clicked
            // view's tag, not by a captured value.
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    promptForDelete((Integer) v.getTag());
                }
            });

            holder.edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddLocationFragment.setLocation(location_list.get((Integer) v.getTag()));
                }
            });
            holder.location_container_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddLocationFragment.setLocation(location_list.get((Integer) v.getTag()));
                }
            });

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Tags are reset on every bind because a recycled view keeps the listeners made for its
        // first row.
        holder.delete.setTag(position); // This line is important.
        holder.edit.setTag(position);
        holder.location_container_layout.setTag(position);

        holder.location_title.setText(location_list.get(position).locationName);
        // Both branches set visibility because a recycled row may carry GONE or VISIBLE from an
        // earlier location.
        if (location_list.get(position).is_time_base) {
            String start_time = DbAdapter.getTime(location_list.get(position).start_date);
            String start_date = DbAdapter.changeDateformat(location_list.get(position).start_date);
            holder.time_info.setText(start_date + " " + start_time);
            holder.time_info.setVisibility(View.VISIBLE);
        } else {
            holder.time_info.setVisibility(View.GONE);
        }
        holder.radius.setText(location_list.get(position).radius);

        // Only the exact string 1 shows the on label; any other value shows off.
        if (location_list.get(position).isEnable.equals("1")) {
            holder.status.setText(context.getResources().getString(R.string.on));
        } else {
            holder.status.setText(context.getResources().getString(R.string.off));
        }

        return convertView;
    }

    public long getTime(String date) {
        // Uses the same parse as EventSelectionAdapter.getTime, day-month-year with a 12-hour
        // clock and AM/PM; on failure the current time is returned.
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

    @Override
    public int getCount() {
        // Size and items come from location_list; setArrayList swaps that reference and notifies
        // the view to rebind.
        return location_list.size();
    }

    @Override
    public Location getItem(int position) {
        return location_list.get(position);
    }

    public void setArrayList(ArrayList<Location> location_list) {
        this.location_list = location_list;
        notifyDataSetChanged();
    }

    /**
     * Asks before deleting the location at the given list position; the record is removed on OK
     * whether or not sound cleanup ran; a time-based location's alarms are always cancelled.
     */
    public void promptForDelete(final int tag) {

        // The dialog captures the list position, so the OK handler acts on whatever location sits
        // at that position when it is pressed.
        final Dialog conform = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        conform.setContentView(R.layout.dialog_conform);
        conform.setCancelable(true);

        TextView title = (TextView) conform.findViewById(R.id.dialog_title);
        TextView body = (TextView) conform.findViewById(R.id.dialog_body);

        body.setText(context.getResources().getString(R.string.dialog_delete_record_location));

        title.setTypeface(Util.getTypeFace(context));
        body.setTypeface(Util.getTypeFace(context));

        ImageView ok = (ImageView) conform.findViewById(R.id.dialog_ok);
        ImageView no = (ImageView) conform.findViewById(R.id.dialog_no);

        final String color = "#FFC299";
        // Both buttons get the same highlight colour on touch through ButtonHighlighter.
        ok.setOnTouchListener(new ButtonHighlighter(ok, context, color));
        no.setOnTouchListener(new ButtonHighlighter(no, context, color));

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sound cleanup runs only when no event is under way, so an event's silent mode is
                // left alone.
                if (!Util.isAnyEventGoingOn(DashBoard.dbAdapter, 0)) {

                    // Latitude, longitude and radius are stored as strings and parsed to doubles
                    // here.
                    double latitude = Double.parseDouble(location_list.get(tag).latitude);
                    double longitude = Double.parseDouble(location_list.get(tag).longitude);
                    double rad = Double.parseDouble(location_list.get(tag).radius);
                    boolean isUserDeleteCurrentLocation = false;
                    // Measures the distance from the last known position in Util to the location
                    // centre. Strictly less than the radius counts as inside, so with radius 100,
                    // 80 metres is inside and 100 is not.
                    double distance = Util.getDistanceMeters(Util.currentLatitude, Util.currentLongitude,
                            latitude, longitude);
                    if (distance < rad) {
                        isUserDeleteCurrentLocation = true;
                    }
                    // Only a location-based entry, not a time-based one, that the user is inside
                    // can reset the ringer.
                    if ((!location_list.get(tag).is_time_base) && isUserDeleteCurrentLocation && !Util.isAnyEventGoingOn(DashBoard.dbAdapter, 0)) {
                        AudioManager audioManager = (AudioManager) DashBoard.context
                                .getSystemService(Context.AUDIO_SERVICE);
                        // Silent and vibrate are switched to normal; a phone already on normal is
                        // left as is.
                        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        }
                    }
                }
                // Runs whatever the ringer check decided; the alarm id is the prefix l plus the
                // location id.
                if (location_list.get(tag).is_time_base) {
                    helper.cancelAlarm("l" + location_list.get(tag).id);
                }

                // The record is removed after ringer and alarm handling and before the dialog
                // closes.
                AddLocationFragment.removeRecord(location_list.get(tag));

                conform.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; nothing is deleted.
                conform.dismiss();
            }
        });
        // The dialog is cancelable, so back also closes it without deleting.
        conform.show();
    }

    private class Holder {
        TextView location_title;
        TextView time_info;
        TextView radius;
        TextView status;
        ImageView delete;
        ImageView edit;
        RelativeLayout location_container_layout;

    }

}
