/*
 * Splits a video into frames on a background task, then lets the user either mark named tags on
 * frames (actType 0) or place a crop window (actType 1). Both modes share `rects`, one rectangle
 * per frame, which user actions, native tracking callbacks and the final detect or crop tasks all
 * read and write. In tag mode, dropping the icon records a rect, naming goes through
 * InputNameActivity (request 6005), and detectTrackAt spreads the rect forward to the next tagged
 * frame. onCreate must read the intent extras before initViews, and initViews must run before
 * initData, because later steps use actType, the seek bars and the handler.
 */
package com.albeno.yowo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.albeno.common.util.BitmapUtil;
import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.frag.dlg.ConfirmFragment;
import com.albeno.yowo.model.TagInfo;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.StoragePaths;
import com.albeno.yowo.widget.DragImagView;
import com.albeno.yowo.widget.PreMakeSeekBar;
import com.albeno.yowo.widget.PreMakeSeekBar.OnSeekListener;
import com.albeno.yowo.widget.PreTailorSeekBar;
import com.albeno.yowo.widget.PreTailorSeekBar.OnTailorSeekListener;
import com.albeno.yowo.widget.TailorImageView;
import com.albeno.yowo.widget.TailorImageView.OnTailorPointListener;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 视频制作之前的标签制作窗口。
 * 	1、将视频拆分成图片；
 * 	2、选择追踪的帧；
 * 	3、跟踪区域变化；
 * 	4、跳转下一个页面；
 */
public class PreMakeActivity extends BaseActivity implements DragImagView.OnDragReleaseListener, OnSeekListener, OnTailorSeekListener ,OnTailorPointListener {
	
	@ViewInject( R.id.tv_pre_make_next ) private TextView nextBtn ;
	@ViewInject( R.id.ib_pre_make_back ) private ImageButton retBtn ;
	@ViewInject( R.id.iv_pre_make_guide_title ) ImageView ivGuideTitle ;
	@ViewInject( R.id.iv_pre_make_guide_content ) ImageView ivGuideContent ;
	
	@ViewInject( R.id.lv_pre_make_name ) private ListView nameListview ;
	@ViewInject( R.id.hlv_pre_make_item ) private HListView snapListview;
	@ViewInject( R.id.iv_pre_make_tips) private ImageView ivTips ;
	@ViewInject( R.id.pms_pre_make_seek) PreMakeSeekBar seekBar ;
	@ViewInject( R.id.pts_pre_tailor_seek) PreTailorSeekBar tailorSeekBar ;
	@ViewInject( R.id.iv_pre_make_icon) DragImagView iconIv ; 
	@ViewInject( R.id.ll_view_tailor_container) LinearLayout tailorView;
	@ViewInject( R.id.tv_option_title) private TextView tailorTitle;
	/**
	 * Created only in crop mode inside initViews, so it stays null in tag mode; onPositionChange
	 * and onTailorPointChanged rely on crop mode.
	 */
	TailorImageView tailorImageView;
	/** 当前表情 ICON 下标  */
	int currentIndex = 0; 
	/** 正在编辑的TAG 下标  */
	int editingIndex = -1; 
	/** TAG 颜色圈用的 颜色  */
	int[] tagColors;
	/** TAG 颜色圈index  */
	int colorIndex = 0;
	/**
	 * Screen width in pixels, read in onCreate; the frame area is sized to this in both width and
	 * height.
	 */
	protected int screenWidth ;
	/** 视频拆分出的缩略图路径  */
	List<String> imagePaths;
	/** 裁剪用的图片路径  */
	List<String> tailorPaths;
	/**
	 * One Rect per frame, indexed by frame number and pre-filled in initData. A rect with all
	 * sides 0 marks a frame with no region.
	 */
	List<Rect> rects;
	/** 标记集合  */
	List<TagInfo> tagList = new ArrayList<TagInfo>();
	List<String> tagNames; // 标签名字列表
	
	/** 图标个数 */
	int imageCount ;
	/** 视频时间  */
	protected int videoDuration ;
	private int tagSeq = 0 ; // 标签编号
	
	/**
	 * Reused buffer: startDetect clears it and rebuilds a JSON array of tag names, and
	 * onActivityResult returns it as the "video_tag" extra for request 6006.
	 */
	private StringBuffer tagsJson = new StringBuffer();
	private String lastTagName = ""; // 最后一个标签名字
	
