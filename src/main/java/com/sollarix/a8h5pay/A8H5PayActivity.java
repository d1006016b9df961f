/*
 * Hosts a WebView that opens the payment page named by the intent's payUrl extra and reports the
 * outcome through the callback held by A8H5Pay's singleton. The WebView client steers every
 * navigation: wallet-app schemes go to an external app, or to an install prompt if none opens
 * them. A feedback URL swaps the page for a completed/pay-again panel, and every other URL is
 * reloaded in place with a Referer header. Load errors replace the page with an error panel. The
 * back image and the error and completed buttons call payFail or paySuccess before finish().
 */
package com.sollarix.a8h5pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class A8H5PayActivity extends Activity{
	/**
	 * Kept as a field so the pay-again button can reattach the same instance and onDestroy can
	 * tear it down.
	 */
	private WebView mWeb;
	protected Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The listeners below use mContext to start activities and build dialogs, so it must be
		// the activity itself.
		mContext = this;
		
		setContentView(ResHelper.getInstance(this).getLayoutId("a8h5pay_activity"));
		initView();
	}
	
	private void initView(){
		
		final LineProgressBar lineProgressBar = (LineProgressBar)findViewById(ResHelper.getInstance(this).getId("a8h5pay_lpb"));
		lineProgressBar.setProgress(0);
		
		final RelativeLayout webContainer = (RelativeLayout)findViewById(ResHelper.getInstance(this).getId("a8h5pay_webcontainer"));
		// Built with the application context; the dialogs and panel views use mContext instead.
		mWeb = new WebView(getApplicationContext());
		mWeb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webContainer.addView(mWeb);
		
		initWebViewSettings(mWeb);
		
		mWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {	
				// Returning true at the end means the WebView never follows a link on its own:
				// each branch hands the URL off, swaps the panel, or calls loadUrl itself.
				Log.d("a8", "url:"+url);
				// If no installed app handles the intent, startActivity throws and the catch opens
				// the install dialog, whose positive button views a download address read from
				// string resources.
				if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					// 支付宝H5支付
					try {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
							new A8CustomAlertDialog.Builder(mContext)
							.setMsg(Util.getString(mContext,"a8h5pay_alipay_tips"))
							.setPositiveButton(Util.getString(mContext,"a8h5pay_install_now"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Uri alipayUrl = Uri.parse(Util.getString(mContext,"a8h5pay_alipay_durl"));
									mContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
								}
							})
							.setNegativeButton(Util.getString(mContext,"a8h5pay_install_cancel"), null)
							.create().show();
					}
				} else if (url.startsWith("weixin://wap/pay")) {
					// 微信H5支付
					try {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						new A8CustomAlertDialog.Builder(mContext)
						.setMsg(Util.getString(mContext,"a8h5pay_wxpay_tips"))
						.setPositiveButton(Util.getString(mContext,"a8h5pay_install_now"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Uri weixinUrl = Uri.parse(Util.getString(mContext,"a8h5pay_weixin_durl"));
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
							}
						}).setNegativeButton(Util.getString(mContext,"a8h5pay_install_cancel"), null).create().show();
					}
				} else if (url.startsWith("http://pay.example/pay_sdk/feedback/")) {
					// 支付完成，显示反馈界面
					webContainer.removeAllViews();
					// Clearing the container detaches mWeb but keeps the instance alive, so the
					// pay-again button can add it back; clearHistory drops the pages visited so
					// far.
					mWeb.removeAllViews();
					mWeb.clearHistory();
					addFeedBackLayout(webContainer);
				}else{
					// Loaded by hand so the Referer header, taken from a string resource, goes
					// with each navigation that passes through here.
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", Util.getString(mContext,"a8h5pay_authorized_domain"));
					view.loadUrl(url, extraHeaders);				
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(!mWeb.getSettings().getLoadsImagesAutomatically()){
					mWeb.getSettings().setLoadsImagesAutomatically(true);					
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error panel offers a back button that reports PAY ERROR with the code, so an
				// errorCode of -2 gives "PAY ERROR:-2".
				webContainer.removeAllViews();
				addErrorLayout(webContainer,errorCode);
			}
		});
		
		mWeb.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				
				// Activity.setProgress takes 0 to 10000 while the WebView reports 0 to 100, so 45
				// becomes 4500; the in-layout bar gets the raw value.
				setProgress(progress*100);
				lineProgressBar.setProgress(progress);
			}
		});
		
		mWeb.loadUrl(getIntent().getStringExtra("payUrl"));
		
		// 后退按钮
		ImageButton back = (ImageButton) findViewById(ResHelper.getInstance(this).getId("a8h5pay_back_img"));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving through the back image counts as a cancel, reported as a failure with no
				// error code.
				A8H5Pay.getInstance().getCallback().payFail("PAY CANCEL");
				finish();
			}
		});
	}
	
	/**
	 * Builds the error panel in code: a centred text line, and a button placed below it by view
	 * id, which is why the text view gets a fixed id before the button's BELOW rule refers to it.
	 */
	private void addErrorLayout(RelativeLayout rl,final int errCode){
		TextView errTv = new TextView(mContext);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tlp.topMargin = Util.getInt(mContext, 200);
		errTv.setLayoutParams(tlp);
		errTv.setText("ERROR:" + errCode);
		errTv.setTextColor(Color.BLACK);
		errTv.setTextSize(Util.getTextSize(mContext, 50));
		errTv.setId(1000001);
		rl.addView(errTv);

		Button errBackBtn = new Button(mContext);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
				Util.getInt(mContext, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		blp.addRule(RelativeLayout.BELOW, errTv.getId());
		blp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		blp.topMargin = Util.getInt(mContext, 50);
		errBackBtn.setLayoutParams(blp);
		errBackBtn.setBackgroundResource(Util.getDrawableId(mContext, "a8h5_btn_bg_selector"));
		errBackBtn.setText(Util.getString(mContext,"a8h5pay_back_game_text"));
		errBackBtn.setTextSize(Util.getTextSize(mContext,50));
		errBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				A8H5Pay.getInstance().getCallback().payFail("PAY ERROR:" + errCode);
				finish();
			}
		});
		rl.addView(errBackBtn);
	}

	/**
	 * Builds the feedback panel: a tips line, a completed button, and a pay-again button, each
	 * stacked under the one before by view id.
	 */
	private void addFeedBackLayout(final RelativeLayout rl){
		TextView tipsTv = new TextView(mContext);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tlp.topMargin = Util.getInt(mContext, 200);
		tipsTv.setLayoutParams(tlp);
		tipsTv.setText(Util.getString(mContext,"a8h5pay_feedback_tips"));
		tipsTv.setTextColor(Color.BLACK);
		tipsTv.setTextSize(Util.getTextSize(mContext,50));
		tipsTv.setId(1000002);
		rl.addView(tipsTv);

		Button completedBtn = new Button(mContext);
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(
				Util.getInt(mContext, 550), RelativeLayout.LayoutParams.WRAP_CONTENT);
		clp.addRule(RelativeLayout.BELOW, tipsTv.getId());
		clp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		clp.topMargin = Util.getInt(mContext, 50);
		completedBtn.setLayoutParams(clp);
		completedBtn.setBackgroundResource(Util.getDrawableId(mContext, "a8h5_btn_bg_selector"));
		completedBtn.setText(Util.getString(mContext,"a8h5pay_pay_completed"));
		completedBtn.setTextSize(Util.getTextSize(mContext,50));
		completedBtn.setId(1000003);
		completedBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Success comes from this button press alone; the activity reads no payment status
				// of its own.
				A8H5Pay.getInstance().getCallback().paySuccess();
				finish();
			}
		});
		rl.addView(completedBtn);

		Button againBtn = new Button(mContext);
		RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(
				Util.getInt(mContext, 550), RelativeLayout.LayoutParams.WRAP_CONTENT);
		alp.addRule(RelativeLayout.BELOW, completedBtn.getId());
		alp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		alp.topMargin = Util.getInt(mContext, 50);
		againBtn.setLayoutParams(alp);
		againBtn.setBackgroundResource(Util.getDrawableId(mContext, "a8h5_btn_bg_selector"));
		againBtn.setText(Util.getString(mContext,"a8h5pay_pay_again"));
		againBtn.setTextSize(Util.getTextSize(mContext,50));
		againBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Puts the same WebView back and reloads the payUrl extra, so the payment starts
				// over from the first page.
				rl.removeAllViews();
				rl.addView(mWeb);
				mWeb.loadUrl(getIntent().getStringExtra("payUrl"));
			}
		});
		rl.addView(againBtn);
	}
	
	private void initWebViewSettings(WebView webview){
		WebSettings webSetting = webview.getSettings();
		
		// JavaScript, script-opened windows and DOM storage are on, zoom is off, the page is
		// fitted to the screen through wide viewport plus overview mode, and app cache and
		// database storage are off.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportZoom(false);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setDisplayZoomControls(false);
		webSetting.setDomStorageEnabled(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setAppCacheEnabled(false);
		webSetting.setDatabaseEnabled(false);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
  
		// Returns false for the back key without calling super, so the base Activity's onKeyDown
		// never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
            
        } 
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down outside the window is consumed so super never receives it; isOutOfBounds
		// pads the window by the touch slop, so with a 1080-wide decor view and slop 8, x above
		// 1088 or below -8 counts as outside.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event))
				return true;
		}
		return super.onTouchEvent(event);
	}
	
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
	
	
	@Override
	protected void onDestroy()
	{

		super.onDestroy();

		// The WebView is detached from its parent before destroy(), and the field is nulled so a
		// later call skips this block.
		if (mWeb != null) 
		{
			mWeb.removeAllViews();  

			if (mWeb.getParent() != null)
			{
				((ViewGroup) mWeb.getParent()).removeView(mWeb);
			}

			mWeb.setTag(null);
			mWeb.clearHistory();
			mWeb.destroy();
			mWeb = null;
		}
	}
}
