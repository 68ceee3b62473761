/*
 * Builds a quick-login form entirely in code: a phone-number field, an SMS-code field with a send
 * button, an agreement checkbox and link, and three action buttons. init creates every child and
 * places it with relative-layout rules, where later rows hang off the ids of earlier ones. onClick
 * tells clicks apart by comparing the clicked view with the stored fields, then calls one of four
 * listener interfaces that callers register through the setters. The isChecked field, kept in step
 * with the checkbox, gates the enter-game button. The getters and setters touch the two input
 * fields, which exist only once init has run.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.utils.Decorator;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 快速登录界面
 */
public class MasterQuickLoginView extends BasicView implements View.OnClickListener {
	
	/**
	 * Later BELOW rules name LOGIN_ACCOUNT_ID and PASSWORD_ID, so the code row and the agreement
	 * row are placed against these two fields.
	 */
	private static final int LOGIN_ACCOUNT_ID = ID.next();
	private static final int PASSWORD_ID = ID.next();
	private static final int FORGET_PASSWORD_ID = ID.next();
	private static final int REGIST_PASSWORD_ID = ID.next();
	/**
	 * Sharing this id changes no routing or placement: onClick compares view references, and every
	 * layout rule that places these buttons names some other id.
	 */
	private static final int REGISTER_BUTTON_ID = ID.next();       //获取验证码、试玩、密码登录按钮共用的id
	private static final int LOGIN_BUTTON_ID = ID.next();

	private EditText loginAccount;                                 //账户输入框
	private EditText password;                                             //密码输入框

	private Button tryPlayButton;                                  //试玩按钮
	private Button entergame_Button;							   //进入游戏按钮
	private Button phonequick_PlayButton;                                //手机密码登录
	private OnMQLoginListener onMQLoginListener;                   //登录按钮的监听
	private OnMQTryPlayListener onMQTryPlayListener;               //快速试玩监听
	private OnMQOtherLoginListener onMQOtherLoginListener;               //其他方式登录监听
	private OnMQagreeListener onMQagreeListener;                 //用户协议监听
	/**
	 * Starts false, so the enter-game button refuses to log in until the user ticks the box.
	 */
	private boolean isChecked;                                   //checkbox状态
	/**
	 * Set by init; only the invalid-phone toast reads it, while the agreement toast uses
	 * getContext().
	 */
	private Context context;
	private Button fasong_yzm;     //发送验证码按钮
	private TextView mq_agree;      //用户协议按钮

	public MasterQuickLoginView(Activity context) {
		super(context);
	}

	/**
	 * 获取用户输入的账号
	 * 
	 * @return
	 */
	public String getLoginAccount() {
		// Returns the raw, untrimmed text; onClick trims before it calls the login listener.
		// Calling this before init has created the field throws a NullPointerException.
		return loginAccount.getText().toString();
	}

