/*
 * Confirms the end-date dialog for BillFragment. It converts the label to a cycle with
 * DateUtils.toBillCycle and reloads only if the end is not before the begin; otherwise it shows a
 * toast and puts back the earlier label.
 */
package cn.raltero.courtyard.module.my.bill.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.util.DateUtils;

final class EndDateListener implements OnDailogListener{
	final BillFragment fragment;
	private final String previousText;

	EndDateListener(BillFragment fragment, String previousText)
	{
		this.fragment = fragment;
		this.previousText = previousText;
	}
	
	@Override
	public final void onNegativeButton() {
		
	}

	@Override
	public final void onPositiveButton() {
		fragment.endCycle = DateUtils.toBillCycle(fragment.endDateView.getText().toString());
		
		boolean isDateValid = false;
		int[] params = new int[]{Integer.valueOf(fragment.beginCycle.substring(0,4)), Integer.valueOf(fragment.beginCycle.substring(4,6))};
		int[] tempEndDate = new int[]{Integer.valueOf(fragment.endCycle.substring(0,4)), Integer.valueOf(fragment.endCycle.substring(4,6))};
		
		// The year is compared first, then the month within the same year; begin 201505 with end
		// 201503 is rejected since 5 > 3, while equal cycles are accepted.
		if(params[0] > tempEndDate[0])
			fragment.showToast("开始时间不能大于结束时间");
		else if(params[0] == tempEndDate[0] && params[1] > tempEndDate[1])
			fragment.showToast("开始时间不能大于结束时间");
		else
			isDateValid = true;
		
		if(isDateValid){
			fragment.loadBills();
		}else
			fragment.endDateView.setText(previousText);
	}

}
