/*
 * Lets the user pick one style of a group-buy item and a quantity, then hands the choice to a
 * KindCallback as buy-now or add-to-cart. bind fills image, name and price and adds a radio button
 * per style; checking one makes its StyleInfo the selection and resets the quantity. The field,
 * plus and minus keep selectedSpec.height within the style's width and radius. setAction must run
 * before submit.
 */
package cn.raltero.courtyard.common.view.d;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.util.ToastUtils;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.view.FlowRadioGroup;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.model.StyleInfo;

/**
 * 选择 规格/属性
 * 
 */
public final class KindPopup
		extends PopupWindow
		implements
			TextWatcher,
			View.OnClickListener,
			RadioGroup.OnCheckedChangeListener {
	private KindCallback listener;

	private View contentView;

	private ImageView image;

	private TextView priceText;

	private TextView nameText;

	private TextView closeButton;

	private ImageButton minusButton;// 数量减少

	private ImageButton addButton;// 数量增加

	private EditText quantityEdit;// 数量

	private Button submitButton;// 确定

	private FlowRadioGroup specGroup;// 规格

	/**
	 * The chosen style; its height field carries the quantity handed to the callback, and width
	 * and radius bound that quantity.
	 */
	private StyleInfo selectedSpec;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param listener 监听器
	 */
	public KindPopup(Context context,
			KindCallback listener){
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.listener = listener;
		contentView = inflater.inflate(
				R.layout.kindpopupwindow, null);

		image = (ImageView) contentView
				.findViewById(R.id.img);
		nameText = (TextView) contentView
				.findViewById(R.id.name);
		priceText = (TextView) contentView
				.findViewById(R.id.price);
		closeButton = (TextView) contentView
				.findViewById(R.id.close);
		minusButton = (ImageButton) contentView
				.findViewById(R.id.minus_btn);
		addButton = (ImageButton) contentView
				.findViewById(R.id.add_btn);
		quantityEdit = (EditText) contentView
				.findViewById(R.id.quantity);
		submitButton = (Button) contentView
				.findViewById(R.id.submit);
		specGroup = (FlowRadioGroup) contentView
				.findViewById(R.id.spec_radiogroup);

		selectedSpec = new StyleInfo();// 默认的规格

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		closeButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
 		// Attached here, so every later setText on the field, including those from the buttons and
 		// onCheckedChanged, runs afterTextChanged.
 		quantityEdit.addTextChangedListener(this);
	}

	/**
	 * Adds one radio button per entry in item.styles, each tagged with its StyleInfo so
	 * onCheckedChanged can recover it; item.styles must not be null. Buttons are appended without
	 * clearing the group, so each call adds another set.
	 */
	private void bindSpecs(GroupBuyItem item,
			int specIndex){
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT
				);
		params.setMargins(0, 0,
				(int) UHomeApp
				.getInstance().getResources()
				.getDimension(
						R.dimen.common_padding
						),
				(int) UHomeApp
				.getInstance().getResources()
				.getDimension(
						R.dimen.common_padding
						)
				);
		// The listener is set before any button is checked, so checking buttons in the loop below
		// can already run onCheckedChanged and reset the quantity.
		specGroup
		.setOnCheckedChangeListener(this);
		for (int i = 0; i < item.styles
				.size(); i++) {
			StyleInfo spec = item.styles
					.get(i);

			RadioButton radioButton = new RadioButton(
					UHomeApp
					.getInstance()
					);
			radioButton
			.setBackgroundResource(R.drawable.btn_orange_selector);
			radioButton
			.setButtonDrawable(R.drawable.transparent);
			radioButton
			.setGravity(Gravity.CENTER);
			radioButton
			.setPadding(
					(int) UHomeApp
							.getInstance()
							.getResources()
							.getDimension(
									R.dimen.common_padding
									),
									0,
									(int) UHomeApp
									.getInstance()
									.getResources()
									.getDimension(
											R.dimen.common_padding
											),
											0
					);
			radioButton
			.setText(spec.name);
			radioButton
			.setTextSize(1,16);
			radioButton
			.setTextColor(UHomeApp
					.getInstance()
					.getResources()
					.getColor(
							R.color.gray
							)
					);
			radioButton
			.setLayoutParams(params);
			radioButton.setTag(spec);

			specGroup.addView(radioButton);

			// && binds tighter than ||, so the first style is always checked and a nonzero
			// specIndex also checks the style with that index. With indexes 5, 7, 9 and specIndex
			// 7, styles 0 and 1 are checked in turn and selectedSpec ends on style 1.
			if (specIndex != 0
					&& specIndex == spec.index
					|| i == 0) {// 默认第一个？
				radioButton
				.setChecked(true);
				selectedSpec = item.styles
				.get(i);
			}
		}
	}

	/**
	 * 操作
	 * 
	 * @param action
	 * 动作：1、立即购买，2、加入购物车
	 *  
	 */
	public void setAction(int action){
		// Read back as an Integer on submit, so this must run first; 1 means buy now and any other
		// value adds to the cart.
		contentView.setTag(action);
	}

	/**
	 * 绑定团购数据
	 * 
	 * @param item
	 */
	public void bind(GroupBuyItem item, DefaultImageLoader imageLoader,int specIndex) {
		if(item.pictures!=null&&item.pictures.length>0){
			imageLoader.displayImage(image, "http://pic.images.example"+item.pictures[0]);
		}
		
		if(item.styles!=null&&item.styles.size()>0){
			// A provisional price; onCheckedChanged replaces it with the checked style's icon plus
			// the 元 suffix.
			priceText.setText(item.styles.get(0).icon);
		}
		nameText.setText(item.name);

		bindSpecs(item,specIndex);
	}

	 


	@Override
	public void afterTextChanged(Editable s){
		// Above width shows the stock toast, else above radius shows the limit toast, and either
		// way the text becomes the smaller of the two. With width 5 and radius 3, typing 8 or 4
		// both become 3.
		String text = quantityEdit.getText()
				.toString();
		if (!StringUtils.isEmpty(text)) {
			// 库存不够、超过限购时的处理
			
			int hav=Integer.parseInt(text);
			if(hav>this.selectedSpec.width){
				ToastUtils.show(UHomeApp
				.getInstance(), "抱歉，库存没有那么多了");
				if(this.selectedSpec.width<this.selectedSpec.radius){
					text=Integer.toString(this.selectedSpec.width);
				}else{
					text=Integer.toString(this.selectedSpec.radius);
				}
				// setText re-enters this method with the clamped value, which passes both checks;
				// the outer call then resumes and sets plus to store_amount_add, which is the
				// image that remains.
				quantityEdit.setText(text);
				quantityEdit.setSelection(text.length());		
				addButton.setImageResource(R.drawable.store_amount_add);
			}else if (Integer.parseInt(text) > this.selectedSpec.radius) {
				ToastUtils.show(UHomeApp
				.getInstance(),
				"每人限购"
				+ this.selectedSpec.radius
				+ "份");
				if(this.selectedSpec.width<this.selectedSpec.radius){
					text=Integer.toString(this.selectedSpec.width);
				}else{
					text=Integer.toString(this.selectedSpec.radius);
				}
				quantityEdit.setText(text);
				quantityEdit.setSelection(text.length());		
				addButton.setImageResource(R.drawable.store_amount_add);
				
			}else{
				addButton.setImageResource(R.drawable.store_amount_add_yellow);
			}
			if (Integer.parseInt(text) > 1) {
				minusButton
						.setImageResource(R.drawable.store_amount_minus_yellow);
			} else {
				minusButton
						.setImageResource(R.drawable.store_amount_minus);
			}

			// text here is either the typed value or the clamped one, so height matches what the
			// field shows.
			this.selectedSpec.height = Integer.valueOf(text);
		} else {
			// Empty text sets the quantity to 0, with the plain minus image and the yellow plus
			// image.
			minusButton
					.setImageResource(R.drawable.store_amount_minus);
			addButton
					.setImageResource(R.drawable.store_amount_add_yellow);
			this.selectedSpec.height = 0;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s,
			int start, int count,
			int after){
	}

	@Override
	public void dismiss(){
		// Every close, from the close button, submit or the window itself, passes through here and
		// reports onDismiss.
		super.dismiss();

		if (listener != null) {
			listener.onDismiss();
		}
	}

	/**
	 * Id of the previously checked button; 0 means none yet, so nothing is grayed out.
	 */
	private int checkedId;
	@Override
	public void onCheckedChanged(RadioGroup group,
			int checkedId){
		if(this.checkedId!=0){
			RadioButton radioButton = (RadioButton) contentView
					.findViewById(this.checkedId);
			radioButton
			.setTextColor(UHomeApp
					.getInstance()
					.getResources()
					.getColor(
							R.color.gray
							));
		}
		
		RadioButton radioButton = (RadioButton) contentView
				.findViewById(checkedId);
		radioButton
		.setTextColor(UHomeApp
				.getInstance()
				.getResources()
				.getColor(
						R.color.orange
						));
		
		this.checkedId=checkedId;
		selectedSpec = (StyleInfo) contentView
				.findViewById(checkedId)
				.getTag();
		priceText.setText(selectedSpec.icon+"元");
		
		// A style with positive width and radius starts at quantity 1 with the buttons wired;
		// otherwise the quantity is 0, the buttons lose their listeners and a stock toast shows.
		// Plus starts yellow only when both exceed 1, so width 5 with radius 1 gets the plain
		// image.
		if (selectedSpec.width > 0&& selectedSpec.radius>0) {
			quantityEdit
					.setText("1");
			selectedSpec.height = 1;
			minusButton.setOnClickListener(this);
			addButton.setOnClickListener(this);
			quantityEdit.setOnClickListener(this);			
			
			if (selectedSpec.width > 1&&selectedSpec.radius>1){
				addButton
						.setImageResource(R.drawable.store_amount_add_yellow);
			}else{
				addButton
				.setImageResource(R.drawable.store_amount_add);
			}
			minusButton.setImageResource(R.drawable.store_amount_minus);			
		}else{
			quantityEdit
			.setText("0");
			// Plus and minus stay inert until a style with stock is checked again.
			minusButton.setOnClickListener(null);
			addButton.setOnClickListener(null);
			quantityEdit.setOnClickListener(null);
			
			ToastUtils.show(UHomeApp.getInstance(), "抱歉，库存没有那么多了");
			minusButton.setImageResource(R.drawable.store_amount_minus);
			addButton.setImageResource(R.drawable.store_amount_add);
		}
		
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.minus_btn:
				quantityEdit.setCursorVisible(false);
				// Minus stops at 1; setText then runs afterTextChanged, which rechecks limits and
				// redraws both buttons.
				if (selectedSpec.height > 1) {
					selectedSpec.height -= 1;
					quantityEdit
							.setText(Integer
									.toString(selectedSpec.height));
				} 
				 
				break;
			case R.id.add_btn:
				quantityEdit.setCursorVisible(false);
				// Plus needs room under both caps: at height 3 with radius 3 the limit toast
				// shows, and with radius 5 but width 3 the stock toast shows instead.
				if (selectedSpec.height < selectedSpec.radius) {// 限购处理
					if(selectedSpec.height < selectedSpec.width){// 库存处理
						selectedSpec.height += 1;
						quantityEdit
							.setText(Integer
									.toString(selectedSpec.height));
					}else{
						addButton.setImageResource(R.drawable.store_amount_add);
						ToastUtils
						.show(UHomeApp
								.getInstance(),
								"抱歉，库存没有那么多了");
					}
				} else {
					addButton
					.setImageResource(R.drawable.store_amount_add);
					ToastUtils
							.show(UHomeApp
									.getInstance(),
									"每人限购"
									+ selectedSpec.radius
									+ "份");
				}
				break;
			case R.id.submit:// 提交，获取规格数据

				if (listener != null) {
					// dismiss runs first, so the callback gets onDismiss before onBuyNow or
					// onAddToCart. Without a listener, submit does nothing and the popup stays
					// open.
					dismiss();

					int action = (Integer) contentView
							.getTag();
					if (1 == action) {// 立即购买
						listener
								.onBuyNow(selectedSpec);
					} else {
						listener
								.onAddToCart(selectedSpec);
					}
				}

				break;
			case R.id.close:
				dismiss();

				break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s,
			int start, int before,
			int count){
	}
}
