/*
 * Shows at most eight interest cells for choosing a title interest. When there are more than
 * eight, the eighth cell (position 7) becomes a "more" cell that opens a full-screen dialog
 * listing interests from index 7 onward through MoreInterestAdapter. select moves the red
 * highlight to one text view and restores the "more" label when the choice leaves that cell, using
 * the moreShown and moreSelected flags. getView preselects the cell whose id matches selectedKey,
 * and clicks report the choice to PrePublishActivity.showInterestTitle.
 */
package com.albeno.yowo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.PrePublishActivity;
import com.albeno.yowo.model.InterestSummary;
import com.albeno.yowo.util.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 添加标题界面：选择兴趣的适配器
 */
public class SelectInterestAdapter extends BaseAdapter implements OnClickListener{
	
	private Context context;
	private List interests;
	private LayoutInflater inflater;
	
	private TextView selectedView;
	/**
	 * An empty key means nothing is preselected; the constructor keeps it empty when given null.
	 */
	private String selectedKey = "";
	private Dialog dialog;
	/**
	 * True after a click on the "more" cell opened the dialog; moreSelected is true when getView
	 * found selectedKey among the overflow interests.
	 */
	private boolean moreShown = false;
	private boolean moreSelected = false;
	
	private long lastClickTime = 0; //防多次点击
	
	public SelectInterestAdapter(BaseActivity a,String key) {
		context = a;
		if(key!=null)
			selectedKey = key;
		inflater = a.getLayoutInflater();
		interests = new ArrayList();
	}

	/**
	 * Example: after the "more" dialog was opened, tapping an ordinary cell finds moreShown true
	 * and a different view, so the "more" cell's label is reset and moreShown cleared before the
	 * highlight moves.
	 */
	private void select(TextView content) {
		if (selectedView != null)
			selectedView.setTextColor(context.getResources().getColor(R.color.text_content_gray));
		
		if(moreShown&&selectedView!=content){
			selectedView.setText("更多兴趣");
			moreShown=false;
		}
		// A preselection found in the overflow is cleared by the next select call, even one for
		// the same view.
		if(!moreShown&&moreSelected){
			selectedView.setText("更多兴趣");
			moreSelected=false;
		}
		
		selectedView = content;
		selectedView.setTextColor(context.getResources().getColor(R.color.color_content_red));
	}
	
	
	public void setInterests(List hots) {
		this.interests = hots;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 12 interests give 8 cells, the last being "more"; exactly 8 give 8 ordinary
		// cells.
		return (interests.size()>8) ?8:interests.size();
	}

	@Override
	public Object getItem(int position) {
		return interests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectInterestHolder holder;
	
		if (convertView == null) {
			holder = new SelectInterestHolder(this);
			convertView = inflater.inflate(R.layout.item_select_interests, null);
			convertView.setId(R.layout.item_select_interests);
	
			holder.moreButton = (ImageView) convertView
					.findViewById(R.id.iv_select_interest_item_more);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_select_interest_item_icon);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_select_interest_item_content);
			convertView.setTag(holder);
		} else {
			holder = (SelectInterestHolder) convertView.getTag();
		}
		// Refreshed on every bind, because a recycled row may now show another position.
		holder.position = position;
		
		// Only position 7 with more than eight interests becomes the "more" cell; its icon is
		// hidden, and it keeps the chosen name while it holds the highlight.
		if(holder.position==7&&interests.size()>8){
			holder.icon.setVisibility(View.GONE);
			holder.moreButton.setVisibility(View.VISIBLE);
			if(selectedView!=holder.content)
			holder.content.setText("更多兴趣");
			else
				holder.content.setText(selectedView.getText());
			
			//已选的兴趣在更多兴趣中时，显示其名称
			if(!selectedKey.equals("")){
				// Searches from index 7, the same range the dialog lists, so a key chosen there
				// labels the "more" cell.
				for(Iterator iter = interests.subList(7, interests.size()).iterator();iter.hasNext();){
					InterestSummary	interest = (InterestSummary)iter.next(); 
					//兴趣点返回时，设置成兴趣名
					if(interest.interestId.equals(selectedKey)){
						holder.content.setText(interest.name);
						
						//设置为选中项
						select(holder.content);
						((PrePublishActivity) context).showInterestTitle(holder.content, interest.name, interest.interestId);
						moreSelected=true;
						break;
					}
				}
			}
		}
		else{
			// Ordinary cell: name and id are stored for onClick, and the icon is loaded with the
			// row position.
			InterestSummary interest = (InterestSummary) interests.get(position);
			holder.content.setText(interest.name);
			holder.moreButton.setVisibility(View.GONE);
			holder.icon.setTag(position);
			holder.name = interest.name;
			holder.key = interest.interestId;
			ImageLoader.getInstance().load(1200, holder.icon,
					interest.icon, position);
	
			// A cell whose id matches selectedKey is highlighted and reported during binding.
			if (holder.key.equals(selectedKey)) {
				select(holder.content);
				((PrePublishActivity) context).showInterestTitle(holder.content, holder.name, holder.key);	
			}
		}
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		
		if (lastClickTime==0){
			lastClickTime = System.currentTimeMillis();
		}else{
			if((System.currentTimeMillis()-lastClickTime)<300){
				return;
			}
			else
				lastClickTime = System.currentTimeMillis(); 
		}
		
		
		switch (v.getId()) {
		case R.layout.item_select_interests:
			SelectInterestHolder holder=(SelectInterestHolder)v.getTag();
			
			select(holder.content);
			// A visible more button marks the "more" cell; other cells report their interest
			// directly.
			if(holder.moreButton.getVisibility()==View.VISIBLE){
				moreShown=true; 
				 // A new dialog is built on each click and sized to the display's pixel width and
				 // height through its window attributes.
				 dialog = new Dialog(context, R.style.CustomSelectInterestDialog);
				 DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
				 
				 dialog.setContentView(R.layout.act_interest_select);
				 dialog.getWindow().getAttributes().width=outMetrics.widthPixels;
				 dialog.getWindow().getAttributes().height=outMetrics.heightPixels;
				 
				 ImageButton backButton=(ImageButton)dialog.findViewById(R.id.ib_select_interest_back);
				 ListView listView=(ListView)dialog.findViewById(R.id.lv_select_interest_content);
				 // The back button routes to this same onClick, which dismisses the dialog through
				 // the dialog field.
				 backButton.setOnClickListener(this);
				 
				 // selectedView is the "more" cell's text after the select call above, so the
				 // dialog's pick is written there.
				 MoreInterestAdapter adapter=new MoreInterestAdapter((PrePublishActivity) context,selectedView,dialog);
				 // subList is a view backed by interests, starting at the first overflow item.
				 adapter.setItems(interests.subList(7, interests.size())); 
				 listView.setAdapter(adapter);
				 dialog.show(); 
			}else{
				((PrePublishActivity) context).showInterestTitle(holder.content, holder.name, holder.key);	
			}
			break;
		case R.id.ib_select_interest_back:
			dialog.dismiss();
			break;
		default:
			break; 	
		}
	}

}
