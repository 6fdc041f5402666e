package com.brasavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.bean.TimeZone;

import java.util.ArrayList;
import java.util.List;

/**
 * A list to choose one entry from; the chosen text goes to onResult with the dialog's mode
 * (3: time zones).
 */
public abstract class ChooseDialog extends Dialog {
    private final int mMode;
    private final ListView mList;

    public ChooseDialog(Context context, int mode) {
        super(context, R.style.dw_dialog);
        mMode = mode;
        mList = new ListView(context);
        setContentView(mList);
    }

    /** Shows the time zones (none while the list is not known), the current one checked. */
    public void show(String current, List<TimeZone> list) {
        final List<String> names = new ArrayList<>();
        if (list != null) {
            for (TimeZone zone : list) {
                names.add(zone.getTimeZone());
            }
        }
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        mList.setItemChecked(names.indexOf(current), true);
        mList.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            onResult(position, names.get(position), mMode);
        });
        show();
    }

    protected abstract void onResult(int result, String retString, int type);
}
