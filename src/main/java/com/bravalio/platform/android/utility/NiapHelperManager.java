/*
 * Keeps one static NIAPHelper for the current Activity and reports when it is ready through
 * InitFinishListener. getNIAPHelper builds a new helper when none exists or the Activity changed.
 * If the helper is already initialized it reports completion at once; otherwise it starts
 * initialization with a shared listener. On initialization success, the listeners from the static
 * block query the user's purchases and consume each one, then hand the helper to the caller. All
 * state is static, and each call replaces the stored caller listener, so any pending callbacks
 * reach only the most recent caller.
 */
package com.bravalio.platform.android.utility;

import android.app.Activity;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.bravalio.platform.android.Constant;

import java.util.List;

public class NiapHelperManager {

    /**
     * Stores the listener before anything else, so callbacks from an initialization already in
     * progress also go to this caller.
     */
    public static void getNIAPHelper(Activity activity, InitFinishListener listener) {
        // 初始化{@code NIAPHelper}实例.
    	mInitFinishListener = listener;
    	
        // The Activity is compared by reference, so a new instance rebuilds the helper with the
        // public key from Constant.
        if (mNiapHelper == null || mActivity != activity) {
        	mNiapHelper = new NIAPHelper(activity, Constant.naverBase64PublicKey);
        	mActivity = activity;
		}
        
        // An already initialized helper is reported synchronously and triggers no new purchase
        // query.
        if (mNiapHelper.isInitialized()) {
			if(mInitFinishListener != null){
				mInitFinishListener.onComplete(mNiapHelper);
			}
		} else {
			if(mNiapHelper == null){
				if (mInitFinishListener != null) {
					mInitFinishListener.onFailed(NIAPHelperErrorType.ALREADY_TERMINATED, "niapHelper is null");
				}
			}else{
				// Initialization finishes asynchronously, and its outcome arrives through
				// onInitializeFinishedListener.
				mNiapHelper.initialize(onInitializeFinishedListener);
			}			
		}
	}
    
    private NiapHelperManager() {
		
	}
    
    private static NIAPHelper mNiapHelper = null;
    private static Activity mActivity = null;
    private static InitFinishListener mInitFinishListener = null;
    /**
     * Implemented by callers to receive either the ready helper or an error type with its message.
     */
    public static interface InitFinishListener {
		public void onComplete(NIAPHelper mNiapHelper);
		
		public void onFailed(NIAPHelperErrorType errorType, String errorMsg);
	}
    
    private static NIAPHelper.OnInitializeFinishedListener onInitializeFinishedListener = null;
    
    private static NIAPHelper.ConsumeListener consumeListener = null;

	private static NIAPHelper.GetPurchasesListener getPurchasesListener = null;
	
	//一次性商品的consume
	static{
		
		// The static block sits after the three field declarations, so their null initializers run
		// first and do not overwrite these assignments.
		consumeListener = new NIAPHelper.ConsumeListener() {
	            @Override
	            public void onFail(NIAPHelperErrorType errorType) {
	                // A consume failure is only logged, with the not-owned case told apart from
	                // other errors.
	                XinydUtils.logE("consume error.");
	                if (errorType == NIAPHelperErrorType.PRODUCT_NOT_OWNED) {
	                	XinydUtils.logE("product not owned");
	                } else {
	                	XinydUtils.logE("consume failed."+ errorType.getErrorDetails());
	                }
	            }
	
	            @Override
	            public void onSuccess(Purchase purchase) {
	            	XinydUtils.logE("consume success. purchase info:" + purchase.getOriginalPurchaseAsJsonText());
	
	                if ( purchase.getProductCode().equals("SKU")) {
	                
	                }
	            }
	        };
	        
	        /**
	         * 购买查询监听器，查到的购买都会被consume
	         */
	        getPurchasesListener = new NIAPHelper.GetPurchasesListener() {
	            @Override
	            public void onFail(NIAPHelperErrorType errorType) {
	                // Failures are only logged, with signature and login errors distinguished from
	                // the rest.
	                if (errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
	                	XinydUtils.logE("get purchases failed with signature verification error.");
	                } else if (errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN) {
	                	XinydUtils.logE("get purchases failed beacuse user not logged in.");
	                } else {
	                	XinydUtils.logE("get purchases failed." + errorType.getErrorDetails());
	                }
	            }
	
	            @Override
	            public void onSuccess(List<Purchase> purchases) {
	
	            	if (mNiapHelper !=null){
	            		XinydUtils.logE("get purchases success. " + purchases.size() + " purchases");
	            		// Issues one asynchronous consume per purchase returned; an empty list
	            		// consumes nothing.
	            		for (Purchase purchase : purchases) {
	            			XinydUtils.logE("find purchases:" + purchase.getOriginalPurchaseAsJsonText());
	            			mNiapHelper.consumeAsync(purchase, consumeListener);
	            		}
	            		
	            	}
	            }
	        };
	        
	  
        onInitializeFinishedListener = new NIAPHelper.OnInitializeFinishedListener() {
            @Override
            public void onFail(NIAPHelperErrorType errorType) {
            	XinydUtils.logE("NIAPHelper init failed:" + errorType.getErrorDetails());
            	if (mInitFinishListener != null) {
					// Forwards the library's error type and its detail text unchanged to the
					// caller.
					mInitFinishListener.onFailed(errorType, errorType.getErrorDetails());
				}
            }

            @Override
            public void onSuccess() {
            	if(mNiapHelper == null){
            		if (mInitFinishListener != null) {
    					mInitFinishListener.onFailed(NIAPHelperErrorType.ALREADY_TERMINATED, "niapHelper is null");
    				}
            	}else{
            		// The purchase query is started before the caller is told the helper is ready.
            		mNiapHelper.getPurchasesAsync(getPurchasesListener);
            		if (mInitFinishListener != null) {
    					mInitFinishListener.onComplete(mNiapHelper);
    				}
            	}
            }
        };
	}
	
	

}
