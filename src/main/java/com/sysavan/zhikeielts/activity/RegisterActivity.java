/*
 * Screen for entering a mobile number and a verification code, used for both sign-up and password
 * recovery depending on the integer extra resetId (1001 or 1002). Tapping the code button checks
 * the number and the network, then asks CaptchaModel to send a code. On success it starts a
 * one-second Timer whose task posts message 600 to the main-thread handler, which counts the
 * button label down from 60 and restores input at zero. Tapping the next button has CaptchaModel
 * check the code and, on success, hands the number, resetId and code to the password screen. The
 * countdown timer and task live in fields so cancelCountDownTask can stop them at zero or on
 * destroy.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.listener.OnCaptchaListener;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CaptchaModel;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.utils.ValidateUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:注册页面
 */
public class RegisterActivity extends BaseActivity {

	private EditText etRegNumber;
	private EditText etRegCode;
	private TextView btnObtainCode;
	private Button btnObtainNextCode;
	private TextView tvAgreement;
	private ImageView ivBackIcon;
	private TextView titleName;

	private String mobileNumber;
	private String regCode;
	/**
	 * Seconds left in the resend countdown; the handler lowers it by one per tick and sets it back
	 * to 60 when it reaches zero.
	 */
	private int time = 60;
	/**
	 * Mode extra read in initViews, defaulting to 0: 1001 shows the sign-up title and 1002 the
	 * recovery title; it is also sent with the code request and forwarded to the next screen.
	 */
	private int resetId;

	private CaptchaModel captchaModel;
	/**
	 * Countdown timer and task, created only after a code is sent and set back to null by
	 * cancelCountDownTask, so their null checks there skip work when no countdown runs.
	 */
	private Timer timer;
	private TimerTask task;

	@Override
	protected void initTitleBar(HeaderBuilder builder) {
		builder.goneToolbar();
	}

	@Override
	protected int getContentResId() {
		return R.layout.activity_register;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goneLoading();
		initViews();
		setListener();
	}

	private void initViews() {
		resetId = getIntent().getIntExtra("resetId", 0);
		etRegNumber = (EditText) getViewById(R.id.et_reg_mobile_number);
		etRegCode = (EditText) getViewById(R.id.et_reg_code);
		btnObtainCode = (TextView) getViewById(R.id.btn_obtain_code);
		btnObtainNextCode = (Button) getViewById(R.id.btn_obtain_next_code);
		tvAgreement = (TextView) getViewById(R.id.tv_agreement);
		ivBackIcon = (ImageView) getViewById(R.id.iv_user);
		titleName = (TextView) getViewById(R.id.tv_title);
	}

