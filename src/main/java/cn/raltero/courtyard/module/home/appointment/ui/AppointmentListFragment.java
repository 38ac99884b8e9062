/*
 * Shows the bookable appointment services as a grid. Creating the view starts the sync chain at
 * task 4001, and each resume rereads the list with 4008. All results arrive in onProcessFinish,
 * where a non-zero code shows the response message for any task. The list is padded with blank
 * GridItem cells to a multiple of three. A tap records the item with task 4010, then opens either
 * the survey screen or the appointment-create screen.
 */
package cn.raltero.courtyard.module.home.appointment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.appointment.adapter.AppointmentGridAdapter;
import cn.raltero.courtyard.module.home.appointment.task.AppointmentManager;
import cn.raltero.courtyard.module.model.GridItem;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.neighbor.survey.ui.SurveyHomePageActivity;

import java.util.ArrayList;

/**
 * 预约服务列表页
 */
public class AppointmentListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private GridView moduleGrid;
    private ArrayList modules;
    /**
     * Built in onCreate with the default service icon, then handed to the grid adapter when the
     * adapter is created.
     */
    private DefaultImageLoader imageLoader;
    private AppointmentGridAdapter adapter;

    /** appointment data source **/
    private AppointmentManager dataSource;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.service_icon_default, 1, ImageType.AVATAR_IMG, false));
        dataSource = AppointmentManager.getInstance(getActivity());
    }

    @Override
    protected final void onProcessFinish(Task task, Response response) {
        super.onProcessFinish(task, response);
        if (response.getCode() == 0) {
            switch (task.getPriority()) {
            // Sync chain: 4001 passes its data to 4002, then 4008 reads the list. With no data but
            // the deleted flag set, it goes straight to 4008.
            case 4001:
                IdSyncResult result = (IdSyncResult) response.getData();
                if (null != result) {
                    if (null != result.ids) {
                        processAction(dataSource, 4002, result.ids);
                    } else if (null == result.ids && result.hasDeleted) {
                        processAction(dataSource, 4008, null);
                    }
                }
                break;
            case 4002:
                // Only a count of exactly 0 moves the chain on to read the list. Any other count
                // stops here.
                if ((response.getCode() == 0) && (0 == ((Integer) response.getData()))) {
                    processAction(dataSource, 4008, null);
                }
                break;
            case 4008:
                modules = (ArrayList) response.getData();
                if (modules != null) {
                    // Pads to full rows of three. For example, 7 items give 7 % 3 = 1, and blanks
                    // are added until the size reaches 9.
                    int countTemp = modules.size() % 3;
                    if (countTemp != 0) {
                        while (modules.size() % 3 != 0) {
                            GridItem temp = new GridItem();
                            modules.add(temp);
                        }
                    }
                    // Only a null list shows the empty view. An empty list hides it and renders no
                    // cells.
                    rootView.findViewById(R.id.normal_empty).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.normal_empty).setVisibility(View.VISIBLE);
                }

                // The adapter is created once, and later results swap its items through setItems,
                // which may pass null.
                if (null == adapter) {
                    adapter = new AppointmentGridAdapter(getActivity(), imageLoader, modules);
                    moduleGrid.setAdapter(adapter);
                } else {
                    adapter.setItems(modules);
                }
                break;
            default:
                break;
            }
        } else {
            showMessage(response.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.appointment_list, container, false);
        moduleGrid = (GridView) rootView.findViewById(R.id.moduleGrid);
        moduleGrid.setOnItemClickListener(this);
        // Starts the sync chain each time the view is built.
        processAction(dataSource, 4001, null);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Guards against stale positions when the list is null or shorter than the click position.
        if (modules != null && modules.size() > position) {
            GridItem item = (GridItem) modules.get(position);
            // Only items with an image and a position other than -1 react to taps.
            if (item.image != null && -1 != item.position) {
                // Sends task 4010 with the item's position before navigating.
                processAction(dataSource, 4010, item.position);
                Intent intent = new Intent();

                // This exact image value opens the survey activity instead of the create screen,
                // without any extras.
                if ("COMMUNITY_INVESTIGATION_TEMP".equals(((GridItem) modules.get(position)).image)) {
                    intent.setClass(getActivity(), SurveyHomePageActivity.class);
                    startActivity(intent);
                } else {
                    intent.putExtra("extra_data", ((GridItem) modules.get(position)).position);
                    intent.putExtra("extra_title", ((GridItem) modules.get(position)).name);
                    intent.putExtra("extra_other", ((GridItem) modules.get(position)).height);
                    intent.setAction("cn.raltero.courtyard.action.APPOINTMENT_CREATE");
                    // Request code 100. The host's onActivityResult checks only the result code,
                    // and 200 with site 2 switches to the history tab.
                    startActivityForResult(intent, 100);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // update data
        processAction(dataSource, 4008, null);
    }
}
