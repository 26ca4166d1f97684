/*
 * Shows a full-width rating prompt with three choices. Each tap saves a preference and flies a
 * small plane image along a curve; when the flight ends, the dialog closes, and the first choice
 * also opens the app's store page. All state lives in static fields, so each showFeedback call
 * replaces the dialog, context, views and sizes left by the one before. initViews must run after
 * setContentView, because it looks the views up, and before any flight, which needs its sizes and
 * shared points.
 */
package com.albeno.yowo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;

/**
 * 自定义Feedback操作对话框
 */
public class CustomFeedbackDialog extends Dialog {
	static CustomFeedbackDialog dialog = null;
	static Context context = null;
	static YowoApplication app = YowoApplication.getInstance();

	static ImageView planeView = null;
	private static TextView rateNowView = null;
	private static TextView rateLaterView = null;
	private static TextView rateNeverView = null;

	static PointF flightPoint = null;
	static PointF startPoint = null;
	static PointF controlPoint = null;
	static PointF endPoint = null;
	static ValueAnimator flightAnimator;
	//飞行类型：0时使用宽航线并反转y方向，1时使用窄航线
	static int flightType = 0;
	static int narrowWidth = 0;
	private static int height = 0;
	static int width = 0;
	static int offsetX = 0;
	static int offsetY = 0;


	public CustomFeedbackDialog(Context context, int theme) {
		super(context, theme);
		// Assigning through the instance still sets the static field; showFeedback reads it right
		// after construction.
		this.context = context;
	}

