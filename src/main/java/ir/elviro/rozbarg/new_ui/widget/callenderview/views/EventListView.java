/*
 * A vertical white layout inflated from cv_event_list whose RecyclerView gets a new EventAdapter
 * on each setData. The caller sizes it with setSize, wires the back button it gets from getBack,
 * and receives row taps through OnEventClickListener along with the row's screen position. Each
 * row shows an event's name and its day in Persian digits with the month name, both red for a
 * holiday.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

/**
 * A full-screen list of events (title, day and month name, a holiday in red) under a back button.
 */
public class EventListView extends LinearLayout {
    private final RecyclerView list;

    public EventListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        inflate(context, R.layout.cv_event_list, this);
        list = findViewById(R.id.list);
        // The default LinearLayoutManager lays the rows out vertically.
        list.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setSize(int width, int height) {
        // Replaces the view's layout params with plain ViewGroup.LayoutParams, which carry only
        // the width and height and no margins.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public View getBack() {
        return findViewById(R.id.back);
    }

    public void setData(ArrayList<CalenderEventsItem> events, OnEventClickListener listener) {
        // Each call builds a new adapter, so the list starts over with the given events and the
        // given listener.
        list.setAdapter(new EventAdapter(events, listener));
    }

    /**
     * x and y are the tapped row's place on the screen.
     */
    public interface OnEventClickListener {
        void onEventClick(CalenderEventsItem item, int x, int y);
    }

    private static class EventAdapter extends RecyclerView.Adapter<EventAdapter.Holder> {
        private final ArrayList<CalenderEventsItem> events;
        private final OnEventClickListener listener;

        EventAdapter(ArrayList<CalenderEventsItem> events, OnEventClickListener listener) {
            this.events = events;
            this.listener = listener;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            CalenderEventsItem item = events.get(position);
            // A calendar for today, used only to turn the event's month number into a month name
            // through setMonth and getMonthString.
            JalaliCalendar calendar = new JalaliCalendar();
            calendar.setMonth(item.getMonth());
            holder.title.setText(item.getName());
            holder.date.setText(UiUtils.NumberToFarsi(item.getDay()) + " " + calendar.getMonthString());
            // Holiday 1 gives red and any other value black; both texts are colored on every bind,
            // so a recycled row does not keep the previous row's color.
            int color = ContextCompat.getColor(holder.itemView.getContext(), item.getHoliday() == 1 ? R.color.home_holiday : R.color.black);
            holder.title.setTextColor(color);
            holder.date.setTextColor(color);
            holder.itemView.setOnClickListener(view -> {
                // getLocationOnScreen fills the array with the row's left and top in screen
                // pixels, read at tap time so the current scroll position is counted.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                listener.onEventClick(item, location[0], location[1]);
            });
        }

        @Override
        public int getItemCount() {
            return events.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextViewEx title;
            final TextViewEx date;

            Holder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                date = view.findViewById(R.id.date);
            }
        }
    }
}