	private void setListener() {
		captchaModel = new CaptchaModel(this);
		// The code button starts disabled and is enabled by the number field's watcher once any
		// text is present.
		btnObtainCode.setEnabled(false);

		if (resetId == 1001) {
			titleName.setText("注册");
		}
		if (resetId == 1002) {
			titleName.setText("找回密码");
		}
		ivBackIcon.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				finish();
			}
		});

		etRegNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only emptiness is checked here; the number's format is validated on click in
				// firstClickRegister.
				if (s.toString().length() == 0) {
					btnObtainCode.setEnabled(false);
				} else {
					btnObtainCode.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etRegCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both branches keep the two buttons visible; only non-empty input enables the
				// next button, and nothing in this watcher disables it again.
				if (s.toString().length() == 0) {
					btnObtainNextCode.setVisibility(View.VISIBLE);
					btnObtainCode.setVisibility(View.VISIBLE);
				} else if (s.toString().length() != 0) {
					btnObtainNextCode.setVisibility(View.VISIBLE);
					btnObtainCode.setVisibility(View.VISIBLE);
					btnObtainNextCode.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btnObtainCode.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				firstClickRegister();
			}
		});

		btnObtainNextCode.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				nextClickRegister();
			}
		});
		tvAgreement.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				LaunchOperate.openWebAgreementActivity(RegisterActivity.this);
			}
		});
		/** 软件盘默认弹起 */
		final Timer timer = new Timer();
		// This local timer is separate from the countdown fields; it fires once after 100 ms to
		// show the keyboard for the number field and then cancels itself.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etRegNumber.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etRegNumber, 0);
				timer.cancel();
			}
		}, 100);
	}

	/**
	 * 取消TimeTask和Timer
	 */
	private void cancelCountDownTask() {
		// Timer.cancel stops future runs; nulling the fields makes a second call, for example from
		// onDestroy after the countdown already ended, do nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the countdown so no more 600 messages are posted once the activity is destroyed.
		cancelCountDownTask();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Trace: the task first fires at once, so time goes 60 to 59 and the label shows
				// "59s后获取"; time reaches 0 on the 60th tick, about 59 seconds after sending, when
				// label, button and number field are restored, the timer stopped and time reset to
				// 60.
				case 600:
					time--;
					btnObtainCode.setText(time + "s后获取");
					btnObtainCode.setEnabled(false);

					if (time == 0) {
						btnObtainCode.setText("获取验证码");
						btnObtainCode.setEnabled(true);
						etRegNumber.setEnabled(true);
						cancelCountDownTask();
						time = 60;
					}
					break;
				default:
					break;
			}
		}
	};

	private void firstClickRegister() {
		mobileNumber = etRegNumber.getText().toString().trim();
		// Checks run in order: empty number, mobile format through ValidateUtil, then
		// connectivity; each failure shows a toast and sends no request.
		if (TextUtils.isEmpty(mobileNumber)) {
			ToastUtils.showLong("您有未完善的信息，请填写好后再提交");
		} else {
			boolean isNumber = ValidateUtil.isMobile(mobileNumber);
			if (!isNumber) {
				ToastUtils.showLong("请正确输入您的手机号");
			} else if (!NetUtil.isNetworkConnected()) {
				ToastUtils.showShort("网络错误");
			} else {
				captchaModel.obtainCaptchaPost(resetId, mobileNumber, new OnCaptchaListener() {
					@Override
					public void success() {
						btnObtainCode.setEnabled(true);
						etRegNumber.setEnabled(true);
						Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_LONG).show();
						// A new Timer and task are made for each successful send; a delay of 0 and
						// a period of 1000 ms post one 600 message per second, and the handler
						// does the view updates on the main thread because TimerTask runs on the
						// timer's own thread.
						timer = new Timer();
						task = new TimerTask() {
							@Override
							public void run() {
								Message msg = Message.obtain();
								msg.what = 600;
								handler.sendMessage(msg);
							}
						};
						timer.schedule(task, 0, 1000);
						// Button and number field stay disabled until the handler's countdown
						// reaches zero, so the number cannot be edited while the countdown runs.
						btnObtainCode.setEnabled(false);
						etRegNumber.setEnabled(false);
					}

					@Override
					public void fail() {
						// On failure the inputs are enabled again and no countdown starts, so the
						// user can retry at once.
						btnObtainCode.setEnabled(true);
						etRegNumber.setEnabled(true);
					}
				});
			}
		}
	}

	private void nextClickRegister() {
		mobileNumber = etRegNumber.getText().toString().trim();
		// Same number checks as firstClickRegister plus a non-empty code; whether the code is
		// correct is decided only by checkCaptchaPost.
		boolean isNumber = ValidateUtil.isMobile(mobileNumber);
		regCode = etRegCode.getText().toString().trim();

		if (TextUtils.isEmpty(mobileNumber)) {
			ToastUtils.showLong("您有未完善的信息，请填写好后再提交");
		} else if (!isNumber) {
			ToastUtils.showLong("请正确输入您的手机号");
		} else if (TextUtils.isEmpty(regCode)) {
			ToastUtils.showLong("您有未完善的信息，请填写好后再提交");
		} else {
			captchaModel.checkCaptchaPost(mobileNumber, regCode, new OnCaptchaListener() {
				@Override
				public void success() {
					// This screen finishes before the password screen opens, so it is not in the
					// back stack behind that screen.
					finish();
					LaunchOperate.openRegisterSetPwdActivity(RegisterActivity.this, mobileNumber, resetId, regCode);
				}

				@Override
				public void fail() {
					ToastUtils.showShort("验证码错误，开始怀疑你是机器人");
				}
			});
		}
	}

	@Override
	public void refreshData() {

	}
}
