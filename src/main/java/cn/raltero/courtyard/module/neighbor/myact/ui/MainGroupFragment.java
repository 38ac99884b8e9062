/*
 * Shows two activity lists in a ViewPager under two text tabs, and keeps the tab colours and a
 * cursor image in step with the selected page. onCreateView inflates the shared pager layout,
 * wires both tabs to one listener built with this fragment, and gives the two child fragments to
 * the pager through the child fragment manager, so those pages belong to this fragment rather than
 * to the activity.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 活动首页的第二页：我参加的活动(第0页)和我发起的活动(第1页)，标题下的光标随页面移动
 */
public class MainGroupFragment extends BaseFragment {
	/**
	 * Left package-private; the tab click listener is constructed with this fragment.
	 */
	ViewPager viewPager;
	private TextView tab1View;
	private TextView tab2View;
	private ImageView cursor;

	View.OnClickListener tabClickListener = new MainGroupTabClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_viepager, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		tab1View = (TextView) rootView.findViewById(R.id.text_1);
		tab2View = (TextView) rootView.findViewById(R.id.text_2);
		cursor = (ImageView) rootView.findViewById(R.id.cursor);

		tab1View.setText(R.string.neigh_act_joined_tab);
		tab2View.setText(R.string.neigh_act_mine_tab);
		tab1View.setOnClickListener(tabClickListener);
		tab2View.setOnClickListener(tabClickListener);

		// The page order fixes the tab mapping: index 0 shows under the joined tab and index 1
		// under the mine tab.
		ArrayList fragments = new ArrayList();
		fragments.add(new OtherGroupFragment());
		fragments.add(new MyGroupFragment());
		viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tab1View.setTextColor(getResources().getColor(position == 0 ? R.color.green : R.color.gray));
				tab2View.setTextColor(getResources().getColor(position == 1 ? R.color.green : R.color.gray));
				// Moves the cursor half its own width per page. With a 200px-wide cursor, page 0
				// sits at 0 and page 1 shifts it 100px.
				cursor.setTranslationX(position * cursor.getWidth() / 2f);
			}
		});
		return rootView;
	}
}