	protected CustomFeedbackDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public static CustomFeedbackDialog showFeedback(Context context) {
		//设置dialog的主题
		Logger.logDebug("CustomFeedbackDialog.");
		dialog = new CustomFeedbackDialog(context, R.style.CustomTimeDialog);
		dialog.setContentView(R.layout.dlg_feedback_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		DisplayMetrics dm = CustomFeedbackDialog.context.getResources().getDisplayMetrics();
		// The window takes the full screen width in pixels.
		dialog.getWindow().getAttributes().width = dm.widthPixels;
		initViews();
		return dialog;
	}

	/**
	 * Flies the plane along a Bezier path and finishes the dialog when the animation ends or is cancelled.
	 * Type 0 also opens the store page; type 1 only dismisses.
	 */
	private static void startFlight(int type) {
		/*
		 *设置飞机的动画效果*/
		flightType = type;
		final int flightWidth;
		if(type == 0) {
			flightWidth = width;
		} else {
			flightWidth = narrowWidth;
		}
		// The buttons are disabled so a second tap can't start another flight. onAnimationEnd
		// enables them again.
		setButtonsEnabled(false);
		Logger.logError("width = " + flightWidth + ", height = " + height + ", type = " + type);
		// The flight runs from (offsetX, offsetY) to (flightWidth + offsetX, height + offsetY),
		// and PlaneEvaluator bends it into a curve.
		flightAnimator = ValueAnimator.ofObject(new PlaneEvaluator(type), new PointF(offsetX, offsetY), new PointF(flightWidth + offsetX, height + offsetY));
		flightAnimator.setDuration(800);
		flightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF p = (PointF) animation.getAnimatedValue();
				//满足条件取消animation
				if (flightAnimator.getCurrentPlayTime() > 700 && flightAnimator.isRunning()) {
					// The first frame past 700 ms, still inside the 800 ms forward pass, cancels
					// the animator. cancel also calls onAnimationEnd, so the plane stops near the
					// end of the curve and the reverse pass normally never plays.
					flightAnimator.cancel();
				}
				//根据x,y的差值为视图设置动画效果
				planeView.setX(p.x);
				planeView.setY(p.y);
			}
		});

		flightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Logger.logError("Cancel Animation!!!");
				//设置Feedback的button为可用
				setButtonsEnabled(true);
				//隐藏动画，
				//取消对话框，并打开rating
				planeView.setVisibility(View.INVISIBLE);
				dialog.dismiss();
				// flightType is the static copy set in startFlight, so the latest flight decides
				// whether the store opens.
				if(flightType == 0) {
					try {
						String url = "market://details?id=" + context.getPackageName();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						// NEW_TASK lets the activity start from a context that may not be an
						// Activity; if no app handles the market link, the exception is caught and
						// a toast is shown.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShortToast(R.string.view_set_rating_error);
					}

				}
				
			}
		});

		//设置视图来动画
		flightAnimator.setTarget(planeView);
		//发生反转.
		//这样，最终动画会动画到原来的地方，因此使用取消动画，才会为最终的视图设置位置
		flightAnimator.setRepeatCount(1);
		flightAnimator.setRepeatMode(ValueAnimator.REVERSE);
		planeView.setVisibility(View.VISIBLE);
		flightAnimator.start();
	}

	private static void setButtonsEnabled(boolean enabled) {
		rateNowView.setEnabled(enabled);
		rateLaterView.setEnabled(enabled);
		rateNeverView.setEnabled(enabled);
	}

	private static void initViews() {
		// Sizes are converted from dp to pixels, so the path keeps the same physical size on every
		// screen density.
		width = DensityUtil.dpToPx(400.0F);
		narrowWidth = DensityUtil.dpToPx(310.0F);
		height = DensityUtil.dpToPx(150.0F);
		offsetX = DensityUtil.dpToPx(50.0F);
		offsetY = DensityUtil.dpToPx(80.0F);
		// The evaluator writes into these two shared points on every frame, so they must exist
		// before a flight starts.
		flightPoint = new PointF();
		controlPoint = new PointF();
		rateNowView = (TextView) dialog.findViewById(R.id.tv_rating_now);
		rateLaterView = (TextView) dialog.findViewById(R.id.tv_rating_rating_later);
		rateNeverView = (TextView) dialog.findViewById(R.id.tv_rating_rating_never);
		setButtonsEnabled(true);
		planeView = (ImageView) dialog.findViewById(R.id.iv_small_plane);

		try {
			rateNowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Logger.logError("Rating Now!");

					SharedPreferences.Editor edit = app.getPreferences().edit();
					edit.putBoolean("feedback_now", true);
					edit.commit();
					//启动飞机动画
					startFlight(0);
				}
			});

			rateLaterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Logger.logError("Rating Later!");

					SharedPreferences.Editor edit = app.getPreferences().edit();
					// Later and never differ only in the stored feedback_frequency, 2 or 7; both
					// fly the narrow path.
					edit.putInt("feedback_frequency", 2);
					edit.commit();
					//启动飞机动画
					startFlight(1);
				}
			});

			rateNeverView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Logger.logError("Rating Never!");
					SharedPreferences.Editor edit = app.getPreferences().edit();
					edit.putInt("feedback_frequency", 7);
					edit.commit();

					//启动飞机动画
					startFlight(1);
				}
			});

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	//自定义飞机的动画效果，可以修改成为自己的二阶估值器做成曲线标准的二阶函数
	static class PlaneEvaluator implements TypeEvaluator {
		private int type = 0;

		public PlaneEvaluator(int type) {
			this.type = type;
		}

		public PointF evaluatePoint(final float t, final PointF startValue, final PointF endValue) {
			// Quadratic Bezier, B(t) = (1-t)^2·start + 2(1-t)t·control + t^2·end. The control
			// point takes the end's x and the start's y.
			final float t2 = (1 - t);

			startPoint = (PointF) startValue;
			endPoint = (PointF) endValue;

			//控制点的x由type决定飞机的航线.
			if(type == 0) {
				controlPoint.set(width + offsetX, offsetY);
			} else {
				controlPoint.set(narrowWidth + offsetX, offsetY);
			}

			//按二阶贝塞尔曲线计算当前点的坐标
			flightPoint.x = t2 * t2 * startPoint.x + 2 * t2 * t * controlPoint.x + t * t * endPoint.x;
			// Example for type 1 at t = 0.5: x = offsetX + 0.75·narrowWidth and y = offsetY +
			// 0.25·height, so the plane has crossed most of the width but only a quarter of the
			// drop.
			flightPoint.y = t2 * t2 * startPoint.y + 2 * t2 * t * controlPoint.y + t * t * endPoint.y;

			//反转y方向
			if(type == 0) {
				// Mirroring about y = offsetY turns the drop into a climb: at t = 1 the plane sits
				// at offsetY − height, 80 − 150 = −70 dp, above the parent's top edge.
				flightPoint.y = -flightPoint.y + offsetY * 2;
			}
			// The same flightPoint object is returned on each frame; the update listener reads it
			// at once, before the next frame overwrites it.
			return flightPoint;
		}

		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {
			return evaluatePoint(fraction, (PointF) startValue, (PointF) endValue);
		}
	}
}