	SnapAdapter snapAdapter ;
	TagAdapter tagAdapter ;
	
	private Paint whitePaint ;
	private Paint blackPaint ;
	
	String videoPath ;
	String interestId ;
	boolean isEvent = false ;
	boolean showTips = true; 
	private boolean  changeTagTipShown = true ;
	private boolean hasPendingDetect = false;
	/**
	 * Created lazily on first use and reused afterwards; only its listener and text change per
	 * tag.
	 */
	private ConfirmFragment confirmFragment;  
	String baseDir = StoragePaths.rootDir + File.separator;
	/** 临时文件目录（以分隔符结尾）、拆帧目录、裁剪输出路径前缀 */
	String tempDir = StoragePaths.videoTmpDir + File.separator;
	/**
	 * tempDir already ends with a separator, so this names a "frames" folder inside it; dstPath is
	 * the temp folder itself.
	 */
	String frameDir = tempDir + "frames";
	String dstPath = tempDir;
	/** 导入视频先截取的范围（秒），null 为整段 */
	int[] cutRange;
	/** 裁剪窗口在帧图上的偏移 {x, y} */
	int[] cropRange = new int[2];

	@Override
	public int getLayoutId() {
		return R.layout.act_preview_make ;
	}
	
	@SuppressLint("HandlerLeak")
	private void initViews() {
		nextBtn.setOnClickListener(this);
		// In tag mode Next starts disabled and updateNextButton turns it on once a tag exists;
		// crop mode needs no tags, so Next is enabled at once.
		if (actType == 0){
			nextBtn.setEnabled(false);
		}
		else {
			nextBtn.setEnabled(true);
			tailorTitle.setText(getResources().getString(R.string.view_pre_tailor_title));
		}
		
		retBtn.setOnClickListener(this);
		tagAdapter= new TagAdapter(this);
		nameListview.setAdapter(tagAdapter);
		
		if(actType==0)
		{
			tailorSeekBar.setVisibility(View.GONE);
			tailorView.setVisibility(View.GONE);
			seekBar.setOnSeekListener(this) ;
		}
		else
		{
			seekBar.setVisibility(View.GONE);
			iconIv.setVisibility(View.GONE);
			tailorView.setVisibility(View.VISIBLE);
			tailorSeekBar.setVisibility(View.VISIBLE);
			tailorSeekBar.setOnSeekListener(this) ;
			// These params are changed in place to make the container a square of screen width;
			// adjustLayoutHeight later reassigns them with setLayoutParams.
			RelativeLayout.LayoutParams params = (LayoutParams) tailorView.getLayoutParams();
			params.height = getResources().getDisplayMetrics().widthPixels;
			params.width = getResources().getDisplayMetrics().widthPixels;
		
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(params.width,params.height);
			tailorImageView= new TailorImageView(this);
			tailorImageView.setTailorPointListener(this);
			tailorView.addView(tailorImageView,layoutParams);
		}
		
		
		
		// Created here, so it must exist before initData starts the split task.
		handler = new PreMakeHandler(this);
		// Four colors; new tags take colorIndex % 4, so the fifth tag reuses the first color.
		tagColors = new int[ 4 ];
		tagColors[0] = getResources().getColor( R.color.color_make_tag_1 );
		tagColors[1] = getResources().getColor( R.color.color_make_tag_2 );
		tagColors[2] = getResources().getColor( R.color.color_make_tag_3 );
		tagColors[3] = getResources().getColor( R.color.color_make_tag_4 );
	}

