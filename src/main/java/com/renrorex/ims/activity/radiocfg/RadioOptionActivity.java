package com.renrorex.ims.activity.radiocfg;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the radio option pickers: a list of labels with the current one ticked; picking one returns
 * its value under the subclass's result key.
 */
public abstract class RadioOptionActivity extends BaseActivity<BasePresenter> {
    protected final List<String> labels = new ArrayList<>();

    /** Fills labels from the extras and returns the index of the current value (-1 for none). */
    protected abstract int loadOptions(Bundle extras);

    protected abstract int titleRes();

    /** Puts the value of the picked label into the result. */
    protected abstract void putResult(Intent data, int index);

    @Override
    public int getContentViewResId() {
        return R.layout.activity_radio_option;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        int current = loadOptions(extras);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes());
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.option_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        if (current >= 0) list.setItemChecked(current, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            putResult(data, position);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
