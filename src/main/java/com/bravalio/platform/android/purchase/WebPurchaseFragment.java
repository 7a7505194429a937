/*
 * Purchase list for web payment methods: once the base class creates an order, the response's
 * redirect URL opens in an embedded web page that replaces the list. WebViewFragment hosts the
 * page with JavaScript on and exposes a close_self object. The page calls it to end the purchase
 * activity, optionally with a success or failure toast. The order number is recorded through
 * ExtraOrderDBManager before the page is shown.
 */
package com.bravalio.platform.android.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.model.Goods;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPurchaseFragment extends PaymentBaseFragment{
	public WebPurchaseFragment(){
        super();
	}
	
	public WebPurchaseFragment(final ArrayList<Goods> goodsList, final String tips){
        super(goodsList, tips);
	}
	
	/**
	 * Replaces the fragment in the container with id 0x2001 by the web page, tagged Purchase. The
	 * commit is applied later by the fragment manager, but the flag is cleared at once, so
	 * isInnerListViewShowing reports false straight away.
	 */
	public void changeFragmentForWebPurchase(final String url){
		android.support.v4.app.FragmentManager fm = Constant.purchaseActivity.getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		android.support.v4.app.Fragment f = new WebViewFragment(url, Constant.purchaseActivity);
		ft.replace(0x2001, f, "Purchase");
		ft.commit();
		isInnerListViewShowing = false;
	}

	/**
	 * Runs directly on the calling worker thread. initial_res is read with optString, so a missing
	 * URL becomes an empty string. A missing order_sn throws before the store and the page switch,
	 * which ends in networkError. A nonzero error_code shows error_msg, or initial_order_failed
	 * when that is empty.
	 */
	@Override
	public void handleOrder(final String res, final Goods goods) {
		XinydUtils.logE("create order result:" + res);
		try {
			final JSONObject orderObject = new JSONObject(res);
			int error_code = orderObject.getInt("error_code");
			XinydUtils.logE(orderObject.toString());
			if(error_code == 0){
				String redirect_url = orderObject.optString("initial_res");
				XinydUtils.logE(redirect_url);
				String order_sn = orderObject.getString("order_sn");
				ExtraOrderDBManager.insertExtraOrder(order_sn);
				
				changeFragmentForWebPurchase(redirect_url);
			}
			else{
				String msg = orderObject.optString("error_msg");
				XinydToastUtil.showMessage(Constant.purchaseActivity, ((msg == null || msg.length() == 0) ? XinydUtils.getWords("initial_order_failed") : msg));
			}
		} catch (JSONException e) {
			XinydToastUtil.showMessage(Constant.purchaseActivity, XinydUtils.getWords("networkError"));
		}
	}

	/**
	 * Full-screen web page for one URL. onAttach swaps the stored activity for the attached one,
	 * so after the no-arg constructor the activity is set, though url stays empty.
	 */
	public static final class WebViewFragment extends Fragment{
        private Activity mActivity = null;
        private String url = "";
        private Dialog progressDialog = null;
        public WebViewFragment(){
                super();
        }
        
        public WebViewFragment(final String url, final Activity activity){
                this();
                this.mActivity = activity;
                this.url = url;
        }
        
        @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                // The loading dialog stays up until the page reports 100 percent progress.
                progressDialog = XinydUtils.createLoadingDialog(Constant.purchaseActivity, XinydUtils.getWords("loading"));
                progressDialog.show();
                // Reporting itself as a text editor lets the soft keyboard open for input fields
                // in the page.
                WebView webView = new WebView(mActivity){
                        @Override
                        public boolean onCheckIsTextEditor() {
                                return true;
                        }
                };
                webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebChromeClient(new WebChromeClient(){
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                                super.onProgressChanged(view, newProgress);
                                if(newProgress == 100){
                                        progressDialog.dismiss();
                                }
                        }
                });
                // Setting any WebViewClient keeps link navigation inside this view instead of
                // handing it to another app.
                webView.setWebViewClient(new WebViewClient(){

                });
                webView.setHorizontalScrollBarEnabled(true);
                // Down and up events pull focus to the web view so page inputs can take keyboard
                // focus; returning false leaves the touch for the web view to handle.
                webView.setOnTouchListener(new View.OnTouchListener(){
                    
                    @SuppressLint("ClickableViewAccessibility")
					@Override
                    public boolean onTouch(View v, MotionEvent event){
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!v.hasFocus())
                                {
                                    v.requestFocus();
                                }
                                break;
                        }
                        return false;
                    }
                });
                // Page scripts reach the annotated methods below as close_self.closeSelf(...).
                webView.addJavascriptInterface(new JavascriptInterface(webView, mActivity), "close_self");
                webView.loadUrl(url);
                
                return webView;
        }
        
        @Override
        public void onAttach(Activity activity) {
                super.onAttach(activity);
                // onAttach runs before onCreateView, so the web view is built with the attached
                // activity.
                this.mActivity = activity;
        }
        
        @Override
        public void onDestroyView() {
                super.onDestroyView();
        }
        
        /**
         * Bridge whose annotated methods page JavaScript can call; WebView runs them on its own
         * background thread, not the UI thread.
         */
        final class JavascriptInterface{
            private WebView webView = null;
            private Activity activity = null;
            public JavascriptInterface(final WebView webView, final Activity activity){
                    this.webView = webView;
                    this.activity = activity;
            }
            
            /**
             * A call with no argument closes the purchase activity without a message.
             */
            @android.webkit.JavascriptInterface
            public void closeSelf() {
                XinydUtils.logE("close self with no result");
                if(webView != null){
                        activity.finish();
                }
            }
            
            /**
             * Shows offerSuccess or offerFailed according to the flag, then closes the purchase
             * activity.
             */
            @android.webkit.JavascriptInterface
            public void closeSelf(boolean result){
                XinydUtils.logE("close self!");
                if(webView != null){
                        XinydToastUtil.showMessage(activity, result ? XinydUtils.getWords("offerSuccess") : XinydUtils.getWords("offerFailed"));
                        activity.finish();
                }
            }
            
            /**
             * An Object argument is only logged, and the page stays open.
             */
            @android.webkit.JavascriptInterface
            public void closeSelf(Object obj){
                XinydUtils.logE("close self with obj");
            }
        }
	}
}