	/**
	 * 初始化文字画笔
	 */
	private void initPaints()
	{
		// Both paints draw 14sp anti-aliased text centered on the x coordinate passed in; they
		// differ only in color.
		whitePaint = new Paint();
		whitePaint.setAntiAlias(true);
		whitePaint.setTextSize(DensityUtil.spToPx(14.0F));
		whitePaint.setColor(Color.WHITE);
		whitePaint.setTextAlign( Align.CENTER ); 
		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		blackPaint.setTextSize(DensityUtil.spToPx(14.0F));
		blackPaint.setColor(Color.BLACK); 
		blackPaint.setTextAlign( Align.CENTER ); 
		 
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		if(actType==0)
		{
			// The frame count comes from the seek bar of the active mode, so the bar must already
			// be set up by the layout.
			imageCount = seekBar.getImageCount();
			seekBar.setEnabled(false); 
		}
		else
		{
			imageCount = tailorSeekBar.getImageCount();
			tailorSeekBar.setEnabled(false);
			tailorPaths=new ArrayList();
		}
		// Filled with imageCount empty rects so that rects.get(i) works for every frame from 0 to
		// imageCount - 1 before any tracking has run.
		rects = new ArrayList( imageCount );
		for(int i=0;i< imageCount;i++){
			rects.add( new Rect());
		}
		imagePaths = new ArrayList();
		snapAdapter= new SnapAdapter( this ); 
		snapListview.setAdapter(snapAdapter);
		// Input stays disabled while the frames are being split.
		if(actType==0)
		{
			iconIv.setEnabled(false);
			seekBar.setEnabled(false);
		}
		else
		{
			tailorView.setEnabled(false);
		}
		// Frame splitting runs on the thread pool; each finished frame is reported through
		// onGrabOneFrameSuccess.
		getThreadPool().execute( new SplitFramesRunnable(this));
	} // end of initData

	
	private void adjustLayoutHeight() {
		if(actType==0)
		{
			// Makes the working area square, with height equal to screen width. INVISIBLE hides it
			// but keeps its space in the layout.
			RelativeLayout.LayoutParams params = (LayoutParams) iconIv.getLayoutParams();
			params.height = getResources().getDisplayMetrics().widthPixels;
			iconIv.setLayoutParams(params);
			iconIv.setVisibility(View.INVISIBLE);
		}
		else
		{
			RelativeLayout.LayoutParams params = (LayoutParams) tailorView.getLayoutParams();
			params.height = getResources().getDisplayMetrics().widthPixels;
			tailorView.setLayoutParams(params);
			
			tailorView.setVisibility(View.INVISIBLE);
		}
		
	} 

	/**
	 * Synchronized so two quick calls cannot each create a fragment; each call swaps in a
	 * TagDeleteCallback for the given tag before showing.
	 */
	private synchronized void showDeleteConfirm(TagInfo tagInfo) { 
		if(confirmFragment == null)
		{
			confirmFragment = new ConfirmFragment(); 
		}
		confirmFragment.setListener(new TagDeleteCallback(this, tagInfo));
		confirmFragment.setContent( getString( R.string.view_pre_make_delete_confirm  )) ;
		confirmFragment.show( getFragmentManager(), null ); 
	}
	
	

	/**
	 * @param thumbPath
	 * @param dragRect
	 * @param tagName
	 */
	final void startInputName( String thumbPath, Rect dragRect, String tagName, boolean nameRequired ) 
	{
		//hide change tag summary( eg. the information show when change tag ) 
		if(showTips==false&& changeTagTipShown==true)
		{
			// The change-tag tip is hidden only once showTips is already false. On the first call,
			// showTips is only cleared below, so the tip is hidden on a later call.
			ivTips.setVisibility(View.INVISIBLE);
			changeTagTipShown=false;
		}
		
		if(showTips==true) {
			showTips = false; //点击添加按钮后，移除提示框
		}
		// Next stays disabled while naming; onActivityResult for 6005 restores it through
		// updateNextButton whatever the result.
		nextBtn.setEnabled( false ) ;
 
		Intent intent = new Intent(this, InputNameActivity.class); 
		intent.putExtra( "thumb_path", thumbPath ) ;
		intent.putExtra( "drag_rect", dragRect ) ;
		intent.putExtra( "tag_name", tagName ) ;
		// The "cancel_able" extra receives nameRequired; every caller shown here passes false.
		intent.putExtra( "cancel_able", nameRequired ) ;
		startActivityForResult( intent, 6005);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		
	}
	// END OF startInputName

	


