/*
 * Shows a list of selectable texts under a header row, where the header holds a check icon, a
 * single-line input box and a confirm image. The texts list and the selectedStates array are
 * paired by index, and a value of 1 means that row is selected. The row adapter reads both of
 * them, and addTests, addText and unselect are the only methods here that change them. All icons
 * come from static bitmaps that SharePageRes.init fills in, so that init has to run before this
 * view is built. The click, item and text-change listeners each receive this view.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectTextView extends RelativeLayout{
	
	/**
	 * Paired with selectedStates by index: selectedStates[i] holds 1 when texts.get(i) is selected
	 * and 0 otherwise.
	 */
	List<String> texts;
	TextListAdapter adapter;
	/**
	 * Fixed ids let the RelativeLayout rules below refer to sibling views through RIGHT_OF,
	 * ALIGN_TOP and BELOW.
	 */
	private int checkIconId = 10010;
	private int inputId = 10011;
	private int listId = 10012;
	private int layoutId = 10013;
	ImageView checkIcon;
	EditText inputEdit;
	ImageView confirmButton;
	ListView listView;
	int[] selectedStates;
	Bitmap selectedBitmap;
	Bitmap unselectedBitmap;
	Bitmap pressBitmap;
	Bitmap normalBitmap;
	SelectTextListener listener = null;
	private Toast toast;
	public interface SelectTextListener{
		public void onSelected(int index, String text);
		public void onUnselected(int index, String text);
		public void onInputingBefore(String text);
		public void onInputingAfter(String text);
		public void onInputintCompelete(String text);
	}
	public void setSelectTextListener(SelectTextListener listener){
		this.listener = listener;
	}
	public SelectTextView(Context context) {
		super(context);
		initView(context);
	}
	
	public SelectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SelectTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Copies the shared bitmaps set by SharePageRes.init; if init has not run, these are null and
	 * the icons show nothing.
	 */
	private void loadBitmaps(){
		selectedBitmap = SharePageRes.selectedBm;
		unselectedBitmap = SharePageRes.unselectedBm;
		pressBitmap = SharePageRes.pressBtnBm;
		normalBitmap = SharePageRes.normalBtnBm;
	}
	
	private void initView(Context context){
		loadBitmaps();
		// The header row is pinned to the top at 40 dp tall, and the list is later placed below it
		// by its id.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpiToPx(40));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		RelativeLayout layout = new RelativeLayout(context);
		layout.setId(layoutId);
		addView(layout, lp);
		// The check icon is 25 dp square with 5 dp of left padding and starts unselected; its
		// clicks go to RefreshClickListener, which receives this view.
		lp = new RelativeLayout.LayoutParams(ScreenUtil.dpiToPx(25), ScreenUtil.dpiToPx(25));
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		checkIcon = new ImageView(getContext());
		checkIcon.setId(checkIconId);
		checkIcon.setPadding(ScreenUtil.dpiToPx(5), 0, 0, 0);
		checkIcon.setImageBitmap(unselectedBitmap);
		checkIcon.setOnClickListener(new RefreshClickListener(this));
		layout.addView(checkIcon, lp);
		// The input box sits right of the check icon through checkIconId, and its text size is
		// given in px from 12 dp so it scales with the layout; every text change goes to
		// InputWatcher.
		lp = new RelativeLayout.LayoutParams(ScreenUtil.dpiToPx(200), ScreenUtil.dpiToPx(35));
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.RIGHT_OF, checkIconId);
		lp.setMargins(ScreenUtil.dpiToPx(10), 0, 0, 0);
		inputEdit = new EditText(context);
		inputEdit.setId(inputId);
		inputEdit.setHint("输入文字");
		inputEdit.setHintTextColor(Color.parseColor("#FF7F24"));
		inputEdit.setSingleLine();
		inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(12));
		inputEdit.setGravity(Gravity.CENTER_VERTICAL);
		inputEdit.setFocusable(true);
		inputEdit.addTextChangedListener(new InputWatcher(this));
		layout.addView(inputEdit, lp);
		// The confirm image is aligned to the top of the input box and placed right of it by
		// inputId; it starts with the normal-state bitmap.
		lp = new RelativeLayout.LayoutParams(ScreenUtil.dpiToPx(50), ScreenUtil.dpiToPx(31));
		lp.addRule(RelativeLayout.ALIGN_TOP, inputId);
		lp.addRule(RelativeLayout.RIGHT_OF, inputId);
		lp.setMargins(ScreenUtil.dpiToPx(5), 0, 0, 0);
		confirmButton = new ImageView(context);
		confirmButton.setImageBitmap(normalBitmap);
		confirmButton.setScaleType(ScaleType.FIT_CENTER);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		layout.addView(confirmButton, lp);
		
		// The list fills all the space below the header row, and a divider height of 0 draws no
		// lines between rows.
		texts = new ArrayList<String>();
		adapter = new TextListAdapter(texts);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, layoutId);
		listView = new ListView(context);
		listView.setId(listId);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new SelectTextItemClickListener(this));
		addView(listView, lp);
		
	}
	/**
	 * Keeps one Toast: the first call creates it, and later calls set new text on that same object
	 * and show it again.
	 */
	void showToast(String message){
		if(toast == null){
			toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
		}else{
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	/**
	 * Appends contents after the existing texts and rebuilds the adapter and the states. Every
	 * earlier state resets to 0 and the first item is set to 1. For example, two texts plus three
	 * new ones give five texts with states [1,0,0,0,0]. A null or empty list changes nothing.
	 */
	public void addTests(List<String> contents){
		if(null != contents){
			if(contents.size() == 0) return;
			texts.addAll(contents);
			adapter = new TextListAdapter(texts);
			listView.setAdapter(adapter);
			selectedStates = new int[texts.size()];
			selectedStates[0] = 1;
		}
	}
	/**
	 * Inserts the text at the top with the given flag and moves each older state down one slot so
	 * indices stay paired. For example, states [1,0] with a new flag 0 become [0,1,0]. A null text
	 * is ignored.
	 */
	public void addText(String text, int flag){
		if(null != text){
			texts.add(0, text);
			int[] tmp = new int[texts.size()];
			tmp[0] = flag;
			if(null != selectedStates){
				// shift the existing states down by one to match the inserted text
				for(int i=0; i<selectedStates.length; i++){
					tmp[i+1] = selectedStates[i];
				}
			}
			selectedStates = tmp;
			// Posts SelectTextScrollResetTask 200 ms later, then tells the adapter to redraw the
			// rows.
			postDelayed(new SelectTextScrollResetTask(this), 200);
			adapter.notifyDataSetChanged();
		}
		
	}
	public void release(){
		texts = null;
	}
	/**
	 * Holds the same list object as the outer texts field, so insertions made by addText appear
	 * after notifyDataSetChanged; row state comes from the outer selectedStates.
	 */
	class TextListAdapter extends BaseAdapter{

		private List<String> texts;

		public TextListAdapter(List<String> texts){
			this.texts = texts;
		}

		@Override
		public int getCount() {
			return texts.size();
		}

		@Override
		public Object getItem(int position) {
			return texts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a row only when no recycled view is given; otherwise it reuses the ItemHolder
			// stored as the view's tag.
			ItemHolder holder = null;
			if(convertView == null){
				holder = new ItemHolder();
				RelativeLayout layout = new RelativeLayout(getContext());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.dpiToPx(25), ScreenUtil.dpiToPx(25));
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				holder.icon = new ImageView(getContext());
				// Id 10000 only needs to be unique within one row, so the label can be placed
				// RIGHT_OF the icon.
				holder.icon.setId(10000);
				holder.icon.setPadding(ScreenUtil.dpiToPx(5), 0, 0, 0);
				layout.addView(holder.icon, lp);
				lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				lp.addRule(RelativeLayout.RIGHT_OF, 10000);
				holder.label = new TextView(getContext());
				holder.label.setPadding(ScreenUtil.dpiToPx(10), 0, 0, 0);
				layout.addView(holder.label, lp);
				convertView = layout;
				convertView.setTag(holder);
			}else{
				holder = (ItemHolder)convertView.getTag();
			}
			holder.label.setText(texts.get(position));
			// A state of 1 shows the selected bitmap with an orange label; any other value shows
			// the unselected bitmap with a grey label.
			if(selectedStates[position] == 1){
				holder.icon.setImageBitmap(selectedBitmap);
				holder.label.setTextColor(Color.parseColor("#FF7F24"));
			}else{
				holder.icon.setImageBitmap(unselectedBitmap);
				holder.label.setTextColor(Color.parseColor("#8C8C8C"));
			}
			return convertView;
		}
		
		class ItemHolder{
			ImageView icon;
			TextView label;
		}
	}
	/**
	 * Clears the state of the first matching text only, found by indexOf, and refreshes the list.
	 * It returns false and changes nothing when the text is absent.
	 */
	public boolean unselect(String contents){
		if(texts.contains(contents)){
			int index = texts.indexOf(contents);
			selectedStates[index] = 0;
			adapter.notifyDataSetChanged();
			return true;
		}else{
			return false;
		}
	}
}
