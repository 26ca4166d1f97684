/*
 * Lists the interests shown in the full-screen dialog that SelectInterestAdapter opens from its
 * "more" cell; the list is empty until setItems is called. Each row binds an InterestSummary and
 * keeps its name and id in the holder. A row click, debounced to 300 ms, passes the row's text
 * view, name and id to PrePublishActivity.showInterestTitle, writes the name into the target text
 * view, and dismisses the dialog.
 */
package com.albeno.yowo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.PrePublishActivity;
import com.albeno.yowo.model.InterestSummary;
import com.albeno.yowo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoreInterestAdapter extends BaseAdapter implements OnClickListener{
	/**
	 * Must be a PrePublishActivity, because onClick casts it to one.
	 */
	private Context context;
	private List items;
	private LayoutInflater inflater;
	/**
	 * Text view supplied by the caller; onClick writes the picked interest name into it.
	 */
	private TextView target;
	private Dialog dialog;
	private long lastClickTime=0;
	
	public MoreInterestAdapter(BaseActivity a,TextView o,Dialog d){
		context =a;
		inflater = a.getLayoutInflater();
		// Starts empty so getCount works before setItems; setItems must not be given null, because
		// getCount calls size without a check.
		items=new ArrayList();
		dialog=d;
		target=o;
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreInterestHolder holder;
		if(convertView==null){
			holder=new MoreInterestHolder(this); 
			convertView=inflater.inflate(R.layout.item_select_more_interests, null);
			// The row's id is set to its layout id so onClick can recognise a row click.
			convertView.setId(R.layout.item_select_more_interests);
			
			holder.icon=(ImageView)convertView.findViewById(R.id.iv_select_interest_item_icon);
			holder.content=(TextView)convertView.findViewById(R.id.tv_select_interest_item_content);
			convertView.setTag(holder);
		}else{
			holder=(MoreInterestHolder)convertView.getTag();
		}
		InterestSummary item=(InterestSummary)items.get(position);
		holder.content.setText(item.name);
		holder.icon.setTag(position);
		
		// Name and id are stored on every bind, so a recycled row reports its current item when
		// clicked.
		holder.name=item.name;
		holder.key=item.interestId;  
		ImageLoader.getInstance().load(1200, holder.icon, item.icon, position);
		
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
			// Debounce: clicks within 300 ms of the last accepted click are ignored.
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
			case R.layout.item_select_more_interests:
				MoreInterestHolder holder = (MoreInterestHolder) v.getTag();

				((PrePublishActivity) context).showInterestTitle(
						holder.content,holder.name, holder.key);
				target.setText(holder.name);
				dialog.dismiss(); 
				break;
			default:
				break;
			}
	}
}
