/*
 * Shows a titled screen with a vertical list of organisation teachers and a back button that
 * closes it. initUI binds the views, setOnClickListener routes the back tap to noDoubleClick, and
 * onCreate installs the layout manager and adapter after super.onCreate.
 */
package com.calnevo.edu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.adapter.OrgTeacherAdapter;
import com.calnevo.edu.base.BaseActivity;

public class OrgTeacherActivity extends BaseActivity {
    private TextView tvBack, tvTitle;
    private RecyclerView rv;
    private OrgTeacherAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("机构老师");


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        // No data is passed to the adapter here, so the list shows whatever OrgTeacherAdapter
        // holds on construction; the refresh call below redraws from that same state.
        adapter = new OrgTeacherAdapter();
        rv.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    @Override
    public int layoutId() {
        return R.layout.org_teacher_activity;
    }

    @Override
    public void noDoubleClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void initUI() {
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        rv = findViewById(R.id.rv);
    }

    @Override
    public void setOnClickListener() {
        tvBack.setOnClickListener(this);
    }
}
