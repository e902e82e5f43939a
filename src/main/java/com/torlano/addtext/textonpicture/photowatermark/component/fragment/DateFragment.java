/*
 * Shows the chosen moment in several formats and sends the tapped string to the editor as a text
 * mark. calendar holds that moment: the date picker and the time picker each change only their own
 * fields of it and then call updateDisplay. updateDisplay rebuilds the six list entries and both
 * button labels from that one time value. initView starts the calendar at the current time.
 */
package com.torlano.addtext.textonpicture.photowatermark.component.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.adapter.BaseViewHolder;
import com.torlano.addtext.textonpicture.photowatermark.adapter.TextAdapter;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateFragment extends BaseFragment {
    private TextAdapter adapter;
    /**
     * Shared by both pickers, so choosing a date keeps the chosen time and choosing a time keeps
     * the chosen date.
     */
    private Calendar calendar = Calendar.getInstance();
    private TextView tvDate;
    private TextView tvTime;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // month is zero-based for both DatePicker and Calendar, so it is passed on unchanged.
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDisplay(calendar.getTimeInMillis());
        }
    };

    private void updateDisplay(long timeMillis) {
        // hh with "a" gives a 12-hour time with an AM/PM marker, so 14:05 shows as 02:05 plus the
        // marker, while HH keeps 14:05.
        String[] patterns = new String[]{"EEE, dd MMM yyyy a hh:mm", "yyyy/MM/dd EEE", "yyyy-MM-dd HH:mm", "yyyy-MM-dd a hh:mm", "yyyy/MM/dd"};
        List list = new ArrayList();
        // The first entry uses the default locale's date-time style; the patterns follow in array
        // order.
        list.add(SimpleDateFormat.getDateTimeInstance().format(timeMillis));
        for (String pattern : patterns) {
            list.add(new SimpleDateFormat(pattern, Locale.getDefault()).format(timeMillis));
        }
        this.adapter.setItems(list);
        this.adapter.notifyDataSetChanged();
        this.tvDate.setText(SimpleDateFormat.getDateInstance().format(timeMillis));
        // The time label is always 24-hour, matching the picker opened with 24-hour view.
        this.tvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timeMillis));
    }

    public static final Fragment newInstance() {
        return new DateFragment();
    }

    @Override
    protected boolean shouldShowFakeStatusBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_date_mark;
    }

    @Override
    @Nullable
    protected void initView(Bundle bundle) {
        getSupportBar().setTitle(R.string.date);
        getSupportBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findView(R.id.list);
        this.adapter = new TextAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(this.adapter);
        this.adapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Builds an unselected mark whose text is the tapped formatted string.
                TextMark textMark = new TextMark();
                textMark.setSelected(false);
                textMark.setText(adapter.getItem(i));
                if (getListener() != null) {
                    getListener().onMarkSelected(textMark);
                }
            }
        });
        this.tvDate = findView(R.id.btn_choose_date);
        this.tvDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDatePicker();
            }
        });
        this.tvTime = findView(R.id.btn_choose_time);
        this.tvTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showTimePicker();
            }
        });
        // Starts from the current time so the list is filled before any picker is used.
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        updateDisplay(this.calendar.getTimeInMillis());
    }

    private void showTimePicker() {
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Only hour and minute change; the seconds keep the value set in initView.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                updateDisplay(calendar.getTimeInMillis());
            }
        }, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), true).show();
    }

    private void showDatePicker() {
        // The picker opens on the calendar's current fields, so it starts from the last choice.
        new DatePickerDialog(getContext(), this.dateSetListener, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
