/*
 * Shows the user's appointment history in a pull-to-refresh list and opens a record's detail
 * screen when a row is tapped. Building the view shows a loading dialog, asks AppointmentManager
 * for the stored records (task 4011) and starts a pull refresh that
 * AppointmentHistoryRefreshListener turns into a 4005 request. Pull-up requests use 4006. Every
 * task result arrives in onProcessFinish. A 4005/4006 result ends the refresh and, when it is a
 * success reporting zero records, asks for the list again. A 4011 result rebuilds the adapter. The
 * appointments list is shared between the 4011 handler and onItemClick.
 */
package cn.raltero.courtyard.module.home.appointment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.appointment.adapter.HistoryAdapter;
import cn.raltero.courtyard.module.home.appointment.task.AppointmentManager;
import cn.raltero.courtyard.module.model.SimpleRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 预约历史查询view
 */
public class AppointmentHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private HistoryAdapter adapter;
    private CustomProgressDialog loadingDialog;
    /**
     * Raw list of SimpleRecord items taken from the last 4011 result; onItemClick indexes it by
     * list position, so it must match what the adapter shows.
     */
    private ArrayList appointments;
    /**
     * 日期格式化时间
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.appointment_history, container, false);

        // The dialog is dismissed at the top of onProcessFinish, so the first task result of any
        // kind closes it.
        loadingDialog = CustomProgressDialog.createDialog(getActivity(), true, R.string.loading);
        loadingDialog.show();
        
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
		// Pull-up loading is turned on and automatic loading on scroll is turned off, so older
		// records load only through an explicit pull-up, which sends 4006.
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setScrollLoadEnabled(false);
		listView = refreshListView.getRefreshableView();
		listView.setSelector(R.drawable.list_selector);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setEmptyView(rootView.findViewById(R.id.refresh_empty));
		// Fills the list from stored records right away, before any network refresh finishes.
		processAction(AppointmentManager.getInstance(getActivity()), 4011, null);
		
		refreshListView.setOnRefreshListener(new AppointmentHistoryRefreshListener(this));
		
		updateLastUpdatedLabel();
		// Starts a refresh as if the user had pulled. The arguments true and 300 go straight to
		// the library.
		refreshListView.doPullRefreshing(true, 300);
        return rootView;
    }

    /**
     * update last updated label
     */
    private void updateLastUpdatedLabel() {
        long lastRefrashTime = System.currentTimeMillis();
        // The time is always taken from the clock, so the label shows when this refresh was
        // started, not when data last arrived.
        String dateString = (0 == lastRefrashTime) ? "" : dateFormat.format(new Date(lastRefrashTime));
        refreshListView.setLastUpdatedLabel(dateString);
    }

    @Override
    protected final void onProcessFinish(Task task, Response response) {
        super.onProcessFinish(task, response);
        loadingDialog.dismiss();
        switch (task.getPriority()) {
        case 4005: // fall-through
        case 4006:
            // A 4003 result skips the record-count check but still falls through to end the
            // refresh indicators.
            if (response.getCode() != 4003) {
                // 更新记录条数
                int recordCount = 1;

                if (response.getCode() == 0 && response.getData() != null) {
                    recordCount = (Integer) response.getData();
                }

                if (0 == response.getCode() && 0 == recordCount) {
                    processAction(AppointmentManager.getInstance(getActivity()), 4011, null);
                }
            }
            // Both completion calls are made because one case handles pull-down and pull-up alike,
            // so whichever indicator is running gets stopped.
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            break;
        case 4011:
            appointments = (ArrayList) response.getData();
            // A new adapter is built on every 4011 result, replacing the previous one along with
            // its list.
            adapter = new HistoryAdapter(getActivity(), appointments);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            break;
        default:
            // Results of other task priorities are ignored after the dialog is dismissed.
            return;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // AppointmentHomeCheckedListener hides and shows this fragment instead of recreating it,
        // so becoming visible again is what triggers a fresh refresh.
        if (!hidden) {
            updateLastUpdatedLabel();
            refreshListView.doPullRefreshing(true, 300);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent("cn.raltero.courtyard.action.APPOINTMENT_DETAIL");
        // Uses the raw click position as the index into appointments. The record id and name go to
        // the detail screen as its data and title.
        intent.putExtra("extra_data", ((SimpleRecord) appointments.get(position)).id);
        intent.putExtra("extra_title", ((SimpleRecord) appointments.get(position)).name);
        startActivity(intent);
    }
}
