/*
 * Shows the neighbour-activity list in three groups: recommended, hot and all. onResume asks
 * ActivityProcessor for the activity list (11025) and for an id sync (11001). The sync reply can
 * lead to request 11002, and that reply or the sync itself can ask for the list again. Each list
 * reply is split by CustomerRecord.getTotal() into the recommended and hot groups, capped at four
 * each, while the all group shows at most three records. Tapping a group's count opens
 * ActListActivity filtered by that group, and tapping a row opens the activity detail screen.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.NoScrollListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.neighbor.myact.adapter.ActivityListAdapter;
import cn.raltero.courtyard.module.neighbor.myact.processor.ActivityProcessor;

import java.util.ArrayList;

/**
 * ClassName: ActClassifyListFragment Function: 活动分类列表
 */
public class ActClassifyListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
  private View rootView; // 缓存Fragment视图
  private NoScrollListView recommendedList; // 推荐列表
  private NoScrollListView hotList; // 热门活动列表
  private NoScrollListView allList; // 全部列表
  private TextView recommendedNum; // 推荐活动数目
  private TextView hotNum;
  private TextView allNum;
  private ActivityProcessor actManager = null;
  DefaultImageLoader imageLoader;

  AbsListView.OnScrollListener scrollListener = new ActClassifyScrollListener(this);

  /**
   * Requests are told apart only by the priority code they were submitted with, so each case here
   * must match a code passed to submitRequest in this fragment.
   */
  @Override
  protected final void onProcessFinish(Task task, Response response) {
    super.onProcessFinish(task, response);
    switch (task.getPriority()) {
      case 11001: // 活动IDs
        IdSyncResult result = (IdSyncResult) response.getData();
        if (result != null) {
          if (result.ids != null) {
            // When ids come back they are passed on as a 11002 request. Only when ids is null and
            // hasDeleted is set is the full list reloaded directly.
            submitRequest(actManager, 11002, result.ids);
          } else {
            if (null == result.ids && result.hasDeleted) {
              submitRequest(actManager, 11025, null);
            }
          }
        }
        break;
      case 11002:
        // The reload is triggered only when the call succeeds (code 0) and returns the integer 0;
        // any other number leaves the lists as they are.
        if (response.getCode() == 0) {
          if ((Integer) response.getData() == 0) {
            // 重新获取所有活动
            submitRequest(actManager, 11025, null);
          }
        }
        break;
      case 11025:
        if (response.getData() != null) {
          ArrayList<CustomerRecord> allList_t = (ArrayList<CustomerRecord>) response.getData();
          // num1 collects records whose getTotal() is 1 and feeds the hot list, and num2 collects
          // those whose getTotal() is 2 and feeds the recommended list; records with any other
          // total appear only in the all group.
          ArrayList<CustomerRecord> num1 = new ArrayList<CustomerRecord>();
          ArrayList<CustomerRecord> num2 = new ArrayList<CustomerRecord>();
          // 推荐与热门各最多取4个
          for (CustomerRecord c : allList_t) {
            // Example: for 10 records where six have total 2 and two have total 1, num2 takes the
            // first four of the six and num1 takes both, so the headers read "4个" and "2个".
            if (c.getTotal() == 2) {
              if (num2.size() < 4) {
                num2.add(c);
              }
            } else if (c.getTotal() == 1) {
              if (num1.size() < 4) {
                num1.add(c);
              }
            }
          }

          // An empty group hides both its header layout and its list rather than showing a zero
          // count.
          if (num2.size() == 0) {
            rootView.findViewById(R.id.recommended_layout).setVisibility(View.GONE);
            recommendedList.setVisibility(View.GONE);
          } else {
            recommendedNum.setText(num2.size() + "个");
            rootView.findViewById(R.id.recommended_layout).setVisibility(View.VISIBLE);
            recommendedList.setVisibility(View.VISIBLE);
          }
          if (num1.size() == 0) {
            rootView.findViewById(R.id.hot_layout).setVisibility(View.GONE);
            hotList.setVisibility(View.GONE);
          } else {
            hotNum.setText(num1.size() + "个");
            hotList.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.hot_layout).setVisibility(View.VISIBLE);
          }
          // The count is set before the list is trimmed below, so with 10 records the header reads
          // "10个" even though only three rows are shown.
          allNum.setText(allList_t.size() + "个");

          // With more than three records, only the first three are moved into a new list for
          // display. For 5 records the rows are records 0 to 2; for exactly 3, the whole list is
          // used as it is.
          if (allList_t.size() == 0) {
            rootView.findViewById(R.id.all_layout).setVisibility(View.GONE);
          } else if (allList_t.size() > 3) {
            rootView.findViewById(R.id.all_layout).setVisibility(
                    View.VISIBLE);
            ArrayList<CustomerRecord> t = new ArrayList<CustomerRecord>();
            t.add(allList_t.remove(0));
            t.add(allList_t.remove(0));
            t.add(allList_t.remove(0));

            allList.setAdapter(new ActivityListAdapter(getActivity(), t, imageLoader));
          } else {
            allList.setAdapter(new ActivityListAdapter(getActivity(), allList_t, imageLoader));
          }
          recommendedList.setAdapter(new ActivityListAdapter(getActivity(), num2, imageLoader));
          hotList.setAdapter(new ActivityListAdapter(getActivity(), num1, imageLoader));
        } else {
          // A null reply clears all three lists, which lets the empty view set on allList appear.
          allList.setAdapter(null);
          recommendedList.setAdapter(null);
          hotList.setAdapter(null);
        }

        break;
      default:
        break;
    }
  }

  /**
   * 方法说明：重写OnClickListener接口底下的onClick方法
   * 
   * @param v
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {
    // The "top" extra matches the getTotal() values used for grouping in onProcessFinish: "2" for
    // recommended, "1" for hot, and an empty string for all. Only the three count views register
    // this listener, so every click picks one of these cases.
    Intent intent = new Intent(getActivity(), ActListActivity.class);
    switch (v.getId()) {
      case R.id.recommended_num: // 查看更多
        intent.putExtra("top", "2");
        break;
      case R.id.hot_num:
        intent.putExtra("top", "1");
        break;
      case R.id.all_num:
        intent.putExtra("top", "");
    
        break;
    }
    startActivity(intent);
  }

  /**
   * 方法说明：重写Fragment类里边底onCreate方法
   * 
   * @param savedInstanceState
   * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Views, the processor singleton and the image loader are all set up here, and onProcessFinish
    // relies on these fields being non-null when replies arrive.
    rootView = inflater.inflate(R.layout.neighbor_act_classify_list, container, false);
    actManager = ActivityProcessor.getInstance();
    imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default, 150, 120, ImageType.OTHERS_IMG));
    recommendedList = (NoScrollListView) rootView.findViewById(R.id.recommended_list);
    hotList = (NoScrollListView) rootView.findViewById(R.id.hot_list);
    allList = (NoScrollListView) rootView.findViewById(R.id.all_list);
    recommendedNum = (TextView) rootView.findViewById(R.id.recommended_num);
    hotNum = (TextView) rootView.findViewById(R.id.hot_num);
    allNum = (TextView) rootView.findViewById(R.id.all_num);
    // The first footer line is built inline with the same one-pixel line settings that
    // newFooterLine uses for the other two lists.
    View view = new View(getActivity());
    AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
    view.setLayoutParams(param);
    view.setBackgroundResource(R.color.common_line);
    // Footers are added as not selectable, so taps on the divider line never reach onItemClick.
    recommendedList.addFooterView(view, null, false);
    hotList.addFooterView(newFooterLine(), null, false);
    allList.addFooterView(newFooterLine(), null, false);

    // The empty view is shown whenever allList's adapter has no rows.
    allList.setEmptyView(rootView.findViewById(R.id.list_empty));

    // An adapter with a null list is set at once so the list starts empty, with its footer added
    // before any adapter, as older Android releases require.
    allList.setAdapter(new ActivityListAdapter(getActivity(), null, imageLoader));
    recommendedNum.setOnClickListener(this);
    hotNum.setOnClickListener(this);
    allNum.setOnClickListener(this);
    recommendedList.setOnItemClickListener(this);
    hotList.setOnItemClickListener(this);
    allList.setOnItemClickListener(this);
    return rootView;
  }

  /**
   * Builds a fresh one-pixel divider in the common line colour. Each list needs its own instance
   * because a view can have only one parent.
   */
  private View newFooterLine() {
    View line = new View(getActivity());
    line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
    line.setBackgroundResource(R.color.common_line);
    return line;
  }

  /**
   * 方法说明：重写Fragment类里边底onDestroy方法
   * 
   * @see android.support.v4.app.Fragment#onDestroy()
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // The loader's cache is cleared when the fragment is destroyed.
    imageLoader.clearCache();
  }

  /**
   * 方法说明：重写OnItemClickListener接口底下的onItemClick方法
   * 
   * @param parent
   * @param view
   * @param position
   * @param id
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
   *      android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Because the lists have footers, parent.getAdapter() returns the wrapping adapter, whose
    // positions match the visible rows.
    Adapter adapter = parent.getAdapter();
    CustomerRecord record = (CustomerRecord) adapter.getItem(position);
    // The record's getStatus() value is both passed to updateCount and sent as "extra_data", which
    // ActDetailActivity reads as an int.
    actManager.updateCount(record.getStatus());
    Intent intent = new Intent("cn.raltero.courtyard.action.ACTIVITY_DETAIL");
    intent.putExtra("extra_data", record.getStatus());
    startActivity(intent);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    
    // The list is requested first so the screen fills at once; the id sync that follows may ask
    // for the list again through onProcessFinish.
    submitRequest(actManager, 11025, null);

    submitRequest(actManager, 11001, null);

  }

}