	/**
	 * 找到下一个 帧 下标。
	 * @param index
	 * @return
	 */
	private int findNextStartFrame( int index ) {
		// Returns the smallest tagged frame after index and below the last frame, or else the last
		// frame. Example with imageCount 30 and tags at 5 and 12: index 5 gives 12, index 12 gives
		// 29.
		int maxIndex = imageCount-1;
		Iterator itor = tagList.iterator();
		while( itor.hasNext() ){
			TagInfo tagInfo = (TagInfo)itor.next();
			if( tagInfo.index > index && tagInfo.index < maxIndex ){
				maxIndex = tagInfo.index;
			}
		}// end of while
		return maxIndex;
	} // end of findNextStartFrame
	
	
	/**
	 * 从指定帧开始跟踪移动矩形。
	 * @param startIndex - 起始帧index
	 */
	final void detectTrackAt( int startIndex ) {
		// 结束帧
		int stopIndex = findNextStartFrame(startIndex);
		// 如果间隔大于1个帧，则开始跟踪移动
		if( stopIndex -startIndex > 0 ){
			// 开始位置
			int startLeft = rects.get(startIndex).left;
			int startTop = rects.get(startIndex).top;
			int startRight = rects.get(startIndex).right;
			int startBottom = rects.get(startIndex).bottom;
			// Tracking needs a start rect with all four sides positive, so a cleared rect is
			// skipped. If startIndex is the last frame, stopIndex equals it and nothing is
			// tracked.
			if(startLeft<=0|| startTop<=0||startRight<=0||startBottom<=0 ) {
				return;
			}
			// 算移动
			doDetectTrackRect(startIndex, stopIndex,startLeft, startTop, startRight, startBottom );
		} // end of >0
	} // end of detectTrackAt 
	
	
	

	/**
	 * 清除指定帧以后的区域，直到某有下一个开始帧为止
	 * @param startIndex - 开始帧下标
	 */
	final void clearRects( int startIndex ){
		// The range includes endIndex itself. With tags at 5 and 12, clearRects(5) also zeroes
		// frame 12's rect.
		int endIndex = findNextStartFrame( startIndex );
		for(int i=startIndex;i<=endIndex;i++){
			rects.get(i).left = 0;
			rects.get(i).top = 0;
			rects.get(i).right = 0;
			rects.get(i).bottom = 0;
		}
	} // end of clearRects
  
	
	/**
	 * Only registered in tag mode. It moves the icon to the stored rect of the chosen frame and
	 * shows that frame's thumbnail.
	 */
	@Override
	public void onSeek(int index) {
		currentIndex = index ;
		iconIv.setRect(rects.get(currentIndex).left,rects.get(currentIndex).top,
				  rects.get(currentIndex).right,rects.get(currentIndex).bottom );
		iconIv.setImageBitmap(ImageLoader.getInstance().getBitmapOrDefault( (String)imagePaths.get( currentIndex ) ));
	}
	
	/**
	 * Set by the crop seek bar through onRangeChange; the defaults are 0 and 3.
	 */
	int rangeStart = 0;
	int rangeEnd = 3;
	int rateRatio =0;
	/**
	 * Read from the "pre_act_type" intent extra in onCreate, before initViews uses it.
	 */
	int actType = 0;// 0：标签模式，1：裁剪模式
	int[] spareColors=new int[4];
	/**
	 * Set with the frame index in onPositionChange.
	 */
	int secondsStart = 0;
	int secondsEnd = 0;
	@Override
	public void onRangeChange(int start, int end) {
		rangeStart=start;
		rangeEnd=end;
		
	}
	@Override
	public void onPositionChange(int index, int start, int end) {
		currentIndex=index;
		secondsStart=start;
		secondsEnd=end;
		// Crop mode only. The cropped-frame bitmap is decoded from disk on every position change.
		tailorImageView.setSourceBitmap(this, BitmapUtil.loadBitmap((String)tailorPaths.get(currentIndex)));
	}


	@Override
	public void onDragRelease(boolean isValid) {
		// The first guides stay visible until the icon is released while showTips is still true.
		if(showTips == true) {
			// 初次添加标签，需要隐藏指引
			ivGuideTitle.setVisibility(View.INVISIBLE); //hide guide after tag icon moved 
			ivGuideContent.setVisibility(View.INVISIBLE); 
		}
		
		if(isValid==true)
		{
			// A valid release only stores the icon's draw rect for the current frame; no tag is
			// created or renamed.
			Rect rect = rects.get( currentIndex );
			rect.left = iconIv.getDrawRect().left;
			rect.top = iconIv.getDrawRect().top;
			rect.right = iconIv.getDrawRect().right;
			rect.bottom = iconIv.getDrawRect().bottom;

		}
		else
		{
			// At most 10 tags. If the current frame already has a tag, editingIndex is set to its
			// list position so the result renames it; otherwise a new tag is named from this
			// frame's thumbnail.
			if(tagList.size()<10) {
				boolean findit = false; 
				Iterator tagItor = tagList.iterator();
				int tagIndex = 0 ;
				while( tagItor.hasNext() ) {
					TagInfo tagInfo = (TagInfo)tagItor.next();
					if( tagInfo.index == currentIndex ) {
						findit = true; 
						editingIndex = tagIndex; 
						Rect dragRect = new Rect(tagInfo.left , tagInfo.top, tagInfo.right, tagInfo.bottom);
						startInputName( tagInfo.imagePath, dragRect, tagInfo.name, false );
						break ;
					}
					tagIndex++;
				} // end of while
				if(!findit){
					startInputName( (String)imagePaths.get(currentIndex), iconIv.getDrawRect(), "", false );
				}
			}
			else
			{
				ToastUtil.showShortToast(R.string.view_pre_too_much_tag);//标签数量已经超限，请删除后在标记
			}
		}
	}



