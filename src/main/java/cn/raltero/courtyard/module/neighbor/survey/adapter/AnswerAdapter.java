/*
 * Adapts the options of one survey question to rows in a list or a grid. The two click listeners
 * created here read the question set on this adapter and write the user's choice back into its
 * sort string. getView then turns that string into checked or unchecked button backgrounds. Type 1
 * is single choice, types 2 and 3 are multiple choice, and type 3 also shows an image for each
 * option.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.PageQuery;
import cn.raltero.courtyard.module.model.RangeFilter;

/**
 * 调研答案适配器
 * 
 */
public final class AnswerAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Package-visible so the click listeners can read it and rewrite its sort; it stays null until
	 * setQuestion runs.
	 */
	PageQuery question;
	private DefaultImageLoader imageLoader;

	public View.OnClickListener clickListener = new AnswerClickListener(this);

	public View.OnClickListener imageClickListener = new AnswerImageClickListener(this);
	
	Context context;

	public AnswerAdapter(Context context, DefaultImageLoader imageLoader) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	/**
	 * 设置问题选项
	 * 
	 * @param question
	 */
	public final void setQuestion(PageQuery question) {
		this.question = question;
	}

	@Override
	public final int getCount() {
		// setQuestion must run before the adapter is attached to a view, because this line reads
		// question without a null check.
		return question.getItems() != null ? question.getItems().size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return question != null ? question.getItems().get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AnswerHolder holder = null;
		if (convertView == null) {
			// A row is inflated only when no recycled view is given; its views are cached in an
			// AnswerHolder tag so recycled rows skip findViewById.
			convertView = inflater.inflate(
					R.layout.neighbor_survey_detail_list2item, null);
			holder = new AnswerHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.answer_title);
			holder.button = (Button) convertView.findViewById(R.id.answer_btn);

			holder.image = (ImageView) convertView.findViewById(R.id.answer_img);
			
			convertView.setTag(holder);
		} else {
			holder = (AnswerHolder) convertView.getTag();
		}

		// A missing question or an out-of-range position leaves the recycled row as it was.
		if (question != null && position >= 0
				&& question.getItems().size() > position) {
			RangeFilter item = (RangeFilter) question.getItems().get(position);
			String sort = question.getSort();// 已填选项
			
			// Both the title and the button carry the option as their tag, so AnswerClickListener
			// receives it whichever one is tapped.
			holder.button.setTag(item);// 设置选项
			holder.title.setTag(item);
			holder.title.setOnClickListener(clickListener);
			holder.button.setOnClickListener(clickListener);
			// Type 3 tags the image with the full-size address for the viewer and loads the small
			// path as the thumbnail. Without a link, the tag and the listener are cleared so a
			// recycled row cannot open an earlier option's image.
			if (question.getType() == 3) {
				holder.title.setText(item.getTitle());
				holder.image.setVisibility(View.VISIBLE);
				if(item.getLink() != null){
					holder.image.setTag("http://pic.images.example"+item.getLink());
					holder.image.setOnClickListener(imageClickListener);
				} else {
					holder.image.setTag(null);
					holder.image.setOnClickListener(null);
				}
				imageLoader.displayImage(holder.image, "http://pic.images.example" + "/small" + item.getLink());
			} else {
				// Other types prefix a letter by position, e.g. position 2 gives "C."; positions
				// past 25 all reuse "Z.".
				String letter = "A.";
				switch(position){
					case 0: letter = "A.";break;
					case 1: letter = "B.";break;
					case 2: letter = "C.";break;
					case 3: letter = "D.";break;
					case 4: letter = "E.";break;
					case 5: letter = "F.";break;
					case 6: letter = "G.";break;
					case 7: letter = "H.";break;
					case 8: letter = "I.";break;
					case 9: letter = "J.";break;
					case 10: letter = "K.";break;
					case 11: letter = "L.";break;
					case 12: letter = "M.";break;
					case 13: letter = "N.";break;
					case 14: letter = "O.";break;
					case 15: letter = "P.";break;
					case 16: letter = "Q.";break;
					case 17: letter = "R.";break;
					case 18: letter = "S.";break;
					case 19: letter = "T.";break;
					case 20: letter = "U.";break;
					case 21: letter = "V.";break;
					case 22: letter = "W.";break;
					case 23: letter = "X.";break;
					case 24: letter = "Y.";break;
					case 25: letter = "Z.";break;
					default: letter = "Z.";break;
				}
				holder.title.setText(letter
						+ item.getTitle());
			}
			// Sort "-1" means nothing is chosen. For single choice, sort is compared as text with
			// the row position, so sort "1" checks only row 1.
			if (question.getType() == 1) {// 单项调研
				if ("-1".equals(sort)) {
					holder.button.setBackgroundResource(R.drawable.radiobox_nor);
				} else {
					if (sort.equals(String.valueOf(position))) {
						holder.button
								.setBackgroundResource(R.drawable.radiobox_pre);
					} else {
						holder.button
								.setBackgroundResource(R.drawable.radiobox_nor);
					}
				}

			} else if (question.getType() == 2 || question.getType() == 3) {// 多项调研
				// The box is reset to unchecked first because rows are recycled. It is then
				// checked when any "/"-separated entry equals the position, e.g. sort "0/2" checks
				// rows 0 and 2.
				holder.button
						.setBackgroundResource(R.drawable.research_checkbox_nor);
				if ("-1".equals(sort)) {
					holder.button
							.setBackgroundResource(R.drawable.research_checkbox_nor);
				} else {
					String[] str = sort.split("/");
					if (str != null && str.length > 0) {
						for (int i = 0; i < str.length; i++) {
							if (str[i].equals(String.valueOf(position))) {
								holder.button
										.setBackgroundResource(R.drawable.research_checkbox_pre);
							}
						}
					}
				}
			}
			
		}
		return convertView;
	}

	
}
