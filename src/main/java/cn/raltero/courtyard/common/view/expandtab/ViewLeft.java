/*
 * A two-level picker: a group list, and a child list showing the children of the clicked group.
 * Children and their ids are parallel lists keyed by group position. Clicking a child reports its
 * name and id. Clicking a group with no children reports the group name with an empty value right
 * away. setData must be called before any item can be clicked, since the lists start without
 * adapters.
 */
package cn.raltero.courtyard.common.view.expandtab;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.raltero.courtyard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级筛选列表：左边一级，右边选中一级下的二级。没有二级的一级直接选中
 */
public class ViewLeft extends LinearLayout {

	private ListView groupList;

	private ListView childList;

	private Context context;

	private ArrayList<String> groups;

	/**
	 * For each group position, the child names; childIds holds the matching ids at the same
	 * indexes.
	 */
	private SparseArray<List<String>> children;

	private SparseArray<List<String>> childIds;

	/**
	 * -1 until a group is clicked. The child list stays empty until then, so a child click always
	 * sees a valid group.
	 */
	private int groupPosition = -1;

	private OnFilterSelectedListener onSelectListener;

	public ViewLeft(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View.inflate(context, R.layout.expand_tab_left, this);
		groupList = (ListView) findViewById(R.id.expand_group_list);
		childList = (ListView) findViewById(R.id.expand_child_list);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onGroupSelected(position);
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both lists must hold entries of equal length for this group, or the id lookup
				// throws.
				childList.setItemChecked(position, true);
				if (onSelectListener != null) {
					onSelectListener.onFilterSelected(children.get(groupPosition).get(position),
							childIds.get(groupPosition).get(position));
				}
			}
		});
	}

	public final void setData(Context context, ArrayList<String> groups, SparseArray<List<String>> children,
			SparseArray<List<String>> childIds) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.childIds = childIds;
		// A new data set drops the previous group choice and shows an empty child list.
		this.groupPosition = -1;
		groupList.setAdapter(new ArrayAdapter<String>(context, R.layout.expand_tab_item, groups));
		childList.setAdapter(new ArrayAdapter<String>(context, R.layout.expand_tab_item, new ArrayList<String>()));
	}

	public final void setOnSelectListener(OnFilterSelectedListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private void onGroupSelected(int position) {
		groupPosition = position;
		groupList.setItemChecked(position, true);
		List<String> names = children.get(position);
		// A missing or empty child list means the group itself is the choice, reported with an
		// empty value.
		if (names == null || names.isEmpty()) {
			childList.setAdapter(new ArrayAdapter<String>(context, R.layout.expand_tab_item, new ArrayList<String>()));
			if (onSelectListener != null) {
				onSelectListener.onFilterSelected(groups.get(position), "");
			}
		} else {
			childList.setAdapter(new ArrayAdapter<String>(context, R.layout.expand_tab_item, names));
		}
	}
}