	public List getTagList() {
		return tagList;
	}


	@Override
	public void onTailorPointChanged() {
		Rect rect = rects.get( currentIndex );
		rect.left = tailorImageView.getDrawRect().left;
		rect.top = tailorImageView.getDrawRect().top;
		rect.right = tailorImageView.getDrawRect().right;
		rect.bottom = tailorImageView.getDrawRect().bottom;
		cropRange = tailorImageView.getCropOffset();
	}
	 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult( requestCode, resultCode, data ) ;
		Logger.logDebug( "public PreMakeVideoActivity onActivityResult requestCode:" + requestCode + " resultCode=" + resultCode );
		// Request 6005 is the name dialog. With editingIndex < 0 a new tag is created; otherwise
		// the tag at editingIndex is renamed.
		if( requestCode == 6005 ){ 
			if( resultCode == RESULT_OK ){
				TagInfo tagInfo = null; 
				if( editingIndex < 0 ){
					tagInfo = new TagInfo();
					tagInfo.imagePath = (String)imagePaths.get(currentIndex);
					tagInfo.name = data.getStringExtra( "tag_name" );
					tagInfo.color = tagColors[ colorIndex%tagColors.length ];
					tagInfo.index = currentIndex;
					tagInfo.x = seekBar.getLastX();
					// Scales the seek bar x to the video length. For example, videoDuration 10000,
					// x 540 and width 1080 give 5000.
					tagInfo.duration = (videoDuration*tagInfo.x) /getResources().getDisplayMetrics().widthPixels;
					
					// Keeps tagList sorted by frame. A new tag goes after every tag with an equal
					// or lower frame: with tags at frames 3 and 8, a tag at 5 is inserted at
					// position 1.
					int TagIndex = 0 ;
					Iterator itor = tagList.iterator();
					while( itor.hasNext() ){
						TagInfo iteTagInfo = (TagInfo)itor.next(); 
						if( tagInfo.index < iteTagInfo.index  ){
							break; 
						}
						TagIndex++ ;
					}
					tagList.add( TagIndex, tagInfo ) ;
					
					seekBar.invalidate();
					editingIndex = TagIndex ;
					colorIndex++ ; 
				}
				else {
					tagInfo = (TagInfo)tagList.get( editingIndex ) ;
					tagInfo.name = data.getStringExtra( "tag_name" ) ;
				}
				// Any tag whose name is still empty takes the name just entered.
				Iterator itor1 = tagList.iterator();
				while(itor1.hasNext()){
					TagInfo ele = (TagInfo)itor1.next();
					if(ele.name.length() == 0){
						ele.name = data.getStringExtra( "tag_name" );
					}
				}
				// 1、重设图片、名字；
				tagInfo.left = iconIv.getDrawRect().left;
				tagInfo.top = iconIv.getDrawRect().top;
				tagInfo.right = iconIv.getDrawRect().right;
				tagInfo.bottom = iconIv.getDrawRect().bottom;
				rects.get( currentIndex ).left = iconIv.getDrawRect().left;
				rects.get( currentIndex ).top = iconIv.getDrawRect().top;
				rects.get( currentIndex ).right = iconIv.getDrawRect().right;
				rects.get( currentIndex ).bottom = iconIv.getDrawRect().bottom;
				tagAdapter.notifyDataSetChanged();
				// 2、继续跟踪位置。
				detectTrackAt( currentIndex ); 
				
				// The tip is shown, then resetFlag is passed the same preference key that onCreate
				// reads into changeTagTipShown.
				if(changeTagTipShown==true) {
					ivTips.setVisibility( View.VISIBLE );	
					resetFlag("tips_change_tag_name");
				}
			}
			// Runs for any result code, including cancel. It puts the icon back on the stored rect
			// and clears editingIndex so later drops start fresh.
			iconIv.setRect(rects.get( currentIndex ).left, rects.get( currentIndex ).top, rects.get( currentIndex ).right, rects.get( currentIndex ).bottom  );
			editingIndex = -1;
			updateNextButton();
		} else if (requestCode == 6006 ) {
			// On success, the returned intent gets the tag JSON built by startDetect and is passed
			// back to this activity's caller.
			if( resultCode == RESULT_OK ){
				data.putExtra( "video_tag", tagsJson.toString() );
				setResult( RESULT_OK, data );
				finish();
			}
		}

	} // end of onActivityResult
	
	
	
	
	

	/**
	 * 更新Next按钮的可用性。 
	 */
	final void updateNextButton() {
		if(tagList.size()>0){
			nextBtn.setEnabled( true );
		}else{
			nextBtn.setEnabled( false ); 
		}
	} // end of updateNextButton

	/**
	 * 标签列表变化后刷新列表、进度条和Next按钮。
	 */
	final void updateIcons() {
		// Refreshes the tag list and the seek bar markers; in crop mode Next is left enabled.
		tagAdapter.notifyDataSetChanged();
		seekBar.invalidate();
		// tailor mode has no tags; its Next stays enabled
		if (actType == 0) {
			updateNextButton();
		}
	}
	
	


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks refused by the base class's isClickAllowed are ignored.
		if( isClickAllowed() == false ){
			return ;
		}
		switch ( v.getId() ) {
			case R.id.ib_pre_make_back:
				finish();
				break; 
			case R.id.tv_pre_make_next:
			{
				if(actType==0)
				{
					// The change-tag tip is hidden before detection starts.
					if(ivTips.getVisibility()==View.VISIBLE) ivTips.setVisibility(View.INVISIBLE);
					// 开始检测
					startDetect();
					
				}
				else
				{
					//开始裁剪
					startTailor();
				}
				
				break;
			}
			// Tag rows are matched by their layout id; the row's tag holds a TagViewHolder whose
			// position selects the tag to rename.
			case R.layout.item_pre_make_tag:{
				TagViewHolder tagHolder = (TagViewHolder)v.getTag();
				//修改标签
				editingIndex = tagHolder.position ;
				TagInfo tagInfo = (TagInfo)tagList.get( tagHolder.position );

				Rect dragRect = new Rect( tagInfo.left , tagInfo.top, tagInfo.right, tagInfo.bottom  );
				
				startInputName( tagInfo.imagePath, dragRect, tagInfo.name, false ); 
			}
				break;
			case R.id.iv_pre_make_tag_delete: {
				// The delete button's tag holds the tag's list position as an Integer.
				int index = (Integer)v.getTag(); 
				TagInfo tagInfo = (TagInfo)tagList.get(index); 
				showDeleteConfirm( tagInfo );
				break; 
			}

			default:
				break;
		}
	} // end of onClick
	
	
	private void startTailor() {
		showProgress( false );
		if(tagNames!=null){
			tagNames.clear();
			tagNames = null;
		}
		tagNames = new ArrayList();
		// Every frame gets the same 100..500 square before the crop task runs, replacing any
		// earlier rects.
		for(int i=0;i<rects.size();i++){
			rects.get(i).left=100;
			rects.get(i).top=100;
			rects.get(i).right=500;
			rects.get(i).bottom=500;
		}
		getThreadPool().execute( new PreMakeTailorTask(this));
	}
	private void startDetect() {
		showProgress( false );
		if(tagNames!=null){
			tagNames.clear();
			tagNames = null;
		}
		tagNames = new ArrayList();
		Iterator itor2 = tagList.iterator();
		// Reads tagList.get(0), so at least one tag is needed; in tag mode Next is only enabled
		// when tagList is not empty. lastTagName ends as the last non-empty name.
		lastTagName = ((TagInfo)tagList.get(0)).name; 
		tagsJson.setLength(0);
		tagsJson.append("[");
		int index = 0 ;
		while( itor2.hasNext() ) {
			TagInfo tagInfo = (TagInfo)itor2.next(); 
			if( TextUtils.isEmpty( tagInfo.name ) == false ){
				lastTagName = tagInfo.name ; // 最后一个标签名字
			}
			tagNames.add( tagInfo.name );
			// Names are joined into a JSON-style array, so tags "a" and "b" give ["a","b"].
			tagsJson.append( "\""+tagInfo.name+"\"" );
			if( index < tagList.size()-1 ){
				tagsJson.append( ",");
			}
			index ++ ; 
		}
		tagsJson.append("]");
		getThreadPool().execute( new PreMakeDetectTask(this));
	} // end of startDetect
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		// Preferences are read before initViews so the tip flags are ready when tagging starts.
		showTips = getApp2().getPreferences().getBoolean( "tips_show_select", true); 
		changeTagTipShown = getApp2().getPreferences().getBoolean( "tips_change_tag_name", true );
		screenWidth = getResources().getDisplayMetrics().widthPixels ;

		isEvent = getIntent().getBooleanExtra( "isEvent", false );
		videoPath = getIntent().getStringExtra( "video_path" );
		interestId= getIntent().getStringExtra( "interest_id" );
		actType = getIntent().getIntExtra( "pre_act_type", 0 );
		// Defaults to 1 when the extra is missing; videoDuration defaults to 0, which makes every
		// tag duration 0.
		rateRatio = getIntent().getIntExtra( "width_height_rate", 1);
		videoDuration = getIntent().getIntExtra( "video_time", 0 );
		initViews();
		initPaints();
		
		adjustLayoutHeight();
		
		initData();
		// The progress view is shown while the frames are being split.
		showProgressWithMessage( false, getResources().getDisplayMetrics().widthPixels / 2  );
	} // end of onCreate
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The native state is released first; then each thumbnail path is evicted from
		// ImageLoader, and in crop mode the cropped images too.
		destory(); // native 层对象清空。
		if(imagePaths!=null)
		{
			Iterator itor = imagePaths.iterator();
			while( itor.hasNext() ){
				String path = (String) itor.next();
				ImageLoader.getInstance().remove(path);
			}
		}
		//以上为清理缩略图内容，下面为清理裁减后的图
		if(actType==1&&tailorPaths!=null)
		{
			Iterator itor= tailorPaths.iterator();
			while( itor.hasNext() ){
				String path = (String) itor.next();
				ImageLoader.getInstance().remove(path);
			}
		}
	}



	private native void destory();



	/**
	 * 拆分视频成小图片，完成图片拆分，准备制作标签。
	 */
	final native void splitVideoIntoImages( String path, int width, int height, String frameDir );
	
	
	/**
	 * Called by detectTrackAt with the start frame's rect and the next tagged frame;
	 * onDetectSuccess is the method that writes per-frame rects back.
	 */
	private native void doDetectTrackRect( int startTrackFrame, int endTrackFrame, int leftPos, int topPos, int rightPos, int bottomPos );
	
	final native void detectAllFrame( String names, int[] rangeTable );
	/**
	 * 收到识别成功消息，这里刷新制作界面。
	 * @param frameIndex - 帧编号
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	protected void onDetectSuccess( int frameIndex, int left, int top, int right, int bottom )
	{
		// Frame indexes outside 0..imageCount-1 are dropped. The repaint is posted to the UI
		// thread only when the updated frame is the one on screen.
		if( frameIndex>=0 && frameIndex < imageCount ){
			rects.get(frameIndex).left = left;
			rects.get(frameIndex).top = top;
			rects.get(frameIndex).right = right;
			rects.get(frameIndex).bottom = bottom;
		}
		if(frameIndex==currentIndex){
			runOnUiThread( new PreMakeInvalidateTask(this));
		}
	}
	
	
	/**
	 * 收到native的处理结果，这里完成了视频切帧处理 
	 */
	protected void onGrabOneFrameSuccess(int index, String imagePath, String iconPath) {
		Logger.logDebug( "index:" + index + ", path:" + imagePath + ", videoDuraction:" + videoDuration );
		// The frame index and both paths are passed to the UI thread, where PreMakeTagTask handles
		// them.
		runOnUiThread( new PreMakeTagTask(this, imagePath, iconPath, index) );
	}
	
	
	/**
	 * 收到检测初始化失败消息
	 */
	protected void onInitDetectFaild() {
		// After the toast, PreMakeResetRectTask is posted to the UI thread.
		ToastUtil.showLongToast( R.string.view_pre_make_less_point );
		runOnUiThread( new PreMakeResetRectTask(this));
	}
	
}
