/*
 * Shows a grid of effects through an EffectAdapter built for this fragment's position; position
 * comes from newInstance and is kept across recreation under the key "TestFragment:Content", while
 * the list callbacks do nothing.
 */
package com.albeno.yowo.frag;

import android.os.Bundle;
import android.widget.GridView;

import com.albeno.common.widget.ViewInject;
import com.albeno.common.widget.waterfall.XListViewListener;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.adapter.EffectAdapter;

/**
 * 特效拍摄Fragment. 
 */
public final class EffectFragment extends BaseFragment implements XListViewListener {
	
	@ViewInject(R.id.gv_make_effect_container)
	private GridView effectGridView;
	
	/** Adapter适配. */
	private EffectAdapter adapter;
	/** position. */
	private int position = 0;

	/**
	 * 创建实例.
	 * @param position 位置
	 * @return 特效拍摄Fragment
	 */
	public static EffectFragment newInstance(int position) {
		// Position is set straight on the field rather than in arguments, so only
		// onSaveInstanceState and the restore in onCreate carry it over recreation.
		EffectFragment fragment = new EffectFragment();
		fragment.position = position;
		return fragment;
	}
	
	@Override
	public void onRefresh() {
	
	}

	@Override
	public void onLoadMore() {
	
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_make_effect;
	}

	@Override
	public void initData() {
		// The grid is injected during onCreate, so it exists here; a new adapter is made each time
		// the view is created.
		adapter = new EffectAdapter((BaseActivity)getActivity(),position);
		effectGridView.setAdapter(adapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This restore runs after super.onCreate has inflated and injected, which is fine because
		// position is read only later, in initData.
		if (savedInstanceState != null && savedInstanceState.containsKey("TestFragment:Content")) {
			position = savedInstanceState.getInt("TestFragment:Content");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// adapter stays null until the first initData.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("TestFragment:Content", position);
	}
}
