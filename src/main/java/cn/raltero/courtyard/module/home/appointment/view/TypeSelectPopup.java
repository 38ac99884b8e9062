/*
 * Full-screen popup listing an appointment item's options, with a check-all header row and cancel
 * and finish buttons. Each option is a KeyValue that counts as chosen when its priority is 0.
 * SelectAllClickListener changes all priorities at once, and refreshAdapter redraws the list. On
 * finish, the chosen values and keys are joined with commas and passed to the SelectionListener,
 * then the popup closes.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.appointment.adapter.ObjTypeAdapter;
import cn.raltero.courtyard.module.model.AppointmentItem;
import cn.raltero.courtyard.module.model.KeyValue;

import java.util.List;

public final class TypeSelectPopup extends PopupWindow implements View.OnClickListener {
	private final int listDefaultMode;
	private final int listAltMode;
	private ObjTypeAdapter adapter;
	private ListView listView;
	private SelectionListener listener;
	List items;
	private View rootView;
  /**
   * Static, so every popup shares it and a new popup starts in whatever mode the last one left. In
   * mode 1 the next check-all click selects all; in mode 2 it clears all.
   */
  public static int selectMode = 1;

  public TypeSelectPopup(Context context, SelectionListener listener, final AppointmentItem item) {
    super(context);
    listDefaultMode = 1;
    listAltMode = 2;
    rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.neighbor_select_type, null);
    items = (List)item.options;
    this.listener = listener;
    String title = item.title;
    TextView title_text = (TextView) rootView.findViewById(R.id.title);
    Button leftButton = (Button) rootView.findViewById(R.id.LButton);
    Button rightButton = (Button) rootView.findViewById(R.id.RButton);
    listView = (ListView) rootView.findViewById(R.id.list);
    // Inflated against listView for its layout params but not attached. addHeaderView runs before
    // refreshAdapter sets the adapter, because older ListView versions reject headers added after
    // an adapter.
    View headerView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.neighbor_obj_type_item, listView, false);
    ((TextView)headerView.findViewById(R.id.name)).setText(R.string.check_all);
    checkedIcon = (ImageView) headerView.findViewById(R.id.checked);
    listView.addHeaderView(headerView);
    listView.setCacheColorHint(0);
    listView.setVerticalScrollBarEnabled(false);
    title_text.setText(title);
    rightButton.setText(R.string.finish);
    leftButton.setVisibility(0);
    rightButton.setVisibility(0);
    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);
    // headerClick comes from a field initializer, so it is already built when the constructor body
    // runs.
    headerView.setOnClickListener(headerClick);
    refreshAdapter();
    setAnimationStyle(R.style.AnimBottom2);
    setContentView(rootView);
    // MATCH_PARENT in both directions makes the popup cover the screen; being focusable lets it
    // receive input such as the back key.
    setWidth(-1);
    setHeight(-1);
    setFocusable(true);
    setBackgroundDrawable(new ColorDrawable(-460552));

  }
	
	 final void refreshAdapter() {
	    // The first call creates the adapter over items and the header tick; later calls only
	    // redraw after priorities change.
	    if (this.adapter == null) {
	      this.adapter = new ObjTypeAdapter(this.rootView.getContext(), this.items, this.checkedIcon);
	      this.listView.setAdapter(this.adapter);
	    } else {
	      this.adapter.notifyDataSetChanged();
	    }
	  }

  public ImageView checkedIcon;
	View.OnClickListener headerClick = new SelectAllClickListener(this);

	@Override
	public void onClick(View v) {
    switch (v.getId()) {
      case R.id.LButton: {
      	dismiss();
        break;
      }

      case R.id.RButton: {
          // Example: A(key 1, priority 0), B(2, 8) and C(3, 0) give names "A,C" and ids "1,3" once
          // the trailing comma is cut. With no options the listener is not called and the popup
          // just closes.
          if (items != null && items.size() > 0) {
              StringBuilder names = new StringBuilder();
              StringBuilder ids = new StringBuilder();
              for (int i = 0; i < items.size(); i++) {
                  KeyValue k = (KeyValue) items.get(i);
                  if (k.priority == 0) {
                      names.append(k.value).append(",");
                      ids.append(k.key).append(",");
                  }
              }

              // Empty only when no option has priority 0, since each chosen one adds a comma; the
              // listener then gets null for both arguments.
              if (names.toString().equals("")) {
                  listener.onValueChosen(null, null);
              }else {
                  listener.onValueChosen(names.toString().substring(0, names.toString().length() - 1),
                          ids.toString().substring(0, ids.toString().length() - 1));
              }
          }
          dismiss();
          break;
      }
    }
	}
}