	/**
	 * 获取用户输入的密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return password.getText().toString();
	}

	/**
	 * 在这里完成界面的所有加载工作
	 */
	@Override
	protected void init(Context context) {
		this.context=context;
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Drawable background = context.getResources().getDrawable(RUtils.drawable(context, "huo_login_bg"));
		// Both checkbox images are loaded once and held in final locals, so the change listener
		// can swap between the same two instances.
		final Drawable norcheck = ResourceLoader.getBitmapDrawableFromAssets(context, "icon_dagou.png");
		final Drawable ischeck = ResourceLoader.getBitmapDrawableFromAssets(context, "icon_dagou_check.png");
		setBackgroundDrawable(background);

		int gap = MetricUtil.getDip(context, 3);
		setPadding(gap,  gap, gap, gap);
		// A title bar 50dp high, pinned to the top; the content column is placed BELOW its id.
		RelativeLayout master_service_title = new RelativeLayout(context);
		master_service_title.setId(ID.next());
		LayoutParams title_layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 50));
		title_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		master_service_title.setLayoutParams(title_layoutParams);
		addView(master_service_title);

		// The empty title text sits at the bar's centre as an anchor: the logo goes LEFT_OF it and
		// the label RIGHT_OF it, so the pair straddles the middle.
		TextView text_title=new TextView(context);
		text_title.setText("");
		text_title.setId(ID.next());
		text_title.setTextColor(Color.WHITE);
		text_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		LayoutParams text_titleParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		text_titleParams.addRule(CENTER_IN_PARENT);
		text_title.setLayoutParams(text_titleParams);
		master_service_title.addView(text_title);
		ImageView service_title_logo= new ImageView(context);
		RelativeLayout.LayoutParams logo_lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		logo_lp.setMargins(MetricUtil.getDip(context, 60), MetricUtil.getDip(context, 3), 0, MetricUtil.getDip(context, 3));
		logo_lp.addRule(CENTER_IN_PARENT);
		logo_lp.addRule(LEFT_OF,text_title.getId());
		service_title_logo.setLayoutParams(logo_lp);
		service_title_logo.setImageDrawable(ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_logo.png"));
		master_service_title.addView(service_title_logo);
		TextView service_title = new TextView(context);
		service_title.setText("快捷登录");
		service_title.setTextColor(Color.BLACK);
		service_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		RelativeLayout.LayoutParams login_title_tv = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		login_title_tv.setMargins(MetricUtil.getDip(context, 3), 0, 0, 0);
		login_title_tv.addRule(CENTER_IN_PARENT);
		login_title_tv.addRule(RIGHT_OF,text_title.getId());
		service_title.setLayoutParams(login_title_tv);
		master_service_title.addView(service_title);
		int pading = MetricUtil.getDip(context, 15);

		// The content column is a fixed 350dp wide and centred horizontally; its 15dp side padding
		// leaves 320dp for the rows.
		RelativeLayout contentView = new RelativeLayout(context);
		contentView.setPadding(pading, 0, pading, 0);
		LayoutParams contentViewParams = new LayoutParams(MetricUtil.getDip(
				context, 350), LayoutParams.WRAP_CONTENT);
		contentViewParams.addRule(BELOW, master_service_title.getId());
		contentViewParams.addRule(CENTER_HORIZONTAL);
		contentView.setLayoutParams(contentViewParams);

		addView(contentView);
		/**
		 * 手机号登录行
		 */
		loginAccount = new EditText(context);
		loginAccount.setId(LOGIN_ACCOUNT_ID);
		LayoutParams login_account_Params = new LayoutParams(
				LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 47));
		login_account_Params.setMargins(0, MetricUtil.getDip(context, 3), 0, 0);
		login_account_Params.addRule(CENTER_HORIZONTAL);
		loginAccount.setLayoutParams(login_account_Params);
		loginAccount.setPadding(MetricUtil.getDip(context, 8), 0,
				MetricUtil.getDip(context, 10), 0);
		Drawable et_phone = ResourceLoader.getBitmapDrawableFromAssets(
				context, "zenrotor_et_user_up.png");
		loginAccount.setBackgroundDrawable(et_phone);
		loginAccount.setTextColor(Color.BLACK);
		// Phone input type brings up a numeric keypad; IME_ACTION_NEXT moves focus on toward the
		// code field.
		loginAccount.setInputType(InputType.TYPE_CLASS_PHONE);
		loginAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		loginAccount.setHint("手机号");
		loginAccount.setHintTextColor(Color.GRAY);

		Drawable user_icon = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_et_phone_icon.png");
		// setCompoundDrawables draws the icon at the drawable's own bounds, so without this 25dp
		// square the icon would not appear.
		user_icon.setBounds(0, 0, MetricUtil.getDip(context, 25),
				MetricUtil.getDip(context, 25));
		loginAccount.setCompoundDrawables(user_icon, null, null, null);

		loginAccount.setCompoundDrawablePadding(MetricUtil.getDip(context, 10));
		contentView.addView(loginAccount);

		/**
		 * 密码框和获取验证码行
		 */
		password = new EditText(context);
		password.setId(PASSWORD_ID);
		LayoutParams password_Params = new LayoutParams(
				MetricUtil.getDip(context, 180),
				MetricUtil.getDip(context, 47));
		// Both the code field and the send button are BELOW the account field, so they share one
		// row, with the field at the left.
		password_Params.addRule(BELOW, LOGIN_ACCOUNT_ID);
		password_Params.addRule(ALIGN_PARENT_LEFT);
		password.setLayoutParams(password_Params);
		Drawable et_mail = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_et_pwd_down.png");
		password.setBackgroundDrawable(et_mail);
		password.setPadding(MetricUtil.getDip(context, 10), 0,
				MetricUtil.getDip(context, 10), 0);
		password.setInputType(InputType.TYPE_CLASS_TEXT);
		password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		password.setTextColor(Color.BLACK);
		password.setHint("短信验证码");
		password.setHintTextColor(Color.GRAY);

		Drawable pwd_icon = ResourceLoader.getBitmapDrawableFromAssets(
				context, "zenrotor_et_mail_icon.png");
		pwd_icon.setBounds(0, 0, MetricUtil.getDip(context, 25),
				MetricUtil.getDip(context, 25));
		password.setCompoundDrawables(pwd_icon, null, null, null);

		password.setCompoundDrawablePadding(MetricUtil.getDip(context, 10));
		contentView.addView(password);

		/**
		 * 获取验证码按钮
		 */
		fasong_yzm = new Button(context);
		fasong_yzm.setId(REGISTER_BUTTON_ID);
		fasong_yzm.setText("获取验证码");
		fasong_yzm.setTextColor(Color.WHITE);
		fasong_yzm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		Drawable d_1 = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_send_msg_nor.png");
		Drawable d_2 = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_send_msg_click.png");
		Decorator.setStateImage(fasong_yzm, d_1, d_2, d_1);
		LayoutParams sms_param = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 100),
				MetricUtil.getDip(context, 43));
		sms_param.setMargins(MetricUtil.getDip(context, 2),
				MetricUtil.getDip(context, 2), MetricUtil.getDip(context, 2),
				MetricUtil.getDip(context, 2));
		// The button goes to the right of the code field and against the column's right edge, at a
		// fixed 100dp by 43dp.
		sms_param.addRule(RelativeLayout.RIGHT_OF, password.getId());
		sms_param.addRule(ALIGN_PARENT_RIGHT);
		sms_param.addRule(BELOW, LOGIN_ACCOUNT_ID);
		fasong_yzm.setLayoutParams(sms_param);
		fasong_yzm.setOnClickListener(this);
		contentView.addView(fasong_yzm);
		/**
		 * 居中的空白文字，作为用户协议行的定位锚点
		 */
		TextView hyincang = new TextView(context);
		hyincang.setText("");
		hyincang.setId(ID.next());
		hyincang.setTextColor(Color.WHITE);
		hyincang.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		LayoutParams hyincangParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Sits below the code field at the horizontal centre; the agreement row is built outward
		// from it on both sides.
		hyincangParams.addRule(BELOW,PASSWORD_ID);
		hyincangParams.addRule(CENTER_HORIZONTAL);
		hyincang.setLayoutParams(hyincangParams);
		contentView.addView(hyincang);

		/**
		 * 注册即同意字
		 */
		TextView yuedu = new TextView(context);
		yuedu.setText("注册即同意");
		yuedu.setId(ID.next());
		yuedu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		yuedu.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams yuedu_lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		yuedu_lp.setMargins(0, MetricUtil.getDip(context, 10), 0, 0);
		yuedu_lp.addRule(BELOW, PASSWORD_ID);
		// The text goes left of the anchor, and the checkbox is then placed left of this text, so
		// the row reads checkbox, text, anchor, link.
		yuedu_lp.addRule(LEFT_OF, hyincang.getId());
		yuedu.setLayoutParams(yuedu_lp);
		contentView.addView(yuedu);
		//注册即同意勾选框
		final CheckBox check_cb = new CheckBox(context);
		check_cb.setId(ID.next());
		RelativeLayout.LayoutParams check_cb_lp = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 18), MetricUtil.getDip(context, 18));
		check_cb_lp.setMargins(0, MetricUtil.getDip(context, 10),
				MetricUtil.getDip(context, 5), 0);
		check_cb_lp.addRule(BELOW, PASSWORD_ID);
		check_cb_lp.addRule(LEFT_OF, yuedu.getId());
		check_cb.setLayoutParams(check_cb_lp);
		// An empty bitmap drawable replaces the default check mark, so only the background images
		// below show the checked state.
		check_cb.setButtonDrawable(new BitmapDrawable((Bitmap) null));
		check_cb.setBackgroundDrawable(norcheck);
		// Each change swaps the background and copies the new state into the field that onClick
		// reads.
		check_cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					check_cb.setBackgroundDrawable(ischeck);
					MasterQuickLoginView.this.isChecked = true;
				} else {
					check_cb.setBackgroundDrawable(norcheck);
					MasterQuickLoginView.this.isChecked = false;
				}
			}
		});
		contentView.addView(check_cb);

		/**
		 * 用户协议，按下时显示下划线
		 */
		mq_agree = new TextView(context);
		// The enter-game button is placed BELOW this id, so giving the link another id would move
		// that button too.
		mq_agree.setId(FORGET_PASSWORD_ID);
		RelativeLayout.LayoutParams mq_agree_lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mq_agree_lp.setMargins(0, MetricUtil.getDip(context, 10), 0, 0);
		mq_agree_lp.addRule(BELOW, PASSWORD_ID);
		mq_agree_lp.addRule(RIGHT_OF, hyincang.getId());
		mq_agree.setLayoutParams(mq_agree_lp);
		mq_agree.setText("《用户协议》");
		mq_agree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mq_agree.setTextColor(Color.parseColor("#e18216"));
		mq_agree.setOnClickListener(this);
		// This replaces all paint flags with the subpixel flag alone, so the link starts without
		// an underline.
		mq_agree.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG);
		mq_agree.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Worked example: flags start at SUBPIXEL; a press ORs in UNDERLINE, giving
				// SUBPIXEL plus UNDERLINE, and the release XORs UNDERLINE out again, leaving
				// SUBPIXEL. Only DOWN and UP are handled here.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mq_agree.setTextColor(Color.BLUE);
					mq_agree.setPaintFlags(mq_agree.getPaintFlags()
							| Paint.UNDERLINE_TEXT_FLAG);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mq_agree.setTextColor(Color.GRAY);
					mq_agree.setPaintFlags(mq_agree.getPaintFlags()
							^ Paint.UNDERLINE_TEXT_FLAG);
				}
				// Returning false leaves the event unconsumed, so the click listener still gets
				// the tap and can call onMQagree.
				return false;
			}

		});


		contentView.addView(mq_agree);

		/**
		 * 进入游戏按钮
		 */
		entergame_Button = new Button(context);
		entergame_Button.setId(ID.next());
		entergame_Button.setText("进入游戏");
		entergame_Button.setTextColor(Color.WHITE);
		entergame_Button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		Drawable enter1 = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_sdk_nor.png");
		Drawable enter2 = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_sdk_click.png");
		Decorator.setStateImage(entergame_Button, enter1, enter2, enter1);
		LayoutParams entergame_layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 45));
		entergame_layoutParams.setMargins(0, MetricUtil.getDip(context, 3), 0,0);
		// Full width and 45dp high, directly under the agreement link's row.
		entergame_layoutParams.addRule(BELOW,mq_agree.getId());
		entergame_Button.setLayoutParams(entergame_layoutParams);
		entergame_Button.setOnClickListener(this);
		contentView.addView(entergame_Button);



		/**
		 * 一键试玩
		 */
		tryPlayButton = new Button(context);
		tryPlayButton.setId(REGISTER_BUTTON_ID);
		tryPlayButton.setText("一键试玩");
		tryPlayButton.setTextColor(Color.WHITE);
		tryPlayButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		Drawable d11 = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_sdk_nor.png");
		Drawable d22 = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_sdk_click.png");
		Decorator.setStateImage(tryPlayButton, d11, d22, d11);
		LayoutParams tryplay_layoutParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 100), MetricUtil.getDip(context, 45));
		tryplay_layoutParams.setMargins(0,MetricUtil.getDip(context, 5), 0,MetricUtil.getDip(context, 5));
		// The try-play button and the password-login button are both BELOW the enter-game button,
		// one aligned right and the other left, so they share one row.
		tryplay_layoutParams.addRule(BELOW, entergame_Button.getId());
		tryplay_layoutParams.addRule(ALIGN_PARENT_RIGHT);
		tryPlayButton.setLayoutParams(tryplay_layoutParams);
		tryPlayButton.setOnClickListener(this);
		contentView.addView(tryPlayButton);
		/**
		 * 密码快速登录按钮
		 */
		phonequick_PlayButton = new Button(context);
		phonequick_PlayButton.setId(REGISTER_BUTTON_ID);
		phonequick_PlayButton.setText("密码登录");
		phonequick_PlayButton.setTextColor(Color.WHITE);
		phonequick_PlayButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		Drawable quick1 = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_sdk_nor.png");
		Drawable quick2 = ResourceLoader.getBitmapDrawableFromAssets(context,
				"zenrotor_sdk_click.png");
		Decorator.setStateImage(phonequick_PlayButton, quick1, quick2, quick1);
		LayoutParams phonequick_PlayButton_layoutParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 100), MetricUtil.getDip(context, 45));
		phonequick_PlayButton_layoutParams.setMargins(0,MetricUtil.getDip(context, 5), 0,MetricUtil.getDip(context, 5));
		phonequick_PlayButton_layoutParams.addRule(BELOW, entergame_Button.getId());
		phonequick_PlayButton_layoutParams.addRule(ALIGN_PARENT_LEFT);
		phonequick_PlayButton.setLayoutParams(phonequick_PlayButton_layoutParams);
		phonequick_PlayButton.setOnClickListener(this);
		contentView.addView(phonequick_PlayButton);
	}

	/**
	 * 在这里完成事件监听
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by reference, not by id; three of these buttons share one id and could
		// not be told apart that way.
		if(v==entergame_Button) {
			// The agreement box must be ticked before any login is attempted; otherwise only a
			// long toast is shown.
			if (!isChecked) {
				Toast.makeText(getContext(), "请勾选用户协议", Toast.LENGTH_LONG)
						.show();
			} else {
				if (onMQLoginListener != null) {
					// Both values are trimmed but not checked for being empty, so the listener can
					// receive empty strings and must handle them.
					onMQLoginListener
							.onMQLogin(loginAccount.getText().toString().trim(),
									password.getText().toString().trim());
				}
			}
		}else if(v==mq_agree){
			if (onMQagreeListener != null) {
				onMQagreeListener.onMQagree();
			}
		}
		else if(v== tryPlayButton){
			if (onMQTryPlayListener != null) {
				onMQTryPlayListener.onMQTryPlay();
			}
		}else if(v==phonequick_PlayButton){
			if (onMQOtherLoginListener != null) {
				onMQOtherLoginListener.onMQotherLogin();
			}
		}else if(v==fasong_yzm){
			// The anchored pattern accepts exactly 11 digits, beginning with 1 and then a digit
			// from 3 to 9: "13812345678" passes, "12812345678" fails on its second digit, and the
			// ten-digit "1381234567" fails on length.
			Pattern pattern=Pattern.compile("^[1][3-9][0-9]{9}$");
			Matcher m=pattern.matcher(loginAccount.getText().toString());
			boolean isMobile=m.find();
			if(isMobile){
				// The button is disabled before the request goes out, so further taps can't resend
				// or start a second timer while the countdown runs.
				fasong_yzm .setEnabled(false);
				// Both callbacks are empty, so success or failure changes nothing on screen; the
				// button stays disabled for the full countdown either way.
				InnerSdkManager.getInstance().sendSms(new Sms(2,loginAccount.getText().toString().trim()), new BaseServerCallback() {
					@Override
					public void onSuccess(Object obj, String msg) {

					}

					@Override
					protected void onError(int code, String msg) {

					}
				});


				// 重新获取验证码的倒计时
				final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						fasong_yzm.setText(""
								+ millisUntilFinished / 1000);
					}

					@Override
					public void onFinish() {
						// Only at the end is the original label restored and the button enabled
						// again, ready for a new request.
						fasong_yzm.setText("获取验证码");
						fasong_yzm.setEnabled(true);
					}
				};
				countDownTimer.start();
			}else {
				// Shown when the text fails the pattern; no request is sent and the button stays
				// enabled.
				Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Writes to the account field, so like the getters it needs init to have run first.
	 */
	public void setLoginAccount(String text) {
		loginAccount.setText(text);
	}

	/**
	 * One listener is kept for each kind, and a new one replaces the old; passing null makes
	 * onClick ignore that button.
	 */
	public void setOnMQLoginListener(OnMQLoginListener onMQLoginListener) {
		this.onMQLoginListener = onMQLoginListener;
	}

	public void setOnMQOtherLoginListener(OnMQOtherLoginListener onMQOtherLoginListener) {
		this.onMQOtherLoginListener = onMQOtherLoginListener;
	}

	//快速试玩监听
	public void setOnMQTryPlayListener(OnMQTryPlayListener onMQTryPlayListener) {
		this.onMQTryPlayListener = onMQTryPlayListener;
	}

	public void setOnMQagreeListener(OnMQagreeListener onMQagreeListener) {
		this.onMQagreeListener = onMQagreeListener;
	}

	public void setPassword(String text) {
		password.setText(text);
	}

	/**
	 * Gets the trimmed phone number and the trimmed text of the SMS-code field, which is the field
	 * read by getPassword.
	 */
	public interface OnMQLoginListener {
		void onMQLogin(String userName, String password);
	}

	public interface OnMQOtherLoginListener {
		void onMQotherLogin();
	}

	public interface OnMQTryPlayListener{
		void onMQTryPlay();
	}

	/**
	 * Fired when the agreement link is clicked.
	 */
	public interface OnMQagreeListener{
		void onMQagree();
	}




	/**
	 * Takes layout attributes and hands them, with the activity, to BasicView.
	 */
	public MasterQuickLoginView(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MasterQuickLoginView(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MasterQuickLoginView(Context context) {
		super(context);
	}

}
